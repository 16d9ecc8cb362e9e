/*
 * Horizontally scrolling row of category tabs built from the result types of the
 * SearchResultAdapter behind a ListView. setList takes that adapter, unwrapping a
 * HeaderViewListAdapter if present, and populateTabs fills the container. The row holds an added
 * first tab for all results, one tab per channel and a tail image that takes no input. A click on
 * another tab selects it, recolours the row, scrolls a partly hidden tab into view and then
 * informs the listener. selectedPosition is the state shared by clicks, selectTab and
 * setCurrentPosition.
 */
package com.belviza.infinitemovies.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belviza.infinitemovies.adapter.SearchResultAdapter;
import com.belviza.infinitemovies.model.ChannelRecord;
import com.belviza.infinitemovies.utils.ViewUtils;
import com.belnodex.video.R;

import java.util.List;

/**
 * 可滑动的搜索结果分类标签栏
 */
public class SearchResultTabStrip extends HorizontalScrollView {

    /**
     * Receives the index of a newly chosen tab, where 0 is the all-results tab, together with the
     * clicked view.
     */
    public interface OnTabClickListener {
        void onTabClick(int position, View view);
    }

    private LinearLayout tabContainer;
    private ListView listView;
    private SearchResultAdapter adapter;
    /**
     * Index of the highlighted tab among tabContainer's children; 0 is the all-results tab and
     * channel i sits at i + 1.
     */
    private int selectedPosition = 0;

    private final int selectedColor;
    private final int unselectedColor;
    private Context context;
    private OnTabClickListener tabClickListener;
    private List<ChannelRecord> channelList;

    public void setOnTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    public SearchResultTabStrip(Context context) {
        this(context, null);
    }

    public SearchResultTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The ListView must already have its adapter, and that adapter must be a SearchResultAdapter,
     * either directly or wrapped with headers, or the cast throws.
     */
    public void setList(ListView listView) {
        if (listView.getAdapter() == null) {
            throw new IllegalStateException("ListView does not have adapter instance.");
        }
        this.listView = listView;
        if (listView.getAdapter() instanceof HeaderViewListAdapter) {
            this.adapter = (SearchResultAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
        } else {
            this.adapter = (SearchResultAdapter) listView.getAdapter();
        }
        populateTabs();
    }

    public SearchResultTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        selectedColor = Color.BLACK;
        unselectedColor = 0xffa2a2aa;

        // Fill viewport stretches the container to at least the visible width when the tabs are
        // narrower.
        setFillViewport(true);

        this.context = context;
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(tabContainer);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void populateTabs() {
        if (adapter != null) {
            // Old children are removed first, so a second call after new results rebuilds the row
            // instead of appending to it.
            tabContainer.removeAllViews();
            channelList = adapter.getResults().getResultType();
            ChannelRecord defaultChannel = new ChannelRecord();
            defaultChannel.setChannelname("全部");
            // The all-results tab carries the total record count and an empty vt, and it takes
            // index 0.
            defaultChannel.setRecords(Integer.toString(adapter.getResults().getTotalRecords()));
            defaultChannel.setVt("");

            addTab(0, defaultChannel);

            for (int i = 0; i < channelList.size(); i++) {
                addTab(i + 1, channelList.get(i));
            }
            // The tail comes after every tab and cannot be focused, clicked or enabled; selectTab
            // walks only channelList.size() + 1 children, so it stops before this image.
            ImageView tail = new ImageView(context);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            tail.setLayoutParams(layoutParams);
            tail.setBackgroundResource(R.drawable.search_tab_unselect);
            tail.setFocusable(false);
            tail.setClickable(false);
            tail.setEnabled(false);
            tabContainer.addView(tail);
        }
    }

    private void addTab(final int position, final ChannelRecord channel) {
        TextView textView = (TextView) ViewUtils.inflateLayoutInGroup(context, R.layout.search_tab_text, null);
        // %1$s formats the channel name as text, so a null name shows as "null".
        String title = String.format("%1$s", channel.getChannelname());
        textView.setText(title);
        textView.setTag(channel);
        textView.setFocusable(true);
        // Only tab 0 starts highlighted, matching the initial selectedPosition of 0.
        if (position == 0) {
            textView.setTextColor(selectedColor);
            textView.setSelected(true);
        } else {
            textView.setTextColor(unselectedColor);
        }
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab already recorded as selected neither reselects it nor notifies
                // the listener.
                if (selectedPosition != position) {
                    selectTab(position);
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(position, v);
                    }
                }
            }
        });
        // Inserting at position keeps each tab's index equal to its child index, which selectTab
        // relies on in getChildAt.
        tabContainer.addView(textView, position);
    }

    /**
     * Only records the index; colours and scroll stay as they are, and selectTab will then treat
     * this index as already selected and do nothing for it.
     */
    public void setCurrentPosition(int position) {
        selectedPosition = position;
    }

    public synchronized void selectTab(int position) {
        if (selectedPosition != position) {
            // The tab at position becomes selected and black, any other selected tab is cleared
            // and greyed, and tabs already in the right state are left alone.
            for (int i = 0; i <= channelList.size(); i++) {
                TextView tab = (TextView) tabContainer.getChildAt(i);
                if (i != position && tab.isSelected()) {
                    tab.setSelected(false);
                    tab.setTextColor(unselectedColor);
                } else if (i == position && !tab.isSelected()) {
                    tab.setSelected(true);
                    tab.setTextColor(selectedColor);
                }
            }
            selectedPosition = position;
            TextView tab = (TextView) tabContainer.getChildAt(position);

            // rect is the tab's full size; getChildVisibleRect clips a copy to what is actually
            // shown, so a narrower visible width means the tab is cut off.
            final Rect rect = new Rect(0, 0, tab.getWidth(), tab.getHeight());
            final Rect visibleRect = new Rect(rect);
            tabContainer.getChildVisibleRect(tab, visibleRect, null);
            if (rect.width() > visibleRect.width()){
                // A clipped tab whose visible part starts at x 0 is treated as cut on the left and
                // scrolled left by the hidden width; otherwise it is scrolled right. For example,
                // a 120px tab with 80px visible scrolls by 40px.
                if (visibleRect.left == 0) {
                    // The scroll is posted with a 50ms delay instead of running inside the current
                    // click handling.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            smoothScrollBy(-(rect.width() - visibleRect.width()), 0);
                        }
                    }, 50);
                } else {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            smoothScrollBy(rect.width() - visibleRect.width(), 0);
                        }
                    }, 50);
                }
            }
        }
    }
}

/*
 * Builds one TextView per adapter page inside a single horizontal LinearLayout and keeps the
 * current page's tab selected. Tapping a tab moves the pager, and the page listener added in
 * setViewPager marks the new tab, so both directions go through select. Any change to text size,
 * color or pager rebuilds every tab from the adapter.
 */
package com.ixdeto.sdk.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The row of tab titles over a ViewPager; the current tab is shown selected.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout mTabs;
    private ViewPager mPager;
    /**
     * In sp, applied when tabs are rebuilt.
     */
    private int mTextSize = 15;
    private int mTextColor = 0xFF333333;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTabs = new LinearLayout(context);
        // The scroll view's only child; it holds the tabs.
        addView(mTabs);
    }

    public void setTextSize(int textSize) {
        mTextSize = textSize;
        // Rebuilds every tab so the new size applies; before setViewPager this only clears the
        // row.
        notifyDataSetChanged();
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        notifyDataSetChanged();
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // Keeps the selected tab in step with swipes as well as with tab clicks.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Cleared first so tabs are never duplicated; with no pager or no adapter the strip stays
        // empty.
        mTabs.removeAllViews();
        if (mPager == null || mPager.getAdapter() == null) {
            return;
        }
        for (int i = 0; i < mPager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(mPager.getAdapter().getPageTitle(i));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
            tab.setTextColor(mTextColor);
            tab.setGravity(Gravity.CENTER);
            // Padding is in raw pixels, unlike the sp text size.
            tab.setPadding(24, 0, 24, 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tab is marked by the page listener, not here.
                    mPager.setCurrentItem(position);
                }
            });
            mTabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Fresh views start unselected, so the pager's current page is marked after each rebuild.
        select(mPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            // One tab is selected when position is in range; an out-of-range position leaves none
            // selected.
            mTabs.getChildAt(i).setSelected(i == position);
        }
    }
}

/*
 * Builds one text tab for each page title of a ViewPager inside a horizontal LinearLayout, and
 * paints the underline and dividers itself in onDraw. setViewPager registers the strip as a page
 * listener and builds the tabs. A tap on a tab calls setCurrentItem, and the resulting
 * onPageSelected callback records the position, restyles the tabs, scrolls the tab into view and
 * redraws. The style setters store a value and restyle every existing tab, so they work before or
 * after the tabs are built.
 */
package com.belviza.infinitemovies.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of tabs, one per page title of a ViewPager, with a line under the current one
 * and dividers between them. A tap on a tab shows its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Holds the tabs in page order, so a child's index equals its page position.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private int currentPosition;
    private int textColor = 0xff666666;
    /**
     * Text size and tab padding are raw pixels, not dp.
     */
    private int textSize = 16;
    private int tabPadding = 24;
    private boolean bold = true;
    /**
     * 3 dp converted to pixels for the current screen density.
     */
    private final int indicatorHeight;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // fillViewport stretches the row to the strip's width when the tabs are narrower.
        setFillViewport(true);
        // Without this onDraw would be skipped and no underline or dividers would be drawn.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        indicatorPaint.setColor(0xff3599f8);
        dividerPaint.setColor(0x1a000000);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(this);
        // Taken before the tabs are built so the current tab is marked selected from the start.
        currentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Rebuilds from scratch; call it again after the adapter's page count or titles change.
        tabsContainer.removeAllViews();
        // A pager without an adapter gives no tabs; pager must already be set.
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(android.view.Gravity.CENTER);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap only changes the page; the highlight follows in onPageSelected.
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(textColor);
            // COMPLEX_UNIT_PX uses the value as raw pixels, so the default 16 means 16 px.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
            tab.setSelected(i == currentPosition);
        }
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabStyles();
    }

    public void setTextSize(int sizePx) {
        textSize = sizePx;
        updateTabStyles();
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        tabPadding = paddingPx;
        updateTabStyles();
    }

    public void setBold(boolean bold) {
        this.bold = bold;
        updateTabStyles();
    }

    public void setIndicatorColorResource(int resId) {
        indicatorPaint.setColor(getResources().getColor(resId));
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        dividerPaint.setColor(getResources().getColor(resId));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View current = tabsContainer.getChildAt(currentPosition);
        // With no tab at currentPosition, e.g. when there are no pages, nothing is drawn.
        if (current == null) {
            return;
        }
        int height = getHeight();
        // The underline fills the bottom indicatorHeight pixels under the current tab, from its
        // left edge to its right.
        canvas.drawRect(current.getLeft(), height - indicatorHeight, current.getRight(), height, indicatorPaint);
        // Dividers sit on the right edge of every tab but the last, from a quarter to three
        // quarters of the height; at 48 px tall that is y 12 to 36.
        for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), height / 4f, tab.getRight(), height * 3 / 4f, dividerPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        updateTabStyles();
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Scrolls so the tab's left edge lines up with the strip's left, as far as the scroll
            // range allows.
            smoothScrollTo(tab.getLeft(), 0);
        }
        // The underline is drawn in onDraw, so a redraw moves it to the new tab.
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

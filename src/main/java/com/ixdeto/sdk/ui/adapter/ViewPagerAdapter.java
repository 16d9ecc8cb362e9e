/*
 * Pages a fixed list of prebuilt views, and each page's key object is the view itself.
 * isViewFromObject therefore compares identity, instantiateItem attaches the view at that
 * position, and destroyItem detaches it. The view stays in mViews and is used again.
 */
package com.ixdeto.sdk.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages that are given views.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private final List<View> mViews;

    public ViewPagerAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pager expects the page to be in the container when this returns, so the view is
        // added before it is returned.
        container.addView(mViews.get(position));
        return mViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

/*
 * Feeds a ViewPager from a fixed list of views and reuses them in a loop, so page p shows the view
 * at p % size. instantiateItem detaches the chosen view and adds it again at index 0. destroyItem
 * leaves views attached, so the same few views serve every page.
 */
package com.belviza.infinitemovies.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belviza.infinitemovies.utils.LogUtil;

import java.util.ArrayList;

public class GalleryPagerAdapter extends PagerAdapter {

    private final static String TAG = "MainPagerAdapter";
    private ArrayList<View> views;

    public GalleryPagerAdapter(ArrayList<View> views) {
        this.views = views;
    }

    // No views give no pages; a single view is shown once; otherwise the views repeat endlessly.
    @Override
    public int getCount() {
        return views == null || views.isEmpty() ? 0 : views.size() != 1 ? Integer.MAX_VALUE : 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the view itself, so a page matches only its own view.
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(View container, int position) {
        try {
            // Removing the view before adding it lets a view that is still attached for another
            // page move here. For example, with 3 views, position 7 uses view 7 % 3 = 1.
            LogUtil.logError(TAG, "!!!!!instantiateItem!!!!!" + (position % views.size()));
            ((ViewPager) container).removeView(views.get(position % views.size()));
            ((ViewPager) container).addView(views.get(position % views.size()), 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception above is printed and swallowed, and the view for this position is still
        // returned as the page key.
        return views.get(position % views.size());
    }
}

/*
 * Pages a list of prebuilt ImageViews in a ViewPager. Each view is itself the page object, so
 * isViewFromObject is an identity test.
 */
package com.belviza.infinitemovies.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.belviza.infinitemovies.utils.LogUtil;

import java.util.ArrayList;

public class SplashPagerAdapter extends PagerAdapter {

    private final static String TAG = "SplashViewPagerAdapter";

    private ArrayList<ImageView> images;

    public SplashPagerAdapter(ArrayList<ImageView> images) {
        this.images = images;
    }


    @Override
    public int getCount() {
        // With no images the pager reports no pages, so instantiateItem is never asked for one.
        return images != null ? images.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
    }

    /**
     * Positions wrap by modulo: with 3 images, position 4 shows index 1. The view is removed
     * before being added at index 0 because a view can have only one parent, and destroyItem never
     * detaches it. A failure in that step is printed, and the view is still returned.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        try {
            LogUtil.logError(TAG,"!!!!!instantiateItem!!!!!" + position % images.size());
            ((ViewPager) container).removeView(images.get(position % images.size()));
            ((ViewPager) container).addView(images.get(position % images.size()), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return images.get(position % images.size());
    }
}

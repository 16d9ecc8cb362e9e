/*
 * Feeds a pager from a list of ImageViews and fakes an endless carousel when there are two or
 * more. In that case it reports Integer.MAX_VALUE pages and maps each position back onto the list
 * with a modulo. With zero or one image the count is the real size and the position is used
 * directly. destroyItem never removes views, so instantiateItem detaches a view from its old
 * parent before adding it again.
 */
package com.ixdeto.sdk.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.ArrayList;

public class ImageAdapter extends PagerAdapter {

    private ArrayList<ImageView> viewlist;

    public ImageAdapter(
            ArrayList<ImageView> viewlist) {
        super();
        this.viewlist = viewlist;
    }

    public ImageAdapter() {
        super();
    }

    public void setViewlist(ArrayList<ImageView> viewlist) {
        this.viewlist = viewlist;
    }

    @Override
    public int getCount() {
        // viewlist must be set through the constructor or setViewlist first; the no-argument
        // constructor leaves it null.
        return viewlist.size() > 1 ? Integer.MAX_VALUE : viewlist.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (viewlist.size() > 1) {
            // With 3 images, position 7 maps to 7 % 3 = 1; the negative branch only applies to
            // negative positions.
            position %= viewlist.size();
            if (position < 0) {
                position = viewlist.size() + position;
            }
        }
        ImageView view = viewlist.get(position);

        if (viewlist.size() > 1) {
            // Needed because destroyItem leaves views attached, and adding a view that still has a
            // parent throws IllegalStateException.
            ViewParent vp = view.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(view);
            }
        }
        container.addView(view);
        return view;
    }
}

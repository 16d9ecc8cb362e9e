/*
 * Shared base for list adapters. It holds the activity, a layout inflater, a set of tap callbacks
 * and a scroll-idle flag for subclasses. ElementOnClick groups the callbacks for image, order,
 * share and avatar taps on LiveListItem rows. getBitmap reads only Universal Image Loader's memory
 * cache, and imageShadowScale sizes an image view to a 16:9 box under the user container.
 */
package com.ixdeto.sdk.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.bean.LiveListItem;
import com.ixdeto.sdk.ui.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/**
 * @类名: ListBaseAdapter
 * @描述: ListBaseAdapter里面封装了baseadapter里面一些方法
 */
public abstract class ListBaseAdapter extends BaseAdapter {
    protected Activity mActivity;
    protected LayoutInflater mInflater;
    protected ElementOnClick mElementOnClick;

    public ListBaseAdapter(Activity mActivity) {
        this.mInflater = LayoutInflater.from(mActivity);
        this.mActivity = mActivity;
    }

    /**
     * Defaults to true and changes only through setScollIdle; nothing in this class reads it.
     */
    protected boolean isScollIdle = true;

    public void setElementOnClickListener(ElementOnClick mElementOnClick) {
        this.mElementOnClick = mElementOnClick;
    }

    public void setScollIdle(boolean isScollIdle) {
        this.isScollIdle = isScollIdle;
    }


    /**
     * Returns the cached bitmap for the url at the view's current width and height. It returns
     * null for an empty url, a null view or a cache miss, and never starts a load.
     */
    protected static Bitmap getBitmap(String url, ImageView mImageView) {

        Bitmap bitmap = null;
        if (url != null && !url.equals("") && mImageView != null) {
            String memoryCacheKey = MemoryCacheUtils.generateKey(url, new ImageSize(mImageView.getWidth(), mImageView.getHeight()));
            bitmap = ImageLoader.getInstance().getMemoryCache().get(memoryCacheKey);
        }
        return bitmap;
    }


    /**
     * 置为null
     */
    public void release() {
        // After release, mInflater is null, so subclasses must not inflate rows with it.
        if (mInflater != null)
            mInflater = null;
    }

    public interface ElementOnClick {

        public void imageElementOnclick(LiveListItem listItem);

        public void orderElementOnclick(LiveListItem listItem, View v, int position);

        public void shareElementOnclick(LiveListItem listItem, Bitmap bitmap);

        public void avatarElmentOnclick(LiveListItem listItem);

    }


    ;

    /**
     * Height is 9/16 of the screen width minus Utils.dip2px(context, 20). Example: on a 1080 px
     * screen where that call returns 60, 1020 * 9 / 16 gives 573. The width param -1 is
     * match_parent, so the computed width only feeds the height. The params are RelativeLayout
     * params placed below user_container, so img must sit in a RelativeLayout.
     */
    protected void imageShadowScale(Context context, View img) {
        Display dm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int sc = 20;
        int wid =
                dm.getWidth() - Utils.dip2px(context,
                        sc);
        int hi = wid * 9 / 16;
        RelativeLayout.LayoutParams params1 =
                new RelativeLayout.LayoutParams(-1, hi);

        params1.setMargins(Utils.dip2px(context, 12), Utils.dip2px(context, 7), Utils.dip2px(context, 7), 0);
        params1.addRule(RelativeLayout.BELOW, R.id.user_container);
        img.setLayoutParams(params1);

    }
}

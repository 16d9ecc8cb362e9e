package com.ixdeto.sdk.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ixdeto.sdk.ui.adapter.ImageAdapter;
import com.ixdeto.sdk.ui.bean.CarouselImageInfo;
import com.ixdeto.sdk.ui.fragment.ListFragment;
import com.ixdeto.sdk.ui.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The carousel of the program list: turns to the next picture every few seconds while resumed;
 * a picture of type 1 opens its web page, any other its video.
 */
public class CustomViewPager extends ViewPager {
    private static final long TURN_DELAY = 4000;
    private final ArrayList<ImageView> mImageViews = new ArrayList<ImageView>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ListFragment.ClickCallBackListener mClickCallBackListener;
    private boolean mResumed;

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            if (mResumed && mImageViews.size() > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
                mHandler.postDelayed(this, TURN_DELAY);
            }
        }
    };

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickCallBackListener(ListFragment.ClickCallBackListener listener) {
        mClickCallBackListener = listener;
    }

    /**
     * One picture view per carousel entry; two entries get two views each, since the pager keeps
     * the pages on both sides of the current one, which with two views would both need the same one.
     */
    public void initImageView(ArrayList<CarouselImageInfo> list) {
        mImageViews.clear();
        for (int i = 0; i < (list.size() == 2 ? 4 : list.size()); i++) {
            final CarouselImageInfo info = list.get(i % list.size());
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickCallBackListener != null) {
                        if (info.getType() == 1) {
                            mClickCallBackListener.callBack(ListFragment.CallBackType.WEB, info.getAdUrl());
                        } else {
                            mClickCallBackListener.callBack(ListFragment.CallBackType.VIDEO, info.getBusiId());
                        }
                    }
                }
            });
            mImageViews.add(imageView);
        }
    }

    /**
     * Sets the pages; with more than one, starts in the middle of the endless range at the first.
     */
    public void initData(int size) {
        setAdapter(new ImageAdapter(mImageViews));
        if (size > 1) {
            int middle = Integer.MAX_VALUE / 2;
            setCurrentItem(middle - middle % size, false);
        }
    }

    public void displayImageView(ArrayList<CarouselImageInfo> list) {
        for (int i = 0; i < 2 * list.size() && i < mImageViews.size(); i++) {
            ImageLoader.getInstance().displayImage(list.get(i % list.size()).getPicUrl(), mImageViews.get(i), ImageLoaderUtil.getLiveListOptions());
        }
    }

    public void onResume() {
        mResumed = true;
        mHandler.removeCallbacks(mTurn);
        mHandler.postDelayed(mTurn, TURN_DELAY);
    }

    public void onPause() {
        mResumed = false;
        mHandler.removeCallbacks(mTurn);
    }
}

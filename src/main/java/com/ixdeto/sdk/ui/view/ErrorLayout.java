/*
 * Container for an error or no-data state that inflates its layout into itself. Show, hide and
 * visibility checks act on the inner container, not on this view. setText1 and setText2 fill two
 * text lines, and their call order decides whether the second line stays visible. The only
 * constructor takes an AttributeSet.
 */
package com.ixdeto.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdeto.sdk.ui.R;

/**
 * 出错或者没有数据的容器
 */

public class ErrorLayout extends RelativeLayout {

    private RelativeLayout mContainer;

    private View mRootView;

    private ImageView mImg;
    private TextView mText1;
    private TextView mText2;
    private Context mContext;

    public ErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview(context);
    }

    private void initview(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot true, inflate returns this view, so the findViewById calls below
        // search this view's children.
        mRootView = inflater.inflate(R.layout.lehi_mini_attentionfragment_no_data_layout, this, true);

        mContainer = (RelativeLayout) mRootView.findViewById(R.id.container);
        mImg = (ImageView) mRootView.findViewById(R.id.bg_unavailable);
        mText1 = (TextView) mRootView.findViewById(R.id.no_net);
        mText2 = (TextView) mRootView.findViewById(R.id.pull_down_tip);
    }

    /**
     * The null checks skip the call when the layout has no view with that container id.
     */
    public void setViewVisible() {
        if (mContainer != null) {
            mContainer.setVisibility(View.VISIBLE);
        }
    }

    public void setViewGone() {

        if (mContainer != null) {
            mContainer.setVisibility(View.GONE);
        }
    }

    public boolean isViewVisible() {
        // Only VISIBLE counts as visible; GONE and INVISIBLE both return false.
        if (mContainer.getVisibility() == View.GONE || mContainer.getVisibility() == View.INVISIBLE) {
            return false;
        } else if (mContainer.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    public void setImageResource(int resId) {
        mImg.setImageResource(resId);
    }

    public void setText1(int resId) {
        mText1.setText(resId);
        // Setting the first line always hides the second, so call setText2 after setText1 when
        // both lines must show.
        mText2.setVisibility(View.GONE);
    }

    public void setText2(int resId) {
        mText2.setVisibility(View.VISIBLE);
        mText2.setText(resId);
    }
}

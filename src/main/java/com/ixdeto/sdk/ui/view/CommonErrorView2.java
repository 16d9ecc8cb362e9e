/*
 * Wraps an inflated error layout that shows one image and one line of text. onCreate must run
 * before any setter, and before getLayout returns anything but null, because it inflates the
 * layout and looks up both child views.
 */
package com.ixdeto.sdk.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdeto.sdk.ui.R;

public class CommonErrorView2 {
  private RelativeLayout mview = null;

  private Context mContext;

  private ImageView mImageView;
  private TextView mTextView;

  public CommonErrorView2(Context context) {
    mContext = context;
}

  public View getLayout() {
    return mview;
  }

  public boolean onCreate(Object... data) {
    // The layout is inflated only once, so repeated onCreate calls reuse the same view and only
    // repeat the child lookups.
    if (mview == null) {
      // Inflating with a null parent means the root element's layout_ attributes are not applied
      // until a caller adds the view to a parent.
      mview = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.lehi_mini_error_common_view2, null);
    }
    mImageView = (ImageView) mview.findViewById(R.id.iv_nomessage);
    mTextView = (TextView) mview.findViewById(R.id.tv_nomessage);
    return true;
  }

  public void setImage(int resid){
      mImageView.setBackgroundResource(resid);
    }

    public void setText(int resid){
      mTextView.setText(resid);
    }

    public void setVisibility(int visibility){
      mview.setVisibility(visibility);
    }
}

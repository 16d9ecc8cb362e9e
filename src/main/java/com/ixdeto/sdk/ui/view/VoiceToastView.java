/*
 * Shows an icon with an optional tip under one inflated layout. Each setData call sets the icon,
 * then either shows the tip or hides it with INVISIBLE, which keeps its space in the layout.
 */
package com.ixdeto.sdk.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdeto.sdk.ui.R;

/**
 * 语音动画视图
 * 
 * */
public class VoiceToastView extends RelativeLayout {
    private ImageView mIcoImageView;
    private TextView mTipTextView;
    private View mRootView;

    public VoiceToastView(Context context) {
        super(context);
        initView();
    }

    public VoiceToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // With attach set to true, inflate returns this view, so the lookups below search the
        // inflated children.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.lehi_mini_layout_voice_toast, this, true);

        mIcoImageView = (ImageView) mRootView.findViewById(R.id.voice_toast_iv);
        mTipTextView = (TextView) mRootView.findViewById(R.id.voice_toast_tv);
    }

    /**
     * Takes a drawable resource id for the icon and a literal string for the tip.
     */
    public void setData(int rIcoId, String rText) {
        if (mIcoImageView != null) {
            mIcoImageView.setImageResource(rIcoId);
        }
        if (mTipTextView != null) {
            // Empty or null text hides the tip, and the old text stays. Non-empty text is set and
            // the tip is shown.
            if (TextUtils.isEmpty(rText)) {
                mTipTextView.setVisibility(View.INVISIBLE);
            } else {
                mTipTextView.setText(rText);
                mTipTextView.setVisibility(View.VISIBLE);
            }

        }
    }

    public void setData(int rIcoId, int rStrId) {
        if (mIcoImageView != null) {
            mIcoImageView.setImageResource(rIcoId);
        }
        if (mTipTextView != null) {
            // -1 means no text, so the tip is cleared and hidden. Any other value is used as a
            // string resource id.
            if (rStrId == -1) {
                mTipTextView.setText("");
                mTipTextView.setVisibility(View.INVISIBLE);
            } else {
                mTipTextView.setText(rStrId);
                mTipTextView.setVisibility(View.VISIBLE);
            }
        }
    }
}

/*
 * Header bar that inflates popup_header_layout into itself and exposes setters for its title,
 * right-hand text and close area. The shorter constructors chain to the three-argument one, which
 * does all the setup. The child views are therefore looked up before any setter can run.
 */
package com.belviza.infinitemovies.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belviza.infinitemovies.utils.ViewUtils;
import com.belnodex.video.R;

public class CommonTitleView extends FrameLayout {

    private RelativeLayout headerLayout;
    private TextView titleView;
    private TextView rightTextView;
    private RelativeLayout closeLayout;

    public CommonTitleView(Context context) {
        this(context, null);
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.popup_header_layout, this);
        headerLayout = (RelativeLayout) findViewById(R.id.header_rl);
        // On API 16 and later the header gets the bottom-bordered background and 8dp top and
        // bottom padding; setBackground exists only from API 16, so older devices keep the
        // layout's own look.
        if (Build.VERSION.SDK_INT >= 16) {
            headerLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_with_bottom_border));
            headerLayout.setPadding(0, ViewUtils.dpToPx(8), 0, ViewUtils.dpToPx(8));
        }
        titleView = (TextView) findViewById(R.id.title_tv);
        rightTextView = (TextView) findViewById(R.id.right_tv);
        closeLayout = (RelativeLayout) findViewById(R.id.right_close_iv);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setRightText(String rightText) {
        rightTextView.setText(rightText);
    }

    /**
     * Hiding uses GONE, so the close area also stops taking layout space.
     */
    public void setCloseVisible(boolean visible) {
        if (visible) {
            closeLayout.setVisibility(VISIBLE);
        } else {
            closeLayout.setVisibility(GONE);
        }

    }
}

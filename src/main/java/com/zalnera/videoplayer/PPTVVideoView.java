/*
 * Adds only the two standard view constructors, one for code and one for XML inflation; all
 * behaviour comes from BaseMeetVideoView.
 */
package com.zalnera.videoplayer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The view the second player shows its video in; PPTVSdkMgr drives it.
 */
public class PPTVVideoView extends BaseMeetVideoView {

    public PPTVVideoView(Context context) {
        super(context);
    }

    public PPTVVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

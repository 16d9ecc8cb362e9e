/*
 * Video surface that sizes itself to the video's aspect ratio inside a box. The box comes from
 * setLayoutSize when one is given, otherwise from the parent's measure spec, and the video size
 * comes from onVideoSizeChanged. Each setter calls requestLayout so that onMeasure runs again with
 * the new values.
 */
package com.valsaro.player.widget;

import android.content.Context;
import android.view.SurfaceView;

import com.valsaro.player.media.BasePlayer;

/**
 * 承载视频的 SurfaceView：按视频宽高比缩放到容器内居中显示
 */
public class SohuSurfaceView extends SurfaceView {

    private int layoutWidth;
    private int layoutHeight;
    private int videoWidth;
    private int videoHeight;

    public SohuSurfaceView(Context context) {
        super(context);
    }

    /** 容器尺寸变化 */
    public void setLayoutSize(int width, int height) {
        layoutWidth = width;
        layoutHeight = height;
        requestLayout();
    }

    /** 视频尺寸变化 */
    public void onVideoSizeChanged(BasePlayer player, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A layout size of 0 or less means unset, so the measure spec decides, with the video size
        // as the preferred size.
        int width = layoutWidth > 0 ? layoutWidth : getDefaultSize(videoWidth, widthMeasureSpec);
        int height = layoutHeight > 0 ? layoutHeight : getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
            // 宽高比不一致时缩小一边，保持视频比例
            if ((long) videoWidth * height > (long) width * videoHeight) {
                height = (int) ((long) width * videoHeight / videoWidth);
            } else {
                width = (int) ((long) height * videoWidth / videoHeight);
            }
        }
        setMeasuredDimension(width, height);
    }
}

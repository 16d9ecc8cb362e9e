/*
 * ImageView that draws a loading background as a horizontal strip of repeated bitmap tiles. Each
 * draw shifts the strip right by 3.64 pixels and wraps back at 91. While animating, a Handler
 * runnable invalidates the view every 40 ms. Attaching to a window decodes the bitmap and restarts
 * the loop if it was animating; detaching stops the loop and recycles the bitmap.
 */
package com.ixdeto.sdk.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ixdeto.sdk.ui.R;

public class MImageView extends ImageView {
    Matrix matrix = new Matrix();
    /**
     * The Handler uses the looper of the thread that constructs the view, so the runnable runs on
     * that thread.
     */
    Handler mTranslateHandler = new Handler();
    Paint paint = new Paint();
    Bitmap mMainBitmap = null; // 播放用资源图
    float mTranslateX = 0f;
    PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    int mImageCount = 0; // 看显示多少个bitmap
    float mMainBitmapWidht = 0;
    float mMainBitmapHeigh = 0;


    public MImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        init();

    }

    void init() {
        initBitmap();
        mTranslateX = 0f;
        // A hardware layer with the anti-aliased paint is used for drawing the moving tiles.
        setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    private Runnable translateRunnable = new Runnable() {

        @Override
        public void run() {
            invalidate();
            // Reposting itself keeps the redraw loop running, at about 25 frames a second, until
            // removeCallbacks drops it.
            mTranslateHandler.postDelayed(translateRunnable, 40);
        }
    };

    private boolean mAnimating = false;

    void startAnimation() {
        mAnimating = true;
        mTranslateHandler.postDelayed(translateRunnable, 40);
    }

    void stopAnimation() {
        mAnimating = false;
        // removeCallbacks clears every pending post of the runnable.
        mTranslateHandler.removeCallbacks(translateRunnable);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Tile count is the width divided by the bitmap width, truncated, plus two. Example: width
        // 1080 and bitmap 200 give 5 + 2 = 7 tiles.
        mImageCount = (int) ((getWidth() / mMainBitmapWidht)) + 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // 过滤锯齿
        canvas.setDrawFilter(paintFlagsDrawFilter);

        // 平移量达到91后归零，循环滚动
        if ((int) mTranslateX >= 91) {
            // At 3.64 per frame, the offset reaches 91 after about 25 frames and then restarts at
            // zero.
            mTranslateX = 0f;
        }

        for (int i = 0; i < mImageCount; i++) {
            // Tile i starts at offset + (i - 1) * width, so tile 0 begins one width to the left
            // and keeps the left edge covered. Example: width 200 and offset 10 put tiles at -190,
            // 10 and 210.
            canvas.drawBitmap(mMainBitmap, mTranslateX + (i - 1) * mMainBitmapWidht, 0,
                    paint);
        }

        // The offset advances on every draw, including redraws that do not come from the animation
        // loop.
        mTranslateX = mTranslateX + 3.64f;

        canvas.save();
        canvas.restore();

    }

    /*
     * 加载资源
     */
    private void initBitmap() {
        // The bitmap is decoded only when absent, so reattaching after a release loads it again.
        if (mMainBitmap == null) {
            mMainBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.lehi_mini_loadingbg);
            mMainBitmapWidht = mMainBitmap.getWidth();
            mMainBitmapHeigh = mMainBitmap.getHeight();
        }
    }

    /*
     * 释放资源
     */
    protected void releaseBitmap() {
        if (mMainBitmap != null) {
            mMainBitmap.recycle();
            mMainBitmap = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initBitmap();
        if (mAnimating) {
            // Removing before posting leaves only one pending runnable, so the loop is not
            // doubled.
            mTranslateHandler.removeCallbacks(translateRunnable);
            mTranslateHandler.postDelayed(translateRunnable, 40);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The loop stops before the bitmap is recycled, so no queued redraw draws the freed
        // bitmap.
        mTranslateHandler.removeCallbacks(translateRunnable);
        releaseBitmap();

    }

}

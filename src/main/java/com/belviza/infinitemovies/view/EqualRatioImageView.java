/*
 * Ties an image's height to its measured width by a ratio, so poster cells share one shape.
 */
package com.belviza.infinitemovies.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A poster image whose height follows its width at a fixed ratio (3:4 unless set), so posters in a
 * grid line up whatever the column width.
 */
public class EqualRatioImageView extends ImageView {

    /**
     * Height over width: with 4/3, a width of 300 px gives a height of 400.
     */
    private float ratio = 4f / 3f;

    public EqualRatioImageView(Context context) {
        super(context);
    }

    public EqualRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Height divided by width. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The parent's height spec is ignored; the cast truncates, e.g. 301 × 4/3 ≈ 401.33 gives
        // 401.
        setMeasuredDimension(width, (int) (width * ratio));
    }
}

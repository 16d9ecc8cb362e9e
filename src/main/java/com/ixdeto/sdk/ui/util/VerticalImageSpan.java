/*
 * Replaces ImageSpan's drawing so the picture's vertical offset comes from the line box (top to
 * bottom) rather than from the baseline passed in as y, which is ignored.
 */
package com.ixdeto.sdk.ui.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image in a text line, centred on the line's height.
 */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Drawable drawable = getDrawable();
        // save/restore keeps the translate from shifting whatever is drawn on this canvas
        // afterwards.
        canvas.save();
        // Half the space left over after the drawable's bounds height; e.g. top 0, bottom 60 and a
        // 40-high drawable give an offset of 10.
        int transY = top + (bottom - top - drawable.getBounds().height()) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}

/*
 * Image view that, on its first draw after each new image, swaps the drawable's bitmap for a
 * circular copy. It also keeps its height proportional to the measured width. Every setImage
 * method clears circleApplied so the next onDraw reworks the new image. onDraw sets the rounded
 * bitmap through setImageBitmap, which clears the flag again, and only then sets it to true, so
 * the rounded result is not rounded a second time.
 */
package com.belviza.infinitemovies.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.lang.reflect.InvocationTargetException;

public class CircleImageView extends ImageView
{
    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet set) {
        super(context, set);
    }

    public CircleImageView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bmp) {
        circleApplied = false;
        super.setImageBitmap(bmp);
    }

    @Override
    public void setImageResource(int resId) {
        circleApplied = false;
        super.setImageResource(resId);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        circleApplied = false;
        super.setImageDrawable(drawable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int iw = drawable.getIntrinsicWidth();
            if (iw > 0) {
                // Height follows the drawable's aspect ratio: width 300 with a 200x100 drawable
                // gives 300x150. A drawable with no positive intrinsic width uses the default
                // measure.
                setMeasuredDimension(width, (drawable.getIntrinsicHeight() * width / iw));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!circleApplied && getDrawable() != null) {
            Drawable drawable = getDrawable();
            Bitmap bitmap = null;
            try {
                // The bitmap is fetched through a public getBitmap method found by reflection;
                // drawables without one are left as they are, and the flag is still set so the
                // lookup is not repeated every frame.
                bitmap = (Bitmap) drawable.getClass().getMethod("getBitmap").invoke(drawable);
                if (bitmap != null) {
                    this.setImageBitmap(toCircleBitmap(bitmap));
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            } catch (NoSuchMethodException e) {
            }
            circleApplied = true;
        }
        super.onDraw(canvas);
    }

    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        // The output is a square with the larger side. The source is drawn from the top-left with
        // CLAMP, so a 200x100 bitmap gives a 200x200 circle whose lower half repeats the source's
        // bottom row.
        int saizi = Math.max(bitmap.getWidth(), bitmap.getHeight());
        Bitmap circleBitmap = Bitmap.createBitmap(saizi, saizi, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBitmap);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        RectF rect = new RectF(0,0,saizi,saizi);
        // A corner radius of half the side turns the rounded rectangle into a full circle.
        canvas.drawRoundRect(rect, saizi/2, saizi/2, paint);

        return circleBitmap;
    }

    /**
     * True once onDraw has handled the current image; each setImage method resets it.
     */
    public boolean circleApplied;
}

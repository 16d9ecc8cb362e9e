/*
 * Adds a randomly chosen heart bitmap at the bottom centre of this layout for each call, animates
 * it upward while fading it out, then removes it. The pictures come from a RegisterFavorDrawables
 * provider set by the owner; without one, or with no pictures, calls do nothing.
 */
package com.ixdeto.sdk.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;
import java.util.Random;

/**
 * The layer where the hearts of the viewers' likes float up.
 */
public class FavorLayout extends RelativeLayout {
    private static final long FLOAT_DURATION = 2000;
    private final Random mRandom = new Random();
    private RegisterFavorDrawables mFavorDrawables;

    /**
     * Gives the pictures of the hearts.
     */
    public interface RegisterFavorDrawables {
        List<Bitmap> initFavorDrawables();
    }

    public FavorLayout(Context context) {
        super(context);
    }

    public FavorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFavorDrawables(RegisterFavorDrawables favorDrawables) {
        mFavorDrawables = favorDrawables;
    }

    /**
     * Adds a heart at the bottom that floats to the top and goes.
     */
    public void addFavor() {
        // The provider is asked on every heart, so it may hand back a different list each time; a
        // null or empty list adds nothing.
        List<Bitmap> drawables = mFavorDrawables != null ? mFavorDrawables.initFavorDrawables() : null;
        if (drawables == null || drawables.isEmpty()) {
            return;
        }
        final ImageView heart = new ImageView(getContext());
        // Each heart picks one bitmap uniformly at random from the list.
        heart.setImageBitmap(drawables.get(mRandom.nextInt(drawables.size())));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(heart, params);
        // Rises by the layout's current height while fading to transparent over FLOAT_DURATION; a
        // layout not yet measured has height 0, so the heart only fades.
        heart.animate().translationY(-getHeight()).alpha(0f).setDuration(FLOAT_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Removing the finished view keeps children from piling up as likes arrive.
                removeView(heart);
            }
        }).start();
    }
}

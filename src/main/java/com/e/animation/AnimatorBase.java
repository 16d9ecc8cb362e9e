/*
 * Declares view property animations with a plain and a By setter per property, plus duration,
 * delay, interpolator and listener settings. Setters return AnimatorBase, so calls can chain.
 * animate hands out one ViewPropertyAnimatorImpl per view and reuses it.
 */
package com.e.animation;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;

import java.util.WeakHashMap;

/**
 * Animates a view's properties in batches; animate(View) gives the one animator of a view.
 */
public abstract class AnimatorBase
{
    /**
     * WeakHashMap is not synchronized, so animate must be called from a single thread. The
     * capacity starts at zero and grows as views are added.
     */
    private static final WeakHashMap<View, AnimatorBase> ANIMATORS = new WeakHashMap<>(0);

    public static AnimatorBase animate(View view)
    {
        // Repeated calls for the same view return the same animator, so settings given in separate
        // calls apply to one animator.
        AnimatorBase animator = ANIMATORS.get(view);
        if (animator == null)
        {
            animator = new ViewPropertyAnimatorImpl(view);
            ANIMATORS.put(view, animator);
        }
        return animator;
    }

    public abstract AnimatorBase setDuration(long duration);

    public abstract long getDuration();

    public abstract long getStartDelay();

    public abstract AnimatorBase setStartDelay(long startDelay);

    public abstract AnimatorBase setInterpolator(Interpolator interpolator);

    public abstract AnimatorBase setListener(Animator.AnimatorListener listener);

    public abstract void start();

    public abstract void cancel();

    public abstract AnimatorBase translationX(float value);

    public abstract AnimatorBase translationXBy(float value);

    public abstract AnimatorBase translationY(float value);

    public abstract AnimatorBase translationYBy(float value);

    public abstract AnimatorBase rotation(float value);

    public abstract AnimatorBase rotationBy(float value);

    public abstract AnimatorBase rotationX(float value);

    public abstract AnimatorBase rotationXBy(float value);

    public abstract AnimatorBase rotationY(float value);

    public abstract AnimatorBase rotationYBy(float value);

    public abstract AnimatorBase scaleX(float value);

    public abstract AnimatorBase scaleXBy(float value);

    public abstract AnimatorBase scaleY(float value);

    public abstract AnimatorBase scaleYBy(float value);

    public abstract AnimatorBase pivotX(float value);

    public abstract AnimatorBase pivotXBy(float value);

    public abstract AnimatorBase pivotY(float value);

    public abstract AnimatorBase pivotYBy(float value);

    public abstract AnimatorBase alpha(float value);

    public abstract AnimatorBase alphaBy(float value);
}

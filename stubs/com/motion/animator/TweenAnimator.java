// Stand-in for the outside animation library's value animator: drives an android.animation.ValueAnimator.
package com.motion.animator;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

import java.util.ArrayList;

public class TweenAnimator extends DatabaseTask {

    public interface UpdateListener {
        void onAnimationUpdate(TweenAnimator animation);
    }

    private final ValueAnimator animator;
    private final ArrayList<UpdateListener> updateListeners = new ArrayList<>();

    public TweenAnimator() {
        animator = new ValueAnimator();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                for (UpdateListener l : new ArrayList<>(updateListeners)) {
                    l.onAnimationUpdate(TweenAnimator.this);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator a) {
                for (Listener l : new ArrayList<>(listeners)) l.onAnimationStart(TweenAnimator.this);
            }

            @Override
            public void onAnimationEnd(Animator a) {
                for (Listener l : new ArrayList<>(listeners)) l.onAnimationEnd(TweenAnimator.this);
            }

            @Override
            public void onAnimationCancel(Animator a) {
                for (Listener l : new ArrayList<>(listeners)) l.onAnimationCancel(TweenAnimator.this);
            }

            @Override
            public void onAnimationRepeat(Animator a) {
                for (Listener l : new ArrayList<>(listeners)) l.onAnimationRepeat(TweenAnimator.this);
            }
        });
    }

    public static TweenAnimator ofFloat(float... values) {
        TweenAnimator t = new TweenAnimator();
        t.animator.setFloatValues(values);
        return t;
    }

    public void addUpdateListener(UpdateListener listener) {
        updateListeners.add(listener);
    }

    public long getDuration() {
        return animator.getDuration();
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    public void setStartDelay(long delay) {
        animator.setStartDelay(delay);
    }

    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public float getAnimatedFraction() {
        return animator.getAnimatedFraction();
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void cancel() {
        animator.cancel();
    }
}

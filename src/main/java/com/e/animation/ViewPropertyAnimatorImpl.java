/*
 * Implements AnimatorBase on top of nineoldandroids. Each property call reads the current value
 * through an AnimatorProxy, queues a start value and a delta, and posts startRunnable to the view,
 * so a chain of calls made in one pass starts together. startAnimations moves the queue into a
 * PendingAnimation keyed by a new ValueAnimator. On each update, ProxyListener writes start +
 * delta × fraction back through the proxy. Queuing a property that a running batch already
 * animates takes it away from that batch. Duration, delay and interpolator are applied only when
 * they were set.
 */
package com.e.animation;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.animation.AnimatorProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Collects property changes for one view and runs each batch as one ValueAnimator whose fraction
 * drives all of the batch's properties. Calls made before the posted start runs join the same
 * batch.
 */
class ViewPropertyAnimatorImpl extends AnimatorBase
{
    /**
     * An empty mask, meaning a batch that animates no property.
     */
    private final static int PROPERTY_NONE = 0;
    // 缩放X，Y
    private final static int SCALE_X = 0x1;
    /**
     * Each property flag is a distinct bit so that a batch's properties can be OR'ed into one mask
     * and tested with &.
     */
    private final static int SCALE_Y = 0x1 << 1;
    // 中点X，Y
    private final static int PIVOT_X = 0x1 << 2;
    private final static int PIVOT_Y = 0x1 << 3;
    // 旋转相关
    private final static int ROTATION = 0x1 << 4;
    private final static int ROTATION_X = 0x1 << 5;
    private final static int ROTATION_Y = 0x1 << 6;
    // 位移相关
    private final static int TRANSLATION_X = 0x1 << 7;
    private final static int TRANSLATION_Y = 0x1 << 8;
    // 透明度
    private final static int ALPHA = 0x1 << 9;
    // 除透明度外的所有属性
    private final static int ALL_PROPERTIES = ALPHA - 1;
    /**
     * Used only once durationSet is true. Otherwise the ValueAnimator default stays in place.
     */
    private long duration;
    private boolean durationSet = false;
    private long startDelay = 0;
    private boolean startDelaySet = false;
    private Interpolator interpolator;
    private boolean interpolatorSet = false;
    private Animator.AnimatorListener listener = null;
    /**
     * One listener serves every animator this object starts, and it finds each animator's batch
     * through the animations map.
     */
    private ProxyListener proxyListener = new ProxyListener();
    // 使用WeakReference持有视图，这样可以在视图被回收时直接停止动画。
    private final WeakReference<View> viewRef;
    private final AnimatorProxy viewProxy;
    /**
     * Deltas queued since the last start. A batch start or cancel empties the list.
     */
    ArrayList<PropertyDelta> pendingProperties = new ArrayList<>();
    /**
     * The same Runnable instance is always posted, so removeCallbacks can drop an earlier posting
     * before a new one is made.
     */
    private Runnable startRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            ViewPropertyAnimatorImpl.this.startAnimations();
        }
    };
    /**
     * Maps each running ValueAnimator to the properties it drives. An entry is removed in
     * onAnimationEnd.
     */
    private HashMap<Animator, PendingAnimation> animations = new HashMap<>();

    /**
     * 简单的构造函数，接受视图，并将其和要操作的属性委托一起保存起来。
     *
     * @param view
     */
    ViewPropertyAnimatorImpl(View view)
    {
        viewRef = new WeakReference<>(view);
        // All reads and writes of the view's properties go through this proxy instead of the View
        // itself.
        viewProxy = AnimatorProxy.wrap(view);
    }

    @Override
    public AnimatorBase setDuration(long duration)
    {
        // Zero is accepted. Only a negative value throws, and the earlier setting is then left
        // unchanged.
        if (duration >= 0)
        {
            durationSet = true;
            this.duration = duration;
        } else
        {
            throw new IllegalArgumentException("Animators cannot have negative duration: " +
                    duration);
        }
        return this;
    }

    @Override
    public long getDuration()
    {
        if (durationSet)
        {
            return this.duration;
        } else
        {
            // Without an explicit duration, this reports the default of a fresh ValueAnimator,
            // which is what startAnimations leaves in place.
            return new ValueAnimator().getDuration();
        }
    }

    @Override
    public long getStartDelay()
    {
        if (startDelaySet)
        {
            return startDelay;
        } else
        {
            // default delay is 0
            return 0;
        }
    }

    @Override
    public AnimatorBase setStartDelay(long startDelay)
    {
        if (startDelay >= 0)
        {
            startDelaySet = true;
            this.startDelay = startDelay;
        } else
        {
            throw new IllegalArgumentException("Animators cannot have negative duration: " +
                    startDelay);
        }
        return this;
    }


    @Override
    public AnimatorBase setInterpolator(Interpolator interpolator)
    {
        interpolatorSet = true;
        this.interpolator = interpolator;
        return this;
    }

    @Override
    public AnimatorBase setListener(Animator.AnimatorListener listener)
    {
        // Replaces any earlier listener instead of adding one. One listener receives the events of
        // every batch, and it is dropped when the last running batch ends.
        this.listener = listener;
        return this;
    }

    @Override
    public void start()
    {
        // Starts the queued batch at once instead of waiting for the posted run.
        startAnimations();
    }

    @Override
    public void cancel()
    {
        if (animations.size() > 0)
        {
            //noinspection unchecked
            HashMap<Animator, PendingAnimation> mAnimations = (HashMap<Animator, PendingAnimation>)
                    animations.clone();
            for (Animator animator : mAnimations.keySet())
            {
                animator.cancel();
            }
        }
        // Clearing the queue and removing the posted start make sure that properties queued before
        // cancel never start later.
        pendingProperties.clear();
        View v = viewRef.get();
        if (v != null)
        {
            v.removeCallbacks(startRunnable);
        }
    }

    @Override
    public AnimatorBase translationXBy(float amount)
    {
        animatePropertyBy(TRANSLATION_X, amount);
        return this;
    }

    @Override
    public AnimatorBase translationX(float value)
    {
        animateProperty(TRANSLATION_X, value);
        return this;
    }

    @Override
    public AnimatorBase translationYBy(float amount)
    {
        animatePropertyBy(TRANSLATION_Y, amount);
        return this;
    }

    @Override
    public AnimatorBase translationY(float value)
    {
        animateProperty(TRANSLATION_Y, value);
        return this;
    }

    @Override
    public AnimatorBase rotationBy(float amount)
    {
        animatePropertyBy(ROTATION, amount);
        return this;
    }

    @Override
    public AnimatorBase rotation(float value)
    {
        animateProperty(ROTATION, value);
        return this;
    }

    @Override
    public AnimatorBase rotationXBy(float amount)
    {
        animatePropertyBy(ROTATION_X, amount);
        return this;
    }

    @Override
    public AnimatorBase rotationX(float value)
    {
        animateProperty(ROTATION_X, value);
        return this;
    }

    @Override
    public AnimatorBase rotationYBy(float amount)
    {
        animatePropertyBy(ROTATION_Y, amount);
        return this;
    }

    @Override
    public AnimatorBase rotationY(float value)
    {
        animateProperty(ROTATION_Y, value);
        return this;
    }

    @Override
    public AnimatorBase scaleXBy(float amount)
    {
        animatePropertyBy(SCALE_X, amount);
        return this;
    }

    @Override
    public AnimatorBase scaleX(float value)
    {
        animateProperty(SCALE_X, value);
        return this;
    }

    @Override
    public AnimatorBase scaleYBy(float amount)
    {
        animatePropertyBy(SCALE_Y, amount);
        return this;
    }

    @Override
    public AnimatorBase scaleY(float value)
    {
        animateProperty(SCALE_Y, value);
        return this;
    }

    @Override
    public AnimatorBase pivotXBy(float amount)
    {
        animatePropertyBy(PIVOT_X, amount);
        return this;
    }

    @Override
    public AnimatorBase pivotX(float value)
    {
        animateProperty(PIVOT_X, value);
        return this;
    }

    @Override
    public AnimatorBase pivotYBy(float amount)
    {
        animatePropertyBy(PIVOT_Y, amount);
        return this;
    }

    @Override
    public AnimatorBase pivotY(float value)
    {
        animateProperty(PIVOT_Y, value);
        return this;
    }

    @Override
    public AnimatorBase alphaBy(float amount)
    {
        animatePropertyBy(ALPHA, amount);
        return this;
    }

    @Override
    public AnimatorBase alpha(float value)
    {
        animateProperty(ALPHA, value);
        return this;
    }


    /**
     * 启动收集到的所有动画。
     */
    private void startAnimations()
    {
        // The animator's own value is not used. Only its fraction, running from 0 to 1, drives the
        // deltas of this batch.
        ValueAnimator animator = ValueAnimator.ofFloat(new float[]{1.0f});
        // The queue is copied and then cleared, so calls made after this point collect into a new
        // batch.
        ArrayList<PropertyDelta> mPendingProperties = (ArrayList<PropertyDelta>) pendingProperties.clone();
        pendingProperties.clear();
        int propertyMask = PROPERTY_NONE;
        int propertyCount = mPendingProperties.size();
        for (int i = 0; i < propertyCount; ++i)
        {
            PropertyDelta delta = mPendingProperties.get(i);
            // The mask collects the bits of every queued property. For example, translationX
            // (0x80) and alpha (0x200) give 0x280.
            propertyMask = propertyMask | delta.propertyId;
        }
        // The batch is registered before start so that the first update callback can find it in
        // animations.
        animations.put(animator, new PendingAnimation(propertyMask, mPendingProperties));

        animator.addUpdateListener(proxyListener);
        animator.addListener(proxyListener);

        // Only settings that were set explicitly are applied, and the others keep the fresh
        // ValueAnimator's defaults.
        if (startDelaySet)
        {
            animator.setStartDelay(startDelay);
        }
        if (durationSet)
        {
            animator.setDuration(duration);
        }
        if (interpolatorSet)
        {
            animator.setInterpolator(interpolator);
        }

        animator.start();
    }

    private void animatePropertyBy(int propertyID, float byValue)
    {
        // For a relative change the current value is the start and the amount is the delta. For
        // example, translationX 10 with translationXBy(5) gives start 10 and delta 5, ending at
        // 15.
        float startValue = getPropertyValue(propertyID);
        queueProperty(propertyID, startValue, byValue);
    }

    private void animateProperty(int propertyID, float toValue)
    {
        // For example, alpha 1.0 with alpha(0.25) gives start 1.0 and delta -0.75, ending at 0.25.
        float startValue = getPropertyValue(propertyID);
        // 以目标值减去起始值得到变化量
        queueProperty(propertyID, startValue, toValue - startValue);
    }

    private void queueProperty(int propertyID, float startValue, float endValue)
    {
        // Each running batch that holds this property drops it, so the new delta alone controls
        // the property. The scan stops at the first batch this leaves with no properties.
        if (animations.size() > 0)
        {
            Animator found = null;
            for (Animator animator : animations.keySet())
            {
                PendingAnimation pendingAnim = animations.get(animator);
                if (pendingAnim.removePropertyDelta(propertyID))
                {
                    if (pendingAnim.propertyMask == PROPERTY_NONE)
                    {
                        found = animator;
                        break;
                    }
                }
            }
            if (found != null)
            {
                // The empty batch is cancelled only after the loop, since cancelling can remove it
                // from the map being iterated.
                found.cancel();
            }
        }
        // The third argument is stored as the delta, not as an end value.
        PropertyDelta delta = new PropertyDelta(propertyID, startValue, endValue);
        pendingProperties.add(delta);
        View v = viewRef.get();
        if (v != null)
        {
            // Removing before posting keeps a single pending start however many properties are
            // queued in one pass.
            v.removeCallbacks(startRunnable);
            v.post(startRunnable);
        }
    }

    private void setPropertyValue(int propertyID, float value)
    {
        // IDs other than the property flags are ignored.
        switch (propertyID)
        {
            case ALPHA:
                viewProxy.setAlpha(value);
                break;
            case TRANSLATION_X:
                viewProxy.setTranslationX(value);
                break;
            case TRANSLATION_Y:
                viewProxy.setTranslationY(value);
                break;
            case ROTATION:
                viewProxy.setRotation(value);
                break;
            case ROTATION_X:
                viewProxy.setRotationX(value);
                break;
            case ROTATION_Y:
                viewProxy.setRotationY(value);
                break;
            case SCALE_X:
                viewProxy.setScaleX(value);
                break;
            case SCALE_Y:
                viewProxy.setScaleY(value);
                break;
            case PIVOT_X:
                viewProxy.setPivotX(value);
                break;
            case PIVOT_Y:
                viewProxy.setPivotY(value);
                break;
        }
    }

    private float getPropertyValue(int propertyID)
    {
        float value = 0;
        // IDs other than the property flags leave the value at 0.
        switch (propertyID)
        {
            case ALPHA:
                value = viewProxy.getAlpha();
                break;
            case TRANSLATION_X:
                value = viewProxy.getTranslationX();
                break;
            case TRANSLATION_Y:
                value = viewProxy.getTranslationY();
                break;
            case ROTATION:
                value = viewProxy.getRotation();
                break;
            case ROTATION_X:
                value = viewProxy.getRotationX();
                break;
            case ROTATION_Y:
                value = viewProxy.getRotationY();
                break;
            case SCALE_X:
                value = viewProxy.getScaleX();
                break;
            case SCALE_Y:
                value = viewProxy.getScaleY();
                break;
            case PIVOT_X:
                value = viewProxy.getPivotX();
                break;
            case PIVOT_Y:
                value = viewProxy.getPivotY();
                break;
        }
        return value;
    }

    /**
     * 一个属性的基本信息，包含ID，起始值和变化值。
     */
    private static class PropertyDelta
    {
        int propertyId;
        float startValue;
        float delta;

        PropertyDelta(int propertyId, float startValue, float endValue)
        {
            this.propertyId = propertyId;
            this.startValue = startValue;
            // The third constructor argument is stored as the delta, matching how queueProperty
            // passes it.
            this.delta = endValue;
        }
    }

    /**
     * 给执行的动画初始化一个起始属性值，这样我们可以
     * 根据其在整个动画中的进度计算结果。
     */
    private static class PendingAnimation
    {
        int propertyMask;
        ArrayList<PropertyDelta> deltas;

        PendingAnimation(int propertyMask, ArrayList<PropertyDelta> list)
        {
            this.propertyMask = propertyMask;
            this.deltas = list;
        }

        /**
         * 将指定属性的变化量移除，并更新propertyMask，返回true表示存在，返回false表示不存在.
         */
        boolean removePropertyDelta(int propertyId)
        {
            // The mask test skips the list scan when this batch does not hold the property.
            if ((propertyMask & propertyId) == 0 || deltas == null)
            {
                return false;
            }
            int deltaCount = deltas.size();
            for (int i = 0; i < deltaCount; i++)
            {
                PropertyDelta delta = deltas.get(i);
                if (delta.propertyId == propertyId)
                {
                    // Returns right after the first match, so removing while looping with a fixed
                    // count stays within bounds.
                    deltas.remove(i);
                    propertyMask &= ~propertyId;
                    return true;
                }
            }
            return false;
        }
    }

    private class ProxyListener implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener
    {
        @Override
        public void onAnimationStart(Animator animation)
        {
            if (listener != null)
            {
                listener.onAnimationStart(animation);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation)
        {
            if (listener != null)
            {
                listener.onAnimationEnd(animation);
            }
            // The ended batch is forgotten. Once no batch is left the listener is cleared, so a
            // later chain needs setListener again to get events.
            animations.remove(animation);
            if (animations.isEmpty())
            {
                listener = null;
            }
        }

        @Override
        public void onAnimationCancel(Animator animation)
        {
            if (listener != null)
            {
                listener.onAnimationCancel(animation);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation)
        {
            if (listener != null)
            {
                listener.onAnimationRepeat(animation);
            }
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation)
        {
            // The fraction is taken from the animator after its interpolator has been applied.
            float fraction = animation.getAnimatedFraction();
            PendingAnimation pendingAnimation = animations.get(animation);
            // ALL_PROPERTIES is ALPHA - 1 = 0x1FF, so this test is true when the batch holds any
            // property other than alpha.
            if ((pendingAnimation.propertyMask & ALL_PROPERTIES) != 0)
            {
                View v = viewRef.get();
                if (v != null)
                {
                    v.invalidate();
                }
            }
            ArrayList<PropertyDelta> deltas = pendingAnimation.deltas;
            if (deltas != null)
            {
                int deltaCount = deltas.size();
                for (int i = 0; i < deltaCount; ++i)
                {
                    PropertyDelta delta = deltas.get(i);
                    // 当前属性所大于起始值的大小=总变化量*动画进度
                    float value = delta.startValue + delta.delta * fraction;
                    setPropertyValue(delta.propertyId, value);
                }
            }
            View v = viewRef.get();
            if (v != null)
            {
                v.invalidate();
            }
        }
    }
}

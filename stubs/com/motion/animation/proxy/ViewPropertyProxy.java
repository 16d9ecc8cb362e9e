// Stand-in for the outside animation library's view proxy: reads and writes the View's own properties.
package com.motion.animation.proxy;

import android.view.View;

public final class ViewPropertyProxy {

    private final View view;

    private ViewPropertyProxy(View view) {
        this.view = view;
    }

    public static ViewPropertyProxy wrap(View view) {
        return new ViewPropertyProxy(view);
    }

    public float getAlpha() { return view.getAlpha(); }
    public void setAlpha(float v) { view.setAlpha(v); }
    public float getTranslationX() { return view.getTranslationX(); }
    public void setTranslationX(float v) { view.setTranslationX(v); }
    public float getTranslationY() { return view.getTranslationY(); }
    public void setTranslationY(float v) { view.setTranslationY(v); }
    public float getRotation() { return view.getRotation(); }
    public void setRotation(float v) { view.setRotation(v); }
    public float getRotationX() { return view.getRotationX(); }
    public void setRotationX(float v) { view.setRotationX(v); }
    public float getRotationY() { return view.getRotationY(); }
    public void setRotationY(float v) { view.setRotationY(v); }
    public float getScaleX() { return view.getScaleX(); }
    public void setScaleX(float v) { view.setScaleX(v); }
    public float getScaleY() { return view.getScaleY(); }
    public void setScaleY(float v) { view.setScaleY(v); }
    public float getPivotX() { return view.getPivotX(); }
    public void setPivotX(float v) { view.setPivotX(v); }
    public float getPivotY() { return view.getPivotY(); }
    public void setPivotY(float v) { view.setPivotY(v); }
}

/*
 * Drops any click that comes within 100 ms of the last accepted one and passes the rest to
 * onClickListener. Subclasses can use an optional Bundle.
 */
package com.belviza.infinitemovies.listener;

import android.os.Bundle;
import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener{
    private static final int CLICK_TIME_ELAPSE = 100;
    /**
     * This field is static, so every instance shares the 100 ms window: a click on one view also
     * blocks clicks on other views.
     */
    private static long lastTime = 0;
    protected Bundle mBundle;
    
    public ThrottledClickListener(){}
    
    public ThrottledClickListener(Bundle other){
        this.mBundle = other;
    }
    
    @Override
    public void onClick(View v) {
        if ((System.currentTimeMillis() - lastTime) >= CLICK_TIME_ELAPSE) {
            lastTime = System.currentTimeMillis();
            onClickListener(v);
        }
    }
    public abstract void onClickListener(View view);
}

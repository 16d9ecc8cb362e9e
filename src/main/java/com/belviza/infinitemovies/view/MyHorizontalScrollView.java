/*
 * Scrolls its content sideways and carries a screen width that callers set and read back; the view
 * itself never uses the value.
 */
package com.belviza.infinitemovies.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A filter row that scrolls sideways; it keeps the screen width the filters are laid out against.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    /**
     * 0 until setScreenWidth is called.
     */
    private int screenWidth;

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenWidth() {
        return screenWidth;
    }
}

/*
 * Sets centre gravity once in the constructor, so children placed in this relative layout without
 * rules of their own sit in the middle.
 */
package com.lanvezo.app.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.RelativeLayout;

/**
 * Full-size layer of the video view that centres what it holds.
 */
public class CenterLayout extends RelativeLayout {

    public CenterLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }
}

/*
 * Base layout for a pager view that holds an ImageHandler built from a weak reference to itself
 * and a public NoScrollViewPager field.
 */
package com.ixdeto.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ixdeto.sdk.ui.util.ImageHandler;

import java.lang.ref.WeakReference;

public class BaseViewPager extends RelativeLayout {
    /**
     * Going through a WeakReference means the handler alone does not keep this view reachable.
     */
    public ImageHandler handler = new ImageHandler(new WeakReference<>(this));
    public NoScrollViewPager viewPager;

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

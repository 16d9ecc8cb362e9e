/*
 * Adds nothing to RecyclerView beyond its two constructors, so it behaves like the platform widget
 * and can be declared in layout XML.
 */
package com.ixdeto.sdk.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The chat list of a live room.
 */
public class MRecyclerView extends RecyclerView {

    public MRecyclerView(Context context) {
        super(context);
    }

    public MRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

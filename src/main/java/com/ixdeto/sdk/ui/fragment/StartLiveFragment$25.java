/*
 * Touch listener that stops touches at the view it is attached to, so the view's own touch
 * handling never sees them.
 */
package com.ixdeto.sdk.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

    class StartLiveFragment$25 implements View.OnTouchListener {
        final StartLiveFragment fragment;

        StartLiveFragment$25(StartLiveFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Consumes every touch event
            return true;
        }
    }

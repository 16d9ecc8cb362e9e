/*
 * Reacts to any system UI visibility change by posting the fragment's hide runnable to the shared
 * static handler, whatever the new visibility flags are.
 */
package com.ixdeto.sdk.ui.fragment;

import android.view.View;

class ViewLiveFragment$43 implements View.OnSystemUiVisibilityChangeListener {
    final ViewLiveFragment fragment;

    ViewLiveFragment$43(ViewLiveFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        ViewLiveFragment.sHandler.post(fragment.mHideRunnable);
    }
}

/*
 * Horizontal scroll listener with an empty body, so scroll distances reported by the layout are
 * ignored.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.ui.view.MRelativelayout;

class ViewLiveFragment$6 implements MRelativelayout.OnScrollHorizontalListener {
    final ViewLiveFragment fragment;

    ViewLiveFragment$6(ViewLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void scrollDistance(float distanceX) {}
}

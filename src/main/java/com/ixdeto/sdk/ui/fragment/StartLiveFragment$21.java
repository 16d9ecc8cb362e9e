/*
 * Moves a layout when the keyboard state changes, by shifting its bottom margin by the given
 * height. Type -3 adds the height and any other type subtracts it, so a matching pair of calls
 * restores the margin.
 */
package com.ixdeto.sdk.ui.fragment;

import android.widget.RelativeLayout;

import com.ixdeto.sdk.ui.view.MRelativelayout;

    class StartLiveFragment$21 implements MRelativelayout.onKybdsChangeListener {
    final StartLiveFragment fragment;

    StartLiveFragment$21(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    public void onKeyBoardStateChange(int type, int Height) {
        // Only a double live with the push stream window small moves doubleLiveRootView. Every
        // other case moves mCameraRecordLayout, so the remaining branches share the same
        // add-or-subtract behaviour.
        if (fragment.isDoubleLive()) {
            if (fragment.isPushStreamWindowSmall) {
                RelativeLayout.LayoutParams params;
                if (type == -3) {
                    params = (RelativeLayout.LayoutParams) fragment.doubleLiveRootView.getLayoutParams();
                    // Example: a bottomMargin of 20 and a Height of 600 give 620 here. The
                    // opposite call with the same height brings it back to 20. The edited params
                    // are set back on the view so its layout is redone.
                    params.bottomMargin = params.bottomMargin + Height;
                    fragment.doubleLiveRootView.setLayoutParams(params);
                } else {
                    params = (RelativeLayout.LayoutParams) fragment.doubleLiveRootView.getLayoutParams();
                    params.bottomMargin = params.bottomMargin - Height;
                    fragment.doubleLiveRootView.setLayoutParams(params);
                }
            } else if (type == -3) {
                RelativeLayout.LayoutParams bottom_params = (RelativeLayout.LayoutParams) fragment.mCameraRecordLayout.getLayoutParams();
                bottom_params.bottomMargin = bottom_params.bottomMargin + Height;
                fragment.mCameraRecordLayout.setLayoutParams(bottom_params);

            } else {
                RelativeLayout.LayoutParams bottom_params = (RelativeLayout.LayoutParams) fragment.mCameraRecordLayout.getLayoutParams();
                bottom_params.bottomMargin = bottom_params.bottomMargin - Height;
                fragment.mCameraRecordLayout.setLayoutParams(bottom_params);
            }
        } else if (type == -3) {
            RelativeLayout.LayoutParams bottom_params = (RelativeLayout.LayoutParams) fragment.mCameraRecordLayout.getLayoutParams();
            bottom_params.bottomMargin = bottom_params.bottomMargin + Height;
            fragment.mCameraRecordLayout.setLayoutParams(bottom_params);

        } else {
            RelativeLayout.LayoutParams bottom_params = (RelativeLayout.LayoutParams) fragment.mCameraRecordLayout.getLayoutParams();
            bottom_params.bottomMargin = bottom_params.bottomMargin - Height;
            fragment.mCameraRecordLayout.setLayoutParams(bottom_params);
        }
    }
}

/*
 * Report click handler that sends a report request for the current info's id. It skips the request
 * when no info is loaded or when the info is already flagged as reported with 1.
 */
package com.ixdeto.sdk.ui.fragment;

import android.view.View;

class ViewLiveFragment$5 implements View.OnClickListener{
    final ViewLiveFragment fragment;

    ViewLiveFragment$5(ViewLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.mInfos != null) {
            if (fragment.mInfos.getIsReport() != 1) {
                fragment.reportRequest(String.valueOf(fragment.mInfos.getId()));
            }
        }
    }
}

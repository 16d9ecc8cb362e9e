/*
 * Success listener whose onSuccess ignores the returned data, so a successful request causes no
 * action here.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.core.common.callback.LetvCallback;

    class StartLiveFragment$14 implements LetvCallback.OnLetvSuccessListener {
    final StartLiveFragment fragment;

    StartLiveFragment$14(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    public void onSuccess(Object data) {
    }
}

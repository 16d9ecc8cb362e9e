/*
 * Error listener whose onError ignores the HttpException, so a failed request is dropped silently
 * with no toast or log.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.http.exception.HttpException;

    class StartLiveFragment$15 implements LetvCallback.OnLetvErrorListener {
    final StartLiveFragment fragment;

    StartLiveFragment$15(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    public void onError(HttpException error) {
    }
}

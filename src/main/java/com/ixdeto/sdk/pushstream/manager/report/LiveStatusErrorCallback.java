/*
 * Error listener for the live-status request, bound to its LiveStatusTimer. onError takes no
 * action on the HttpException it receives.
 */
package com.ixdeto.sdk.pushstream.manager.report;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.http.exception.HttpException;

class LiveStatusErrorCallback implements LetvCallback.OnLetvErrorListener {
    final LiveStatusTimer timer;

    LiveStatusErrorCallback(LiveStatusTimer timer) {
        this.timer = timer;
    }

    @Override
    public void onError(HttpException cause) {
    }
}

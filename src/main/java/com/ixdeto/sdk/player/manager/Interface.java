/*
 * Callbacks through which manager requests deliver a parsed result together with the raw response
 * text, or an error message and code.
 */
package com.ixdeto.sdk.player.manager;

import com.ixdeto.sdk.player.manager.bean.LiveInfo;

/**
 * Callbacks of the player manager.
 */
public interface Interface {

    interface InternalRequestCallback {
        void onRequestSuccess(Object data, String sourceResponse);

        void onRequestError(String errMsg, int errCode);
    }

    interface OnLiveInfoListener {
        void callback(LiveInfo liveInfo, String sourceResponse);
    }
}

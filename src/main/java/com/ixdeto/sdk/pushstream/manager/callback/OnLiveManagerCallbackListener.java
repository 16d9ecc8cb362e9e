/*
 * Callbacks a live manager raises for push-stream and preview start and stop, push URL results,
 * live status changes, errors and start-live responses.
 */
package com.ixdeto.sdk.pushstream.manager.callback;

import com.ixdeto.sdk.pushstream.manager.bean.LiveParamsInfo;
import com.ixdeto.sdk.pushstream.manager.bean.StartLiveInfo;

public interface OnLiveManagerCallbackListener {
    void onPushStreamStartSuccessEvent();

    void onPushStreamStopSuccessEvent();

    void onCameraPreviewStartSuccessEvent();

    void onCameraPreviewStopSuccessEvent();

    void onRequestPushUrlSuccessEvent(StartLiveInfo info);

    void onLiveStatusChangedEvent(String status);

    /**
     * LiveStatusSuccessCallback reports 409 here when a status response fails to parse.
     */
    void onLiveErrorEvent(Exception e, int request);

    void onStartLiveInfoResponseEvent(String message, LiveParamsInfo params, boolean state);
}

/*
 * Callbacks the push stream uses to notify its caller; errors carry the exception and an int code,
 * and print events carry a tag and a text.
 */
package com.ixdeto.sdk.pushstream.callback;

/**
 * Events of the push stream: start, stop, camera preview, errors and log lines.
 */
public interface OnPushStreamCallbackListener {

    void onPushStreamErrorEvent(Exception exception, int errorCode);

    void onPushStreamStartSuccessEvent();

    void onPushStreamStopSuccessEvent();

    void onCameraPreviewStartSuccessEvent();

    void onCameraPreviewStopSuccessEvent();

    void onPushStreamPrintEvent(String tag, String printStr);
}

/*
 * Main-thread handler that routes play errors and network-wait retries between PlayerErrorHandler
 * and PPTVSdkMgr. It only reads the error handler's videoView and context, which it shares with
 * that handler.
 */
package com.zalnera.videoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalnera.sdk.PPTVSdkMgr;
import com.zalnera.videoplayer.utils.NetworkUtils;

/**
 * Message 1 is a play error (arg1 what, arg2 extra, obj play type): unless the error handler
 * takes it over with a retry, it goes to the player's status listener. Message 3 is the retry:
 * the video plays again once the network is back, else the check is repeated.
 */
final class ErrorMessageHandler extends Handler {

    private final PlayerErrorHandler errorHandler;

    ErrorMessageHandler(PlayerErrorHandler errorHandler) {
        // Bound to the main looper, so both messages are handled on the UI thread whichever thread
        // sends them.
        super(Looper.getMainLooper());
        this.errorHandler = errorHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // A true result means the error handler took the error over, so the listener is
                // not told about it.
                if (!PlayerErrorHandler.handlePlayError(errorHandler, msg.arg1, msg.arg2)) {
                    // obj must hold an Integer play type here, because it is cast and unboxed.
                    PPTVSdkMgr.getInstance().notifyError(msg.arg1, msg.arg2, (Integer) msg.obj);
                }
                break;
            case 3:
                // With no video view there is nothing to replay, so the retry ends here and is not
                // scheduled again.
                if (errorHandler.videoView == null) {
                    break;
                }
                if (NetworkUtils.isNetworkAvailable(errorHandler.context)) {
                    PPTVSdkMgr.getInstance().replay();
                } else {
                    // Scheduling again keeps the check looping until the network returns or the
                    // view is cleared.
                    errorHandler.scheduleNetworkRetry();
                }
                break;
            default:
                break;
        }
    }
}

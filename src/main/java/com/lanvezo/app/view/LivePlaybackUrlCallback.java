package com.lanvezo.app.view;

import com.lanvezo.app.login.SdkTaskManager;

/**
 * Plays the live address the SDK found, or reports why there is none.
 */
class LivePlaybackUrlCallback implements SdkTaskManager.UrlCallback {

    private final VideoViewShell shell;

    LivePlaybackUrlCallback(VideoViewShell shell) {
        this.shell = shell;
    }

    @Override
    public void onResult(int code, String url) {
        if (code != 0 || url == null) {
            shell.lastErrorCode = code;
            shell.reportLoadFailure();
            return;
        }
        shell.onPlayUrlLoaded(url);
    }
}

/*
 * Stores the returned bit rates on the shell and hands the chosen rate's url to it for playback. A
 * nonzero code or an empty list instead clears the list, records the code and reports a load
 * failure.
 */
package com.lanvezo.app.view;

import com.lanvezo.app.login.SdkTaskManager;
import com.lanvezo.app.login.VideorateItem;

import java.util.ArrayList;

/**
 * Keeps the video's bit rates and plays the chosen one (the last one if the index is past the end).
 */
class VodUrlCallback implements SdkTaskManager.VodCallback {

    private final VideoViewShell shell;

    VodUrlCallback(VideoViewShell shell) {
        this.shell = shell;
    }

    @Override
    public void onResult(int code, ArrayList<VideorateItem> rates) {
        if (code != 0 || rates == null || rates.isEmpty()) {
            shell.lastErrorCode = code;
            shell.videorates = null;
            shell.reportLoadFailure();
            return;
        }
        shell.videorates = rates;
        // An index past the end, say 3 with two rates, becomes 1, so the list's last url is
        // played.
        if (shell.videorateIndex >= rates.size()) {
            shell.videorateIndex = rates.size() - 1;
        }
        shell.onPlayUrlLoaded(rates.get(shell.videorateIndex).url);
    }
}

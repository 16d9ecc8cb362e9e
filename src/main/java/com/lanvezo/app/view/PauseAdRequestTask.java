/*
 * Requests a "pau" ad on a background thread for the live channel or the video. On the main
 * thread, it posts step 12 only when the answer parses, gives an image address, and playback is
 * still paused and not stopped.
 */
package com.lanvezo.app.view;

import android.os.AsyncTask;

import com.lanvezo.app.login.SdkTaskManager;
import com.lanvezo.app.util.StringUtils;

/**
 * Asks the play host for a pause ad; one that arrives while still paused is shown (message 12).
 */
class PauseAdRequestTask extends AsyncTask<Object, Object, String> {

    private final VideoViewShell shell;
    private final String id;

    PauseAdRequestTask(VideoViewShell shell) {
        this.shell = shell;
        // The id is picked when the task is built, live channel or VOD id by isLive, so it matches
        // the stream paused at that moment.
        this.id = shell.isLive ? shell.liveChannelId : shell.vodId;
    }

    @Override
    protected String doInBackground(Object... params) {
        return SdkTaskManager.getInstance().fetchAd("pau", id);
    }

    @Override
    protected void onPostExecute(String json) {
        // The pause and stop checks run after the request because the user may resume or stop
        // while it is in flight.
        if (shell.parsePauseAd(json) && !StringUtils.isEmpty(shell.pauseAdUrl) && shell.paused && !shell.stopped) {
            shell.handler.sendEmptyMessage(12);
        }
    }
}

/*
 * Requests the "pre" ad for the current video on a background thread. If the reply parses and has
 * a picture or an MP4, it posts step 2 to prepare the ad. Any other outcome posts 7 and 6 to go
 * straight to the main content. Answers for a stopped shell, or for a video that has since
 * changed, are dropped.
 */
package com.lanvezo.app.view;

import android.os.AsyncTask;

import com.lanvezo.app.login.SdkTaskManager;

/**
 * Asks the play host for the pre-roll of the video; with one, it is prepared (message 2), else
 * the main content follows (messages 7 and 6).
 */
class PreAdRequestTask extends AsyncTask<Object, Object, String> {

    private final VideoViewShell shell;
    private final String vodId;

    PreAdRequestTask(VideoViewShell shell) {
        this.shell = shell;
        // Copied at construction so the reply can be matched against the video that is current
        // when it arrives.
        this.vodId = shell.vodId;
    }

    @Override
    protected String doInBackground(Object... params) {
        return SdkTaskManager.getInstance().fetchAd("pre", vodId);
    }

    @Override
    protected void onPostExecute(String json) {
        // Without this check, a late reply could start an ad or a load for a video the user
        // already left.
        if (shell.stopped || !vodId.equals(shell.vodId)) {
            return;
        }
        // An ad with neither a picture nor an MP4 counts as no ad.
        if (shell.parsePreAd(json) && (shell.hasPreAdImage() || shell.hasPreAdMp4())) {
            shell.handler.sendEmptyMessage(2);
        } else {
            shell.handler.sendEmptyMessage(7);
            shell.handler.sendEmptyMessage(6);
        }
    }
}

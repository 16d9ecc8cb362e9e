/*
 * Reacts to the download of an MP4 pre-roll. A completed file is played locally, and a failed one
 * clears the MP4 address and posts steps 7 and 6. Both act only while the ad is still in its
 * preparing state, so a late result for an ad that was dropped does nothing.
 */
package com.lanvezo.app.view;

import com.lanvezo.app.download.FileDownloader;

/**
 * A downloaded MP4 pre-roll is played from its local file and shown once prepared; a failed one
 * is dropped for the main content.
 */
class PreAdDownloadListener implements FileDownloader.Listener {

    private final VideoViewShell shell;

    PreAdDownloadListener(VideoViewShell shell) {
        this.shell = shell;
    }

    @Override
    public void onComplete(String localPath) {
        if (shell.adState == VideoViewShell.AD_PreState_Preparing) {
            // Played as a local file. PreparedListenerImpl then starts it and shows the ad.
            shell.playUrl(localPath, true);
        }
    }

    @Override
    public void onFailed() {
        if (shell.adState == VideoViewShell.AD_PreState_Preparing) {
            shell.preAdMp4Url = "";
            // 7 cancels the ad and 6 then loads the main content. Both go through the main-thread
            // handler in that order.
            shell.handler.sendEmptyMessage(7);
            shell.handler.sendEmptyMessage(6);
        }
    }
}

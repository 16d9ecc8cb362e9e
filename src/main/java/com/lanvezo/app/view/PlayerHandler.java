/*
 * Main-thread dispatcher for the shell's numbered steps. Background tasks and listeners post
 * message codes here instead of calling the shell directly, so every step runs on one thread in
 * the order it was posted. Step 9 re-posts itself every second until someone removes message 9.
 * Step 6 does nothing once the shell is stopped.
 */
package com.lanvezo.app.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Runs the shell's steps on the main thread: 1 ask for the pre-roll, 2 prepare it, 3 show it,
 * 5 count the ad down, 6 load the main content, 7 go on without an ad, 8 play the current URL,
 * 9 check progress (every second), 10 lay the video out, 11 ask for a pause ad, 12 show it.
 */
class PlayerHandler extends Handler {

    private final VideoViewShell shell;
    /**
     * The view redrawn after step 10 changes the video layout.
     */
    private final View host;

    PlayerHandler(VideoViewShell shell, View host) {
        // Bound to the main looper, so messages posted from background threads are handled on the
        // main thread.
        super(Looper.getMainLooper());
        this.shell = shell;
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                shell.adState = VideoViewShell.AD_PreState_Requesting;
                shell.startGetPreAd();
                break;
            case 2:
                shell.preparePreAd();
                break;
            case 3:
                shell.showPreAd();
                break;
            case 5:
                shell.countDownAd();
                break;
            case 6:
                if (!shell.stopped) {
                    shell.loadPlayUrl();
                }
                break;
            case 7:
                // A pre-roll that has already finished is left alone. Callers that post 7 then 6
                // get the main content either way.
                if (shell.adState != VideoViewShell.AD_PreState_Finished) {
                    shell.cancelAd();
                }
                break;
            case 8:
                shell.playUrl(shell.currentUrl, shell.isLocalFile);
                break;
            case 9:
                shell.checkPlayProgress();
                // Re-posted after each check, so a single removeMessages(9) stops the loop. Calls
                // to checkPlayProgress are about 1000 ms apart.
                sendEmptyMessageDelayed(9, 1000L);
                break;
            case 10:
                // Applies the shell's current layoutMode and layoutScale and then invalidates the
                // host so the new size is drawn.
                shell.videoView.setVideoLayout(shell.layoutMode, shell.layoutScale);
                host.invalidate();
                break;
            case 11:
                shell.startGetPauseAd();
                break;
            case 12:
                shell.loadPauseAdImage();
                break;
        }
    }
}

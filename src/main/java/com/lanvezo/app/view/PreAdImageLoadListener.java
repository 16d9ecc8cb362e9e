/*
 * Reacts to the loading of a pre-roll picture. Success posts step 3 to show it. Failure clears the
 * image address and posts steps 7 and 6 so the main content follows. A result that arrives after
 * the ad left its preparing state is ignored.
 */
package com.lanvezo.app.view;

import com.lanvezo.app.util.ImageAdLoader;

/**
 * A loaded pre-roll picture is shown (message 3); one that fails is dropped for the main content.
 */
class PreAdImageLoadListener implements ImageAdLoader.OnLoadListener {

    private final VideoViewShell shell;

    PreAdImageLoadListener(VideoViewShell shell) {
        this.shell = shell;
    }

    @Override
    public void onLoadComplete() {
        // The state may have changed while the picture loaded, for example if the ad was
        // cancelled, so it is checked again here.
        if (shell.adState == VideoViewShell.AD_PreState_Preparing) {
            shell.handler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onLoadFailed() {
        if (shell.adState == VideoViewShell.AD_PreState_Preparing) {
            shell.preAdImageUrl = "";
            // Cancels the ad first and then loads the content, in posting order.
            shell.handler.sendEmptyMessage(7);
            shell.handler.sendEmptyMessage(6);
        }
    }
}

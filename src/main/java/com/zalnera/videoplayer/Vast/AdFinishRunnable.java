/*
 * Ends ad playback when run: stops the controller's ad play, tears down the manager's load and
 * countdown, reports the finish, then asks the video listener to play the video.
 */
package com.zalnera.videoplayer.Vast;

final class AdFinishRunnable implements Runnable {

    final VastAdController controller;

    AdFinishRunnable(VastAdController controller) {
        this.controller = controller;
    }

    public final void run() {
        VastAdController.stopAdPlay(controller);
        controller.adInfoManager.destroyAd();

        if (controller.playStatusListener != null) {
            controller.playStatusListener.onAdFinished();
        }

        if (controller.videoPlayListener != null) {
            controller.videoPlayListener.pleasePlayVideo();
        }

    }

}

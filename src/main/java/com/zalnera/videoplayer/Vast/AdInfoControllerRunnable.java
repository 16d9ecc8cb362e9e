/*
 * Defers VastAdController.handleAdInfo for one ad info until the runnable is run, using the
 * controller and ad info captured at construction.
 */
package com.zalnera.videoplayer.Vast;

final class AdInfoControllerRunnable implements Runnable {

    final VastAdController controller;
    private final VastAdInfo adInfo;

    AdInfoControllerRunnable(VastAdController controller, VastAdInfo pAdInfo) {
        this.controller = controller;
        adInfo = pAdInfo;
    }

    public final void run() {
        VastAdController.handleAdInfo(controller, adInfo);
    }

}

/*
 * Posted by show to dismiss the current toast once its duration has passed.
 */
package com.ixdeto.sdk.ui.view;

class RemoveViewTask implements Runnable {

    @Override
    public void run() {
        NoWifiSlideToastHelper.removeView();
    }
}

/*
 * Callback for the end of SDK initialisation. InitShellTask calls it on the main thread with the
 * result.
 */
package com.lanvezo.app.view;

/**
 * Told when the SDK has finished initialising.
 */
public interface InitShellApplicationContextListener {
    void onInitComplete(boolean success);
}

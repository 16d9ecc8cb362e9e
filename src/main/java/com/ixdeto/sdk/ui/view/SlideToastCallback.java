/*
 * Implementers get one call on appearance and one on removal, without data.
 */
package com.ixdeto.sdk.ui.view;

/**
 * Told when a slide toast shows and goes.
 */
public interface SlideToastCallback {

    void onShow();

    void onDismiss();
}

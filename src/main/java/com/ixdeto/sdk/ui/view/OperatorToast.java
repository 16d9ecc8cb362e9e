/*
 * Only a holder for the button-click callback type; no state or methods.
 */
package com.ixdeto.sdk.ui.view;

/**
 * The slide toast with an action button.
 */
public class OperatorToast {

    /**
     * Told when the toast's button is pressed.
     */
    public interface OnToastOperatorBtnClickLister {
        void onBtnClick();
    }
}

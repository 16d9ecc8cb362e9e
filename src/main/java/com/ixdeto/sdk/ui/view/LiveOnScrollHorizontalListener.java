/*
 * Three callbacks in slide order: begin, each changed value, then end.
 */
package com.ixdeto.sdk.ui.view;

/**
 * Told when the live screen's layer is slid sideways.
 */
public interface LiveOnScrollHorizontalListener {

    void onScrollBegin();

    void onScrollChangeValue(int completelyVisableH);

    void onScrollEnd(int moveScreenH);
}

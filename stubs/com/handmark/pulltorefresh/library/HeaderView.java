// Stand-in for the handmark pull-to-refresh library (outside code, not served): the title bar of
// the screen hosting a PullToRefreshScrollView, told how far the content has scrolled.
package com.handmark.pulltorefresh.library;

public interface HeaderView {

    /** Content at the top. */
    void showFirstStatus();

    /** Content scrolled past the fading range. */
    void showSecondStatus();

    /** Content inside the fading range, alpha 0..255. */
    void showGradientChange(int alpha);
}

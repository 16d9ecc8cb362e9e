// Stand-in for the Baidu ad SDK (an outside ad service): splash ad callbacks.
package com.baidu.mobads;

public interface SplashAdListener {

    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdClick();
}

// Stand-in for the Baidu ad SDK (an outside ad service): there is no ad server, so the splash ad
// reports a failure on the main thread once it is created.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {

    public SplashAd(Context context, ViewGroup container, final SplashAdListener listener, String adPlaceId, boolean canClick) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("no ad");
            }
        });
    }
}

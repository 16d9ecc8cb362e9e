// Stand-in for the Tencent GDT ad SDK (an outside ad service): with no ad server a load answers
// "no ad" on the main thread.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class NativeAD {

    public static final int NO_AD = 501;

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);

        void onNoAD(int errCode);

        void onADStatusChanged(NativeADDataRef adData);

        void onADError(NativeADDataRef adData, int errCode);
    }

    private final NativeAdListener listener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(NO_AD);
            }
        });
    }
}

// Stand-in for the Tencent GDT ad SDK (an outside ad service): one native ad's data.
package com.qq.e.ads.nativ;

import android.view.View;

public interface NativeADDataRef {

    String getImgUrl();

    String getDesc();

    boolean isAPP();

    int getAPPStatus();

    int getProgress();

    void onExposured(View view);

    void onClicked(View view);
}

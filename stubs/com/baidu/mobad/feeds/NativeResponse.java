// Stand-in for the Baidu ad SDK (an outside ad service): one native ad.
package com.baidu.mobad.feeds;

import android.view.View;

public interface NativeResponse {

    String getImageUrl();

    void recordImpression(View view);

    void handleClick(View view);
}

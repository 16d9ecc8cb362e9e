// Stand-in for the Baidu ad SDK (an outside ad service): an empty banner view; with no ad server
// it reports a failure to its listener once attached.
package com.baidu.mobads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

    private final String adPlaceId;
    private AdViewListener listener;

    public AdView(Context context, String adPlaceId) {
        super(context);
        this.adPlaceId = adPlaceId;
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            listener.onAdFailed("no ad for " + adPlaceId);
        }
    }

    public void destroy() {
        listener = null;
    }
}

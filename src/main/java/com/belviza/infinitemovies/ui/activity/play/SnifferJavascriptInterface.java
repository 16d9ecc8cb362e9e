/*
 * Bridges page JavaScript to Java: when script calls logSrc with a captured source string, it is
 * passed to the registered listener's onSuccess, while null is only logged. Set the listener
 * first, or non-null values are dropped.
 */
package com.belviza.infinitemovies.ui.activity.play;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.belviza.infinitemovies.utils.LogUtil;

public class SnifferJavascriptInterface {

    Context mContext;
    SnifferListener mListener;

    SnifferJavascriptInterface(Context c) {
        mContext = c;
    }

    /**
     * WebView invokes this from script on its own bridge thread, so onSuccess also runs off the UI
     * thread.
     */
    @JavascriptInterface
    public void logSrc(String str) {
        if (str == null) {
            LogUtil.logError("HTML5VideoSniffer", "caught nothing");
        } else {
            if (mListener != null) {
                mListener.onSuccess(str);
            }
        }
    }

    public void setmListener(SnifferListener mListener) {
        this.mListener = mListener;
    }

    public interface SnifferListener {
        void onSuccess(String rtmpUrl);
    }
}

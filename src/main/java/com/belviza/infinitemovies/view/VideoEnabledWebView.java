/*
 * Extends WebView with one setup call that turns on JavaScript and exposes an app object to page
 * scripts.
 */
package com.belviza.infinitemovies.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView with JavaScript on, whose pages call back into the app through an object registered
 * under the name "_VideoEnabledWebView" (the name the injected video scripts use).
 */
public class VideoEnabledWebView extends WebView {

    public static final String JS_INTERFACE_NAME = "_VideoEnabledWebView";

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void setJavascriptInterface(Object bridge) {
        // JavaScript is enabled before the object is added. Page scripts reach the bridge as
        // window._VideoEnabledWebView, and on API 17 and up only its @JavascriptInterface methods
        // are visible.
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(bridge, JS_INTERFACE_NAME);
    }
}

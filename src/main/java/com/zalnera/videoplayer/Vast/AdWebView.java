/*
 * A frame holding a full-size WebView, with a small close button added after it so it is drawn on
 * top. The constructor builds both views and starts loading the url. removeFromParent takes the
 * frame out of its parent and destroys the WebView.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * The landing page of an ad, over the player, with a button that closes it.
 */
public class AdWebView extends FrameLayout {

    private final WebView webView;

    public AdWebView(Context context, String url) {
        super(context);
        webView = new WebView(context);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Button close = new Button(context);
        close.setText("X");
        close.setOnClickListener(new AdWebViewClickListener(this));
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Loading starts only after both children are added.
        webView.loadUrl(url);
    }

    static void removeFromParent(AdWebView view, ViewGroup parent) {
        parent.removeView(view);
        // The WebView is destroyed only after the frame has left its parent; the frame cannot be
        // shown again afterwards.
        view.webView.destroy();
    }
}

/*
 * Detaches the ad web view from its parent when clicked, by passing both to
 * AdWebView.removeFromParent; a view without a ViewGroup parent is left alone.
 */
package com.zalnera.videoplayer.Vast;

import android.view.View;
import android.view.ViewGroup;

final class AdWebViewClickListener implements View.OnClickListener {
    final AdWebView adWebView;

    AdWebViewClickListener(AdWebView adWebView) {
        this.adWebView = adWebView;
    }

    public final void onClick(View v) {

        if (adWebView.getParent() != null && adWebView.getParent() instanceof ViewGroup) {
            ViewGroup otherAdWebView = (ViewGroup) adWebView.getParent();
            AdWebView.removeFromParent(adWebView, otherAdWebView);

        }
    }
}

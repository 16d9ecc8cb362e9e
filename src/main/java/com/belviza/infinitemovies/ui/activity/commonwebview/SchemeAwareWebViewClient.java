/*
 * Gives subclasses the host Activity through a protected field. After destroy the field is null,
 * so subclass code that runs later has to check it before use.
 */
package com.belviza.infinitemovies.ui.activity.commonwebview;

import android.app.Activity;
import android.webkit.WebViewClient;

/**
 * The web view client of CommonWebViewActivity, which overrides the link handling for its
 * sdspapp:// links; it keeps the host screen until destroy.
 */
public class SchemeAwareWebViewClient extends WebViewClient {

    protected Activity activity;

    public SchemeAwareWebViewClient(Activity activity) {
        this.activity = activity;
    }

    public void destroy() {
        activity = null;
    }
}

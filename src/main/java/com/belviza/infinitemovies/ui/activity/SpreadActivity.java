/*
 * Opens one web page, described by a SpreadInfo in the intent, with JavaScript on, links kept
 * inside the view and the title view handed to the chrome client. start works from any Context,
 * and launch is only an alias for it.
 */
package com.belviza.infinitemovies.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnodex.video.R;
import com.belviza.infinitemovies.model.SpreadInfo;
import com.belviza.infinitemovies.ui.activity.commonwebview.VideoWebChromeClient;

/**
 * Shows the lottery's page (SpreadInfo under "lottery") in a web view, under the title the caller
 * gives ("title") or else the page's own; without a page it closes.
 */
public class SpreadActivity extends BaseActionBarActivity {

    public static final String TAG = "SpreadActivity";

    public static void start(Context context, SpreadInfo spreadInfo) {
        Intent intent = new Intent(context, SpreadActivity.class);
        intent.putExtra("lottery", spreadInfo);
        // Starting an activity from a context that is not an Activity, such as a service or the
        // application, needs a new task or the framework throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launch(Context context, SpreadInfo spreadInfo) {
        start(context, spreadInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName(TAG);
        setContentView(R.layout.activity_spread);
        initActionBar();
        SpreadInfo spreadInfo = (SpreadInfo) getIntent().getSerializableExtra("lottery");
        // A missing extra or an empty url leaves nothing to show, so the screen closes before any
        // view is set up.
        if (spreadInfo == null || TextUtils.isEmpty(spreadInfo.getUrl())) {
            finish();
            return;
        }
        // the title the caller gives, else the page's own
        titleText.setText(getIntent().getStringExtra("title"));
        WebView webView = (WebView) findViewById(R.id.spread_web);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps navigation inside this view instead of handing links to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new VideoWebChromeClient(titleText));
        webView.loadUrl(spreadInfo.getUrl());
    }

    @Override
    public void onLeavePage() {
    }

    @Override
    public void onEnterPage() {
    }
}

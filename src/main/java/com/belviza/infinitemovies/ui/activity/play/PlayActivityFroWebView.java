/*
 * Drives one web play. onCreate wires the web view, builds the controller and starts the sniffer
 * on the page url. Both sniffer callbacks are posted to the UI thread before they touch views. On
 * success the found stream goes to the controller for full-screen play; on failure a toast shows
 * and the page itself loads in the web view. The controller is prepared once, at the first page
 * finish, and lifecycle calls are forwarded to the sniffer and the web view.
 */
package com.belviza.infinitemovies.ui.activity.play;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.belnodex.video.R;
import com.belviza.infinitemovies.view.VideoEnabledWebView;

/**
 * Plays a source that only exists as a web page (extras "url", "title", "site"): a hidden
 * sniffer loads the page and looks for its HTML5 video; the stream it finds plays in this
 * screen's web view under WebVideoController's controls. When nothing is found the page itself
 * is shown.
 */
public class PlayActivityFroWebView extends Activity implements HTML5VideoSniffer.HTML5VideoSnifferListener {

    private VideoEnabledWebView mWebView;
    private WebVideoController mWebVideoController;
    private HTML5VideoSniffer mSniffer;
    private String mUrl;
    /**
     * Set at the first onPageFinished, so the controller is prepared only once even if the view
     * finishes several pages.
     */
    private boolean mPrepared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_video);
        mUrl = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        String site = getIntent().getStringExtra("site");
        mWebView = (VideoEnabledWebView) findViewById(R.id.web_video_view);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!mPrepared) {
                    mPrepared = true;
                    mWebVideoController.prepare();
                }
            }
        });
        // Created before any page can finish, which the client above relies on because it calls
        // prepare on this field.
        mWebVideoController = new WebVideoController(this, mWebView, null, mUrl, title);
        mSniffer = new HTML5VideoSniffer(this);
        mSniffer.setSnifferListener(this);
        // A missing site is passed as an empty string.
        mSniffer.run(mUrl, TextUtils.isEmpty(site) ? "" : site);
    }

    @Override
    public void onSuccess(final String srcUrl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebVideoController.onFullScreenPlay(srcUrl);
            }
        });
    }

    @Override
    public void onFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PlayActivityFroWebView.this, R.string.sniffer_failed, Toast.LENGTH_SHORT).show();
                mWebView.loadUrl(mUrl);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSniffer.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        // The sniffer and web view pause before super, the reverse of the order in onResume.
        mSniffer.onPause();
        mWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The controller's timer is stopped first, before the web view it drives is destroyed.
        mWebVideoController.stopPlayerTimer();
        mSniffer.destroy();
        mWebView.destroy();
        super.onDestroy();
    }
}

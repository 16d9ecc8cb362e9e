/*
 * Shows a web page inside the app's action-bar frame, driven by a ChannelData extra that supplies
 * the title, the page URL and the share text and image. onCreate first builds three things: the
 * URL-routing WebViewClient, the share popup and the download helper. Only then does it read the
 * intent, because loadWebPage installs the client and the download listener on the view. Links
 * with the sdspapp scheme and an action type open native screens instead of loading, and every
 * other link stays in this view. The share getters never return null, and onDestroy tears down the
 * view and its client.
 */
package com.belviza.infinitemovies.ui.activity.commonwebview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.request.PlayRouteTask;
import com.belviza.infinitemovies.model.ChannelData;
import com.belviza.infinitemovies.share.SharePopupWindow;
import com.belviza.infinitemovies.ui.activity.BaseActionBarActivity;
import com.belviza.infinitemovies.ui.activity.NewMainActivity;
import com.belviza.infinitemovies.ui.activity.RankDetailActivity;
import com.belviza.infinitemovies.ui.activity.TopicDetailActivity;
import com.belviza.infinitemovies.ui.activity.VideoDetailActivity;
import com.belviza.infinitemovies.utils.DeviceUtils2;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.view.VideoEnabledWebView;
import com.belnodex.video.R;

public class CommonWebViewActivity extends BaseActionBarActivity {

    /**
     * Non-null only between findViewById in onCreate and onDestroy, which is why loadIntentData
     * and getPageUrl check it before use.
     */
    private VideoEnabledWebView webView;
    public static final String TAG = "CommonWebViewActivity";
    private SchemeAwareWebViewClient webViewClient;
    /**
     * The share defaults last only until a channeldata extra arrives; loadIntentData then
     * overwrites them, even with null values.
     */
    private String shareTitle = "分享内容";
    private String sharePic = "http://invite.example/share/invitation.html?ch=01channel";
    private String channelName;
    private boolean needShare;

    private PopupWindow sharePopup;
    private SharePopupWindow shareHelper;
    private String shareDesc;
    private String playUrl;
    private int channelId;
    private CommonWebViewDownloader downloadHelper;
    private ImageView shareButton;
    private String sourceFrom;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName("CommonWebViewActivity");
        setContentView(R.layout.activity_common_webviewactivity);
        initActionBar();
        webView = (VideoEnabledWebView) findViewById(R.id.commonwebview);
        // Anonymous subclass so the routing below can start activities from this screen; it must
        // exist before loadIntentData, which hands it to the view.
        webViewClient = new SchemeAwareWebViewClient(this) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every path returns true, so the system never loads the URL itself: either
                // view.loadUrl loads it or a native screen opens instead.
                Uri uri = Uri.parse(url);
                LogUtil.logError(TAG, "shouldOverrideUrlLoading " + url + " " + uri.getQueryParameter(DeviceUtils2.actionTypeKey) + uri.getScheme());
                // sdspapp links open native pages; all other links load in this web view
                if (!TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getQueryParameter(DeviceUtils2.actionTypeKey)) && "sdspapp".equals(uri.getScheme())) {
                    LogUtil.logError("", "Enter shouldOverrideUrlLoading " + uri.getQueryParameter("name"));
                    // Action types are compared as strings against the DeviceUtils2 constants; an
                    // sdspapp link whose action type matches none of them does nothing at all.
                    if (DeviceUtils2.statusThree.equals(uri.getQueryParameter(DeviceUtils2.actionTypeKey))) {
                        LogUtil.logError("", "Enter TOPIC_DETAIL_ACTIVITY");
                        TopicDetailActivity.start(CommonWebViewActivity.this, uri.getQueryParameter("themeId"), uri.getQueryParameter("name"));
                    } else if (DeviceUtils2.statusTwo.equals(uri.getQueryParameter(DeviceUtils2.actionTypeKey))) {
                        LogUtil.logError("", "Enter VIDEO_DETAIL_ACTIVITY");
                        VideoDetailActivity.start(CommonWebViewActivity.this, uri.getQueryParameter("videoId"), uri.getQueryParameter("videoType"), uri.getQueryParameter("name"),
                                "", uri.getQueryParameter("themeId"), "", "0");
                    } else if (DeviceUtils2.statusFive.equals(uri.getQueryParameter(DeviceUtils2.actionTypeKey))) {
                        LogUtil.logError("", "Enter PlayActivitySelfOwn");
                        new PlayRouteTask(CommonWebViewActivity.this, uri.getQueryParameter("videoId"), uri.getQueryParameter("site"), uri.getQueryParameter("episodeNumber"), false).start();
                    } else if (DeviceUtils2.statusFour.equals(uri.getQueryParameter(DeviceUtils2.actionTypeKey))) {
                        RankDetailActivity.start(CommonWebViewActivity.this, uri.getQueryParameter("videoType"));
                    } else if (DeviceUtils2.statusSix.equals(uri.getQueryParameter(DeviceUtils2.actionTypeKey))) {
                        DeviceUtils2.openWebViewActivity(CommonWebViewActivity.this, uri.getQueryParameter("url"), uri.getQueryParameter("title"));
                    } else if (DeviceUtils2.statusZero.equals(uri.getQueryParameter(DeviceUtils2.actionTypeKey))) {
                        LogUtil.logError("", "Enter shouldOverrideUrlLoading MAIN");
                        MoviesApplication.getInstance().setBackgroundFlag(true);
                        Intent intent = new Intent(CommonWebViewActivity.this, NewMainActivity.class);
                        CommonWebViewActivity.this.startActivity(intent);
                    }
                } else {
                    // Also reached for sdspapp links without an action type, which are passed to
                    // loadUrl like any other URL.
                    view.loadUrl(url);

                }

                return true;
            }
        };
        // The popup is built once here; the share icon's click listener checks for null in case it
        // does not exist yet.
        initShareHelper();
        downloadHelper = new CommonWebViewDownloader(this);
        // Must run last: loadWebPage reads webViewClient and downloadHelper, which would otherwise
        // still be null.
        loadIntentData();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        rightFirstIcon.setImageResource(R.drawable.pic_share_normal);
        // The share icon is shown only when the isNeedShare extra is true, and stays hidden when
        // the extra is absent.
        if (getIntent().getBooleanExtra("isNeedShare", false)) {
            rightFirstIcon.setVisibility(View.VISIBLE);
        } else {
            rightFirstIcon.setVisibility(View.GONE);
        }
        rightFirstIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sharePopup != null) {
                    sharePopup.showAtLocation(rightFirstIcon, Gravity.CENTER, 0, 0);
                }
            }
        });
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        needShare = intent.getBooleanExtra("isNeedShare", false);
        // Without a channeldata extra the method stops here: the defaults stay, the title is
        // untouched and no page is loaded.
        if (intent == null || intent.getSerializableExtra("channeldata") == null) {
            return;
        }
        ChannelData data = (ChannelData) intent.getSerializableExtra("channeldata");
        sourceFrom = intent.getStringExtra("from");
        channelName = data.getName();
        // Share fields take the ChannelData values even when null; the getters below turn null
        // into an empty string.
        shareTitle = data.getShareTitle();
        sharePic = data.getSharePic();
        shareDesc = data.getShareDesc();
        playUrl = data.getPlayUrl();
        // The id extra defaults to 0 when absent.
        channelId = intent.getIntExtra("id", 0);
        LogUtil.logError(TAG, "!!!!!!!!!title!!!!!" + channelName);
        LogUtil.logError(TAG, "!!!!!!!!!loadUrl!!!!!" + playUrl);
        LogUtil.logError(TAG, "shareDesc " + shareDesc);

        // Clearing the title when the channel name is empty lets VideoWebChromeClient fill it with
        // the page's own title, since that client writes only into an empty title view.
        if (!TextUtils.isEmpty(channelName)) {
            titleText.setText(channelName);
        } else {
            titleText.setText("");
        }
        if (!TextUtils.isEmpty(playUrl) && webView != null) {
            loadWebPage(playUrl);
        }
    }

    private void initShareHelper() {
        shareHelper = new SharePopupWindow(this, 2);
        sharePopup = shareHelper.createPopupWindow();
    }

    /**
     * Configures the view and then loads url. It is meant to run once, because each call appends
     * the user-agent suffix again; a second call would leave the suffix twice at the end.
     */
    private void loadWebPage(String url) {
        WebSettings webSettings = webView.getSettings();
        String ua = webSettings.getUserAgentString();
        webView.getSettings().setUserAgentString(ua + " LVideo/Le123Plat105");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // JavaScript and DOM storage are on and the cache is off, so every load fetches the page
        // from the network.
        webSettings.setJavaScriptEnabled(true);
        webSettings.getPluginState();
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // The chrome client gets the action-bar title view so page titles can fill it.
        webView.setWebChromeClient(new VideoWebChromeClient(titleText));
        webView.requestFocus();
        webView.setWebViewClient(webViewClient);

        // Download requests from the page go to CommonWebViewDownloader, which hands the URL to
        // another app.
        webView.setDownloadListener(downloadHelper.getDownloadListener());
        LogUtil.logError(TAG, "setWebViewParameter method called and adURL is " + url);

        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // The whole teardown sits in one try, so an exception from any step is printed and the
        // remaining steps are skipped.
        try {
            super.onDestroy();
            if (webView != null) {
                // The view's onPause is called through reflection before its history is cleared
                // and it is destroyed.
                webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
                webView.clearHistory();
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }

            if (webViewClient != null) {
                webViewClient.destroy();
                webViewClient = null;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public VideoEnabledWebView getWebView() {
        return webView;
    }

    @Override
    public void onEnterPage() {

    }

    @Override
    public void onLeavePage() {

    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareTitle() {
        // The share getters map null or empty to an empty string, so callers never receive null.
        return TextUtils.isEmpty(shareTitle) ? "" : shareTitle;
    }

    public String getChannelName() {
        return TextUtils.isEmpty(channelName) ? "" : channelName;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }

    public String getSharePic() {
        return TextUtils.isEmpty(sharePic) ? "" : sharePic;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getShareDesc() {
        return TextUtils.isEmpty(shareDesc) ? "" : shareDesc;
    }

    public String getPlayUrl() {
        return TextUtils.isEmpty(playUrl) ? "" : playUrl;
    }


    public String getShareImageUrl() {
        return getSharePic();
    }

    public String getH5Title() {
        return getChannelName();
    }

    public String getPageUrl() {
        // Prefers the URL the view is showing now, which differs from playUrl after in-page
        // navigation. It falls back to playUrl, which is null when no channeldata extra arrived.
        return webView != null && webView.getUrl() != null ? webView.getUrl() : playUrl;
    }

    public String getShareText() {
        return getShareDesc();
    }
}

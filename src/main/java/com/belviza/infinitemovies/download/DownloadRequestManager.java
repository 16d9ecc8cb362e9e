/*
 * Fetches the data a download needs and reports failures. getDownloadData and
 * getCloudDiskDownloadUrl each build a request, run it through getHttpRequest, parse the "data"
 * field of the JSON body and, when nothing usable comes back, send a TrackInfo report through
 * reportPlayState, with the state chosen from the status left in mCode. requestSnifferData fetches
 * and parses sniff JSON and retries on failure. A WebView, created on the UI thread by the
 * two-argument constructor, runs a JavaScript function from a configured page and hands the result
 * back through TestJavaScriptInterface to the DownloadJob. Per-request state lives in fields, so
 * overlapping calls on one instance would share and overwrite mCode, mResponseData and
 * mPlayStatusReport.
 */
package com.belviza.infinitemovies.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvolin.http.request.HttpRequest;
import com.ixvolin.http.ResponseCode;
import com.ixvolin.http.UrlConnectionRequester;
import com.ixvolin.http.KeyStoreLoader;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.model.ApiContent;
import com.belviza.infinitemovies.model.CloudData;
import com.belviza.infinitemovies.model.TrackInfo;
import com.belviza.infinitemovies.model.TypeMap;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.CloudJsonParser;
import com.belviza.infinitemovies.parser.LVideoJsonParser;
import com.belviza.infinitemovies.parser.SniffApiRequest;
import com.belviza.infinitemovies.request.tasks.PlayStateReporter;
import com.belviza.infinitemovies.ui.activity.play.PlayerUtils;
import com.belviza.infinitemovies.utils.ConfigManager;
import com.belviza.infinitemovies.utils.DeviceUtils2;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadRequestManager {

    /**
     * Created later on the UI thread by the constructor's posted Runnable; it stays null if there
     * was no current activity then, and excuteJsSniffLogic uses it on the UI thread.
     */
    private WebView mWebView;

    private String mCurrSinffType;

    private Handler mHandler;

    private Runnable mRunnable;

    /**
     * Parameter for the JavaScript sniff call; excuteJsSniffLogic writes it on the UI thread and
     * the page reads it back through getmSnifferParamter.
     */
    private String mSnifferParamter = "";

    private int loopMaxNum = 20;

    private int num = 0;

    /**
     * Compared case-insensitively with the "state" field of a sniff result.
     */
    private String SNIFF_SUCCESS = "success";

    /**
     * Receives the JavaScript sniff result; it is null after the no-argument constructor, in which
     * case startFunction only logs.
     */
    private DownloadJob mDownloadJob;

    /**
     * Definition key looked up in the play URL map; getDefaultPlayUrl rewrites it to the key it
     * fell back to, so getmDefaultDefinition returns the definition actually chosen.
     */
    private String mDefaultDefinition = "";

    /**
     * Last status seen: the HTTP status or ResponseCode.TIMEOUT from getHttpRequest, or 503, 211
     * or 212 from the JSON body. It is not reset between requests, so an earlier value stays until
     * it is overwritten.
     */
    private String mCode = "";

    /**
     * Raw body of the latest request, sent as report content when the body could not be turned
     * into a result.
     */
    private String mResponseData = "";

    /**
     * Cloud data summary from the last cloud parse that found a play URL, used as report content;
     * cleared at the start of each cloud request.
     */
    private String allCloudData = "";

    private TestJavaScriptInterface mTestInterface;

    private String downLoadType;

    private String downLoadUrl;


    /**
     * Report for the current request; each getDownloadData or getCloudDiskDownloadUrl call
     * replaces it, and getHttpRequest and reportPlayState fill it in.
     */
    private TrackInfo mPlayStatusReport = new TrackInfo();

    public DownloadRequestManager() {

    }

    public DownloadRequestManager(final Context cotexttemp,
                                  DownloadJob mDownloadJob) {
        // The interface object must exist before initWebView runs, because initWebView registers
        // it with the WebView.
        mTestInterface = new TestJavaScriptInterface();

        Activity activity = MoviesApplication.getInstance().getCurrentActivity();
        // The WebView has to be created on the UI thread. This call only posts the work and
        // returns at once, so the WebView is not ready when the constructor returns.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initWebView(cotexttemp);
                }
            });
        }
        this.mDownloadJob = mDownloadJob;
        num = 0;

    }

    public TrackInfo getmPlayStatusReport() {
        return mPlayStatusReport;
    }

    /**
     * 请求下载所需的视频信息
     */
    public TypeMap getDownloadData(DownloadEntity downloadEntity) {
        // Only initUrl declares UnsupportedEncodingException; the catch below turns it into a null
        // result without sending any report.
        try {
            HttpRequest hc = initUrl(downloadEntity);
            // A fresh report for this request; getHttpRequest then stamps its source, title,
            // channel, category and start time.
            mPlayStatusReport = new TrackInfo();
            mPlayStatusReport.setChannelName(downloadEntity.getLVideoMid());

            // Null on any failure, with mCode holding the HTTP status or the timeout code.
            mResponseData = getHttpRequest(hc, downloadEntity);

            JSONObject rootJson = null;
            if (TextUtils.isEmpty(mResponseData)) {
                LogUtil.logError(DeviceUtils2.newStreamDownAction,
                        "lvideo json null");
            }
            // Malformed JSON is swallowed here and leaves rootJson null, which falls through to
            // the failure report below.
            try {
                if (!TextUtils.isEmpty(mResponseData)) {
                    rootJson = new JSONObject(mResponseData);
                }
            } catch (Exception e) {
            }

            TypeMap vInfo = null;

            // 统计回调
            if (rootJson != null) {
                // Service codes 503, 211 and 212 in the body replace the HTTP status in mCode; any
                // other body code leaves mCode as getHttpRequest set it.
                if ("503".equals(rootJson.optString("code"))
                        || "211".equals(rootJson.optString("code"))
                        || "212".equals(rootJson.optString("code"))) {
                    mCode = rootJson.optString("code");
                }
                String lveodata = rootJson.optString("data");
                vInfo = getJsonObject(lveodata);
            }

            // The end time is stamped before reportPlayState sends the report, so a failure report
            // carries the full request duration.
            mPlayStatusReport.setEndTime(System.currentTimeMillis());

            // Reports only when no result was parsed. Examples: mCode "200" with an unparsable
            // "data" gives REQUEST_FAIL carrying the raw body; a timeout gives REQUEST_FAIL with
            // the timeout code as referrer; an mCode still at "" gives REQUEST_FAIL with an empty
            // referrer and no body.
            if (vInfo == null) {
                LogUtil.logError(DeviceUtils2.newStreamDownAction,
                        "lvideo data null");
                if ("503".equals(mCode)) {
                    reportPlayState(AppConfig.PLAY_STATE_CODE_503, "", "");
                } else if ("211".equals(mCode)) {
                    reportPlayState(AppConfig.PLAY_STATE_CODE_211, "", "");
                } else if ("212".equals(mCode)) {
                    reportPlayState(AppConfig.PLAY_STATE_CODE_212, "", "");
                } else if (!"200".equals(mCode)) {
                    reportPlayState(AppConfig.PLAY_STATE_REQUEST_FAIL, mCode, "");
                } else {
                    reportPlayState(AppConfig.PLAY_STATE_REQUEST_FAIL, "", mResponseData);
                }
            }
            return vInfo;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogUtil.logError(DeviceUtils2.newStreamDownAction,
                    "request lvideo data exception and msg is " + e.getMessage());
            return null;
        }
    }

    /**
     * 构造下载请求对应的URL对象
     * 
     * @param entity
     * @return
     * @throws java.io.UnsupportedEncodingException
     */
    private HttpRequest initUrl(DownloadEntity entity)
            throws UnsupportedEncodingException {
        Bundle params = new Bundle();
        LVideoJsonParser infoParser = new LVideoJsonParser();
        // mid and vid both carry the LVideo mid.
        params.putString("mid", entity.getLVideoMid());// 影片LVMID
        params.putString("pls", entity.getCurrClarity());// 清晰度
        params.putString("cdetype", "2");
        params.putString("requesttype", "download");
        params.putString("vid",  entity.getLVideoMid());
        HttpRequest hc = MoviesHttpApi.buildDownloadRequest(infoParser, params);// 构造url
        // Common parameters are added after the builder runs and before getHttpRequest reads the
        // base URL, path and headers.
        MoviesHttpApi.fillCommonParams(hc);
        // Built only for the log line below; getHttpRequest builds its own URL from the base URL
        // and the URL path.
        String downloadLVideoUrl = hc.getBaseUrl() +hc.getParams();
        LogUtil.logError(DeviceUtils2.newStreamDownAction, "!!!!!!!加密后的字符串!!!!!!" + downloadLVideoUrl);
        return hc;
    }

    /**
     * Returns null for empty input or for any parse exception, and getDownloadData treats that as
     * a failure.
     */
    private TypeMap getJsonObject(String jsonData) {
        TypeMap vInfo = null;
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                LVideoJsonParser jsonParser = new LVideoJsonParser();
                JSONObject data = jsonParser.toJsonObject(jsonData);
                vInfo = new LVideoJsonParser().parse(data);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return vInfo;
    }

    /**
     * 执行相关请求
     * 
     * @param hc
     * @return
     */
    public String getHttpRequest(HttpRequest hc, DownloadEntity entity) {
        // The request URL is the base URL followed by the URL path.
        String url = hc.getBaseUrl();
        url = url + hc.getUrlPath();
        // These report fields are filled in for both the LVideo and the cloud requests, because
        // both go through this method.
        mPlayStatusReport.setSourceName(AppConfig.SOURCE_DOWNLOAD);
        mPlayStatusReport.setTitle(entity.getPorder());
        mPlayStatusReport.setChannelId(entity.getSite());
        mPlayStatusReport.setStartTime(System.currentTimeMillis());
        mPlayStatusReport.setCategoryId(entity.getMid());
        String responseStr = null;
        InputStream input = null;
        try {
            URL oURL = new URL(url);
            // The scheme test is a substring match on the base URL, so any base URL that contains
            // "https" takes the TLS branch.
            if (hc.getBaseUrl() != null && hc.getBaseUrl().contains("https")) {
                SSLContext sc = SSLContext.getInstance("TLS");
                // Client key managers come from KeyStoreLoader; with null trust managers
                // SSLContext uses the platform's default trust.
                sc.init(KeyStoreLoader.createKeyManagers(MoviesApplication.getInstance()),
                        null, new SecureRandom());
                // setDefaultSSLSocketFactory is process-wide, so every HttpsURLConnection opened
                // after this call also uses this context.
                HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
                HttpsURLConnection mConn = (HttpsURLConnection)oURL.openConnection();
                mConn.setConnectTimeout(10000);// 链接超时 10s
                mConn.setReadTimeout(10000);// 请求超时10s
                UrlConnectionRequester.addHeaders(mConn, hc.getHeaders());
                mConn.setInstanceFollowRedirects(true);
                // getResponseCode sends the request; a non-200 status is stored as text, so 404
                // becomes "404".
                if (200 != mConn.getResponseCode()) {
                    mCode = mConn.getResponseCode() + "";
                } else {
                    mCode = "200";
                }
                // For statuses of 400 and above getInputStream throws, and the generic catch logs
                // it; mCode already holds the status by then.
                input = mConn.getInputStream();
            } else {
                HttpURLConnection mConn = (HttpURLConnection)oURL.openConnection();
                mConn.setConnectTimeout(10000);// 链接超时 10s
                mConn.setReadTimeout(10000);// 请求超时10s
                UrlConnectionRequester.addHeaders(mConn, hc.getHeaders());
                mConn.setInstanceFollowRedirects(true);

                // In this branch mCode is written only on a non-200 status, so a 200 leaves mCode
                // at whatever value it held before.
                if (200 != mConn.getResponseCode()) {
                    mCode = mConn.getResponseCode() + "";
                }
                input = mConn.getInputStream();
            }
            responseStr =  readData(input, "UTF-8");
            LogUtil.logError(DeviceUtils2.newStreamDownAction, "get json sucess");
        } catch (ConnectTimeoutException ex) {
            // Timeouts set mCode to ResponseCode.TIMEOUT and return null; the finally block still
            // runs and closes the stream.
            mCode = ResponseCode.TIMEOUT;
            return responseStr;
        } catch (SocketTimeoutException ex) {
            mCode = ResponseCode.TIMEOUT;
            return responseStr;
        } catch (Exception ex) {
            // Other failures keep mCode as set above and also end with a null result.
            ex.printStackTrace();
            LogUtil.logError(DeviceUtils2.newStreamDownAction, "read data exception and exception is " + ex.getMessage());
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return responseStr;
    }

    /**
     * Reads the stream to its end in 1 KB chunks, then decodes the whole buffer with the given
     * charset. It closes the input stream itself, and the callers' finally blocks close it again.
     */
    private String readData(InputStream inStream, String charset) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return new String(data, charset);
    }


    /**
     * 请求sniff数据，失败时最多再请求两次
     * 
     * @param url
     * @param referer
     * @return
     */
    public ApiContent requestSnifferData(String url, String referer, String type) {
        // The first attempt plus up to two retries, so at most three requests, stopping at the
        // first response that parses to non-null.
        String responseStr = getSnifferHttpRequest(url, referer);
        ApiContent sniffInfo = getSnifferJsonObject(responseStr);
        int reRequestCount = 0;
        // A null here can mean a failed request, an empty body or a parse exception; the loop
        // treats all three the same way.
        while (null == sniffInfo && reRequestCount < 2) {
            sniffInfo = getSnifferJsonObject(getSnifferHttpRequest(url, referer));
            reRequestCount++;
        }
        return sniffInfo;
    }

    /**
     * Uses a plain HttpURLConnection with 6 s timeouts and an optional referer header. Any
     * exception, including the one getInputStream throws for a 4xx or 5xx status, gives null.
     */
    public String getSnifferHttpRequest(String url, String referer) {
        String responseStr = null;
        InputStream in = null;
        try {
            URL oURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)oURL.openConnection();
            if(!TextUtils.isEmpty(referer)){
                conn.setRequestProperty("referer", referer);
            }
            conn.setConnectTimeout(6000);// 链接超时 6s
            conn.setReadTimeout(6000);// 请求超时6s
            conn.setInstanceFollowRedirects(true);
            in = conn.getInputStream();
            responseStr = readData(in, "UTF-8");
            return responseStr;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * Returns null for an empty body or when parseSniffData throws.
     */
    private ApiContent getSnifferJsonObject(String jsonData) {
        ApiContent downUrlInfo = null;
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                SniffApiRequest sniffRequest = new SniffApiRequest();
                downUrlInfo = sniffRequest.parseSniffData(jsonData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return downUrlInfo;
    }

    /**
     * Runs on the UI thread, called from the Runnable that the constructor posts.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView(Context context) {
        mWebView = new WebView(context);
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        // Caching is turned off and the cache cleared, so the page is fetched fresh every time.
        webSetting.setAppCacheEnabled(false);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.clearCache(true);
        // The page URL comes from ConfigManager; the page must define the dealWithRequest function
        // that excuteJsSniffLogic calls.
        String url = ConfigManager.getInstance(context).getHtmlUrl();
        LogUtil.logError(DeviceUtils2.newStreamDownAction, "##############htmlUrl is " + url);
        mWebView.loadUrl(url);
        // Exposed to page scripts under the name TestJavaScriptInterface, the same name the
        // javascript: URL in excuteJsSniffLogic uses.
        mWebView.addJavascriptInterface(mTestInterface, "TestJavaScriptInterface");
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView; returning true skips the
                // default handling.
                Log.d(DeviceUtils2.newStreamDownAction, " url:" + url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Marks the page as loaded; excuteJsSniffLogic does not check this flag before it
                // runs the script.
                setIsLoaded(true);
                LogUtil.logError(DeviceUtils2.newStreamDownAction, "  js webview loaded ok");
            }
        });
    }

    /**
     * Only ever set to true, by onPageFinished.
     */
    boolean isWebLoaded = false;
    void setIsLoaded(boolean isLoaded) {
        this.isWebLoaded = isLoaded;
    }

    /**
     * Returns the URL for the default definition from a result shaped like {state,
     * data:{<mCurrSinffType>:{...}}}. A state other than success, a missing entry, or any
     * exception, including a missing data object, gives null.
     */
    private String parseSniffResult(String json) {
        String defaultUrl = null;
        try {
            JSONObject jsObj = new JSONObject(json);
            JSONObject jsonObj = jsObj.optJSONObject("data");
            String status = jsObj.optString("state");
            JSONObject obSniffResult = jsonObj.optJSONObject(mCurrSinffType);
            if (SNIFF_SUCCESS.equalsIgnoreCase(status) && !(obSniffResult == null)
                    && !TextUtils.isEmpty(obSniffResult.toString())) {
                HashMap<String, String> playUrlMap = new HashMap<>();
                // PlayerUtils fills the map from the result object; getDefaultPlayUrl then looks
                // up definition keys such as SmoothUrl in it.
                PlayerUtils.setPlayMapVaule(playUrlMap, obSniffResult);
                getDefaultDefinition();
                defaultUrl = getDefaultPlayUrl(playUrlMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultUrl;
    }

    /**
     * 获取默认播放的清晰度
     */
    private void getDefaultDefinition() {
        mDefaultDefinition = PlayerUtils.getPlayDefinition();
        LogUtil.logError(DeviceUtils2.newStreamDownAction, "!!!!当前默认的清晰度为!!!!!" + mDefaultDefinition);
    }

    /**
     * 获取默认清晰度播放的URL
     * 
     * @param playUrlMap
     * @return
     */
    public String getDefaultPlayUrl(HashMap<String, String> playUrlMap) {
        // Returns "" for a null or empty map, and null when get finds no entry and no fallback
        // applies.
        String defaultUrl = "";
        if (playUrlMap != null && playUrlMap.size() > 0) {
            // Example: default SuperUrl, and the map holds only SmoothUrl. SuperUrl misses, so
            // HighUrl is tried and misses; the recursive call tries StandardUrl, which misses; the
            // next call's StandardUrl branch tries SmoothUrl and returns it, leaving
            // mDefaultDefinition as SmoothUrl.
            defaultUrl = playUrlMap.get(mDefaultDefinition);
            // The recursion always ends: the Smooth and Standard branches never recurse, and each
            // recursive call starts one definition lower.
            if (TextUtils.isEmpty(defaultUrl)) {
                // 第二次取值的顺序
                // SuperUrl > HighUrl > StandardUrl > SmoothUrl
                // StandardUrl 取不到时取 SmoothUrl，SmoothUrl 取不到时取 StandardUrl
                if ("SmoothUrl".equals(mDefaultDefinition)) {
                    mDefaultDefinition = "StandardUrl";
                    defaultUrl = playUrlMap.get(mDefaultDefinition);
                } else if ("StandardUrl".equals(mDefaultDefinition)) {
                    mDefaultDefinition = "SmoothUrl";
                    defaultUrl = playUrlMap.get(mDefaultDefinition);
                } else if ("HighUrl".equals(mDefaultDefinition)) {
                    mDefaultDefinition = "StandardUrl";
                    defaultUrl = playUrlMap.get(mDefaultDefinition);
                    if (TextUtils.isEmpty(defaultUrl)) {
                        defaultUrl = getDefaultPlayUrl(playUrlMap);
                    }
                } else if ("SuperUrl".equals(mDefaultDefinition)) {
                    mDefaultDefinition = "HighUrl";
                    defaultUrl = playUrlMap.get(mDefaultDefinition);
                    if (TextUtils.isEmpty(defaultUrl)) {
                        defaultUrl = getDefaultPlayUrl(playUrlMap);
                    }
                }
            }
        }
        return defaultUrl;
    }

    public String getmDefaultDefinition() {
        return mDefaultDefinition;
    }

    /**
     * Works like getDownloadData but for cloud IDs: the result is the first play URL, and a
     * failure report can carry the cloud data summary.
     */
    public String getCloudDiskDownloadUrl(DownloadEntity downloadEntity) {
        Bundle params = new Bundle();
        CloudJsonParser infoParser = new CloudJsonParser();
        params.putString("cloudcode", downloadEntity.getCloudId());
        params.putString("type", "0");// type类型
        params.putString("src", "nets");
        params.putString("cdetype", "2");
        params.putString("requesttype", "download");
        HttpRequest hc = MoviesHttpApi.buildDownloadRequest(infoParser, params);// 构造url
        MoviesHttpApi.fillCommonParams(hc);
        String downloadCloudUrl = hc.getBaseUrl() + hc.getParams();
        LogUtil.logError(DeviceUtils2.newStreamDownAction, "!!!!!!!云盘url!!!!!!" + downloadCloudUrl);

        // The cloud ID goes into both channel name and extra of this request's report.
        mPlayStatusReport = new TrackInfo();
        mPlayStatusReport.setChannelName(downloadEntity.getCloudId());
        mPlayStatusReport.setExtra(downloadEntity.getCloudId());

        mResponseData = getHttpRequest(hc, downloadEntity);

        JSONObject rootJson = null;
        if (TextUtils.isEmpty(mResponseData)) {
            LogUtil.logError(DeviceUtils2.newStreamDownAction, "nets json null");
        }
        try {
            if (!TextUtils.isEmpty(mResponseData)) {
                rootJson = new JSONObject(mResponseData);
            }
        } catch (Exception e) {
        }

        String cloudPlayUrl = null;
        // Cleared so that a summary left by an earlier request is never reported for this one.
        allCloudData = "";
        // 统计回调
        if (rootJson != null) {
            if ("503".equals(rootJson.optString("code"))
                    || "211".equals(rootJson.optString("code"))
                    || "212".equals(rootJson.optString("code"))) {
                mCode = rootJson.optString("code");
            }
            String netsjsonData = rootJson.optString("data");
            cloudPlayUrl = getCloudDiskUrl(netsjsonData);
        }
        mPlayStatusReport.setEndTime(System.currentTimeMillis());
        // With mCode "200", the report uses the cloud data summary, tagged REFER_CLOUD_DATA, when
        // there is one, and the raw body otherwise.
        if (TextUtils.isEmpty(cloudPlayUrl)) {
            if ("503".equals(mCode)) {
                reportPlayState(AppConfig.PLAY_STATE_CODE_503, "", "");
            } else if ("211".equals(mCode)) {
                reportPlayState(AppConfig.PLAY_STATE_CODE_211, "", "");
            } else if ("212".equals(mCode)) {
                reportPlayState(AppConfig.PLAY_STATE_CODE_212, "", "");
            } else if (!"200".equals(mCode)) {
                reportPlayState(AppConfig.PLAY_STATE_REQUEST_FAIL, mCode, "");
            } else {
                if (!TextUtils.isEmpty(allCloudData)) {
                    reportPlayState(AppConfig.PLAY_STATE_REQUEST_FAIL, AppConfig.REFER_CLOUD_DATA, allCloudData);
                } else {
                    reportPlayState(AppConfig.PLAY_STATE_REQUEST_FAIL, "", mResponseData);
                }
            }
        }
        return cloudPlayUrl;
    }

    /**
     * 解析云盘数据，获取播放URL
     * 
     */
    private String getCloudDiskUrl(String jsonData) {
        CloudData cloudData = null;
        String cloudUrl = null;
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                CloudJsonParser jsonParser = new CloudJsonParser();
                JSONObject data = jsonParser.toJsonObject(jsonData);
                cloudData = new CloudJsonParser().parse(data);
                if (cloudData != null) {
                    // Only the first play URL is used, and the summary is recorded only when at
                    // least one URL exists.
                    if (cloudData.getmPlayUrls() != null && cloudData.getmPlayUrls().size() > 0) {
                        cloudUrl = cloudData.getmPlayUrls().get(0);
                        // 记录统计用的云盘数据
                        allCloudData = cloudData.getAllCloudData();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cloudUrl;
    }

    /**
     * Runs the sniff on the UI thread through the current activity; with no activity nothing runs
     * and this call leads to no DownloadJob callback.
     */
    public void excuteJsSniffLogic(final String sniffParam) {
        Activity activity = MoviesApplication.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.logError(DeviceUtils2.newStreamDownAction,
                            "!!!!!!!!!!!!!!\u5f00\u59cb\u6267\u884c\u52ab\u6d41\u903b\u8f91!!!!!!!!!!!!!");
                    mWebView.clearCache(true);
                    LogUtil.logError(DeviceUtils2.newStreamDownAction,
                            "\u3000js send params : " + sniffParam);
                    LogUtil.logError(DeviceUtils2.newStreamDownAction,
                            "wait js excute result");
                    // Stored before the load so the page can read it back through
                    // getmSnifferParamter while the script runs.
                    mSnifferParamter = sniffParam;
                    // The script passes the stored parameter to the page's dealWithRequest and
                    // hands its return value to startFunction, which forwards it to the
                    // DownloadJob.
                    mWebView.loadUrl("javascript:TestJavaScriptInterface.startFunction(dealWithRequest(TestJavaScriptInterface.getmSnifferParamter()));");

                }
            });
        }
    }

    /**
     * Bridge object exposed to page scripts; the WebView calls its annotated methods on its own
     * JavaScript thread, not on the UI thread.
     */
    public class TestJavaScriptInterface {
        @JavascriptInterface
        public String getmSnifferParamter() {
            return mSnifferParamter;
        }

        @JavascriptInterface
        public void startFunction(String result) {
            LogUtil.logError(DeviceUtils2.newStreamDownAction, "xxxxxxxxxxstartFunctionxxxxxxxxxxx " + result);
            // A non-empty result goes to DownloadJob.parseSniffResult; an empty or null result
            // goes to handlerOutSiteDownError.
            if (mDownloadJob != null) {
                if (!TextUtils.isEmpty(result)) {
                    mDownloadJob.parseSniffResult(result);
                } else {
                    LogUtil.logError(DeviceUtils2.newStreamDownAction,
                            "!!!!!!!!!!!!js startFunction method called and js sniff result is null");
                    mDownloadJob.handlerOutSiteDownError();
                }
            } else {
                LogUtil.logError(
                        DeviceUtils2.newStreamDownAction,
                        "xxxxxxxxxxxxxxxxxxxjs startFunction method called and mDownloadJob not construct xxxxxxxxxxxxxxxxxxxxxx");
            }
        }
    }

    /**
     * Puts state into sourceId, refer into referrer and the content into pageUrl of the current
     * TrackInfo, then sends it; callers stamp the end time first.
     */
    private void reportPlayState(String state, String refer, String requestContent) {
        mPlayStatusReport.setReferrer(refer);
        mPlayStatusReport.setPageUrl(requestContent);
        mPlayStatusReport.setSourceId(state);
        PlayStateReporter playStateReporter = new PlayStateReporter(
                MoviesApplication.getInstance(),
                mPlayStatusReport);
        playStateReporter.report();
    }

}

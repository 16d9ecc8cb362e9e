/*
 * A process-wide singleton: init records the cache directory and unlocks the load methods, and
 * register stores the channel id that fetchAd sends. The load methods build their addresses on the
 * calling thread and only post the callback to the main looper. fetchAd instead makes a blocking
 * HTTP request and returns its text directly.
 */
package com.lanvezo.app.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvezo.app.util.AppConfig;
import com.lanvezo.app.util.PathUtil;
import com.lanvezo.app.util.UrlResolver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The SDK's calls to its play host: registration, play addresses and ads. Results reach the
 * callbacks on the main thread. Nothing is loaded before init.
 */
public class SdkTaskManager {

    public interface UrlCallback {
        /** code 0 and the address on success; else the error code and null. */
        void onResult(int code, String url);
    }

    public interface VodCallback {
        /** code 0 and the rates on success; else the error code and null. */
        void onResult(int code, ArrayList<VideorateItem> rates);
    }

    private static SdkTaskManager instance;
    /**
     * Bound to the main looper, so callbacks run on the main thread whichever thread called the
     * load method.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean initialized = false;
    /**
     * Empty until register; fetchAd then sends an empty channel parameter.
     */
    private String channelId = "";

    public static synchronized SdkTaskManager getInstance() {
        if (instance == null) {
            instance = new SdkTaskManager();
        }
        return instance;
    }

    /**
     * Writes the app cache path into PathUtil's static field and always returns true; a second
     * call just sets both values again.
     */
    public synchronized boolean init(Context context) {
        PathUtil.cacheDir = context.getCacheDir().getAbsolutePath();
        initialized = true;
        return true;
    }

    public void register(Context context, String channelId) {
        this.channelId = channelId;
    }

    public boolean loadUrl(String vodId, String source, final VodCallback callback) {
        // Before init this returns false and the callback is never called.
        if (!initialized) {
            return false;
        }
        final ArrayList<VideorateItem> rates = new ArrayList<VideorateItem>();
        VideorateItem item = new VideorateItem();
        // No request is made: vodId a b and source hd give playHost followed by /vod/a+b/hd.m3u8,
        // in a single entry named auto with bitrate 0.
        item.url = AppConfig.playHost + "/vod/" + encode(vodId) + "/" + encode(source) + ".m3u8";
        item.name = "auto";
        rates.add(item);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(0, rates);
            }
        });
        return true;
    }

    public boolean loadLiveUrl(String channelId, UrlCallback callback) {
        return loadLivePlaybackUrl(channelId, null, null, callback);
    }

    public boolean loadLivePlaybackUrl(String channelId, String param, String extra, final UrlCallback callback) {
        if (!initialized) {
            return false;
        }
        // UrlResolver.resolve runs on the calling thread here, unlike PlayAuthManager, which runs
        // it in an AsyncTask.
        String url = UrlResolver.resolve(channelId);
        // When a param is given, a null extra encodes as empty: param x appends ?param=x&extra= to
        // the address.
        if (param != null) {
            url = url + "?param=" + encode(param) + "&extra=" + encode(extra);
        }
        final String result = url;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(0, result);
            }
        });
        return true;
    }

    /** The ad of a kind ("pre" or "pau") for a video, as JSON; null if the host has none. Off the main thread only. */
    public String fetchAd(String kind, String id) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(AppConfig.playHost + "/ad/" + kind + "?id=" + encode(id)
                    + "&channel=" + encode(channelId)).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // Any status other than 200 returns null without reading the body; failures to connect
            // or read also return null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * A null input is encoded as the empty string.
     */
    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}

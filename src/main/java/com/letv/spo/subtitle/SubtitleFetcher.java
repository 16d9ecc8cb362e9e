/*
 * Downloads one subtitle file on a worker thread and reports the result on the looper thread that
 * created the fetcher. run() picks a parser from the URL, issues a GET with a 15 s connect and a
 * 30 s read timeout, parses the body into cues, and posts a complete or failed message to itself.
 * handleMessage then passes the language and the parsed cue list to the callback. The cues field
 * is the only state carried from run() to handleMessage, so each fetcher holds the result of a
 * single run.
 */
package com.letv.spo.subtitle;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.exoplayer.ParserException;
import com.letv.spo.log.Logger;
import com.letv.spo.subtitle2.SubtitleFactory;
import com.letv.spo.subtitle2.SubtitleParser;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;

public final class SubtitleFetcher extends Handler implements Runnable {

    private static final int MSG_COMPLETE = 0x00;
    private static final int MSG_FAILED = 0x01;

    /**
     * 回调方法第一个参数为字幕语言
     */
    public interface FetchCallback {
        void onFetchComplete(String lang, LinkedList<SubtitleCue> cues);

        void onFetchFailed(String lang);
    }

    private final String logTag = "SubtitleFetcher";

    private final int connectTimeout = 15000;
    private final int readTimeout = 30000;

    private String url;
    private LinkedList<SubtitleCue> cues = null;
    private FetchCallback callback;
    private String language = "";

    /**
     * Binds the handler to the calling thread's looper, so callbacks arrive on the thread that
     * constructs the fetcher, not on the executor thread that runs it.
     */
    public SubtitleFetcher(String lang, String url, FetchCallback callback) {
        super(Looper.myLooper());
        this.language = lang;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        Logger.d(logTag, "start load subtitle, " + url);

        // These early failures are posted to the looper, like the later results.
        if (url == null) {
            Logger.error(logTag, "subtitle url is NULL.");

            sendEmptyMessage(MSG_FAILED);

            return;
        }

        // The parser is chosen from the URL alone, so an unsupported format fails before any
        // network access.
        SubtitleParser parser = SubtitleFactory
                .createParser(url);

        if (parser == null) {
            Logger.d(logTag, "current subtitle not support.");

            sendEmptyMessage(MSG_FAILED);

            return;
        }

        HttpURLConnection conn = null;
        try {
            // 创建连接对象
            conn = (HttpURLConnection) (new URL(url)).openConnection();
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);

            // 连接
            int response_code = conn.getResponseCode();

            // Only status 200 is parsed; any other code leaves cues null, and the final check
            // turns that into a failure.
            if (response_code == 200) {
                InputStream is = new BufferedInputStream(conn.getInputStream());

                cues = parser.parse(is);

                is.close();

            } else {
                Logger.d(logTag, "download subtitle failed, response code: " + response_code);

            }
        } catch (MalformedURLException e) {
            Logger.d(logTag, "subtitle url error." + e.getMessage());
            e.printStackTrace();
        } catch (ParserException e) {
            Logger.d(logTag, "parse subtitle failed." + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Logger.d(logTag, "load subtitle failed." + e.getMessage());
            e.printStackTrace();
        } finally {
            if (null != conn) {
                conn.disconnect();
            }
        }

        // Every path ends here. A null result (from an exception or a bad status) and an empty
        // parsed list are both reported as failures, so onFetchComplete only ever receives a
        // non-empty list.
        if (cues == null || cues.size() <= 0) {
            sendEmptyMessage(MSG_FAILED);
        } else {
            sendEmptyMessage(MSG_COMPLETE);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_COMPLETE:
                if (callback != null) {
                    callback.onFetchComplete(language, cues);
                }
                break;

            case MSG_FAILED:
                if (callback != null) {
                    callback.onFetchFailed(language);
                }
                break;
        }
    }
}

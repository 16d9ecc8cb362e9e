/*
 * Requests each tracking url in turn on one shared background thread, waiting only for the status
 * code and ignoring the body.
 */
package com.lanvezo.tracking.ad;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calls each ad tracking address once, off the main thread; answers are not read.
 */
public class AdTrackReporter {

    /**
     * One thread serves every call, so reports run one at a time in the order they were queued.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void report(List<String> urls) {
        // Copied so the caller may change or reuse its list once report returns.
        final List<String> copy = new ArrayList<String>(urls);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                for (String u : copy) {
                    HttpURLConnection conn = null;
                    try {
                        conn = (HttpURLConnection) new URL(u).openConnection();
                        // Each url waits at most 5 s to connect and 5 s to read, so one slow
                        // tracker can hold up the rest by about 10 s.
                        conn.setConnectTimeout(5000);
                        conn.setReadTimeout(5000);
                        // Asking for the response code is what sends the request.
                        conn.getResponseCode();
                    } catch (Exception e) {
                        // a tracker that fails is skipped
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            }
        });
    }
}

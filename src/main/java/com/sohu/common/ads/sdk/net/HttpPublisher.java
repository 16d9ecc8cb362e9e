/*
 * Each request starts its own thread and always ends in exactly one callback on the main looper,
 * whether or not a body arrived.
 */
package com.sohu.common.ads.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.sohu.common.ads.display.utils.HttpHelper;

/**
 * 后台线程请求，失败时重试，结果在主线程回调
 */
public class HttpPublisher {

    public interface Callback {
        /** body 为 null 表示请求失败 */
        void onResult(String body);
    }

    public void request(final String url, final String query, final Callback callback, final int tries) {
        // Built from the main looper, not the caller's, so request may be called from any thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                // tries of 0 or less still makes one attempt; with tries 3, fetch runs up to three
                // times and stops at the first non-null body.
                for (int i = 0; i < Math.max(1, tries) && body == null; i++) {
                    body = HttpHelper.getInstance().fetch(url, query);
                }
                final String result = body;
                // Posted even when every try failed, so the callback gets null rather than never
                // being called.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }).start();
    }
}

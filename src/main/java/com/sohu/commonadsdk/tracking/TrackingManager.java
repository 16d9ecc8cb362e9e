/*
 * Sends ad tracking hits off the calling thread. report queues a job that fetches the url through
 * HttpHelper, then logs the body, tag, action and url with "ok" when the fetch returned a non-null
 * result and "fail" otherwise.
 */
package com.sohu.commonadsdk.tracking;

import com.sohu.common.ads.display.utils.HttpHelper;
import com.sohu.common.ads.sdk.log.Logs;
import com.sohu.commonadsdk.tracking.expose.Plugin_ExposeAction;
import com.sohu.commonadsdk.tracking.expose.Plugin_ExposeAdBoby;
import com.sohu.commonadsdk.tracking.expose.Plugin_VastTag;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 广告上报：在后台线程依次请求上报地址
 */
public class TrackingManager {

    private static final TrackingManager instance = new TrackingManager();
    /**
     * There is only one worker thread, so hits run strictly in the order report was called and a
     * slow fetch holds back every later one.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static TrackingManager getInstance() {
        return instance;
    }

    public void report(final Plugin_ExposeAdBoby body, final String url, final Plugin_VastTag tag,
            final Plugin_ExposeAction action) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String result = HttpHelper.getInstance().fetch(url, null);
                Logs.d("TrackingManager", body + " " + tag + " " + action + " " + url + " -> "
                        + (result != null ? "ok" : "fail"));
            }
        });
    }
}

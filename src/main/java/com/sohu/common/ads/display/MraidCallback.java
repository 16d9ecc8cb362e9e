/*
 * Used as an HttpPublisher.Callback, so onResult runs on the main thread, and each instance holds
 * one request's loader, ad-space id, params and caller callback. Every failure path, including
 * parse errors, ends in onFail.
 */
package com.sohu.common.ads.display;

import android.text.TextUtils;

import com.sohu.common.ads.display.iterface.IActionCallback;
import com.sohu.common.ads.display.model.TrackingParams;
import com.sohu.common.ads.sdk.log.Logs;
import com.sohu.common.ads.sdk.net.HttpPublisher;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 信息流图文广告的返回处理：取第一条广告，合并上报参数后回调
 */
class MraidCallback implements HttpPublisher.Callback {

    final DisplayAdsLoader loader;
    final String itemspaceid;
    final HashMap<String, String> params;
    final IActionCallback callback;

    MraidCallback(DisplayAdsLoader loader, String itemspaceid, HashMap<String, String> params,
            IActionCallback callback) {
        this.loader = loader;
        this.itemspaceid = itemspaceid;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onResult(String body) {
        // HttpPublisher passes null once all its tries fail, so a failed request and an empty body
        // both land here.
        if (TextUtils.isEmpty(body)) {
            callback.onFail();
            return;
        }
        try {
            String trimmed = body.trim();
            // Trimming first lets the array check see the first real character; an empty array
            // makes getJSONObject(0) throw and ends in onFail.
            JSONObject ad = trimmed.startsWith("[") ? new JSONArray(trimmed).getJSONObject(0) : new JSONObject(trimmed);
            Logs.d("MraidCallback " + itemspaceid + " : " + ad);
            callback.onSuccess(ad.toString(), loader.buildTrackingParams(params, TrackingParams.fromJson(ad)));
        } catch (Exception e) {
            Logs.e(e);
            callback.onFail();
        }
    }
}

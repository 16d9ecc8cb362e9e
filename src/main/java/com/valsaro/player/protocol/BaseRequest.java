/*
 * Shared helpers for the SDK's GET requests. Subclasses build a URL from a path and ordered
 * parameters with buildUrl, then fetch and parse it with getJson, which turns every failure into
 * null.
 */
package com.valsaro.player.protocol;

import android.content.Context;

import com.valsaro.player.config.Constants;
import com.valsaro.player.tools.Logger;
import com.valsaro.player.util.HttpSender;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Map;

/**
 * SDK 接口请求的基类：在 Constants.apiHost 下拼接路径与参数，GET 后解析 JSON
 */
abstract class BaseRequest {

    protected final Context context;

    BaseRequest(Context context) {
        this.context = context;
    }

    /**
     * Values are UTF-8 form-encoded and null values become empty, but keys are appended as given,
     * and parameters follow the map's iteration order. With apiHost "api", path "ad" and params
     * a="x y", b=null, the result is "api/ad?a=x+y&b=".
     */
    protected String buildUrl(String path, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(Constants.apiHost);
        if (!Constants.apiHost.endsWith("/")) {
            sb.append('/');
        }
        sb.append(path);
        char sep = '?';
        for (Map.Entry<String, String> e : params.entrySet()) {
            try {
                sb.append(sep).append(e.getKey()).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            } catch (Exception ex) {
                Logger.error("BaseRequest", ex.toString());
            }
            sep = '&';
        }
        return sb.toString();
    }

    /** 请求失败或返回内容不是 JSON 时返回 null */
    protected JSONObject getJson(String url) {
        String body = HttpSender.get(url);
        Logger.debug("BaseRequest", "url=" + url + ", body=" + body);
        // A null body returns null without any parsing.
        if (body == null) {
            return null;
        }
        try {
            // A body that is not a JSON object, including a top-level array, throws here, is
            // logged and gives null.
            return new JSONObject(body);
        } catch (Exception e) {
            Logger.error("BaseRequest", e.toString());
            return null;
        }
    }
}

/*
 * GET request whose target URL the caller supplies through the "url" entry of its URL parameter
 * map. Its parser hands back the raw response unchanged.
 */
package com.ixdeto.sdk.ui.request;

import com.ixdeto.sdk.core.common.request.LetvGetRequest;
import com.ixdeto.sdk.core.http.exception.AuthFailureException;

import java.util.Map;

/**
 * 日志请求
 */
public class StartupLogRequest extends LetvGetRequest {

    @Override
    public Object parser(Object jsonString) {
        if (jsonString == null) {
            return null;
        }
        return jsonString;
    }

    @Override
    public String getUrl() throws AuthFailureException {
        Map<String, String> map = getUrlParamsMap();
        // getUrl returns null when there is no map or no "url" entry.
        if (map != null && map.containsKey("url")) {
            return getUrlParamsMap().get("url");
        }
        return null;
    }

}

/*
 * Request to the httpdns service that asks for an ip and parses the answer into LiveIPInfo.
 */
package com.ixdeto.sdk.player.manager.request;

import com.google.gson.Gson;
import com.ixdeto.sdk.core.common.request.LetvGetRequest;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.core.util.StringUtil;
import com.ixdeto.sdk.player.manager.bean.LiveIPInfo;
import com.ixdeto.sdk.player.manager.util.Constants;

/**
 * The httpdns request: the ip to play a stream host from.
 */
public class GetIpRequest extends LetvGetRequest {

    @Override
    public Object parser(Object sourceData) {
        if (sourceData == null) {
            return null;
        }
        try {
            // The raw response must be a JSON string; a failed cast or parse is logged and gives
            // null.
            return new Gson().fromJson((String) sourceData, LiveIPInfo.class);
        } catch (Exception e) {
            DebugLog.logErr(Constants.TAG, e.getMessage());
        }
        return null;
    }

    @Override
    public String getUrl() {
        // The base url first goes through StringUtil.toLocalHost, and then organizeUrl adds this
        // request's url parameters.
        return StringUtil.organizeUrl(StringUtil.toLocalHost(Constants.LE_CLOUD_HTTPDNS_URL), getUrlParamsMap());
    }
}

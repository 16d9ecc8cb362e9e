/*
 * Turns a start-up report into query parameters on the log address, then fires a StartupLogRequest
 * whose listeners hold this helper.
 */
package com.ixdeto.sdk.ui.request;

import android.content.Context;

import com.ixdeto.sdk.core.util.StringUtil;
import com.ixdeto.sdk.player.manager.util.Constants;
import com.ixdeto.sdk.ui.bean.StartupReportInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports of the UI manager to the live cloud's log host.
 */
public class RequestHelper {

    /**
     * Sends the start-up log of the app as the query of a GET to the log host.
     */
    public void reportUGCStartupLog(Context context, StartupReportInfo info) {
        // Each field of the report becomes one query parameter with a fixed key, so the keys here
        // must match what the log host reads.
        Map<String, String> params = new HashMap<String, String>();
        params.put("logType", info.getLogType());
        params.put("appId", info.getAppId());
        params.put("ver", info.getVer());
        params.put("device", info.getDevice());
        params.put("os", info.getOs());
        params.put("nt", info.getNt());
        params.put("cip", info.getCip());
        params.put("plat", info.getPlat());
        params.put("deviceid", info.getDeviceid());
        params.put("userId", info.getUserId());
        params.put("locale", info.getLocale());
        params.put("carrier", info.getCarrier());
        Map<String, String> urlParams = new HashMap<String, String>();
        // The full query URL travels as the single "url" entry of a second map; that is the form
        // in which this request is handed its address.
        urlParams.put("url", StringUtil.organizeUrl(Constants.getUgcLogUrl(), params));
        new StartupLogRequest().execute(urlParams, new RequestHelperSuccessListener(this), new RequestHelperErrorListener(this));
    }
}

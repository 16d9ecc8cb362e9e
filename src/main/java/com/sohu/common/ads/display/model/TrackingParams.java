/*
 * Holds five report fields that fromJson reads once from an ad's JSON object and that only getters
 * expose; MraidCallback builds one per ad response.
 */
package com.sohu.common.ads.display.model;

import org.json.JSONObject;

/**
 * 广告返回中的上报字段
 */
public class TrackingParams {

    private String mkey;
    private String impid;
    private String apid;
    private String viewMonitor;
    private String clickMonitor;

    public static TrackingParams fromJson(JSONObject json) {
        TrackingParams p = new TrackingParams();
        // mkey falls back to an empty string and the other four to null, so only mkey is never
        // null; note the JSON keys viewmonitor and clickmonitor are lowercase.
        p.mkey = json.optString("mkey", "");
        p.impid = json.optString("impid", null);
        p.apid = json.optString("apid", null);
        p.viewMonitor = json.optString("viewmonitor", null);
        p.clickMonitor = json.optString("clickmonitor", null);
        return p;
    }

    public String getMkey() {
        return mkey;
    }

    public String getImpid() {
        return impid;
    }

    public String getApid() {
        return apid;
    }

    public String getViewMonitor() {
        return viewMonitor;
    }

    public String getClickMonitor() {
        return clickMonitor;
    }
}

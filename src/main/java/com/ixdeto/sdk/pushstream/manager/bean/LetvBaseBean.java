/*
 * Turns a cloud command answer into a bean: parse takes the raw response text, goes to the first
 * entry of its results array, fills the requested subclass from that entry's data object, and then
 * copies result and error onto the base fields.
 */
package com.ixdeto.sdk.pushstream.manager.bean;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer of a live cloud command: the result code, the error code and, for the status command,
 * the live status.
 */
public class LetvBaseBean {
    public String result;
    public String error;
    public String status;

    /**
     * Reads the first entry of "results": its "data" object into a bean of the type, and its
     * "result" and "error"; null when the source is no such answer.
     */
    public static <T extends LetvBaseBean> T parse(Object source, Class<T> type) {
        if (source == null) {
            return null;
        }
        try {
            JSONArray results = new JSONObject((String) source).optJSONArray("results");
            if (results == null || results.length() == 0) {
                return null;
            }
            JSONObject first = results.getJSONObject(0);
            JSONObject data = first.optJSONObject("data");
            // A missing data object still yields a bean, built from an empty JSON object, so
            // subclass fields keep their declared defaults; for example, StartLiveInfo.roomId
            // stays -1.
            T bean = new Gson().fromJson(data == null ? "{}" : data.toString(), type);
            // optString with the bean's own value as fallback keeps whatever Gson filled when the
            // entry has no such key.
            bean.result = first.optString("result", bean.result);
            bean.error = first.optString("error", bean.error);
            return bean;
        } catch (Exception e) {
            return null;
        }
    }
}

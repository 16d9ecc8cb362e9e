/*
 * Parsers extend this class and override one step of the conversion chain; every step left alone
 * falls through to parseData, which returns null. parseResponse first records the answer's code,
 * msg and state in instance fields. Those getters therefore describe the last text this instance
 * parsed.
 */
package com.ixvolin.http.parser;

import com.ixvolin.http.bean.Response;
import com.ixvolin.http.callback.Callback;

import org.json.JSONObject;

/**
 * Base of the parsers: parseResponse checks the text, converts it (convertData) and hands the result
 * down parseObject, parse(Object), parse(JSONObject) and parseData; a subclass overrides the step it needs.
 */
public abstract class JsonHelper<T extends Response> implements Callback<T, Object> {

    /**
     * Left at 0 by the no-argument constructor; protected so subclasses can read it.
     */
    protected int type;

    private String code;
    private String msg;
    private String state;

    public JsonHelper() {
    }

    public JsonHelper(int type) {
        this.type = type;
    }

    @Override
    public T parseResponse(String data) throws Exception {
        // A null or rejected answer yields null, which RequestBuilder records as DATA_NULL.
        if (data == null || !isValid(data)) {
            return null;
        }
        readState(data);
        return parseObject(convertData(data));
    }

    /** keeps the answer's code, msg and state for the subclasses, when the answer is a JSON object */
    private void readState(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // optString gives an empty string for a missing key, so these fields are null only
            // when the text is not a JSON object.
            code = json.optString("code");
            msg = json.optString("msg");
            state = json.optString("state");
        } catch (Exception e) {
            code = msg = state = null;
        }
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getState() {
        return state;
    }

    protected JSONObject getJsonObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    protected String getString(JSONObject json, String key) {
        return json == null ? null : json.optString(key);
    }

    /**
     * Accepts every text by default; a subclass overrides it to turn some answers into null before
     * anything is parsed.
     */
    protected boolean isValid(String data) {
        return true;
    }

    protected Object convertData(String data) throws Exception {
        return parseText(data);
    }

    /**
     * Text that is not a JSON object, such as an array or plain words, comes back as the String
     * itself, and parse(Object) then maps it to null unless overridden.
     */
    protected Object parseText(String text) throws Exception {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return text;
        }
    }

    public T parseObject(Object obj) throws Exception {
        return parse(obj);
    }

    public T parse(Object obj) throws Exception {
        return obj instanceof JSONObject ? parse((JSONObject) obj) : null;
    }

    public T parse(JSONObject json) throws Exception {
        return parseData(json);
    }

    public T parseData(JSONObject json) throws Exception {
        return null;
    }
}

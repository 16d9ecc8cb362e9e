/*
 * Base for JSON parsers, offering typed getters over org.json that tolerate missing keys and JSON
 * nulls. Object getters return a default (-1, -1f, false or "") when the key is absent. Numeric
 * ones read the value as a string and parse it, so 5 and "5" both work, and the text "null" in any
 * case becomes "". Array getters skip the presence check, so an index out of range throws
 * JSONException.
 */
package com.letv.component.core.http.parse;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述:解析javabean的基类
 *
 */
public abstract class LetvMainParser extends LetvBaseParser {

    public LetvMainParser() {
        super(0);
    }

    public LetvMainParser(int encodeType) {
    	super(encodeType);
    }

    /**
     * The only null-safe check; the typed getters dereference the container directly, and
     * getJSONArray/getJSONObject reject a null one with JSONException.
     */
    public boolean has(JSONObject jsonObject, String key) {
        if (jsonObject == null) {
            return false;
        }
        return jsonObject.has(key);
    }

    protected int getInt(JSONObject jsonObject, String key) throws JSONException {
        int value = -1;
        if (jsonObject.has(key)) {
            String data = getString(jsonObject, key);
            // {"n":"12"} gives 12 and {"n":null} gives -1 via "", but "1.5" or "abc" throw
            // NumberFormatException, which is not caught here.
            if (!TextUtils.isEmpty(data))
                value = Integer.parseInt(data);
        }
        return value;
    }

    protected int getInt(JSONArray jsonArray, int key) throws JSONException {
        int value = -1;
        String data = getString(jsonArray, key);
        if (!TextUtils.isEmpty(data))
            value = Integer.parseInt(data);
        return value;
    }

    protected long getLong(JSONObject jsonObject, String key) throws JSONException {
        long value = -1;
        if (jsonObject.has(key)) {
            String data = getString(jsonObject, key);
            // Same rules as getInt, but values past int range such as 3000000000 parse.
            if (!TextUtils.isEmpty(data))
                value = Long.parseLong(data);
        }
        return value;
    }

    protected long getLong(JSONArray jsonArray, int key) throws JSONException {
        long value = -1;
        String data = getString(jsonArray, key);
        if (!TextUtils.isEmpty(data))
            value = Long.parseLong(data);
        return value;
    }

    protected boolean getBoolean(JSONObject jsonObject, String key) throws JSONException {
        boolean value = false;
        if (jsonObject.has(key)) {
            // org.json accepts true, false or the strings "true"/"false" ignoring case; anything
            // else throws JSONException.
            value = jsonObject.getBoolean(key);
        }
        return value;
    }

    protected boolean getBoolean(JSONArray jsonArray, int key) throws JSONException {
        // No default here: a missing index or a non-boolean value throws JSONException.
        boolean value = jsonArray.getBoolean(key);
        return value;
    }

    protected float getFloat(JSONObject jsonObject, String key) throws JSONException {
        float value = -1f;
        if (jsonObject.has(key)) {
            String data = getString(jsonObject, key);
            if (!TextUtils.isEmpty(data))
                try {
                    // Unlike getInt, bad text is caught: "1.5" gives 1.5f and "x" leaves -1f.
                    value = Float.parseFloat(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        return value;
    }

    protected float getFloat(JSONArray jsonArray, int key) throws JSONException {
        float value = -1f;
        String data = getString(jsonArray, key);
        if (!TextUtils.isEmpty(data))
            try {
                value = Float.parseFloat(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        return value;
    }

    protected String getString(JSONObject jsonObject, String key) throws JSONException {
        String value = "";
        if (jsonObject.has(key)) {
            // getString turns numbers into text and JSON null into "null"; the case-insensitive
            // check then also empties a literal "NULL" string.
            value = jsonObject.getString(key);
            if ("null".equalsIgnoreCase(value))
                value = "";
        }
        return value;
    }

    protected String getString(JSONArray jsonArray, int key) throws JSONException {
        String value = jsonArray.getString(key);
        if ("null".equalsIgnoreCase(value))
            value = "";
        return value;
    }

    protected JSONArray getJSONArray(JSONObject jsonObject, String key) throws JSONException {
        if (jsonObject == null) {
            throw new JSONException("JSONObject is null");
        }
        // A missing key or a value of another type throws JSONException.
        return jsonObject.getJSONArray(key);
    }
    
    protected JSONArray getJSONArray(JSONArray jsonArray, int key) throws JSONException {
        if (jsonArray == null) {
            throw new JSONException("JSONArray is null");
        }
        return jsonArray.getJSONArray(key);
    }

    protected JSONObject getJSONObject(JSONObject jsonObject, String key) throws JSONException {
        if (jsonObject == null) {
            throw new JSONException("JSONObject is null");
        }
        return jsonObject.getJSONObject(key);
    }

    protected JSONObject getJSONObject(JSONArray jsonArray, int key) throws JSONException {
        if (jsonArray == null) {
            throw new JSONException("JSONArray is null");
        }
        return jsonArray.getJSONObject(key);
    }

}

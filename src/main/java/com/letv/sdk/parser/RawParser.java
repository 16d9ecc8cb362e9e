/*
 * Turns a JSON answer into an entity in fixed steps: parse(String) checks accepts, parseJson picks
 * the part to read, and parse(Object) builds the entity. Subclasses override single steps. Any
 * exception inside becomes a ParseError carrying its toString, so callers handle one checked type.
 * The null-tolerant helpers return defaults instead of throwing for missing keys or a null object.
 */
package com.letv.sdk.parser;

import com.google.gson.Gson;
import com.letv.sdk.entity.BaseEntity;
import com.letv.sdk.request.error.ParseError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes an entity of a plain JSON answer: parseJson picks the part to read, parse(Object) turns it
 * into the entity (by default the entity class filled from the JSON's fields).
 */
public class RawParser<T> {
    protected int sourceType;
    /**
     * The class parseInfo asks Gson to fill; the result is cast to BaseEntity, so this class must
     * extend it.
     */
    protected Class<T> entityClass;

    public RawParser() {
    }

    public RawParser(int responseType) {
        this.sourceType = responseType;
    }

    public void setEntityClass(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    @SuppressWarnings("unchecked")
    public T parse(String json) throws ParseError {
        // Null or empty text fails before any JSON work is done.
        if (!accepts(json)) {
            throw new ParseError("not accepted");
        }
        try {
            // The cast to T is unchecked because of erasure, so a wrong type only surfaces where
            // the caller uses the result.
            return (T) parse(parseJson(json));
        } catch (Exception e) {
            // Also catches runtime failures such as a ClassCastException from parseInfo.
            throw new ParseError(e.toString());
        }
    }

    protected boolean accepts(String json) {
        return json != null && json.length() > 0;
    }

    protected Object parseJson(String json) throws Exception {
        return toJson(json);
    }

    protected JSONObject toJson(String json) throws JSONException {
        return new JSONObject(json);
    }

    protected Object parse(Object json) throws Exception {
        return parseInfo((JSONObject) json);
    }

    public BaseEntity parseInfo(JSONObject data) throws Exception {
        // Goes through text: the org.json tree is serialized and then read again by Gson.
        return (BaseEntity) new Gson().fromJson(data.toString(), entityClass);
    }

    protected boolean has(JSONObject json, String key) {
        return json != null && json.has(key);
    }

    protected boolean isEmpty(JSONObject json) {
        return json == null || json.length() == 0;
    }

    /** The value, or "" when absent or null. */
    protected String getString(JSONObject json, String key) {
        // isNull is true both for a missing key and for a JSON null, so both cases give "".
        if (json == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    protected int getInt(JSONObject json, String key) {
        // A missing or non-numeric value gives 0, because that is what optInt returns.
        return json == null ? 0 : json.optInt(key);
    }

    protected long getLong(JSONObject json, String key) {
        return json == null ? 0 : json.optLong(key);
    }

    protected JSONObject getJSONObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    protected JSONArray getJSONArray(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }

    protected JSONObject getArrayItem(JSONArray array, int index) {
        // Unlike the other helpers, this one takes no null check, so a null array throws; an
        // out-of-range index or a non-object item gives null.
        return array.optJSONObject(index);
    }
}

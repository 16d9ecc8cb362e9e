/*
 * Generic Gson binding shared by most parsers here. Subclasses pass only the bean class, and parse
 * chooses which JSON object gets bound.
 */
package com.belviza.infinitemovies.parser;

import com.google.gson.Gson;
import com.ixvolin.http.bean.Response;

import org.json.JSONObject;

/**
 * Builds the bean from the answer's "data" object, or from the whole answer when it has none,
 * matching JSON keys to the bean's field names; the answer's code and msg go with the "data" object.
 */
public class GsonParser<T extends Response> extends BaseParser<T> {

    private final Class<T> type;

    public GsonParser(Class<T> type) {
        this.type = type;
    }

    @Override
    public T parse(JSONObject json) throws Exception {
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            // putOpt adds a key only when its value is non-null. This writes into the caller's
            // JSON, because data is part of json.
            data.putOpt("code", getCode()).putOpt("msg", getMsg());
        }
        // A new Gson is made per call. The chosen object is turned back into text because Gson
        // reads strings, not org.json objects.
        return new Gson().fromJson((data != null ? data : json).toString(), type);
    }
}

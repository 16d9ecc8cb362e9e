/*
 * Checks the header status of a header/body envelope, then maps only the body through the
 * inherited parseInfo. parseVideoObject is the step a subclass overrides to build its entity from
 * the body.
 */
package com.letv.sdk.parser;

import com.letv.sdk.request.error.ServerError;

import org.json.JSONObject;

/** For answers of the form {"header":{"status":...},"body":{...}}: status 1 means the body is good. */
public class BodyParser<T> extends RawParser<T> {

    public BodyParser() {
    }

    public BodyParser(int responseType) {
        super(responseType);
    }

    @Override
    protected Object parseJson(String json) throws Exception {
        JSONObject root = toJson(json);
        JSONObject header = root.optJSONObject("header");
        // A missing header or status passes, and only a present status other than 1 fails. For
        // example, status 0 throws ServerError("status 0"), which RawParser.parse rewraps as
        // ParseError.
        if (header != null && header.has("status") && header.optInt("status") != 1) {
            throw new ServerError("status " + header.optString("status"));
        }
        // Throws when body is absent or not an object, which also ends in ParseError.
        return root.getJSONObject("body");
    }

    @Override
    protected Object parse(Object json) throws Exception {
        return parseVideoObject((JSONObject) json);
    }

    protected Object parseVideoObject(JSONObject data) throws Exception {
        return parseInfo(data);
    }
}

/*
 * Unwraps a "bean" envelope before the inherited Gson mapping, and maps answers without that key
 * whole.
 */
package com.letv.sdk.parser;

import org.json.JSONObject;

/** For answers of the form {"bean":{...}}. */
public class BeanParser<T> extends RawParser<T> {

    public BeanParser() {
    }

    public BeanParser(int responseType) {
        super(responseType);
    }

    @Override
    protected Object parseJson(String json) throws Exception {
        JSONObject root = toJson(json);
        // getJSONObject throws when "bean" exists but is not an object, and RawParser.parse turns
        // that into a ParseError.
        return root.has("bean") ? root.getJSONObject("bean") : root;
    }
}

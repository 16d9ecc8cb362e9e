/*
 * Builds a TypeMap from clarity name to TypeItem, plus an array of the clarity names found. parse
 * reads "data" when it is an object and the whole answer otherwise.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.TypeItem;
import com.belviza.infinitemovies.model.TypeMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stream addresses of a video by clarity type: each key of the answer (or of its "data") whose
 * value is an object with a "url" becomes a type.
 */
public class LVideoJsonParser extends BaseParser<TypeMap> {

    /**
     * Exposes the inherited parseJson, so callers can build the JSONObject that parse expects.
     */
    public JSONObject toJsonObject(String text) throws JSONException {
        return parseJson(text);
    }

    @Override
    public TypeMap parse(JSONObject json) throws Exception {
        JSONObject body = json.optJSONObject("data");
        if (body == null) {
            body = json;
        }
        TypeMap map = new TypeMap();
        List<String> types = new ArrayList<String>();
        // Example: {"data":{"high":{"url":"u1"},"code":0,"low":{"x":1}}} yields only "high".
        // "code" is not an object, and "low" has no "url".
        Iterator<String> keys = body.keys();
        while (keys.hasNext()) {
            String type = keys.next();
            JSONObject stream = body.optJSONObject(type);
            if (stream != null && stream.has("url")) {
                TypeItem item = new TypeItem();
                item.setUrl(stream.optString("url"));
                map.put(type, item);
                types.add(type);
            }
        }
        // types holds exactly the keys put into the map. When nothing matches, it is an empty
        // array, not null.
        map.setTypes(types.toArray(new String[types.size()]));
        return map;
    }
}

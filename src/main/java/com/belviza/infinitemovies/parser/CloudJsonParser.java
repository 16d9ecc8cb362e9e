/*
 * Reads a cloud-disk play answer into CloudData. It stores the raw JSON text whole, then appends
 * the play URLs in array order.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.CloudData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The play addresses of a cloud-disk video: the "playurls" array of the answer (or of its "data"),
 * and the whole answer kept for the play-state report.
 */
public class CloudJsonParser extends BaseParser<CloudData> {

    /**
     * Exposes the inherited parseJson, so callers can turn answer text into a JSONObject before
     * passing it to parse.
     */
    public JSONObject toJsonObject(String text) throws JSONException {
        return parseJson(text);
    }

    @Override
    public CloudData parse(JSONObject json) throws Exception {
        CloudData data = new CloudData();
        data.setAllCloudData(json.toString());
        JSONObject body = json.optJSONObject("data");
        // Example: {"data":{"playurls":["a","b"]}} adds a, then b. With no "data" object, the
        // top-level "playurls" is used. With neither, no URL is added.
        JSONArray urls = (body != null ? body : json).optJSONArray("playurls");
        if (urls != null) {
            for (int i = 0; i < urls.length(); i++) {
                data.getmPlayUrls().add(urls.getString(i));
            }
        }
        return data;
    }
}

/*
 * Parses the merge server's JSON answer into its url and data fields.
 */
package com.letv.sdk.ad;

import org.json.JSONObject;

/** The merge server's answer for a block of ads: the playlist url and its data. */
public class AdUrlResult {
    public String url;
    public String data;

    public AdUrlResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            url = json.optString("url", null);
            data = json.optString("data", null);
        } catch (Exception e) {
            url = null;
        }
    }
}

/*
 * Collects search suggestions: the name of each dataList element is added, in order, to a
 * SearchKeyInfo along with three experiment strings.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.SearchKeyInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuggestRequest extends BaseParser<SearchKeyInfo> {
    private static final String DATA_LIST_KEY = "dataList";
    private static final String NAME_KEY = "name";

    @Override
    public SearchKeyInfo parseData(JSONObject json_rrot) throws Exception {
        SearchKeyInfo result = new SearchKeyInfo();
        // optString gives "" for missing keys; experiment_bucket_str fills the experiment id and
        // trigger_str the trigger flag.
        result.setEid(json_rrot.optString("eid"));
        result.setExperimentId(json_rrot.optString("experiment_bucket_str"));
        result.setIsTrigger(json_rrot.optString("trigger_str"));
        if (json_rrot.has(DATA_LIST_KEY)) {
            JSONArray data = json_rrot.getJSONArray(DATA_LIST_KEY);

            for (int i = 0; i < data.length(); i++) {
                JSONObject dataItem = data.getJSONObject(i);
                // Elements without a name are skipped rather than added as empty words.
                if (dataItem.has(NAME_KEY)) {
                    result.addWords(dataItem.getString(NAME_KEY));
                }
            }
        }
        return result;
    }
}

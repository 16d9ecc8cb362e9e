/*
 * Command request posted to the manager's base url. Its parser takes the program detail out of the
 * results array and maps it to LiveInfo.
 */
package com.ixdeto.sdk.player.manager.request;

import com.google.gson.Gson;
import com.ixdeto.sdk.core.common.request.cmd.LetvCmdPostRequest;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.player.manager.bean.LiveInfo;
import com.ixdeto.sdk.player.manager.util.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The "programDetail" command: the program's streams as the player reads them.
 */
public class LiveInfoRequest extends LetvCmdPostRequest {

    /**
     * The "data" object of the first result, or null.
     */
    @Override
    public Object parser(Object sourceData) {
        if (sourceData == null) {
            return null;
        }
        try {
            // optJSONArray gives null instead of throwing when results is missing or is not an
            // array.
            JSONArray results = new JSONObject((String) sourceData).optJSONArray("results");
            // Only the first result is read; a missing or empty array, or a first result without a
            // data object, ends in null.
            JSONObject data = results == null || results.length() == 0 ? null : results.getJSONObject(0).optJSONObject("data");
            // The data object is turned back into text so Gson can map it; any failure along the
            // way, such as non-JSON text, is logged and gives null.
            return data == null ? null : new Gson().fromJson(data.toString(), LiveInfo.class);
        } catch (Exception e) {
            DebugLog.logErr(Constants.TAG, e.getMessage());
        }
        return null;
    }

    @Override
    public String getUrl() {
        return Constants.getBaseUrl();
    }
}

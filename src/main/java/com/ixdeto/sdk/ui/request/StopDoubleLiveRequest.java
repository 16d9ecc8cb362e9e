/*
 * Sends a stop request for a double live to the LiveConstants base URL and walks the reply down to
 * results[0].data. The doubleLiveStatus read sits behind a constant false guard, so the returned
 * Integer is null on every path. The walk's only effects are the debug log of the reply and an
 * error log when its shape is wrong.
 */
package com.ixdeto.sdk.ui.request;

import com.ixdeto.sdk.core.common.request.cmd.LetvCmdPostRequest;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.util.LiveConstants;

import org.json.JSONArray;
import org.json.JSONObject;

public class StopDoubleLiveRequest extends LetvCmdPostRequest {
    private final String TAG = "StopDoubleLiveRequest";

    /**
     * 解析服务器返回的结果；双人直播状态不被读取，始终返回 null
     */
    @Override
    public Object parser(Object sourceData) {
        Integer doubleLiveStatus = null;

        try {
            DebugLog.log("getDoyenInfo", "DoyenInfo_response=" + sourceData);
            JSONObject root = new JSONObject((String) sourceData);
            if (root != null) {
                JSONArray resultsJsonArray = null;
                JSONObject result = null;
                JSONObject jsonData = null;
                if (root.has("results")) {
                    resultsJsonArray = root.getJSONArray("results");
                }
                if (resultsJsonArray != null) {
                    for (int i = 0; i < resultsJsonArray.length(); i++) {
                        result = (JSONObject) resultsJsonArray.get(i);
                        if (result != null) {
                            break;
                        }
                    }

                }
                // If results is missing or empty, result is null here and this call throws. The
                // catch logs the error, and the method still returns null.
                if (result.has("data")) {
                    jsonData = result.getJSONObject("data");
                }

                // status parsing is switched off
                if (false)
                    doubleLiveStatus = jsonData
                            .has("doubleLiveStatus") ? jsonData
                            .getInt("doubleLiveStatus") : 0;
            }
        } catch (Exception e) {
            DebugLog.logErr(TAG, e.getMessage());
        }
        return doubleLiveStatus;
    }

    @Override
    public String getUrl() {
        return LiveConstants.getBaseUrl();
    }
}

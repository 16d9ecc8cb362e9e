/*
 * Parses the server's reply to a follow operation into an OperFriendInfo holding an integer
 * status, and sends the POST to the shared base URL from LiveConstants. parser reads
 * results[0].data.status, and any parse or shape failure is logged under TAG and gives null.
 */
package com.ixdeto.sdk.ui.request;

import com.ixdeto.sdk.core.common.request.cmd.LetvCmdPostRequest;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.bean.OperFriendInfo;
import com.ixdeto.sdk.ui.util.LiveConstants;

import org.json.JSONArray;
import org.json.JSONObject;

public class OperFriendRequest extends LetvCmdPostRequest {
    private final String TAG = "OperFriendRequest";

    /**
     * 解析服务器返回的关注结果
     */
    @Override
    public Object parser(Object sourceData) {
        try {
            DebugLog.log("login", "OperFriendsParser_response=" + sourceData);
            JSONObject root = new JSONObject((String) sourceData);
            OperFriendInfo operFriendInfo = null;
            if (root != null) {
                JSONArray resultsJsonArray = null;
                JSONObject result = null;
                JSONObject jsonData = null;
                if (root.has("results")) {
                    resultsJsonArray = root.getJSONArray("results");
                }
                if (resultsJsonArray != null) {
                    for (int i = 0; i < resultsJsonArray.length(); i++) {
                        // The loop keeps the first non-null element, cast to JSONObject. If
                        // results is missing or empty, result stays null, so the has call below
                        // throws and the catch returns null.
                        result = (JSONObject) resultsJsonArray.get(i);
                        if (result != null) {
                            break;
                        }
                    }

                }
                operFriendInfo = new OperFriendInfo();
                if (result.has("data")) {
                    jsonData = result.getJSONObject("data");
                }
                // A missing data key leaves jsonData null, and this call then throws. A data
                // object without status gives status 0; for example, {"results":[{"data":{}}]}
                // yields 0.
                if (jsonData.has("status")) {
                    operFriendInfo.setStatus(jsonData.getInt("status"));
                } else {
                    operFriendInfo.setStatus(0);
                }
            }
            return operFriendInfo;
        } catch (Exception e) {
            DebugLog.logErr(TAG, e.getMessage());
        }
        return null;
    }

    @Override
    public String getUrl() {
        return LiveConstants.getBaseUrl();
    }
}

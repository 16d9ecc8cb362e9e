/*
 * Parses the server's reply to a share action into a DefaultInfo and sends the POST to the
 * LiveConstants base URL. The result field is the string under "result" in the first results
 * element, and failures are logged under TAG and give null.
 */
package com.ixdeto.sdk.ui.request;

import com.ixdeto.sdk.core.common.request.cmd.LetvCmdPostRequest;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.bean.DefaultInfo;
import com.ixdeto.sdk.ui.util.LiveConstants;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerShareRequest extends LetvCmdPostRequest {

    private final String TAG = "ServerShareRequest";


    /**
     * 解析服务器返回的分享结果
     */
    @Override
    public Object parser(Object sourceData) {
        try {
            DebugLog.log("login", "UserCenterOtherInfoParser_response=" + sourceData);
            JSONObject root = new JSONObject((String) sourceData);
            DefaultInfo mDefaultInfo = null;
            if (root != null) {
                JSONArray resultsJsonArray = null;
                JSONObject result = null;
                if (root.has("results")) {
                    resultsJsonArray = root.getJSONArray("results");
                }
                // The DefaultInfo is built before the scan. If results is missing or empty, result
                // stays null and the getString call throws, so the catch returns null instead of
                // this empty object. A missing "result" key throws the same way.
                mDefaultInfo = new DefaultInfo();
                if (resultsJsonArray != null) {
                    for (int i = 0; i < resultsJsonArray.length(); i++) {
                        result = (JSONObject) resultsJsonArray.get(i);
                        if (result != null) {
                            break;
                        }
                    }
                }
                mDefaultInfo.setResult(result.getString("result"));
            }
            return mDefaultInfo;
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

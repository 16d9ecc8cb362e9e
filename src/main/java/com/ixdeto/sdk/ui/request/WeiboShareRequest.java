/*
 * Parses the reply to a Weibo share into a DefaultInfo and sends the POST to the LiveConstants
 * base URL. The data entry of the first results element can take two shapes: an object contributes
 * its error string, and any other value is stored as the result string. Outer failures are logged
 * under TAG and give null.
 */
package com.ixdeto.sdk.ui.request;

import com.ixdeto.sdk.core.common.request.cmd.LetvCmdPostRequest;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.bean.DefaultInfo;
import com.ixdeto.sdk.ui.util.LiveConstants;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeiboShareRequest extends LetvCmdPostRequest {

    private final String TAG = "WeiboShareRequest";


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
                JSONObject jsonData = null;
                if (root.has("results")) {
                    resultsJsonArray = root.getJSONArray("results");
                }
                // This object is created before the scan. If results is missing or empty, result
                // stays null, the has call below throws, and the object is dropped in favour of a
                // null return.
                mDefaultInfo = new DefaultInfo();
                if (resultsJsonArray != null) {
                    for (int i = 0; i < resultsJsonArray.length(); i++) {
                        result = (JSONObject) resultsJsonArray.get(i);
                        if (result != null) {
                            break;
                        }
                    }

                }

                // Without a data key, the DefaultInfo comes back with neither error nor result
                // set. For example, data "1" makes getJSONObject throw, and the inner catch then
                // stores "1" as the result.
                if (result.has("data")) {
                    try {
                        jsonData = result.getJSONObject("data");
                        if (jsonData.has("error")) {
                            mDefaultInfo.setError(jsonData.getString("error"));
                        }
                    } catch (Exception e) {
                        // "data" is a plain value rather than an object
                        mDefaultInfo.setResult(result.getString("data"));
                    }

                }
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

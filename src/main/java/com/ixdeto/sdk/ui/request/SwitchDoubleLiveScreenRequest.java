/*
 * Sends a request to switch the main screen of a double live to the LiveConstants base URL and
 * walks the reply down to results[0].data. Building the SwitchDoubleLiveBean from
 * mainScreenStreamId sits behind a constant false guard, so the method returns null on every path.
 * The walk only produces log output.
 */
package com.ixdeto.sdk.ui.request;

import com.ixdeto.sdk.core.common.request.cmd.LetvCmdPostRequest;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.bean.SwitchDoubleLiveBean;
import com.ixdeto.sdk.ui.util.LiveConstants;

import org.json.JSONArray;
import org.json.JSONObject;

public class SwitchDoubleLiveScreenRequest extends LetvCmdPostRequest {
    private final String TAG = "SwitchDoubleLiveScreenRequest";

    /**
     * 解析服务器返回的结果；主屏流 id 不被读取，始终返回 null
     */
    @Override
    public Object parser(Object sourceData) {
        SwitchDoubleLiveBean switchDoubleLiveBean = null;

        try {
            // Because toString is called here, a null sourceData throws NullPointerException
            // inside the try. The catch logs it and the method returns null.
            DebugLog.log("getDoyenInfo", "DoyenInfo_response=" + sourceData.toString());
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
                // With results missing or empty, result is null and this call throws into the
                // catch.
                if (result.has("data")) {
                    jsonData = result.getJSONObject("data");
                }
                // bean creation is switched off
                if (false) {
                    if (jsonData.has("mainScreenStreamId")) {
                        switchDoubleLiveBean = new SwitchDoubleLiveBean();
                        switchDoubleLiveBean.mainScreenStreamId = jsonData
                                .getInt("mainScreenStreamId");
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.logErr(TAG, e.getMessage());
        }
        return switchDoubleLiveBean;
    }

    @Override
    public String getUrl() {
        return LiveConstants.getBaseUrl();
    }
}

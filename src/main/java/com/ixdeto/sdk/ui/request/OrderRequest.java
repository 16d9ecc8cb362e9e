/*
 * Parses the server's reply to an order request into a ReportInfo and sends the POST to the
 * LiveConstants base URL. The isReport field holds, as a string, the data value of the first
 * results element, and parse failures are logged under TAG and give null.
 */
package com.ixdeto.sdk.ui.request;

import com.ixdeto.sdk.core.common.request.cmd.LetvCmdPostRequest;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.bean.ReportInfo;
import com.ixdeto.sdk.ui.util.LiveConstants;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderRequest extends LetvCmdPostRequest {
    private final String TAG = "OrderRequest";

    /**
     * 解析服务器返回的结果
     */
    @Override
    public Object parser(Object sourceData) {
        try {
            JSONObject root = new JSONObject((String) sourceData);
            ReportInfo reportInfo = null;
            if (root != null) {
                JSONArray resultsJsonArray = null;
                JSONObject result = null;
                if (root.has("results")) {
                    resultsJsonArray = root.getJSONArray("results");
                }
                if (resultsJsonArray != null) {
                    for (int i = 0; i < resultsJsonArray.length(); i++) {
                        // The loop stops at the first non-null element. A missing or empty results
                        // array leaves result null, so the getString call below throws and the
                        // method returns null.
                        result = (JSONObject) resultsJsonArray.get(i);
                        if (result != null) {
                            break;
                        }
                    }

                }
                reportInfo = new ReportInfo();
                // getString also throws when data is absent, so a reply without it ends as null
                // too.
                reportInfo.setIsReport(result.getString("data"));

            }
            return reportInfo;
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

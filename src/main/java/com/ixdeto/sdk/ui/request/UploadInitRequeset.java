/*
 * Turns the upload-token reply into a TokenBean holding appkey, outkey and token. The constructor
 * takes the start time. On arrival, parser stamps the end time and passes both, with the Context,
 * to LetvUploadSetting.setTimeCost under the fixed tag "D11" before any JSON is read, so the
 * timing is recorded even when parsing then fails.
 */
package com.ixdeto.sdk.ui.request;

import android.content.Context;

import com.letv.upload.config.LetvUploadConfiguration;
import com.letv.upload.config.LetvUploadSetting;
import com.letv.upload.http.bean.TokenBean;
import com.letv.upload.utils.LogUtils;
import com.ixdeto.sdk.core.common.request.cmd.LetvCmdPostRequest;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.util.LiveConstants;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 上传图片获取token request
 */
public class UploadInitRequeset extends LetvCmdPostRequest {
    private final String TAG = "UploadInitRequeset";
    private Context context;
    /**
     * Start timestamp from the caller, which should be in the same unit as
     * System.currentTimeMillis, used for endTime.
     */
    private long startTime;
    private long endTime;

    public UploadInitRequeset(Context context, long startTime) {
        this.context = context;
        this.startTime = startTime;
    }

    /**
     * 解析服务器返回数据
     */
    @Override
    public Object parser(Object sourceData) {

        try {
            LogUtils.log(LetvUploadConfiguration.getUploadurl(), this.getClass().getName(), "sourceData:" + (String) sourceData);
            endTime = System.currentTimeMillis();
            LetvUploadSetting.setTimeCost(context, "D11", startTime, endTime);
            JSONObject root = new JSONObject((String) sourceData);
            TokenBean tb = null;
            if (root != null) {
                JSONArray resultsJsonArray = null;
                JSONArray paramJsonArray = null;
                JSONObject param = null;
                if (root.has("results")) {
                    resultsJsonArray = root.getJSONArray("results");

                }
                if (resultsJsonArray != null) {
                    // results[0] is read directly, so an empty results array makes get throw and
                    // the catch returns null. A missing results key skips this block, and tb stays
                    // null.
                    paramJsonArray = ((JSONObject) resultsJsonArray.get(0)).getJSONArray("data");
                    tb = new TokenBean();
                    // Each element overwrites all three fields, so the last entry of data wins. An
                    // empty data array returns a TokenBean with none of them set.
                    for (int pa = 0; pa < paramJsonArray.length(); pa++) {
                        param = paramJsonArray.getJSONObject(pa);
                        tb.appkey = param.getString("appkey");
                        tb.thumbnail_outkey = param.getString("outkey");
                        tb.thumbnail_token = param.getString("token");
                    }
                }
            }
            return tb;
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

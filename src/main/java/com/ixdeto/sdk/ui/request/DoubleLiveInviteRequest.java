/*
 * Parses the double-live invite response into a DoubleLiveInviteInfo that carries only
 * invitedUserStatus. It reads the first non-null entry of "results", then that entry's "data"
 * object. A null input, a missing "data" or any thrown exception gives null.
 */
package com.ixdeto.sdk.ui.request;

import com.ixdeto.sdk.core.common.request.cmd.LetvCmdPostRequest;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.bean.DoubleLiveInviteInfo;
import com.ixdeto.sdk.ui.util.LiveConstants;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoubleLiveInviteRequest extends LetvCmdPostRequest {


    @Override
    public Object parser(Object value) {
        if (null == value) return null;
        DoubleLiveInviteInfo mResult;
        JSONObject re1;
        try {
            re1 = new JSONObject((String) value);
            if (null == re1) {
                return null;
            }
            JSONArray results = re1.has("results") ? re1.getJSONArray("results") : null;
            JSONObject result = null;
            if (null != results) {
                for (int axisIdx = 0; axisIdx < results.length(); axisIdx++) {
                    result = (JSONObject) results.get(axisIdx);
                    if (null != result) {
                        break;
                    }
                }
            }
            // "data" must be an object here; an array or other value throws, and the call returns
            // null.
            JSONObject datas = result.has("data") ? result.getJSONObject("data") : null;
            if (null == datas) {
                return null;
            }

            // When "data" exists but lacks invitedUserStatus, the result is still returned with
            // that field left at its default.
            mResult = new DoubleLiveInviteInfo();

            if (datas.has("invitedUserStatus")) {
                mResult.invitedUserStatus = datas.getInt("invitedUserStatus");
            }

        } catch (Exception e) {
            DebugLog.logErr(TAG, e.getMessage());
            return null;
        }
        return mResult;
    }

    @Override
    public String getUrl() {
        return LiveConstants.getBaseUrl();
    }

    private final String TAG = "DoubleLiveInviteRequest";
}

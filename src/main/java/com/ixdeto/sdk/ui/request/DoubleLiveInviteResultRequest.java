/*
 * Parses the response that follows an invite into a DoubleLiveInviteResultInfo, tagged with the
 * program id passed to the constructor. It takes the first non-null entry of "results", reads its
 * "data" object and copies each key that is present onto the matching public field. A null input,
 * a missing "data" or any exception gives null.
 */
package com.ixdeto.sdk.ui.request;

import com.ixdeto.sdk.core.common.request.cmd.LetvCmdPostRequest;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.bean.DoubleLiveInviteResultInfo;
import com.ixdeto.sdk.ui.util.LiveConstants;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoubleLiveInviteResultRequest extends LetvCmdPostRequest {

    /**
     * Not part of the response; it is copied into every parsed result so callers know which
     * program the result belongs to.
     */
    private String programId = null;

    public DoubleLiveInviteResultRequest(String programId) {
        this.programId = programId;
    }

    @Override
    public Object parser(Object value) {
        if (null == value) return null;
        DoubleLiveInviteResultInfo mResult;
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
            // A missing "results" leaves result null; the has call then throws and the catch
            // returns null.
            JSONObject datas = result.has("data") ? result.getJSONObject("data") : null;
            if (null == datas) {
                return null;
            }

            mResult = new DoubleLiveInviteResultInfo();
            mResult.programId = programId;

            if (datas.has("activityId")) {
                mResult.activityId = datas.getString("activityId");
            }
            if (datas.has("chatServer")) {
                mResult.chatServer = datas.getString("chatServer");
            }
            if (datas.has("doubleLiveStatus")) {
                mResult.doubleLiveStatus = datas.getInt("doubleLiveStatus");
            }
            if (datas.has("letvCloudUserId")) {
                mResult.letvCloudUserId = datas.getString("letvCloudUserId");
            }
            if (datas.has("pushurl2")) {
                mResult.pushurl2 = datas.getString("pushurl2");
            }
            if (datas.has("roomId")) {
                // roomId is read as an int while the other fields are strings; a non-numeric
                // roomId throws and drops the whole result.
                mResult.roomId = datas.getInt("roomId");
            }
            // Wire key "streamId1" is stored in streamId, while "streamId2" keeps its name.
            if (datas.has("streamId1")) {
                mResult.streamId = datas.getString("streamId1");
            }
            if (datas.has("streamId2")) {
                mResult.streamId2 = datas.getString("streamId2");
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

    private final String TAG = "DoubleLiveInviteResultRequest";
}

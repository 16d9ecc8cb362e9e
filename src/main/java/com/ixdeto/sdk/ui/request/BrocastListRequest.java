/*
 * Parses the broadcast-list response into a BrocastInfoList, posting to the URL from
 * LiveConstants.getBaseUrl. parser takes the first non-null object in the top-level "results"
 * array, reads its "data" array and maps the known keys of each element onto a BrocastInfo,
 * skipping keys that are absent. Any exception during parsing is logged and yields null instead of
 * a partial list.
 */
package com.ixdeto.sdk.ui.request;

import com.ixdeto.sdk.core.common.request.cmd.LetvCmdPostRequest;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.bean.BrocastInfo;
import com.ixdeto.sdk.ui.bean.BrocastInfoList;
import com.ixdeto.sdk.ui.util.LiveConstants;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrocastListRequest extends LetvCmdPostRequest {


    @Override
    public Object parser(Object value) {
        // A null input or a missing "data" array also returns null, so callers cannot tell these
        // cases apart from a parse error.
        if (null == value) return null;
        BrocastInfoList mResult;
        JSONObject re1;
        try {
            mResult = new BrocastInfoList();
            re1 = new JSONObject((String) value);
            if (null == re1) {
                return null;
            }
            // Without "results", or with an empty array, result stays null and the has call below
            // throws, which the catch turns into a null return.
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
            JSONArray datas = result.has("data") ? result.getJSONArray("data") : null;
            if (null == datas) {
                return null;
            }
            int dataSize = 0;

            JSONObject jsonObj = null;
            dataSize = datas.length();
            // An empty "data" array yields an empty, non-null list.
            for (int i = 0; i < dataSize; i++) {
                jsonObj = datas.getJSONObject(i);
                BrocastInfo entity = new BrocastInfo();

                // getInt accepts numbers and numeric strings; any other value throws and discards
                // the whole list, not just this entry.
                if (jsonObj.has("likeNum")) {
                    entity.setLikeNum(jsonObj.getInt("likeNum"));
                }
                if (jsonObj.has("pType")) {
                    // Wire key "pType" maps to type, and "pDesc" and "pName" below map to desc and
                    // name.
                    entity.setType(jsonObj.getInt("pType"));
                }
                if (jsonObj.has("picture")) {
                    entity.setPicture(jsonObj.getString("picture"));
                }
                if (jsonObj.has("status")) {
                    entity.setStatus(jsonObj.getInt("status"));
                }
                if (jsonObj.has("watchNum")) {
                    entity.setWatchNum(jsonObj.getInt("watchNum"));
                }
                if (jsonObj.has("pDesc")) {
                    entity.setDesc(jsonObj.getString("pDesc"));
                }
                if (jsonObj.has("pName")) {
                    entity.setName(jsonObj.getString("pName"));
                }
                if (jsonObj.has("id")) {
                    entity.setId(jsonObj.getInt("id"));
                }
                if (jsonObj.has("playTime")) {
                    entity.setPlayTime(jsonObj.getString("playTime"));
                }
                if (jsonObj.has("startTime")) {
                    entity.setStartTime(jsonObj.getString("startTime"));
                }
                if (jsonObj.has("isCarousel")) {
                    entity.setIsCarousel(jsonObj.getInt("isCarousel"));
                }

                mResult.add(entity);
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

    /**
     * Used only as the log tag when parsing fails.
     */
    private final String TAG = "BrocastListRequest";
}

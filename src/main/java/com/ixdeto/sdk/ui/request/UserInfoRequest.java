/*
 * Parses a user profile reply into a UserInfo and sends the POST to the LiveConstants base URL.
 * Icon, nick name, introduction, role and user id come from data.user, while the counts and status
 * come from data itself. Absent keys leave the matching field unset. A null input, a missing data
 * object or any parse error gives null.
 */
package com.ixdeto.sdk.ui.request;

import com.ixdeto.sdk.core.common.request.cmd.LetvCmdPostRequest;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.bean.UserInfo;
import com.ixdeto.sdk.ui.util.LiveConstants;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoRequest extends LetvCmdPostRequest {
    private final String TAG = "UserInfoRequest";

    /**
     * 解析服务器返回的用户信息
     */
    @Override
    public Object parser(Object sourceData) {

        if (sourceData == null) {
            return null;
        }
        try {
            JSONObject root = new JSONObject((String) sourceData);
            UserInfo info = null;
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
                // result is null here when results is missing or empty, so this call throws and
                // the catch returns null.
                if (result.has("data")) {
                    jsonData = result.getJSONObject("data");
                }
                if (jsonData == null) {
                    return null;
                }
                info = new UserInfo();
                if (jsonData.has("user")) {
                    // result is reused. When data has no user object, result still points at the
                    // results element, so the profile keys below are looked up there instead (for
                    // example, results[0].nickName).
                    result = jsonData.getJSONObject("user");
                }
                if (result.has("userIcon")) {
                    info.setUserIconUrl(result.getString("userIcon"));

                }
                if (result.has("nickName")) {
                    info.setUserName(result.getString("nickName"));
                }
                if (result.has("introduce")) {
                    info.setDescription(result.getString("introduce"));
                }
                if (jsonData.has("likeNum")) {
                    // Counts are read with getInt, so a value it cannot convert throws and the
                    // whole parse returns null rather than a partial UserInfo.
                    info.setLikeNum(jsonData.getInt("likeNum"));
                }
                if (jsonData.has("following")) {
                    info.setFollowing(jsonData.getInt("following"));
                }
                if (jsonData.has("follower")) {
                    info.setFollowers(jsonData.getInt("follower"));
                }
                if (jsonData.has("broadcast")) {
                    info.setBroadcasts(jsonData.getInt("broadcast"));
                }
                if (result.has("role")) {
                    info.setRole(result.getString("role"));
                }

                if (jsonData.has("status")) {
                    // Here status is read as a string, unlike the integer status parsed by
                    // OperFriendRequest.
                    info.setStatus(jsonData.getString("status"));
                }
                if (result.has("userId")) {
                    info.setUserId(result.getString("userId"));
                }
                return info;

            }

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

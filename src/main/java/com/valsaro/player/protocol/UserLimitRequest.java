/*
 * Asks the server for the user's limit data, identified by partner id and device uid, and parses
 * the area code from the reply.
 */
package com.valsaro.player.protocol;

import android.content.Context;

import com.valsaro.player.config.Constants;
import com.valsaro.player.entity.UserLimit;
import com.valsaro.player.tools.DeviceConstants;

import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * 用户限制（地区）查询
 */
public class UserLimitRequest extends BaseRequest {

    public UserLimitRequest(Context context) {
        super(context);
    }

    /** 请求失败时返回 null */
    public UserLimit sendRequest() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // LinkedHashMap keeps partner before uid in the query string.
        params.put("partner", Constants.partnerId);
        // The first call generates and stores a uid if none exists yet.
        params.put("uid", DeviceConstants.getInstance().getUid());
        JSONObject json = getJson(buildUrl("userlimit", params));
        return json == null ? null : UserLimit.fromJson(json);
    }
}

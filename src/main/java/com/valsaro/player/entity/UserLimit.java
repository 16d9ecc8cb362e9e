/*
 * Parses the area code from a user-limit response, and a missing areacode key yields 0.
 */
package com.valsaro.player.entity;

import org.json.JSONObject;

/**
 * 用户限制数据（地区码）
 */
public class UserLimit {

    private int areacode;

    public static UserLimit fromJson(JSONObject json) {
        UserLimit limit = new UserLimit();
        limit.areacode = json.optInt("areacode", 0);
        return limit;
    }

    public int getAreacode() {
        return areacode;
    }
}

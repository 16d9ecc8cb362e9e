/*
 * Fetches server ads of one type and parses them into an AdItemList.
 */
package com.valsaro.player.protocol;

import android.content.Context;

import com.valsaro.player.advert.AdRequestBuilder;
import com.valsaro.player.entity.AdItemList;

import org.json.JSONObject;

/**
 * server 广告请求：type 1 前贴（OAD），2 暂停（PAD）
 */
public class AdRequest extends BaseRequest {

    private final int type;

    public AdRequest(Context context, int type) {
        super(context);
        this.type = type;
    }

    /** 返回 AdItemList，请求失败时为 null */
    public Object request() {
        // Type 1 maps to 0 for the builder and every other type maps to 1, so any type other than
        // 1 is built the same way as type 2.
        AdRequestBuilder builder = new AdRequestBuilder(type == 1 ? 0 : 1, 1, 0);
        JSONObject json = getJson(buildUrl("ad", builder.getParams()));
        return json == null ? null : AdItemList.fromJson(json);
    }
}

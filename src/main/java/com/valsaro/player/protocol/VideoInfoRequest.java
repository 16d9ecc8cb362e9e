/*
 * Looks up play URLs for one video, identified by vid, aid and site, and parses them into a
 * VideoInfo.
 */
package com.valsaro.player.protocol;

import android.content.Context;

import com.valsaro.player.config.Constants;
import com.valsaro.player.entity.VideoInfo;

import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * 视频播放地址查询：按 vid、aid、site 取各清晰度的播放地址
 */
public class VideoInfoRequest extends BaseRequest {

    private final long vid;
    private final long aid;
    private final int site;

    public VideoInfoRequest(Context context, long vid, long aid, int site) {
        super(context);
        this.vid = vid;
        this.aid = aid;
        this.site = site;
    }

    /** 请求失败时返回 null */
    public VideoInfo sendRequest() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // Numbers are sent as decimal strings, and LinkedHashMap keeps the query order. For
        // example, vid 1, aid 2 and site 3 give videoinfo?vid=1&aid=2&site=3&partner= followed by
        // the encoded partner id.
        params.put("vid", String.valueOf(vid));
        params.put("aid", String.valueOf(aid));
        params.put("site", String.valueOf(site));
        params.put("partner", Constants.partnerId);
        JSONObject json = getJson(buildUrl("videoinfo", params));
        return json == null ? null : VideoInfo.fromJson(json);
    }
}

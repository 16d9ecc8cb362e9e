/*
 * Parses the play URL for each definition, where the index in KEYS plus one is the definition
 * number that getDefinitions and getUrl use.
 */
package com.valsaro.player.entity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频信息：各清晰度（1 流畅，2 标清，3 高清，4 超清）的播放地址
 */
public class VideoInfo {

    private static final String[] KEYS = {"url_fluency", "url_nor", "url_high", "url_super"};
    private final String[] urls = new String[KEYS.length];
    private int duration;

    public static VideoInfo fromJson(JSONObject json) {
        VideoInfo info = new VideoInfo();
        // Fields are read from a nested data object when one is present, and otherwise from the
        // top level of the response.
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            data = json;
        }
        for (int i = 0; i < KEYS.length; i++) {
            String url = data.optString(KEYS[i], "");
            // Empty strings are stored as null, so getDefinitions treats that definition as
            // unavailable.
            info.urls[i] = url.length() > 0 ? url : null;
        }
        info.duration = data.optInt("duration", 0);
        return info;
    }

    /**
     * Lists the definitions that have a URL, in ascending order. If only url_fluency and url_high
     * are set, it returns [1, 3].
     */
    public List<Integer> getDefinitions() {
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < urls.length; i++) {
            if (urls[i] != null) {
                list.add(i + 1);
            }
        }
        return list;
    }

    /** 清晰度无地址时返回 null */
    public String getUrl(int definition) {
        // Out-of-range numbers such as 0 or 5 return null, and so does a definition with no URL.
        return definition >= 1 && definition <= urls.length ? urls[definition - 1] : null;
    }

    public int getDuration() {
        return duration;
    }
}

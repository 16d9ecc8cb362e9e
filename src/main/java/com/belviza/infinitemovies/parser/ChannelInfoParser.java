/*
 * Builds a TabInfoList of channel entries from the "data" array of a response, keeping only
 * entries that have both a Chinese name and an identifier.
 */
package com.belviza.infinitemovies.parser;

import android.text.TextUtils;

import com.belviza.infinitemovies.model.LiveInfo;
import com.belviza.infinitemovies.model.TabInfoList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelInfoParser extends BaseParser<TabInfoList> {

    @Override
    public TabInfoList parse(JSONObject data) throws Exception {
        TabInfoList tabInfoList = null;
        // Without a "data" key the method returns null, not an empty list.
        if (data.has("data")) {
            tabInfoList = new TabInfoList();
            JSONArray jsonArray = data.optJSONArray("data");
            int channelsSize = jsonArray.length();
            ArrayList<LiveInfo> liveInfos = new ArrayList<>(channelsSize);
            LiveInfo liveInfo = null;
            JSONObject channel = null;
            for (int i = 0; i < channelsSize; ++i) {
                liveInfo = new LiveInfo();
                channel = jsonArray.optJSONObject(i);
                liveInfo.setCheineseName(channel.optString("chineseName"));
                liveInfo.setIdentifier(channel.optString("identifier"));
                // Entries missing either field are dropped, so the list can be shorter than the
                // array; optString gives an empty string for an absent key, which
                // TextUtils.isEmpty counts as empty.
                if (!TextUtils.isEmpty(liveInfo.getCheineseName()) && !TextUtils.isEmpty(liveInfo.getIdentifier())) {
                    liveInfos.add(liveInfo);
                }
            }
            tabInfoList.setAllInfos(liveInfos);
        }
        return tabInfoList;
    }

}

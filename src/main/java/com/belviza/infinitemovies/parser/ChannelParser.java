/*
 * Parses a live TV response into a LiveInfo holding LiveChannel entries read from the "channels"
 * array of the first element of "data". For each channel it builds a URL list from its own "url"
 * followed by the non-empty entries of its "streams" array, then copies id, icon and name. When a
 * "current" array exists, it also adds a list of PlayTimeItem entries of play time and title. A
 * LiveInfo is always returned; without "data" its channels are left unset.
 */
package com.belviza.infinitemovies.parser;

import android.text.TextUtils;

import com.belviza.infinitemovies.model.LiveChannel;
import com.belviza.infinitemovies.model.LiveInfo;
import com.belviza.infinitemovies.model.PlayTimeItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelParser extends BaseParser<LiveInfo> {

    @Override
    public LiveInfo parse(JSONObject data) throws Exception {
        LiveInfo liveInfo = new LiveInfo();
        if(data.has("data")){
            JSONArray jsonArray = data.optJSONArray("data");
            // Only the first element of "data" is read; any further elements are ignored.
            JSONArray channels = jsonArray.optJSONObject(0).optJSONArray("channels");
            int channelsSize = channels.length();
            ArrayList<LiveChannel> liveChannels = new ArrayList<>(channelsSize);
            LiveChannel liveChannel = null;
            JSONObject channel = null;
            JSONArray streams = null;
            JSONArray current = null;
            ArrayList<String> streamsArray = null;
            for(int i = 0;i<channelsSize;++i){
                liveChannel = new LiveChannel();
                channel = channels.optJSONObject(i);
                streams = channel.optJSONArray("streams");
                String url = channel.optString("url");
                // A channel is skipped only when it has neither a non-empty streams array nor a
                // url: streams [] with url "" is dropped, streams [] with url "x" is kept.
                if(streams == null || streams.length() <= 0){
                    if(TextUtils.isEmpty(url))
                        continue;
                }
                // streams can be null here when a url exists, so the size falls back to 0.
                int streamsSize = streams != null ? streams.length() : 0;
                streamsArray = new ArrayList<String>(streamsSize);
                // The single url goes first: for url "a" and streams ["b","","c"] the list is
                // ["a","b","c"].
                if(!TextUtils.isEmpty(url)){
                    streamsArray.add(url);
                }
                String str = null;
                for(int j = 0;j < streamsSize;++j){
                    str = streams.optString(j);
                    if(!TextUtils.isEmpty(str)){
                        streamsArray.add(str);
                    }
                }
                liveChannel.setStreams(streamsArray);
                liveChannel.setId(channel.optString("id"));
                liveChannel.setIcon(channel.optString("icon"));
                liveChannel.setName(channel.optString("name"));
                // Without a "current" array the channel's play time list is left unset, not empty.
                current = channel.optJSONArray("current");
                if(current != null){
                    int size = current.length();
                    ArrayList<PlayTimeItem> playTimeItems = new ArrayList<>(size);
                    PlayTimeItem playTimeItem = null;
                    JSONObject playTimeJson = null;
                    for(int j = 0;j < size;++j){
                        playTimeItem = new PlayTimeItem();
                        playTimeJson = current.optJSONObject(j);
                        playTimeItem.setPlayTime(playTimeJson.optString("playtime"));
                        playTimeItem.setTitle(playTimeJson.optString("title"));
                        playTimeItems.add(playTimeItem);
                    }
                    liveChannel.setPlayTimeList(playTimeItems);
                }
                liveChannels.add(liveChannel);
            }
            liveInfo.setmChannels(liveChannels);
        }
        return liveInfo;
    }

}

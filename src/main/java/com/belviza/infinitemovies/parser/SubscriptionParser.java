/*
 * Parses a top-level JSON array of subscription sources into a SubscriptionList. The body arrives
 * through parseText. Its parseJson override stores the raw array in the albums field and hands the
 * base class a fixed placeholder object. parse then ignores its argument and walks albums,
 * building each Subscription with its nested albums and their video lists. parseJson must
 * therefore run before parse on the same instance, and the instance keeps state between calls.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.Subscription;
import com.belviza.infinitemovies.model.SubscriptionAlbum;
import com.belviza.infinitemovies.model.SubscriptionList;
import com.belviza.infinitemovies.model.VideoItem2;
import com.ixvolin.http.bean.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionParser extends BaseParser{

    private static final String NAME = "name";
    private static final String DESC = "desc";
    private static final String SOURCE = "source";
    private static final String URL = "url";
    private static final String ICON = "icon";
    private static final String ALBUM_LIST = "album_list";
    private static final String AID = "aid";
    private static final String EPISODES = "episodes";
    private static final String NOW_EPISODE = "now_episode";
    private static final String VIDEO_LIST = "video_list";
    private static final String PORDER = "porder";
    private static final String DURATION = "duration";
    private static final String VIDEO_TYPE = "video_type";
    private static final String IMAGE = "image";
    private static final String SRC = "src";
    private static final String SUB_SRC = "sub_src";


    /**
     * Set by parseJson and read by parse. It stays null until parseJson runs, so parse would throw
     * NullPointerException; each later body replaces it.
     */
    private JSONArray albums;

    @Override
    public Response parseObject(Object obj) throws Exception {
        return parse((JSONObject) obj);
    }

    @Override
    protected Object parseText(String s) throws Exception  {

        return parseJson(s);
    }

    @Override
    public SubscriptionList parse(JSONObject jsonObject) throws Exception {
        SubscriptionList list = new SubscriptionList();
        List<Subscription> subscriptions = new ArrayList<Subscription>();

        // Each source element is fetched with getJSONObject for every field read, so an element
        // that is not an object throws JSONException.
        for (int i=0;i < albums.length(); i++){
            Subscription subscription = new Subscription();
            subscription.setName(albums.getJSONObject(i).optString(NAME));
            subscription.setSource(albums.getJSONObject(i).optString(SOURCE));
            subscription.setDesc(albums.getJSONObject(i).optString(DESC));
            subscription.setIcon(albums.getJSONObject(i).optString(ICON));
            subscription.setUrl(albums.getJSONObject(i).optString(URL));

            // Sources without album_list get no album list set at all, not an empty one.
            if(albums.getJSONObject(i).has(ALBUM_LIST)){
                JSONArray albumListArray = albums.getJSONObject(i).optJSONArray(ALBUM_LIST);
                List<SubscriptionAlbum> albumlist = new ArrayList<SubscriptionAlbum>();
                for(int j=0;j < albumListArray.length(); j++){
                    SubscriptionAlbum subscriptionalbum = new SubscriptionAlbum();
                    JSONObject jsonObject1 = albumListArray.getJSONObject(j);
                    subscriptionalbum.setName(jsonObject1.optString(NAME));
                    subscriptionalbum.setAid(jsonObject1.optString(AID));
                    // episodes must be an integer string; an absent key yields an empty string and
                    // parseInt throws NumberFormatException.
                    subscriptionalbum.setEpisodes(Integer.parseInt(jsonObject1.optString(EPISODES)));
                    subscriptionalbum.setNowEpisode(jsonObject1.optString(NOW_EPISODE));
                    subscriptionalbum.setSub_src(jsonObject1.optString(SUB_SRC));
                    subscriptionalbum.setSrc(jsonObject1.optString(SRC));

                    // Unlike album_list, video_list is required for every album: getJSONArray
                    // throws when it is missing.
                    JSONArray videoListArray = jsonObject1.getJSONArray(VIDEO_LIST);
                    List<VideoItem2> videoItemj = new ArrayList<VideoItem2>();
                    for(int k = 0 ; k < videoListArray.length(); k++){
                        VideoItem2 videoitem = new VideoItem2();
                        JSONObject jsonObject2 = videoListArray.getJSONObject(k);
                        videoitem.setName(jsonObject2.optString(NAME));
                        videoitem.setUrl(jsonObject2.optString(URL));
                        videoitem.setPorder(jsonObject2.optString(PORDER));
                        videoitem.setEpisodes(jsonObject2.optString(EPISODES));
                        videoitem.setDuration(jsonObject2.optString(DURATION));
                        videoitem.setImage(jsonObject2.optString(IMAGE));
                        videoitem.setVideoType(jsonObject2.optString(VIDEO_TYPE));
                        videoItemj.add(videoitem);
                    }
                    // Video items, albums and sources all keep the order of their JSON arrays.
                    subscriptionalbum.setVideoList(videoItemj);
                    albumlist.add(subscriptionalbum);
                }
                subscription.setAlbumList(albumlist);
            }

            subscriptions.add(subscription);
        }
        list.setSubscription(subscriptions);

        return list;

    }

    @Override
    protected JSONObject parseJson(String jsonString) throws JSONException {
        // new JSONArray throws JSONException when the body is not a JSON array, for example a body
        // that starts with a brace.
        albums = new JSONArray(jsonString);
        // The placeholder object goes to the base class in place of the real body, whose content
        // is held only in albums.
        return super.parseJson("{\"data\":\"data\"}");
    }
}

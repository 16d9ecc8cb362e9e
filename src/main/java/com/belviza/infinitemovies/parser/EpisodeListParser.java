/*
 * Turns a JSON array of per-site video lists into an EpisodeListBean that holds Episode objects.
 * parseJson keeps the raw array in dataArray and passes a placeholder object up to the base
 * parser. parse then hands that object to parseEpisodes. parseEpisodes looks for the first entry
 * whose "site" matches the configured site and has a non-empty "videoList", and turns each list
 * item into an Episode through parseEpisode. dataArray must be filled by parseJson before parse
 * runs.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.Episode;
import com.belviza.infinitemovies.model.EpisodeListBean;
import com.ixvolin.http.bean.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EpisodeListParser extends BaseParser {

    /**
     * Raw top-level array kept by parseJson; parseEpisodes reads the episodes from here, not from
     * the object it receives.
     */
    private JSONArray dataArray;
    private String site = "";
    private String order = "";
    /**
     * List the new episodes are added to; it is created on demand when null, so repeated parses
     * with one instance keep adding to the same list.
     */
    private ArrayList<Episode> episodes;

    public EpisodeListParser(ArrayList<Episode> episodes, String site,
                             String order) {
        this.episodes = episodes;
        this.site = site;
        this.order = order;
    }

    public EpisodeListBean parseEpisodes(JSONObject obj) throws Exception {
        int len = dataArray.length();
        // The object argument is only checked for null; all episode data comes from dataArray.
        if (obj == null || len <= 0) {
            return null;
        }
        for (int i = 0; i < len; i++) {
            JSONObject jdata = dataArray.optJSONObject(i);
            if (site.equals(jdata.optString("site"))) {
                JSONArray jarray = jdata.optJSONArray("videoList");
                // A matching site with a missing or empty videoList is skipped, so a later entry
                // for the same site can still supply the episodes.
                if (null == jarray || jarray.length() <= 0) {
                    continue;
                }
                EpisodeListBean bean = new EpisodeListBean();
                int size = jarray.length();
                if (null == episodes) {
                    episodes = new ArrayList<Episode>(size);
                }
                int position = 0;
                // Order "first" walks the items from last to first and inserts each at index 0, so
                // they end up in JSON order ahead of the existing ones; e.g. existing [x] with
                // items [a,b] gives [b,x], then [a,b,x]. Order "end" appends them in JSON order,
                // and any other value adds nothing but still returns a bean.
                if ("first".equals(order)) {
                    for (position = size - 1; position >= 0; position--) {
                        JSONObject data = jarray.optJSONObject(position);
                        Episode e = parseEpisode(jdata, data);
                        episodes.add(0, e);
                    }
                } else if ("end".equals(order)) {
                    for (position = 0; position < size; position++) {
                        JSONObject data = jarray.optJSONObject(position);
                        Episode e = parseEpisode(jdata, data);
                        episodes.add(e);
                    }
                }
                bean.setmEpisodes(episodes);
                return bean;
            }
        }
        return null;
    }

    /**
     * Builds one Episode: src comes from the site entry and every other field from the list item.
     * A missing dataType becomes "" through optString, which Integer.parseInt rejects with a
     * NumberFormatException that escapes the parse.
     */
    private Episode parseEpisode(JSONObject jdata, JSONObject data) {
        Episode e = new Episode();
        e.setSrc(jdata.optString("src"));
        e.setName(data.optString("name"));
        e.setPlay_url(data.optString("url"));
        e.setPorder(data.optString("porder"));
        e.setPls(data.optString("pls"));
        e.setMid(data.optString("mid"));
        e.setGlobaVid(data.optString("globalVid"));
        e.setIsdownload(data.optString("isdownload"));
        e.setDataType(Integer.parseInt(data.optString("dataType")));
        e.setCloudId(data.optString("cloudId"));
        e.setVid(data.optString("vid"));
        // subname is set only when the site entry has that key; the value is then read from the
        // item and falls back to "" when the item lacks it.
        if (jdata.has("subname")) {
            try {
                e.setSubName(data.getString("subname"));
            } catch (JSONException e1) {
                e.setSubName("");
            }
        }
        return e;
    }

    // The payload is a JSON array: keep it and hand the base parser a placeholder object.
    @Override
    protected JSONObject parseJson(String content) throws JSONException {
        dataArray = new JSONArray(content);
        return super.parseJson("{\"data\":\"data\"}");
    }

    @Override
    protected Object parseText(String content) throws Exception {
        // Text content takes the same array-capturing path as JSON content.
        return parseJson(content);
    }

    @Override
    public Response parse(Object obj) throws Exception {
        // The cast expects the placeholder object built by parseJson; the bean or null returned by
        // parseEpisodes becomes the parse result.
        return parseEpisodes((JSONObject) obj);
    }

}

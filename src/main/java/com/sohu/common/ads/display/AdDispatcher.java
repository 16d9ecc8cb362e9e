/*
 * Every entry point takes the same tracking map, whose jsondata entry holds the ad's raw JSON text
 * and whose other entries are the request parameters. adLoad turns that JSON into a small material
 * map, adShow needs only the parameters, and adClick re-reads the JSON for its clickimp list.
 */
package com.sohu.common.ads.display;

import com.sohu.common.ads.sdk.log.Logs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Parses the ad JSON into its material and hands load, show and click reports to TrackingFactory.
 */
class AdDispatcher {

    private static final AdDispatcher instance = new AdDispatcher();

    static AdDispatcher getInstance() {
        return instance;
    }

    /** The report parameters: the request parameters without the raw JSON. */
    private Map<String, String> trackingParams(Map trackingMap) {
        // Copies before removing, so the caller's map keeps its jsondata for later adShow and
        // adClick calls.
        HashMap<String, String> params = new HashMap<String, String>(trackingMap);
        params.remove("jsondata");
        return params;
    }

    /**
     * A missing jsondata, or text that is not a JSON object, yields an empty object, which adLoad
     * treats as no ad and adClick as having no clickimp entries.
     */
    private JSONObject json(Map trackingMap) {
        try {
            return new JSONObject((String) trackingMap.get("jsondata"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * A missing or non-array key gives an empty list; each element is read with optString, so
     * numbers come back as their text.
     */
    private ArrayList<String> list(JSONObject json, String key) {
        ArrayList<String> list = new ArrayList<String>();
        JSONArray array = json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /** The material (image, click, duration); with none, reports no ad and returns an empty map. */
    Map adLoad(Map trackingMap) {
        JSONObject ad = json(trackingMap);
        HashMap<String, String> resource = new HashMap<String, String>();
        String image = ad.optString("image", "");
        // An absent or empty image is the only no-ad test; click and duration are not checked.
        if (image.length() == 0) {
            TrackingFactory.getInstance().exposeNoAd(trackingParams(trackingMap));
            return resource;
        }
        resource.put("image", image);
        resource.put("click", ad.optString("click", ""));
        // duration falls back to 5; for example {"image":"a.jpg"} gives image a.jpg, an empty
        // click and duration "5".
        resource.put("duration", String.valueOf(ad.optInt("duration", 5)));
        Logs.d("AdDispatcher adLoad " + resource);
        TrackingFactory.getInstance().exposeLoad(trackingParams(trackingMap), list(ad, "imp"));
        return resource;
    }

    void adShow(Map trackingMap) {
        TrackingFactory.getInstance().exposeShow(trackingParams(trackingMap));
    }

    void adClick(Map trackingMap) {
        TrackingFactory.getInstance().exposeClick(trackingParams(trackingMap), list(json(trackingMap), "clickimp"));
    }
}

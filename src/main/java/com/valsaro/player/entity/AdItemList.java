/*
 * Parses the server ad response into an ordered list of AdItem entries, one per JSON object in the
 * ads array.
 */
package com.valsaro.player.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * server 广告列表
 */
public class AdItemList {

    private final List<AdItem> items = new ArrayList<AdItem>();

    public static AdItemList fromJson(JSONObject json) {
        AdItemList list = new AdItemList();
        // A missing or non-array ads key leaves the list empty rather than failing. Entries that
        // are not objects are skipped, so an array of three entries with one number yields two
        // items.
        JSONArray array = json.optJSONArray("ads");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.items.add(AdItem.fromJson(item));
                }
            }
        }
        return list;
    }

    /**
     * Returns the internal list itself, so changes made by a caller affect this instance.
     */
    public List<AdItem> getItems() {
        return items;
    }
}

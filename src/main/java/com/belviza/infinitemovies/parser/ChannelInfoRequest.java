/*
 * Turns a channel filter response into a ChannelFilter made of sub-lists: a fixed sort row first,
 * then one row for each element of the data array, holding that element's filterData options.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.ChannelFilter;
import com.belviza.infinitemovies.model.FilterItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelInfoRequest extends BaseParser<ChannelFilter> {

    @Override
    public ChannelFilter parse(JSONObject jsonObject) throws Exception {
        ChannelFilter filter = new ChannelFilter();
        ArrayList<FilterItem> filterItems = new ArrayList<FilterItem>();

        // The sort row is built locally, not read from the response, and is added before any
        // parsed row so it always comes first; its three items share the filter key orderby.
        filterItems.add(new FilterItem("最热","3","orderby"));
        filterItems.add(new FilterItem("最新","1","orderby"));
        filterItems.add(new FilterItem("好评","8","orderby"));

        filter.addChannelSubList(filterItems);

        JSONArray jsonArray = jsonObject.getJSONArray("data");
        for(int i=0; i < jsonArray.length(); i++) {
            ArrayList<FilterItem> filterlist = new ArrayList<FilterItem>();
            JSONObject jObject = jsonArray.getJSONObject(i);

            JSONArray subjArray = jObject.getJSONArray("filterData");
            for(int j=0; j < subjArray.length(); j++) {
                JSONObject item = subjArray.getJSONObject(j);
                FilterItem filterItem = new FilterItem();
                // Each option takes its filter key from the enclosing data element, so an item
                // records which filter it belongs to as well as its own name and id.
                filterItem.setFilterKey(jObject.optString("filter"));
                filterItem.setKey(item.getString("name"));
                filterItem.setId(item.getString("id"));

                filterlist.add(filterItem);
            }

            filter.addChannelSubList(filterlist);
        }

        return filter;
    }
}

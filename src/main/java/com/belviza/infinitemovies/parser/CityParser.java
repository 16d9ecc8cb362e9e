/*
 * Reads the city name from a response whose "status" is "200", and returns null for any other
 * status.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.CityInfoBean;

import org.json.JSONObject;

public class CityParser extends BaseParser<CityInfoBean> {

    private final static String statusKey = "status";
    private final static String cityKey = "city";

    @Override
    public CityInfoBean parse(JSONObject data) throws Exception {
        // optString turns a numeric 200 into "200", so both string and number statuses pass.
        if (data.has(statusKey) && "200".equals(data.optString(statusKey))) {
            CityInfoBean city = new CityInfoBean();
            city.setCityinfo(data.optString(cityKey));
            return city;
        } else {
            return null;
        }
    }

}

/*
 * Turns an ad-configuration response into one AdDataBean for the page given at construction.
 * Nothing is read unless status is "200" and the page name is non-empty; otherwise an empty bean
 * is returned, never null. For the home page it first reads the focus slot, the home banner and
 * the home layer ad. Then, for any page, a block keyed by the page name itself supplies banner,
 * type and ad id fields. Because that page block is read last, its banner values replace the home
 * banner's when both are present.
 */
package com.belviza.infinitemovies.parser;

import android.text.TextUtils;
import android.util.Log;

import com.belviza.infinitemovies.model.AdDataBean;
import com.belviza.infinitemovies.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdDataRequest extends BaseParser<AdDataBean> {

    public static String AD_DATA_KEY = "adData";
    public static String STATUS_KEY = "status";
    public static String STATUS_OK = "200";
    public static String BANNER_SIZE = "600*100";
    public static String CITY_KEY = "city";
    public static String TYPE_KEY = "type";
    public static String AD_ID_KEY = "adId";
    public static String HOME_PAGE = "home";
    public static String HOME_BANNER_KEY = "home_page_banner";
    public static String HOME_POST_KEY = "home_post";
    public static String LAYER_SIZE = "100*100";
    public static String SHOW_TYPE_KEY = "showType";

    /**
     * Page name chosen by the caller. It selects the home-only branch and is also used as the JSON
     * key for the page-specific block.
     */
    private String pageFrom;

    public AdDataRequest(String desPage) {
        pageFrom = desPage;
    }

    @Override
    public AdDataBean parseData(JSONObject json_rrot) throws Exception {
        AdDataBean adDataBean = new AdDataBean();
        Log.e(AD_DATA_KEY, "pageFrom is " + pageFrom);
        // optString gives "" for a missing status, so an absent or non-"200" code is rejected; the
        // bean is still returned, just unfilled.
        if (null != json_rrot && json_rrot.has(STATUS_KEY)
                && json_rrot.optString(STATUS_KEY).equalsIgnoreCase(STATUS_OK)
                && !TextUtils.isEmpty(pageFrom)) {
            adDataBean.setCity(json_rrot.optString(CITY_KEY));
            if (pageFrom.equalsIgnoreCase(HOME_PAGE)) {
                JSONObject focusObject = json_rrot.optJSONObject("home_page_focus");
                if (null != focusObject) {
                    adDataBean.setFocusAdId(focusObject.optString("adId"));
                    adDataBean.setFocusType(focusObject.optString("type"));
                    // ext is read as text. A missing or non-numeric value such as "" or "x" makes
                    // parseInt throw, and the focus index falls back to 2.
                    String index = focusObject.optString("ext");
                    try {
                        adDataBean.setFocusAdIndex(Integer.parseInt(index));
                    } catch (Exception ex) {
                        adDataBean.setFocusAdIndex(2);
                    }

                }

                if (json_rrot.has(HOME_BANNER_KEY)) {
                    // getJSONObject throws if home_page_banner holds anything but an object, which
                    // aborts the whole parse through parseData's throws clause.
                    JSONObject jsonObj = json_rrot.getJSONObject(HOME_BANNER_KEY);
                    if (jsonObj.has(BANNER_SIZE)) {
                        // The array under the size key is positional: element 0 becomes the image
                        // and element 1 the link.
                        JSONArray jsonArray = jsonObj.getJSONArray(BANNER_SIZE);
                        if (null != jsonArray && jsonArray.length() > 0) {
                            adDataBean.setAdImage(jsonArray.getString(0));
                            adDataBean.setAdUrl(jsonArray.getString(1));
                        }
                    }
                    if (jsonObj.has(TYPE_KEY)) {
                        String type = jsonObj.getString(TYPE_KEY);
                        adDataBean.setAdType(type);
                    }
                }

                if (json_rrot.has(HOME_POST_KEY)) {
                    JSONObject jsonObj = json_rrot.getJSONObject(HOME_POST_KEY);
                    // Same layout as the banner, but keyed by the smaller layer size and stored in
                    // the layer fields.
                    if (jsonObj.has(LAYER_SIZE)) {
                        JSONArray jsonArray = jsonObj.getJSONArray(LAYER_SIZE);
                        if (null != jsonArray && jsonArray.length() > 0) {
                            adDataBean.setLayerAdImage(jsonArray.getString(0));
                            adDataBean.setLayerAdUrl(jsonArray.getString(1));
                        }
                    }
                    if (jsonObj.has(TYPE_KEY)) {
                        String type = jsonObj.getString(TYPE_KEY);
                        adDataBean.setLayerAdType(type);
                    }
                }

            }
            // This block also runs for the home page, so for pageFrom "home" a top-level "home"
            // object overwrites the ad image, link and type already set from home_page_banner.
            if (json_rrot.has(pageFrom)) {
                JSONObject jsonObj = json_rrot.getJSONObject(pageFrom);
                if (jsonObj.has(BANNER_SIZE)) {
                    JSONArray jsonArray = jsonObj.getJSONArray(BANNER_SIZE);
                    if (null != jsonArray && jsonArray.length() > 0) {
                        adDataBean.setAdImage(jsonArray.getString(0));
                        adDataBean.setAdUrl(jsonArray.getString(1));
                    }
                }
                if (jsonObj.has(TYPE_KEY)) {
                    String type = jsonObj.getString(TYPE_KEY);
                    adDataBean.setAdType(type);
                }

                // The show type is only read when an ad id exists, so a block with showType but no
                // adId leaves both unset.
                if (jsonObj.has(AD_ID_KEY)) {
                    LogUtil.logError("", "ADID is " + jsonObj.getString(AD_ID_KEY));
                    String adId = jsonObj.getString(AD_ID_KEY);
                    adDataBean.setAdId(adId);
                    String showType = jsonObj.optString(SHOW_TYPE_KEY);
                    adDataBean.setAdShowType(showType);
                }

            }
        }

        return adDataBean;
    }
}

/*
 * Fetches ad data over HTTP on an AsyncTask worker thread, then turns the JSON reply into a
 * ResourceModel on the main thread. doInBackground calls fetchData with the stored URL and params.
 * onPostExecute hands the reply string to parseResponse, which reports the result through the
 * callback's onSuccess or onFail. The model carries two maps: a tracking map made of the request
 * params plus the first JSON ad object, and a resource map that AdDispatcher.adLoad builds from
 * that tracking map.
 */
package com.sohu.common.ads.display;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.sohu.common.ads.display.iterface.IDisplayCallback;
import com.sohu.common.ads.display.model.ResourceModel;
import com.sohu.common.ads.display.utils.HttpHelper;
import com.sohu.common.ads.sdk.log.Logs;
import com.sohu.common.ads.sdk.utils.SdkUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class AdDataTask extends AsyncTask {

    final String adUrl;
    final HashMap params;
    final IDisplayCallback callback;

    final DisplayAdsLoader loader;

    AdDataTask(DisplayAdsLoader adsLoader, String url, HashMap requestParams, IDisplayCallback displayCallback) {
        super();

        loader = adsLoader;

        adUrl = url;
        params = requestParams;
        callback = displayCallback;
    }

    protected String fetchData(Object args[]) {
        Logs.d("getdata from net");
        // The query string built from params goes through SdkUtils.prepareRequest before the
        // fetch. A null or empty reply ends in onFail in parseResponse.
        return HttpHelper.getInstance().fetch(adUrl, SdkUtils.prepareRequest(SdkUtils.toQueryString(params)));
    }

    protected void parseResponse(String response) {
        try {
            if (TextUtils.isEmpty(response)) {
                callback.onFail();
                Logs.d("jsonData 为空");
                return;
            }

            JSONArray addatas = null;
            // A reply that is a single JSON object, not an array, is wrapped into a one-element
            // array. If it is neither, the array stays empty, and getJSONObject(0) below throws
            // into the outer catch.
            try {
                addatas = new JSONArray(response);
            } catch (Exception e) {
                Logs.e(e);
                try {
                    addatas = new JSONArray();
                    addatas.put(new JSONObject(response));
                } catch (Exception exception1) {
                    exception1.printStackTrace();
                }
            }
            if (addatas == null) {
                callback.onFail();
                Logs.d("服务器请求错误");
                return;
            }

            // Only the first ad is used; an empty array throws here and ends in onFail.
            JSONObject onedata = addatas.getJSONObject(0);
            if (onedata != null) {
                HashMap trackingMap = new HashMap();
                // Params are copied into a new map, so the caller's map does not get the jsondata
                // entry.
                trackingMap.putAll(params);
                trackingMap.put("jsondata", onedata.toString());

                ResourceModel resModel = new ResourceModel();
                resModel.trackingMap = trackingMap;

                HashMap result = (HashMap) AdDispatcher.getInstance().adLoad(trackingMap);
                resModel.resourceMap = result;

                callback.onSuccess(resModel);
            }
        } catch (Exception e) {
            Logs.e(e);
            callback.onFail();
            Logs.d("initData 异常");
        }
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return fetchData(args);
    }

    @Override
    protected void onPostExecute(Object result) {
        parseResponse((String) result);
    }
}

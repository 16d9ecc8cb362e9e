/*
 * Singleton entry point for requesting feed ads and reporting their display and clicks. adLoad
 * checks its arguments, writes a turn value for the itemspaceid entry into the caller's params,
 * and starts an AdDataTask, which delivers a ResourceModel to the callback. adShow and adClick
 * later pass that model's tracking map to AdDispatcher. requestNewsMraidImageText sends its
 * request through HttpPublisher with an MraidCallback. buildTrackingParams derives report
 * parameters from a request map.
 */
package com.sohu.common.ads.display;

import android.text.TextUtils;

import com.sohu.common.ads.display.iterface.IActionCallback;
import com.sohu.common.ads.display.iterface.IDisplayCallback;
import com.sohu.common.ads.display.iterface.IDisplayLoader;
import com.sohu.common.ads.display.model.ResourceModel;
import com.sohu.common.ads.display.model.TrackingParams;
import com.sohu.common.ads.sdk.exception.SdkException;
import com.sohu.common.ads.sdk.log.Logs;
import com.sohu.common.ads.sdk.net.HttpPublisher;
import com.sohu.common.ads.sdk.utils.SdkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * <Pre>
 * 图文混排信息流数据请求工具
 */
public class DisplayAdsLoader implements IDisplayLoader {
    /**
     * Created on the first getInstance call and reused from this static field after that.
     */
    private static IDisplayLoader instance;

    public static IDisplayLoader getInstance() {
        if (null == instance) {
            instance = new DisplayAdsLoader();
        }
        return instance;
    }

    private DisplayAdsLoader() {
    }

    /**
     * 获取广告
     */
    @Override
    public void adLoad(String url, final HashMap<String, String> mParams, final IDisplayCallback callBack) throws SdkException {
        // Each missing argument throws before any work is done, so the callback is never called
        // for these cases.
        if (url == null) throw new SdkException("adLoad hostUrl is null");
        if (mParams == null) throw new SdkException("adLoad mParams is null");
        if (callBack == null) throw new SdkException("adLoad callBack is null");

        Logs.d("DisplayAdsLoader adLoad()=====" + mParams.toString());
        // The caller's own map gains the turn entry, and it is then sent in the query and copied
        // into the tracking map.
        mParams.put("turn", "" + SdkUtils.getTurn(mParams.get("itemspaceid")));

        // 获取网络状态
        if (SdkUtils.isNetworkAvailable()) {
            // A new task is built on every call because an AsyncTask can execute only once.
            // Without a network, onFail runs right away on the calling thread.
            new AdDataTask(this, url, mParams, callBack).execute();
        } else {
            // 网络不可用
            callBack.onFail();
            Logs.d("没有网络连接");
        }

    }

    @Override
    public void requestNewsMraidImageText(
            String mUrl,
            final HashMap<String, String> mParams,
            IActionCallback callBack) throws SdkException {
        // A null or empty URL falls back to the fixed default endpoint.
        if (!SdkUtils.isNotEmpty(mUrl)) {
            mUrl = "http://s.adserver.example/adgtr/";
        }

        if (callBack == null)
            throw new SdkException("requestNewsMraidImageText callBack is null");
        if (mParams == null)
            throw new SdkException("requestNewsMraidImageText mParams is null");

        Logs.d("DisplayAdsLoader requestNewsMraidImageText()=====" + mParams.toString());
        // mParams must be non-null before this get, which is why the checks above come first.
        String itemspaceid = mParams.get("itemspaceid");
        mParams.put("turn", "" + SdkUtils.getTurn(itemspaceid));
        HttpPublisher httpPublish = new HttpPublisher();
        httpPublish.request(mUrl, SdkUtils.prepareRequest(SdkUtils.toQueryString(mParams)), new MraidCallback(this, itemspaceid, mParams, callBack), 3);
    }


    /**
     * 合并向服务器上报的参数
     *
     */
    final Map<String, String> buildTrackingParams(
            HashMap<String, String> requestParam,
            TrackingParams trackingParam) {
        // HashMap.clone copies only the map, so removing request-only keys does not change the
        // caller's map.
        Map<String, String> params = (Map<String, String>) requestParam.clone();

        params.remove("adps");
        params.remove("apt");
        params.remove("itemspaceid");
        params.remove("turn");
        params.remove("sv");

        // mkey is added only when it is non-empty. The other tracking values are put as they are,
        // even when null.
        if (!TextUtils.isEmpty(trackingParam.getMkey())) {
            params.put("mkey", trackingParam.getMkey());
        }

        params.put("impid", trackingParam.getImpid());
        params.put("apid", trackingParam.getApid());
        params.put("viewmonitor", trackingParam.getViewMonitor());
        params.put("clickmonitor", trackingParam.getClickMonitor());
        params.put("appdelaytrack", "" + "0");

        return params;
    }

    @Override
    public void adShow(ResourceModel resource) {
        // A null model, or one without a tracking map, is ignored, and nothing is reported.
        if (resource == null || resource.trackingMap == null)
            return;

        Logs.d("DisplayAdsLoader adShow");
        AdDispatcher.getInstance().adShow(resource.trackingMap);
    }

    @Override
    public void adClick(ResourceModel resource) {
        if (resource == null || resource.trackingMap == null)
            return;

        Logs.d("DisplayAdsLoader adClick");
        AdDispatcher.getInstance().adClick(resource.trackingMap);
    }

}

/*
 * Builds report URLs for ad events and sends them, together with third-party tracker URLs, through
 * TrackingManager. An expose method that takes a tracker list first passes it to reportToTrackers.
 * It then builds its own URL from an endpoint fixed at construction plus the given params and
 * reports it tagged DISPLAY. Click and video-play reports use the click action; the other reports
 * use the show action.
 */
package com.sohu.common.ads.display;

import android.text.TextUtils;

import com.sohu.common.ads.display.iterface.ITracking;
import com.sohu.common.ads.sdk.log.Logs;
import com.sohu.common.ads.sdk.res.Const;
import com.sohu.common.ads.sdk.utils.SdkUtils;
import com.sohu.commonadsdk.tracking.TrackingManager;
import com.sohu.commonadsdk.tracking.expose.Plugin_ExposeAction;
import com.sohu.commonadsdk.tracking.expose.Plugin_ExposeAdBoby;
import com.sohu.commonadsdk.tracking.expose.Plugin_VastTag;

import java.util.ArrayList;
import java.util.Map;

/**
 * 上报归总类
 */
public class TrackingFactory implements ITracking {
    /**
     * These endpoints copy baseUrl when the singleton is constructed. Changing baseUrl after the
     * first getInstance call does not affect them.
     */
    private String clickUrl;
    private String showUrl;
    private String loadUrl;
    private String interestUrl;

    public static String baseUrl = "http://i.adserver.example/count/";
    /**
     * Appended raw after timetag, so a non-empty value must start with its own ampersand
     * separator.
     */
    public static String extraParams = "";

    private String videoPlayUrl;   //视频播放上报
    /**
     * Tracker entries starting with these markers are sent with the matching third-party tag
     * instead of DISPLAY.
     */
    private final String admasterPrefix = "ADMASTER_SDK_IMP";
    private final String miaozhenPrefix = "MIAOZHEN_SDK_IMP";
    private static TrackingFactory instance = null;

    private final String logTag = "TrackingFactory";

    public static TrackingFactory getInstance() {
        if (instance == null) {
            instance = new TrackingFactory();
        }
        return instance;
    }

    private TrackingFactory() {
        clickUrl = baseUrl + "c?";
        showUrl = baseUrl + "av?";
        loadUrl = baseUrl + "v?";
        interestUrl = baseUrl + "noi?";
        videoPlayUrl = baseUrl + "vp?";
    }

    /**
     * The params are serialized and passed with the endpoint through prepareRequest, then the
     * fixed fields are appended. Example: with currentTimeMillis 12345678, timetag is 12345, in
     * whole seconds.
     */
    private String buildUrl(String baseUrl, Map<String, String> params) {
        StringBuilder url = new StringBuilder();
        String bodyParams = SdkUtils.toQueryString(params);
        url.append(SdkUtils.prepareRequest(baseUrl + bodyParams));

        url.append("&supplyid=").append(Const.SUPPLIY_ID);  // 固定
        url.append("&appv=").append(SdkUtils.getAppVersion());
        url.append("&timetag=").append(System.currentTimeMillis() / 1000);

        if (!TextUtils.isEmpty(extraParams)) {
            url.append(extraParams);
        }
        return url.toString();
    }

    @Override
    public void exposeClick(Map<String, String> params, ArrayList<String> click_imp_list) {
        // Third-party click trackers are reported before the click endpoint.
        Logs.d(logTag, "exposeClick,click_imp_list=" + click_imp_list);
        reportToTrackers(click_imp_list, Plugin_ExposeAction.EXPOSE_CLICK);

        String url = buildUrl(clickUrl, params);
        Logs.d(logTag, "exposeClick,url=" + url);
        TrackingManager.getInstance().report(Plugin_ExposeAdBoby.DISPLAY, url, Plugin_VastTag.DISPLAY,
                Plugin_ExposeAction.EXPOSE_CLICK);
    }

    @Override
    public void exposeVideoPlay(Map<String, String> params, ArrayList<String> tracking_list) {
        Logs.d(logTag, "exposeVideoPlay,tracking_list=" + tracking_list);
        // Video play reuses the click action for both the trackers and its own vp endpoint.
        reportToTrackers(tracking_list, Plugin_ExposeAction.EXPOSE_CLICK);

        String url = buildUrl(videoPlayUrl, params);
        Logs.d(logTag, "exposeVideoPlay,url=" + url);
        TrackingManager.getInstance().report(Plugin_ExposeAdBoby.DISPLAY, url, Plugin_VastTag.DISPLAY, Plugin_ExposeAction.EXPOSE_CLICK);
    }

    @Override
    public void exposeInterest(Map<String, String> params) {
        // Interest reports have no tracker list and use the show action.
        String url = buildUrl(interestUrl, params);
        Logs.d(logTag, "exposeInterest,url=" + url);
        TrackingManager.getInstance().report(Plugin_ExposeAdBoby.DISPLAY, url, Plugin_VastTag.DISPLAY,
                Plugin_ExposeAction.EXPOSE_SHOW);
    }

    @Override
    public void exposeLoad(Map<String, String> params, ArrayList<String> imp_list) {
        // Impression trackers are reported before the load endpoint.
        Logs.d(logTag, "exposeLoad,imp_list=" + imp_list);
        reportToTrackers(imp_list, Plugin_ExposeAction.EXPOSE_SHOW);

        String url = buildUrl(loadUrl, params);
        Logs.d(logTag, "exposeLoad,url=" + url);
        TrackingManager.getInstance().report(Plugin_ExposeAdBoby.DISPLAY, url, Plugin_VastTag.DISPLAY,
                Plugin_ExposeAction.EXPOSE_SHOW);
    }

    /**
     * Reports only the load endpoint, with status=0 placed after every other parameter, including
     * extraParams. No third-party trackers are called.
     */
    @Override
    public void exposeNoAd(Map<String, String> params) {
        //无广告时,只上报v请求
        String url = buildUrl(loadUrl, params) + "&status=0";
        Logs.d(logTag, "exposeNoAd,url=" + url);
        TrackingManager.getInstance().report(Plugin_ExposeAdBoby.DISPLAY, url, Plugin_VastTag.DISPLAY, Plugin_ExposeAction.EXPOSE_SHOW);
    }

    @Override
    public void exposeShow(Map<String, String> params) {
        String url = buildUrl(showUrl, params);
        Logs.d(logTag, "exposeShow,url=" + url);
        TrackingManager.getInstance().report(Plugin_ExposeAdBoby.DISPLAY, url, Plugin_VastTag.DISPLAY,
                Plugin_ExposeAction.EXPOSE_SHOW);
    }

    /**
     * Null lists and empty entries are skipped.
     */
    private void reportToTrackers(ArrayList<String> trackerList, Plugin_ExposeAction action) {
        if (trackerList == null)
            return;

        try {
            for (String tracker : trackerList) {
                if (!SdkUtils.isNotEmpty(tracker))
                    continue;

                if (tracker.startsWith(admasterPrefix)) {
                    // The substring skips the prefix plus one separator character. Example: the
                    // prefix followed by any single character and then x yields x, which is
                    // trimmed before reporting.
                    String url = tracker.substring(admasterPrefix.length() + 1, tracker.length());

                    Logs.d(logTag, "tracking admaster " + action.name() + ",url=" + url);
                    TrackingManager.getInstance().report(Plugin_ExposeAdBoby.DISPLAY, url.trim(),
                            Plugin_VastTag.ADMASTER, action);
                } else if (tracker.startsWith(miaozhenPrefix)) {
                    String url = tracker.substring(miaozhenPrefix.length() + 1, tracker.length());

                    Logs.d(logTag, "tracking miaozhen " + action.name() + ",url=" + url);
                    TrackingManager.getInstance().report(Plugin_ExposeAdBoby.DISPLAY, url.trim(),
                            Plugin_VastTag.MIAOZHEN, action);
                } else {
                    // Entries without a known prefix are reported untrimmed with the DISPLAY tag.
                    Logs.d(logTag, "tracking normal " + action.name() + ",url=" + tracker);
                    TrackingManager.getInstance().report(Plugin_ExposeAdBoby.DISPLAY, tracker,
                            Plugin_VastTag.DISPLAY, action);
                }
            }
        } catch (Exception e) {
            // One failing entry, such as a string that is exactly a prefix, makes substring throw
            // and ends the loop. The entries after it are not reported.
            Logs.e(e);
        }
    }

}

// Stand-in for the ad SDK plugin (Letv_Ads.apk) that AdSDKManagerProxy loads: it keeps the host's
// settings and listener, and serves no ads (the ad server is outside).
package com.letv.adsdk;

import android.content.Context;

import com.letv.ads.bean.AdElementMime;
import com.letv.ads.bean.AdInfo;
import com.letv.ads.client.ADClickListener;
import com.letv.ads.client.ADEventListener;
import com.letv.ads.client.IAdServiceListener;

import java.util.HashMap;
import java.util.Map;

public class AdSDKManager {
    private static AdSDKManager sInstance;
    private HashMap<String, String> mParams;
    private boolean mShowAd;
    private ADEventListener mEventListener;

    public static synchronized AdSDKManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdSDKManager();
        }
        return sInstance;
    }

    public void initAd(Context context, HashMap<String, String> params) {
        mParams = params;
    }

    public AdInfo getAD(Context context, HashMap<String, String> params) {
        return new AdInfo();
    }

    public AdInfo playStartAndGetData(HashMap<String, String> params) {
        return new AdInfo();
    }

    public boolean isShowAd() {
        return mShowAd && mParams != null;
    }

    public void setShowAd(boolean showAd) {
        mShowAd = showAd;
    }

    public void setIsVip(boolean isVip) {
    }

    public void setShowOfflineAd(boolean showOfflineAd) {
    }

    public void setADClickListener(ADClickListener listener) {
    }

    public void downLoadOfflineAdMaterial(Context context, HashMap<String, String> params) {
    }

    public void setAdTipsMessage(Map<String, String> tipsTitle, Map<String, String> tipsDetail) {
    }

    public ADEventListener getAdEventListener() {
        return mEventListener;
    }

    public void setADEventListener(ADEventListener listener) {
        mEventListener = listener;
    }

    public void setIAdServiceListener(IAdServiceListener listener) {
    }

    public void msgNotification(int type, String value) {
    }

    public String getClickThroughCombine(AdElementMime mime) {
        return null;
    }
}

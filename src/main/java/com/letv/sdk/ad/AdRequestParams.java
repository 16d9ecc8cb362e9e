/*
 * Two static helpers for ad requests. reportClickEvent sends the same click message (code 102 with
 * "adInfo") as AdEventReporter.reportContentClicked, but without logging. buildParams returns a
 * new map of request parameters. Only cid, vid, pid and the device uuid vary per call; every other
 * entry is a fixed string.
 */
package com.letv.sdk.ad;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.letv.ads.AdSDKManagerProxy;
import com.letv.ads.bean.AdElementMime;
import com.letv.ads.client.ADEventListener;
import com.letv.sdk.utils.DeviceUtils2;

import java.util.HashMap;

public class AdRequestParams {

    /**
     * 广告点击
     */
    public static void reportClickEvent(Context context,
            AdElementMime adData) {
        Message msg = new Message();
        // This is the same what code as the content-click report, so the listener handles both
        // alike.
        msg.what = 102;
        Bundle data = new Bundle();
        data.putParcelable("adInfo", adData);
        msg.setData(data);
        ADEventListener eventListener = AdSDKManagerProxy.getInstance(context)
                .getAdEventListener();
        if (eventListener != null) {
            eventListener.onADEvent(msg);
        }
    }

    /**
     * 构建广告请求参数
     */
    public static HashMap<String, String> buildParams(Context context, String cid, String vid, String pid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("adZoneType", "5");
        params.put("adInfoType", "1");
        params.put("adReqType", "0");
        params.put("arkId", "1185");
        // HashMap accepts nulls, so a null cid, pid or vid becomes a null value that whoever
        // serializes the map must handle.
        params.put("cid", cid);
        params.put("pid", pid);
        params.put("vid", vid);
        params.put("vlen", "13000");
        params.put("ext", "1_A|B|C");
        params.put("ty", "0");
        params.put("isFromQrCode", "0");
        params.put("qrContentText", "");
        params.put("htime", "0");
        params.put("mmsid", "");
        // The device uuid comes from DeviceUtils2 for the given context; every other value in the
        // map is a fixed string.
        params.put("uuid", DeviceUtils2.getUuid(context));
        params.put("uid", "");
        params.put("py", "");
        params.put("isHotVideo", "0");
        params.put("isTryLook", "0");
        params.put("isFromPush", "0");
        return params;
    }

}

/*
 * Static helpers that tell the ad event listener about ad and main-video playback events. Each
 * method logs the event and builds a fresh Message whose what code names the event. Ad events put
 * the AdElementMime under "adInfo" in a Bundle, and a few add one extra int or string. The message
 * is passed straight to the ADEventListener that AdSDKManagerProxy holds for the given context. If
 * no listener is registered, the event is logged and dropped. The only shared state is the log
 * tag, and no call order is enforced.
 */
package com.letv.sdk.ad;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.letv.ads.AdSDKManagerProxy;
import com.letv.ads.bean.AdElementMime;
import com.letv.ads.client.ADEventListener;
import com.letv.ads.utils.LogInfo;

/**
 * 向广告事件监听器发送广告播放相关事件
 */

public class AdEventReporter {
    /**
     * Log tag shared by every method here; it is not final, so reassigning it changes the tag of
     * all later log lines.
     */
    static String TAG = "AdStatistics";
    
    /**
     * 广告开始播放
     *
     * @param adData 广告对象
     */
    public static void reportPlayStarted(Context context, final AdElementMime adData) {
        LogInfo.log(TAG, "onAdPlayStarted ");
        // A new Message is built on each call and passed to the listener directly rather than
        // through a Handler, so it has no target.
        Message msg = new Message();
        // The listener tells events apart only by this what code. Each method in this class uses
        // its own code.
        msg.what = 201;
        Bundle data = new Bundle();
        // No null check here, so a null adData is stored as a null "adInfo" entry, and the
        // listener must cope with it.
        data.putParcelable("adInfo", adData);
        msg.setData(data);
        // The listener is looked up on every call, so one registered or cleared between events
        // takes effect on the next event.
        ADEventListener eventListener = AdSDKManagerProxy.getInstance(context).getAdEventListener();
        if (eventListener != null) {
            // This is a direct call, so the listener's work runs on the caller's thread before
            // this method returns.
            eventListener.onADEvent(msg);
        }
    }

    /**
     * 广告当前播放位置
     *
     * @param adData 广告对象
     */
    public static void reportPlayProgress(Context context, final AdElementMime adData, int progress) {
        LogInfo.log(TAG, "onAdPlayProgress " + progress);
        Message msg = new Message();
        msg.what = 217;
        Bundle data = new Bundle();
        data.putParcelable("adInfo", adData);
        // The progress value is forwarded as given, with no range check.
        data.putInt("key_ad_current_play_progress", progress);
        msg.setData(data);
        ADEventListener eventListener = AdSDKManagerProxy.getInstance(context).getAdEventListener();
        if (eventListener != null) {
            eventListener.onADEvent(msg);
        }
    }

    /**
     * 广告暂停
     *
     * @param adData 广告对象
     */
    public static void reportPlayPause(Context context, final AdElementMime adData) {
        LogInfo.log(TAG, "onAdPlayPause ");
        Message msg = new Message();
        msg.what = 202;
        Bundle data = new Bundle();
        data.putParcelable("adInfo", adData);
        msg.setData(data);
        ADEventListener eventListener = AdSDKManagerProxy.getInstance(context).getAdEventListener();
        if (eventListener != null) {
            eventListener.onADEvent(msg);
        }
    }

    /**
     * 广告继续
     *
     * @param adData 广告对象
     */
    public static void reportPlayResume(Context context, final AdElementMime adData) {
        // Unlike the other ad events, a resume with null adData is dropped entirely, including its
        // log line.
        if (adData != null) {
            LogInfo.log(TAG, "onAdPlayResume ");
            Message msg = new Message();
            msg.what = 203;
            Bundle data = new Bundle();
            data.putParcelable("adInfo", adData);
            msg.setData(data);
            ADEventListener eventListener = AdSDKManagerProxy.getInstance(context).getAdEventListener();
            if (eventListener != null) {
                eventListener.onADEvent(msg);
            }
        }
    }

    /**
     * 广告播放完成
     *
     * @param adData 广告对象
     */
    public static void reportPlayComplete(Context context, final AdElementMime adData) {
        LogInfo.log(TAG, "onAdPlayComplete ");
        Message msg = new Message();
        msg.what = 204;
        Bundle data = new Bundle();
        data.putParcelable("adInfo", adData);
        msg.setData(data);
        ADEventListener eventListener = AdSDKManagerProxy.getInstance(context).getAdEventListener();
        if (eventListener != null) {
            eventListener.onADEvent(msg);
        }
    }

    /**
     * 广告异常播放时停止
     *
     * @param adData 广告对象
     */
    public static void reportPlayStoppedAbnormal(Context context, final AdElementMime adData) {
        LogInfo.log(TAG, "onAdPlayStoppedAbnormal ");
        Message msg = new Message();
        msg.what = 205;
        Bundle data = new Bundle();
        data.putParcelable("adInfo", adData);
        msg.setData(data);
        ADEventListener eventListener = AdSDKManagerProxy.getInstance(context).getAdEventListener();
        if (eventListener != null) {
            eventListener.onADEvent(msg);
        }
    }

    /**
     * 点击跳过按钮
     *
     * @param adData 广告对象
     */
    public static void reportSkipClicked(Context context, final AdElementMime adData) {
        LogInfo.log(TAG, "onAdSkipClicked ");
        Message msg = new Message();
        msg.what = 206;
        Bundle data = new Bundle();
        data.putParcelable("adInfo", adData);
        msg.setData(data);
        ADEventListener eventListener = AdSDKManagerProxy.getInstance(context).getAdEventListener();
        if (eventListener != null) {
            eventListener.onADEvent(msg);
        }
    }

    /**
     * 点击广告内容
     *
     * @param adData 广告对象
     */
    public static void reportContentClicked(Context context, final AdElementMime adData) {
        LogInfo.log(TAG, "onAdContentClicked ");
        Message msg = new Message();
        // This uses the same code 102 as AdRequestParams.reportClickEvent, so a listener cannot
        // tell which helper sent the click.
        msg.what = 102;
        Bundle data = new Bundle();
        data.putParcelable("adInfo", adData);
        msg.setData(data);
        ADEventListener eventListener = AdSDKManagerProxy.getInstance(context).getAdEventListener();
        if (eventListener != null) {
            eventListener.onADEvent(msg);
        }
    }

    /**
     * 点击关闭按钮
     *
     * @param adData     广告对象
     * @param playedTime 广告已播放时间
     */
    public static void reportCloseClicked(Context context, final AdElementMime adData, int playedTime) {
        LogInfo.log(TAG, "onAdCloseClicked ");
        Message msg = new Message();
        msg.what = 208;
        Bundle data = new Bundle();
        data.putParcelable("adInfo", adData);
        // playedTime is forwarded unchanged under key_ad_played_time.
        data.putInt("key_ad_played_time", playedTime);
        msg.setData(data);
        ADEventListener eventListener = AdSDKManagerProxy.getInstance(context).getAdEventListener();
        if (eventListener != null) {
            eventListener.onADEvent(msg);
        }
    }

    /**
     * 点击详情页返回键
     *
     * @param adData 广告对象
     */
    public static void reportPageBack(Context context, final AdElementMime adData) {
        LogInfo.log(TAG, "onAdPageBack ");
        Message msg = new Message();
        msg.what = 209;
        Bundle data = new Bundle();
        data.putParcelable("adInfo", adData);
        msg.setData(data);
        ADEventListener eventListener = AdSDKManagerProxy.getInstance(context).getAdEventListener();
        if (eventListener != null) {
            eventListener.onADEvent(msg);
        }
    }

    /**
     * 开始广告播放
     *
     * @param adData 广告对象
     */
    public static void reportBlockStarted(Context context, final AdElementMime adData) {
        LogInfo.log(TAG, "onAdBlockStarted ");
        Message msg = new Message();
        msg.what = 210;
        Bundle data = new Bundle();
        data.putParcelable("adInfo", adData);
        msg.setData(data);
        ADEventListener eventListener = AdSDKManagerProxy.getInstance(context).getAdEventListener();
        if (eventListener != null) {
            eventListener.onADEvent(msg);
        }
    }

    /**
     * 广告轮播完成
     *
     * @param adData 广告对象
     */
    public static void reportBlockEnd(Context context, final AdElementMime adData) {
        LogInfo.log(TAG, "onAdBlockEnd ");
        Message msg = new Message();
        msg.what = 211;
        Bundle data = new Bundle();
        data.putParcelable("adInfo", adData);
        msg.setData(data);
        ADEventListener eventListener = AdSDKManagerProxy.getInstance(context).getAdEventListener();
        if (eventListener != null) {
            eventListener.onADEvent(msg);
        }
    }

    /**
     * 广告加载完成
     *
     * @param adData   广告对象
     * @param loadTime 广告加载耗时
     */
    public static void reportLoadComplete(Context context, final AdElementMime adData, int loadTime) {
        LogInfo.log(TAG, "onAdLoadComplete ");
        Message msg = new Message();
        msg.what = 212;
        Bundle data = new Bundle();
        data.putParcelable("adInfo", adData);
        // The load duration is passed through as an int under key_ad_load_time_consuming, with no
        // unit conversion.
        data.putInt("key_ad_load_time_consuming", loadTime);
        msg.setData(data);
        ADEventListener eventListener = AdSDKManagerProxy.getInstance(context).getAdEventListener();
        if (eventListener != null) {
            eventListener.onADEvent(msg);
        }
    }

    /**
     * 广告资源拉取错误
     *
     * @param adData 广告对象
     */
    public static void reportLoadError(Context context, final AdElementMime adData) {
        LogInfo.log(TAG, "onAdLoadError ");
        Message msg = new Message();
        msg.what = 213;
        Bundle data = new Bundle();
        data.putParcelable("adInfo", adData);
        msg.setData(data);
        ADEventListener eventListener = AdSDKManagerProxy.getInstance(context).getAdEventListener();
        if (eventListener != null) {
            eventListener.onADEvent(msg);
        }
    }

    /**
     * 拼接广告错误
     *
     * @param adData 广告对象
     */
    public static void reportMergeError(Context context, final AdElementMime adData, String mergeResult) {
        LogInfo.log(TAG, "onAdMergeError ");
        Message msg = new Message();
        msg.what = 214;
        Bundle data = new Bundle();
        data.putParcelable("adInfo", adData);
        // M3u8Client.post calls this with null adData and the failed request's parameter string as
        // mergeResult.
        data.putString("key_ad_merge_video_result", mergeResult);
        msg.setData(data);
        ADEventListener eventListener = AdSDKManagerProxy.getInstance(context).getAdEventListener();
        if (eventListener != null) {
            eventListener.onADEvent(msg);
        }
    }

    /**
     * 视频正片开始
     */
    public static void reportVideoStarted(Context context) {
        LogInfo.log(TAG, "onVideoStarted ");
        Message msg = new Message();
        // Main-video events attach no Bundle, so Message.getData() on the listener side returns an
        // empty Bundle.
        msg.what = 218;
        ADEventListener eventListener = AdSDKManagerProxy.getInstance(context).getAdEventListener();
        if (eventListener != null) {
            eventListener.onADEvent(msg);
        }
    }

    /**
     * 视频正片结束
     */
    public static void reportVideoEnd(Context context) {
        LogInfo.log(TAG, "onVideoEnd ");
        Message msg = new Message();
        // As with 218, nothing identifies which ad or video ended; only the code is sent.
        msg.what = 219;
        ADEventListener eventListener = AdSDKManagerProxy.getInstance(context).getAdEventListener();
        if (eventListener != null) {
            eventListener.onADEvent(msg);
        }
    }
}

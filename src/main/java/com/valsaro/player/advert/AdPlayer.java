/*
 * Shows sohu display ads over a player view: a full-screen pre-roll image that counts down before
 * the main video starts, and a centred pause-ad popup. requestOad asks DisplayAdsLoader for an ad,
 * loadImage fetches its picture on a worker thread and hands it back on the UI thread, and showOad
 * adds the image and starts a CountDownTimer. onAdEvent turns each step into state changes and
 * messages to callbackHandler. Stale callbacks are dropped by comparing a captured id with
 * oadRequestId or PauseAdLoader.requestId, which finishAd and removePauseAd bump. setParentView,
 * setPlayInfo and setCallbackHandler must be called before requesting ads.
 */
package com.valsaro.player.advert;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.sohu.common.ads.display.DisplayAdsLoader;
import com.sohu.common.ads.display.iterface.IDisplayCallback;
import com.sohu.common.ads.display.model.ResourceModel;
import com.sohu.common.ads.sdk.exception.SdkException;
import com.sohu.common.ads.sdk.iterface.PopWindowCallback;
import com.sohu.common.ads.sdk.model.emu.AdEventType;
import com.valsaro.player.config.AppContext;
import com.valsaro.player.config.Constants;
import com.valsaro.player.model.PlayInfo;
import com.valsaro.player.tools.Logger;
import com.valsaro.player.tools.TaskExecutor;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * sohu 广告播放：前贴图片广告（倒计时结束后通知播放器）与暂停广告
 */
public class AdPlayer {

    /** callbackHandler 收到的消息：前贴开始显示 */
    public static final int MSG_AD_STARTED = 1;
    /** callbackHandler 收到的消息：前贴结束（播完、无广告或出错），可以播放正片 */
    public static final int MSG_AD_FINISHED = 2;

    /**
     * Passed to requestPauseAd, which wraps it in PadAdvertCallback before handing it to
     * PauseAdLoader.
     */
    public interface AdPlayCallback {
        void onResult(boolean result);
    }

    /** 当前广告的播放进度 */
    static class AdPlayState {
        interface ResetListener {
            void onReset();
        }

        /**
         * Milliseconds of the current countdown already elapsed, set on each tick as millis minus
         * the time left; with 5000 ms started and 4000 left it is 1000.
         */
        long playTime = 0L;
        /**
         * Time left in ms at the latest tick; stays -1 until the first tick.
         */
        long lastPosition = -1L;
        /**
         * Set by the AdPlayer constructor to a listener that clears paused and remaining.
         */
        ResetListener listener;
    }

    /** 暂停广告：请求后在父视图中央弹窗显示 */
    class PauseAdLoader {
        /**
         * The popup now on screen, or null; showPopup removes the old one before creating another,
         * so at most one exists.
         */
        private PopupWindow popup;
        /**
         * Bumped by every request and by removePauseAd; a callback whose captured id no longer
         * matches is ignored, so a dismissed or superseded request never opens a popup later.
         */
        private int requestId;

        /**
         * Loads a pause ad (type 1, slot "pad"), downloads its image and reports whether it was
         * shown. Apart from the early failures, the callback is skipped when a newer request or
         * removePauseAd came first.
         */
        void requestPauseAd(final PopWindowCallback callback) {
            if (parentView == null) {
                callback.onOpenResult(false);
                return;
            }
            HashMap<String, String> params = buildParams(1, "pad");
            final int id = ++requestId;
            try {
                DisplayAdsLoader.getInstance().adLoad(adUrl(), params, new IDisplayCallback() {
                    @Override
                    public void onSuccess(final ResourceModel resource) {
                        loadImage(resource, new ImageCallback() {
                            @Override
                            public void onImage(Bitmap bitmap) {
                                if (id == requestId) {
                                    callback.onOpenResult(showPopup(resource, bitmap));
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail() {
                        if (id == requestId) {
                            callback.onOpenResult(false);
                        }
                    }
                });
            } catch (SdkException e) {
                Logger.e("SohuAdPlayer", e.toString());
                callback.onOpenResult(false);
            }
        }

        /**
         * Builds the clickable image, replaces any old popup and centres a new one over
         * parentView. The impression goes to the SDK only after showAtLocation succeeds; if it
         * throws, popup is cleared and false is returned.
         */
        private boolean showPopup(ResourceModel resource, Bitmap bitmap) {
            if (bitmap == null || parentView == null) {
                return false;
            }
            ImageView view = new ImageView(parentView.getContext());
            view.setImageBitmap(bitmap);
            view.setOnClickListener(new AdClickListener(resource));
            removePauseAd();
            // Width uses the longer side and height the shorter, so the popup is landscape in
            // either orientation; a 1920x1080 parent gives 1153x649.
            int w = Math.max(parentView.getWidth(), parentView.getHeight());
            int h = Math.min(parentView.getWidth(), parentView.getHeight());
            popup = new PopupWindow(view, w * 3 / 5 + 1, h * 3 / 5 + 1);
            try {
                popup.showAtLocation(parentView, Gravity.CENTER, 0, 0);
            } catch (Exception e) {
                Logger.e("SohuAdPlayer", "show pause ad: " + e);
                popup = null;
                return false;
            }
            DisplayAdsLoader.getInstance().adShow(resource);
            return true;
        }

        /**
         * requestId is bumped first so loads still in flight are discarded even when no popup is
         * showing yet.
         */
        void removePauseAd() {
            requestId++;
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
            popup = null;
        }
    }

    interface ImageCallback {
        void onImage(Bitmap bitmap);
    }

    /**
     * Used by both the pre-roll view and the pause popup: reports the click to the SDK and to
     * onAdEvent, then opens the resource's "click" URL when it has one.
     */
    class AdClickListener implements View.OnClickListener {
        final ResourceModel resource;

        AdClickListener(ResourceModel resource) {
            this.resource = resource;
        }

        @Override
        public void onClick(View v) {
            DisplayAdsLoader.getInstance().adClick(resource);
            onAdEvent(AdEventType.CLICKED);
            String click = (String) resource.resourceMap.get("click");
            if (!TextUtils.isEmpty(click)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(click));
                // The context from AppContext is not an Activity, and Android needs
                // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(intent);
            }
        }
    }

    /**
     * Created lazily by getInstance and cleared by release, after which getInstance builds a new
     * player with default state.
     */
    private static AdPlayer instance;

    PlayInfo playInfo;
    final PauseAdLoader adsLoader = new PauseAdLoader();
    private Handler callbackHandler;
    ViewGroup parentView;
    /** 0 播放广告，1 不播放广告 */
    private int adMode = 0;
    private final AdPlayState state = new AdPlayState();
    /**
     * Runs on the main looper and holds state and this player; stop sends it message 0.
     */
    private final ResetHandler resetHandler;
    private ImageView adView;
    private CountDownTimer countDown;
    /**
     * Milliseconds left at the last tick; resumeAd restarts from it and the reset listener sets it
     * to 0.
     */
    private long remaining;
    /**
     * True from the start event until the ad ends, fails or finishAd runs; pauseAd and resumeAd do
     * nothing while it is false.
     */
    private boolean adPlaying = false;
    private boolean paused = false;
    /**
     * Generation counter for pre-roll requests. Only finishAd increments it, so two requestOad
     * calls with no finishAd between them share one id.
     */
    private int oadRequestId;

    /**
     * The reset listener is set on state before state is handed to ResetHandler.
     */
    private AdPlayer() {
        state.listener = new AdPlayState.ResetListener() {
            @Override
            public void onReset() {
                paused = false;
                remaining = 0;
            }
        };
        resetHandler = new ResetHandler(state, Looper.getMainLooper(), this);
    }

    public static synchronized AdPlayer getInstance() {
        if (instance == null) {
            instance = new AdPlayer();
        }
        return instance;
    }

    public void setAdMode(int adMode) {
        this.adMode = adMode;
    }

    public void setCallbackHandler(Handler handler) {
        callbackHandler = handler;
    }

    public void setParentView(ViewGroup parent) {
        parentView = parent;
    }

    public void setPlayInfo(PlayInfo info) {
        playInfo = info;
    }

    public boolean isAdPlaying() {
        return adPlaying;
    }

    static String adUrl() {
        return Constants.apiHost + (Constants.apiHost.endsWith("/") ? "" : "/") + "adgtr/";
    }

    /**
     * Starts from the builder's params for the ad type, adds video and album ids when playInfo is
     * set, then puts itemspaceid last so it overrides any builder value under that key.
     */
    private HashMap<String, String> buildParams(int type, String itemspaceid) {
        AdRequestBuilder builder = new AdRequestBuilder(type, 0, 0);
        if (playInfo != null) {
            builder.setVideoId(playInfo.getVid()).setAlbumId(playInfo.getAid());
        }
        HashMap<String, String> params = builder.getParams();
        params.put("itemspaceid", itemspaceid);
        return params;
    }

    /**
     * 请求前贴广告
     *
     * @return 请求已发出时返回 true，结束后 callbackHandler 收到 MSG_AD_FINISHED
     */
    public boolean requestOad() {
        // These early returns send nothing to callbackHandler, so the caller must not wait for
        // MSG_AD_FINISHED when false comes back.
        if (adMode != 0 || parentView == null || playInfo == null) {
            return false;
        }
        // A finishAd while loading changes oadRequestId, and the late result is then ignored.
        final int id = oadRequestId;
        try {
            DisplayAdsLoader.getInstance().adLoad(adUrl(), buildParams(0, "oad"), new IDisplayCallback() {
                @Override
                public void onSuccess(ResourceModel resource) {
                    if (id != oadRequestId) {
                        return;
                    }
                    onAdEvent(AdEventType.LOADED);
                    // A missing or empty resource map means nothing to show; it is reported as
                    // ALL_ADS_COMPLETED instead.
                    if (resource.resourceMap == null || resource.resourceMap.isEmpty()) {
                        onAdEvent(AdEventType.ALL_ADS_COMPLETED);
                        return;
                    }
                    showOad(resource);
                }

                @Override
                public void onFail() {
                    if (id == oadRequestId) {
                        onAdEvent(AdEventType.ERROR);
                    }
                }
            });
            // True only means the request went out; the outcome arrives later through the
            // callback.
            return true;
        } catch (SdkException e) {
            Logger.e("SohuAdPlayer", e.toString());
            return false;
        }
    }

    /**
     * Re-captures the generation because the image download is a second asynchronous step that
     * finishAd can overtake.
     */
    private void showOad(final ResourceModel resource) {
        final int id = oadRequestId;
        loadImage(resource, new ImageCallback() {
            @Override
            public void onImage(Bitmap bitmap) {
                if (id != oadRequestId) {
                    return;
                }
                // A failed download or a parent cleared by release ends the pre-roll as an error.
                if (bitmap == null || parentView == null) {
                    onAdEvent(AdEventType.ERROR);
                    return;
                }
                adView = new ImageView(parentView.getContext());
                adView.setImageBitmap(bitmap);
                adView.setScaleType(ImageView.ScaleType.FIT_XY);
                adView.setOnClickListener(new AdClickListener(resource));
                parentView.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                DisplayAdsLoader.getInstance().adShow(resource);
                onAdEvent(AdEventType.STARTED);
                // The ad's "duration" is in seconds: "15" gives a 15000 ms countdown, while a
                // missing or non-numeric value makes parseInt throw and leaves the default of 5.
                int duration = 5;
                try {
                    duration = Integer.parseInt((String) resource.resourceMap.get("duration"));
                } catch (Exception e) {
                    Logger.e("SohuAdPlayer", "duration: " + e);
                }
                startCountDown(duration * 1000L);
            }
        });
    }

    /** 后台线程下载素材图片，主线程回调（失败时为 null） */
    private void loadImage(final ResourceModel resource, final ImageCallback callback) {
        // The URL is read on the calling thread; the download runs on TaskExecutor with 5 s
        // connect and read timeouts, and any exception leaves the bitmap null.
        final String url = (String) resource.resourceMap.get("image");
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    InputStream is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (Exception e) {
                    Logger.e("SohuAdPlayer", "load image " + url + ": " + e);
                }
                final Bitmap result = bitmap;
                // Callbacks touch views, so the result is posted to the UI thread even when null.
                TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImage(result);
                    }
                });
            }
        });
    }

    /**
     * Ticks every 1000 ms, keeping remaining and state current so pauseAd can stop it and resumeAd
     * can continue from the last tick.
     */
    private void startCountDown(final long millis) {
        remaining = millis;
        countDown = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remaining = millisUntilFinished;
                state.playTime = millis - millisUntilFinished;
                state.lastPosition = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Cleared before END so removeAdView does not cancel the timer that is already
                // finishing; ALL_ADS_COMPLETED then follows.
                countDown = null;
                onAdEvent(AdEventType.END);
                onAdEvent(AdEventType.ALL_ADS_COMPLETED);
            }
        };
        countDown.start();
    }

    /**
     * The event's ordinal is turned into a case number through AdEventTypeOrdinalMap.map. Case 3
     * sets adPlaying and sends MSG_AD_STARTED, cases 5 and 6 only flip paused, case 2 removes the
     * view, and cases 7 to 9 also clear adPlaying and send MSG_AD_FINISHED; other numbers do
     * nothing.
     */
    void onAdEvent(AdEventType type) {
        Logger.d("SohuAdPlayer", "onAdEvent " + type);
        switch (AdEventTypeOrdinalMap.map[type.ordinal()]) {
            case 3: // STARTED
                adPlaying = true;
                send(MSG_AD_STARTED);
                break;
            case 5: // RESUMED
                paused = false;
                break;
            case 6: // PAUSED
                paused = true;
                break;
            case 2: // END
                removeAdView();
                break;
            case 7: // ALL_ADS_COMPLETED
            case 8: // PLAYTIMEOUT
            case 9: // ERROR
                adPlaying = false;
                removeAdView();
                send(MSG_AD_FINISHED);
                break;
            default: // LOADED, CLICKED
                break;
        }
    }

    /**
     * Messages are dropped when no handler is set, such as after release.
     */
    private void send(int what) {
        if (callbackHandler != null) {
            callbackHandler.sendEmptyMessage(what);
        }
    }

    /**
     * Cancels any running countdown and detaches the pre-roll view from whatever parent holds it;
     * calling it again does nothing more.
     */
    private void removeAdView() {
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
        }
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }

    public void requestPauseAd(AdPlayCallback callback) {
        adsLoader.requestPauseAd(new PadAdvertCallback(this, callback));
    }

    /**
     * Only acts while a countdown runs; remaining keeps its last tick value for resumeAd, and a
     * second call does nothing because countDown is then null.
     */
    public void pauseAd() {
        if (adPlaying && countDown != null) {
            countDown.cancel();
            countDown = null;
            onAdEvent(AdEventType.PAUSED);
        }
    }

    /**
     * Restarts from remaining: a 5000 ms ad paused after the tick that left 3000 ms resumes with a
     * new 3000 ms timer.
     */
    public void resumeAd() {
        if (adPlaying && paused) {
            onAdEvent(AdEventType.RESUMED);
            startCountDown(remaining);
        }
    }

    /** 正片状态变化时结束当前广告，不再通知 callbackHandler */
    public void finishAd(boolean type, int playState) {
        // The arguments only reach this log line.
        Logger.d("SohuAdPlayer", "finishAd type=" + type + ", state=" + playState);
        adPlaying = false;
        // Makes any pre-roll load or image download still in flight return without showing
        // anything.
        oadRequestId++;
        removeAdView();
        adsLoader.removePauseAd();
    }

    /**
     * Ends ads as finishAd does, then sends message 0 to resetHandler.
     */
    public void stop() {
        finishAd(false, 0);
        resetHandler.sendEmptyMessage(0);
    }

    /**
     * Pending callbacks then find parentView null and fail, and send no longer delivers anything.
     */
    public void release() {
        callbackHandler = null;
        parentView = null;
        instance = null;
    }

    /**
     * Also cancels a pause ad still loading, since removePauseAd bumps requestId.
     */
    public void onHostResume() {
        adsLoader.removePauseAd();
    }
}

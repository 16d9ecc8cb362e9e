/*
 * Loads a native ad through the com.qq.e NativeAD SDK and renders it into one of three layouts
 * chosen by the placement string: "splash", "one" or "two". loadAd starts the request with this
 * object as the SDK callback. onADLoaded takes the first ad; showAd fills images and text through
 * AQuery, marks the container as exposed and routes clicks back to the ad. Each outcome is passed
 * to the optional AdViewListener2 and logged as a Umeng event tagged with position. showAd needs
 * adData to be set, which onADLoaded does just before calling it.
 */
package com.belviza.infinitemovies.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.belviza.infinitemovies.listener.AdViewListener2;
import com.belviza.infinitemovies.utils.PhotoSelection;
import com.belviza.infinitemovies.utils.UmengEventPoster;
import com.belnodex.video.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.androidquery.AQuery;

import java.util.HashMap;
import java.util.List;

/**
 * 腾讯广告联盟广告类
 */
public class SplashAdView implements NativeAD.NativeAdListener {
    private Activity activity;
    /**
     * Chooses the layout in onADLoaded. Any other value renders nothing, but success and show are
     * still reported.
     */
    private String placement; // {splash,one,two}
    private NativeAD nativeAd;
    private NativeADDataRef adData;
    private AQuery viewFinder;
    /**
     * Set by loadAd and used by reportRequestSuccess to report load time in whole seconds.
     */
    private long requestTime = 0;
    private AdViewListener2 listener;
    private String position;
    /**
     * When non-null, the ad containers are looked up inside this view instead of the activity.
     */
    private android.view.View containerView;
    /**
     * Written by a background loader thread and read by a delayed UI task in the "two" layout.
     */
    private Bitmap bitmap = null;

    public AdViewListener2 getListener() {
        return listener;
    }

    public void setListener(AdViewListener2 listener) {
        this.listener = listener;
    }

    public void setAdListener(AdViewListener2 listener) {
        setListener(listener);
    }

    public SplashAdView(Activity activity, String placement, View containerView, String position){
        this.activity = activity;
        this.placement = placement;
        this.position = position;
        MultiProcessFlag.setMultiProcess(true);
        this.containerView = containerView;
        // AQuery is scoped to containerView, so viewFinder ids resolve inside it; the other
        // constructor scopes it to the whole activity.
        viewFinder = new AQuery(activity, containerView);
    }

    public SplashAdView(Activity activity, String placement, String position) {
        this.activity = activity;
        this.placement = placement;
        this.position = position;
        MultiProcessFlag.setMultiProcess(true);
        viewFinder = new AQuery(activity);
    }


    /**
     * The NativeAD object is created only on the first call, so the posId passed to later calls is
     * ignored, while the timer restarts each time. The count 5 is passed to loadAD, but onADLoaded
     * uses only the first returned ad.
     */
    public void loadAd(String posId) {
        requestTime = System.currentTimeMillis();
        if (nativeAd == null){
            nativeAd = new NativeAD(activity, "YOUR_GDT_APP_ID", posId, this);
        }
        nativeAd.loadAD(5);
    }

    public void showAd(String placement) {
        reportRequestSuccess();
        reportShow();
        // In the splash layout the click goes on the image itself, not the container, and the
        // container is always found in the activity.
        if ("splash".equals(placement)) {
            viewFinder.id(R.id.splash_ad_iv).image(adData.getImgUrl(), false, true);
            activity.findViewById(R.id.nativeADContainer).setVisibility(android.view.View.VISIBLE);
            adData.onExposured(activity.findViewById(R.id.nativeADContainer));
            viewFinder.id(R.id.splash_ad_iv).clicked(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    adData.onClicked(view);
                    reportClick();
                }
            });
        } else if ("one".equals(placement)) {
            viewFinder.id(R.id.ad_left_image_iv_one).image(adData.getImgUrl(), false, true);
            viewFinder.id(R.id.text_desc_one).text(adData.getDesc());
            // The ad container is looked up in the activity when there is no container view,
            // otherwise inside containerView; both branches take the same steps.
            if(containerView == null) {
                activity.findViewById(R.id.nativeADContainerone).setVisibility(android.view.View.VISIBLE);
                adData.onExposured(activity.findViewById(R.id.nativeADContainerone));

                activity.findViewById(R.id.nativeADContainerone).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        adData.onClicked(view);
                        reportClick();
                    }
                });
            } else {
                containerView.findViewById(R.id.nativeADContainerone).setVisibility(android.view.View.VISIBLE);
                adData.onExposured(containerView.findViewById(R.id.nativeADContainerone));

                containerView.findViewById(R.id.nativeADContainerone).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        adData.onClicked(view);
                        reportClick();
                    }
                });
            }
        } else if ("two".equals(placement)) {
            viewFinder.id(R.id.ad_image_iv_two).image(adData.getImgUrl(), false, true);
            viewFinder.id(R.id.text_desc_two).text(adData.getDesc());
            if(containerView == null) {

                activity.findViewById(R.id.nativeADContainertwo).setVisibility(android.view.View.VISIBLE);
                adData.onExposured(activity.findViewById(R.id.nativeADContainertwo));

                activity.findViewById(R.id.nativeADContainertwo).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        adData.onClicked(view);
                        reportClick();
                    }
                });
                // The image is fetched synchronously on a separate thread. The task posted 300 ms
                // later on this thread's looper blurs it only if the fetch has finished by then,
                // and there is no retry, so a slower download leaves gdt_right_bg unchanged.
                new Thread() {
                    @Override
                    public void run() {
                        bitmap = (ImageLoader.getInstance().loadImageSync(
                                adData.getImgUrl()));
                    }
                }.start();
                android.os.Handler handler = new android.os.Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(adData.getImgUrl()) && bitmap != null) {
                            // Scaling to a third before blurring cuts the work: a 600x300 bitmap
                            // becomes 200x100 and is then blurred with radius 5.
                            Bitmap temp = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 3, bitmap.getHeight() / 3, true);
                            ((ImageView) activity.findViewById(R.id.gdt_right_bg))
                                    .setImageBitmap(PhotoSelection.stackBlur(temp,
                                            5));
                        }
                    }
                }, 300);
            } else {
                containerView.findViewById(R.id.nativeADContainertwo).setVisibility(android.view.View.VISIBLE);
                adData.onExposured(containerView.findViewById(R.id.nativeADContainertwo));

                containerView.findViewById(R.id.nativeADContainertwo).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        adData.onClicked(view);
                        reportClick();
                    }
                });
                // Same fetch and delayed blur as the activity branch, with the target view looked
                // up in containerView.
                new Thread() {
                    @Override
                    public void run() {
                        bitmap = (ImageLoader.getInstance().loadImageSync(
                                adData.getImgUrl()));
                    }
                }.start();
                android.os.Handler handler = new android.os.Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(adData.getImgUrl()) && bitmap != null) {
                            Bitmap temp = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 3, bitmap.getHeight() / 3, true);
                            ((ImageView) containerView.findViewById(R.id.gdt_right_bg))
                                    .setImageBitmap(PhotoSelection.stackBlur(temp,
                                            5));
                        }
                    }
                }, 300);
            }

        }

    }

    /**
     * Maps the ad's state to a Chinese action label. Non-app ads get the details label; app ads
     * map status codes 0, 1, 2, 4, 8 and 16 to fixed labels and any other code to the details
     * label. While downloading, a positive progress is appended, so 42 gives 下载中42%. With no ad
     * loaded it returns an ellipsis.
     */
    private String getButtonText() {
        String text = "……";
        if (adData == null) {
            return text;
        }
        if (!adData.isAPP()) {
            text = "查看详情";
        } else {
            switch (adData.getAPPStatus()) {
            case 0:
                text = "点击下载";
                break;
            case 1:
                text = "点击启动";
                break;
            case 2:
                text = "点击更新";
                break;
            case 4:
                text = "下载中";
                if (adData.getProgress() > 0) {
                    text += adData.getProgress() + "%";
                }
                break;
            case 8:
                text = "下载完成";
                break;
            case 16:
                text = "下载失败,点击重试";
                break;
            default:
                text = "查看详情";
                break;
            }
        }
        return text;
    }

    @Override
    public void onADLoaded(List<NativeADDataRef> list) {
        // An empty list is treated as no fill: a request failure is reported and the listener gets
        // onAdFailed.
        if (list.size() > 0) {
            adData = list.get(0);
            showAd(placement);
            if(listener != null) {

                listener.onAdShown();
            }
        } else {
            Log.i("AD_DEMO", "NOADReturn");
            reportRequestFail();
            if(listener != null) {
                listener.onAdFailed();
            }
        }
    }

    /**
     * Status changes are ignored, so nothing is updated after the ad is shown.
     */
    @Override
    public void onADStatusChanged(NativeADDataRef adData) {
    }

    /**
     * Errors are reported with their code under a separate event from request failures.
     */
    @Override
    public void onADError(NativeADDataRef adData, int errCode) {
        Log.i("AD_DEMO", "onADError:" + errCode);
        reportError(errCode);
        if(listener != null) {
            listener.onAdFailed();
        }
    }

    @Override
    public void onNoAD(int errCode) {
        Log.i("AD_DEMO", "ONNoAD:" + errCode);
        reportRequestFail();
        if(listener != null) {
            listener.onAdFailed();
        }
    }

    private void reportRequestSuccess() {
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("position",position);
        map.put("result","success");
        // Integer division rounds down to whole seconds, so a 2700 ms load is reported as "2".
        map.put("time",""+(System.currentTimeMillis()-requestTime)/1000);
        com.belviza.infinitemovies.utils.UmengEventPoster.postEvent("gdtad_request",map);
    }

    /**
     * Unlike the success report, no time is sent.
     */
    private void reportRequestFail() {
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("position",position);
        map.put("result","fail");
        com.belviza.infinitemovies.utils.UmengEventPoster.postEvent("gdtad_request",map);
    }

    private void reportError(int code) {
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("position",position);
        map.put("code",""+code);
        com.belviza.infinitemovies.utils.UmengEventPoster.postEvent("gdtad_error",map);
    }

    private void reportShow() {
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("position",position);
        com.belviza.infinitemovies.utils.UmengEventPoster.postEvent("gdtad_show",map);
    }

    private void reportClick() {
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("position",position);
        com.belviza.infinitemovies.utils.UmengEventPoster.postEvent("gdtad_click",map);
    }

}

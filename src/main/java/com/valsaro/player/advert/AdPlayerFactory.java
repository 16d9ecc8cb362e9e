/*
 * Gives callers one singleton front for two ad players: a sohu AdPlayer and a ServerAdPlayer, both
 * held in static fields shared by every caller. A pause-ad request passes a container-size check
 * and then goes to the sohu player first; SohuAdPauseCallback hands failures to the server player.
 * A pre-roll starts with the server player, and ServerAdCallbackImpl then requests the sohu
 * pre-roll, calling FallbackCallback if that request fails. release() nulls both players but keeps
 * the singleton, so the next getInstance() fetches them again.
 */
package com.valsaro.player.advert;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.valsaro.api.SohuPlayerServerAdvertCallback;
import com.valsaro.player.model.PlayInfo;
import com.valsaro.player.manager.NetworkManager;
import com.valsaro.player.tools.Logger;

/**
 * 广告管理类
 *
 */
public class AdPlayerFactory {
    private static AdPlayerFactory instance;

    /**
     * Set by attachContainer and read by requestPauseAd for the size check; null until
     * attachContainer runs.
     */
    private ViewGroup container;
    /**
     * Package-visible so that ServerAdCallbackImpl can set it directly as the server pre-roll
     * starts, shows and finishes.
     */
    boolean padAdvertActive = false;

    private static AdPlayer sohuAdPlayer;
    /**
     * Package-visible and static so that SohuAdPauseCallback can reach the server player directly
     * when the sohu pause ad fails.
     */
    static ServerAdPlayer serverAdPlayer;
    /**
     * Refreshed on each playServerAd call and read by ServerAdCallbackImpl when the server ad
     * starts showing and when it ends.
     */
    SohuPlayerServerAdvertCallback serverAdvertCallback;

    private AdPlayerFactory() {
        Logger.d("AdPlayerFactory", "AdPlayerFactory: new instance()");
        // Writes the static fields, so creating the singleton also replaces any players already
        // stored there.
        serverAdPlayer = ServerAdPlayer.getInstance();
        sohuAdPlayer = AdPlayer.getInstance();
    }

    /**
     * 获取单例
     *
     * @return 获取的AdPlayerFactory实例
     */
    public static AdPlayerFactory getInstance() {
        // The lock is taken only while no instance exists. The second check inside the lock stops
        // two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (AdPlayerFactory.class) {
                if (instance == null) {
                    instance = new AdPlayerFactory();
                }
            }
        }
        // release() clears these statics but not the instance, so every call refetches whichever
        // player is missing.
        if (null == serverAdPlayer) {
            serverAdPlayer = ServerAdPlayer.getInstance();
        }
        if (null == sohuAdPlayer) {
            sohuAdPlayer = AdPlayer.getInstance();
        }

        return instance;
    }


    /**
     * 设置广告模式
     *
     * @param adMode 广告模式
     */
    public void setAdMode(int adMode) {
        if (sohuAdPlayer != null) {
            sohuAdPlayer.setAdMode(adMode);
        }
    }

    /**
     * 设置广告回调
     *
     * @param callbackHandler 广告回调处理器
     */
    public void setCallbackHandler(Handler callbackHandler) {
        // Precondition: the sohu player must be present, which means getInstance() has run since
        // the last release().
        sohuAdPlayer.setCallbackHandler(callbackHandler);
    }

    /**
     * 设置广告父视图容器
     *
     * @param adContainer 广告父容器
     */
    public void attachContainer(ViewGroup adContainer) {
        // The container is kept for the later size check and also handed to both players as their
        // parent view.
        this.container = adContainer;
        serverAdPlayer.setParentView(adContainer);
        sohuAdPlayer.setParentView(adContainer);
    }

    /**
     * 请求暂停广告
     *
     * @param callback 广告结果回调
     */
    public void requestPauseAd(final AdResultCallback callback) {
        // When the container is not roughly screen-sized, nothing is requested and the callback is
        // never called.
        if (isContainerSizeMismatch(container)) {
            return;
        }
        // The server player is asked directly only when no sohu player exists. Otherwise the
        // server player is reached only through the fallback in SohuAdPauseCallback.
        if (sohuAdPlayer != null) {
            Logger.d("AdPlayerFactory", "sohuAdPlayer != null, " + "由 sohuAdPlayer 去请求暂停广告");
            sohuAdPlayer.requestPauseAd(
                    new SohuAdPauseCallback(this, callback));
        } else {
            Logger.d("AdPlayerFactory", "sohuAdPlayer = null, " + "由 serverAdPlayer 去请求暂停广告");
            if (serverAdPlayer != null) {
                serverAdPlayer.showPad(new ServerAdPauseCallback(this, callback));
            }
        }
    }

    /**
     * 播放server广告
     *
     * @param callback sohu前贴广告请求失败时的回调
     */
    public void playServerAd(final FallbackCallback callback) {
        // The callback is read before the server player starts, so ServerAdCallbackImpl sees the
        // current one. Requires the server player to be non-null.
        serverAdvertCallback = NetworkManager.getInstance().getServerAdvertCallback();
        serverAdPlayer.playServerOad(new ServerAdCallbackImpl(this, callback));
    }

    /**
     * 设置播放信息
     *
     * @param playInfo 需要播放的视频信息
     */
    public void setListener(PlayInfo playInfo) {
        // Both players receive the same play info, and both must be non-null here.
        serverAdPlayer.setPlayInfo(playInfo);
        sohuAdPlayer.setPlayInfo(playInfo);
    }

    /**
     * 设置广告是否处于活动状态
     *
     * @param active 是否处于活动状态
     */
    public void setPadAdvertActive(boolean active) {
        this.padAdvertActive = active;
    }

    /**
     * 通知广告播放状态
     *
     * @param type  传给广告播放器的标志
     * @param state 状态值
     */
    public void notifyPlayState(boolean type, int state) {
        if (sohuAdPlayer != null) {
            sohuAdPlayer.finishAd(type, state);
        }

        if (serverAdPlayer != null) {
            serverAdPlayer.finishAd(type, state);
        }
    }

    /**
     * 获取广告是否处于活动状态
     *
     * @return 是否处于活动状态
     */
    public boolean isPadAdvertActive() {
        return this.padAdvertActive;
    }

    /**
     * 判断播放器容器大小状态
     *
     * @param container 父容器控件
     * @return 容器尺寸与屏幕尺寸相差超过50像素时返回true
     */
    public boolean isContainerSizeMismatch(ViewGroup container) {
        boolean mismatch = false;

        // A null container or one whose context is not an Activity counts as matching (false).
        // Both sizes are put in landscape order first, so rotation does not matter. Example: a
        // 1080x1920 container becomes 1920x1080 and matches a 1920x1080 screen. A 1280x720
        // container differs by 640 > 50, so the result is true.
        if (container != null && container.getContext() instanceof Activity) {
            int pWinWidth = container.getWidth();
            int pWinHeight = container.getHeight();
            int playerWinWidth, playerWinHeight;
            if (pWinWidth < pWinHeight) {
                playerWinWidth = pWinHeight;
                playerWinHeight = pWinWidth;
            } else {
                playerWinWidth = pWinWidth;
                playerWinHeight = pWinHeight;
            }

            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) container.getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            if (screenWidth < screenHeight) {
                int temp = screenWidth;
                screenWidth = screenHeight;
                screenHeight = temp;
            }
            // The test is strictly greater than 50, so a difference of exactly 50 pixels still
            // counts as a match.
            if (Math.abs(playerWinWidth - screenWidth) > 50 ||
                    Math.abs(playerWinHeight - screenHeight) > 50) {
                mismatch = true;
            }
        }

        return mismatch;
    }

    /**
     * 暂停播放广告
     */
    public void pauseAd() {
        if (sohuAdPlayer != null) {
            sohuAdPlayer.pauseAd();
        }

        if (serverAdPlayer != null) {
            // The server player is reset rather than paused, so only the sohu ad can later be
            // resumed.
            serverAdPlayer.reset();
        }
    }

    /**
     * 恢复播放广告
     */
    public void resumeAd() {
        if (sohuAdPlayer != null) {
            sohuAdPlayer.resumeAd();
        }
    }

    /**
     * 获取广告是否正在播放
     *
     * @return true表示广告正在播放；false表示广告没有在播放
     */
    public boolean isAdPlaying() {
        // Only the sohu player is asked; a playing server ad is not counted here.
        return sohuAdPlayer != null ? sohuAdPlayer.isAdPlaying() : false;
    }

    /**
     * 释放资源
     */
    public void release() {
        this.padAdvertActive = false;

        /**
         * sohu广告释放
         */
        if (sohuAdPlayer != null) {
            sohuAdPlayer.stop();
            sohuAdPlayer.release();
            // Nulling the static fields affects every holder of the singleton until getInstance()
            // is called again.
            sohuAdPlayer = null;
        }

        /**
         * server广告释放
         */
        if (serverAdPlayer != null) {
            serverAdPlayer.reset();
            serverAdPlayer = null;
        }
    }

    /**
     * onResume()方法
     */
    public void onHostResume() {
        if (sohuAdPlayer != null) {
            sohuAdPlayer.onHostResume();
        }

        if (serverAdPlayer != null) {
            // On host resume the server player's pause ad is removed, while the sohu player gets
            // its own resume hook.
            serverAdPlayer.removePad();
        }
    }

    /**
     * 广告结果回调
     *
     */
    public interface AdResultCallback {
        /**
         * Receives true when a pause ad was shown, from whichever player served it.
         */
        void onResult(boolean result);
    }

    /**
     * sohu前贴广告请求失败时的回调
     *
     */
    public interface FallbackCallback {
        /**
         * Called only when the sohu pre-roll request that follows the server pre-roll returns
         * false.
         */
        void onFallback();
    }
}

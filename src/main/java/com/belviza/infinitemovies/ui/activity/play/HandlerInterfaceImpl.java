/*
 * Turns a connectivity broadcast into a network state code for the on-demand and live player
 * screens, and reacts to the change in the UI. Both overloads follow the same path. They ignore
 * intents with no action or no activity, then query NetworkUtils2.getNetworkType(). Type 0 gives
 * state 0 with a no-network toast, types 2 or 3 give state 1 with a pause and a mobile-data
 * warning, and type 1 gives state 2 with a Wi-Fi toast. The caller passes in the previous state so
 * toasts appear only on transitions, and stores the returned state for the next call.
 */
package com.belviza.infinitemovies.ui.activity.play;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.utils.DialogHelper;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.NetworkUtils2;
import com.belviza.infinitemovies.utils.ToastUtils;
import com.belnodex.video.R;

@SuppressLint("NewApi")
public class HandlerInterfaceImpl implements HandlerInterface {
    private static final String TAG = "HandlerInterfaceImpl";

    // Net states: 0 = no network, 1 = mobile, 2 = wifi, 4 = unknown
    @Override
    public int checkNetwork(PlayActivitySelfOwn aty, Intent intent, PlayMediaController ctrl, DialogHelper dialogHelper, int priorNetState) {
        // Any other action, or a network type outside 0 to 3, falls through and returns 4.
        int curNetState = 4;
        String action = intent.getAction();
        if (action == null || "".equals(action) || null == aty) {
            return curNetState;
        }

        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            int netType = NetworkUtils2.getNetworkType();
            LogUtil.logError(TAG, "---------------netType-------------" + netType);
            if (netType == 0) {
                // 没有网络连接
                if (priorNetState != 0) {
                    ToastUtils.showLongToastRes(MoviesApplication.getInstance(), R.string.nonet_tip);
                }
                return 0;
            } else if (netType == 2 || netType == 3) {
                // 正在使用移动网络
                if (!aty.getWifiTo3GFlag()) {
                    // Checking the pause flag first keeps onPause from running twice when playback
                    // is already paused.
                    if (!ctrl.ismIsPause()) {
                        ctrl.setmIsPause(true);
                        ctrl.onPause();
                    }
                    String text = String.format("%s<font color=#3599f8>%s</font>%s<font color=#3599f8>%s</font>",
                            "您正在使用", "移动网络", ",观看视频将产生", "流量费用");
                    dialogHelper.showFullscreenCheckNet(ctrl, text);
                }
                return 1;
            } else if (1 == netType) { //wifi 网络连接
                // Prior state 2 suppresses the toast; because the live activity defaults the
                // stored prior state to 2, its first Wi-Fi broadcast is silent.
                if (2 != priorNetState) {
                    ToastUtils.showLongToastRes(MoviesApplication.getInstance(), R.string.wifi_tip);
                }
                return 2;
            }
        } // ACTION
        return curNetState;
    }

    @Override
    public int checkNetwork(PlayActivityLive aty, Intent intent, PlayLiveController ctrl, DialogHelper dialogHelper, int priorNetState) {
        int curNetState = 4;
        String action = intent.getAction();
        if (action == null || "".equals(action) || null == aty) {
            return curNetState;
        }

        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            int netType = NetworkUtils2.getNetworkType();
            LogUtil.logError(TAG, "---------------netType-------------" + netType);
            if (netType == 0) {
                // 没有网络连接
                if (priorNetState != 0) {
                    ToastUtils.showLongToastRes(MoviesApplication.getInstance(), R.string.nonet_tip);
                }
                return 0;
            } else if (netType == 2 || netType == 3) {
                // 正在使用移动网络
                if (!aty.getWifiTo3GFlag()) {
                    // Marks the controller as showing the mobile-data dialog before pausing, then
                    // shows the live dialog with the mobile-network string.
                    ctrl.isShow3GDialog = true;
                    ctrl.onPause();
                    dialogHelper.showPlayLiveDialog(ctrl, false, false, R.string.moblie_net_tip);
                }
                return 1;
            } else if (1 == netType) { //wifi 网络连接
                if (2 != priorNetState) {
                	ToastUtils.showLongToastRes(MoviesApplication.getInstance(), R.string.wifi_tip);
                }
                return 2;
            }
        } // ACTION
        return curNetState;
    }

}

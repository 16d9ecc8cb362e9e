/*
 * Process-wide setup and teardown. init stores the context and sets up ad tracking, the player
 * library, settings and network logging; close releases the ad player only if init ran. Both are
 * synchronized on the class, so they never interleave.
 */
package com.valsaro.api;

import android.content.Context;

import com.sohu.common.ads.display.TrackingFactory;
import com.sohu.common.ads.sdk.utils.SdkUtils;
import com.valsaro.player.advert.AdPlayerFactory;
import com.valsaro.player.config.AppContext;
import com.valsaro.player.config.AppSettings;
import com.valsaro.player.config.Constants;
import com.valsaro.player.playerlib.PlayerLibManager;
import com.valsaro.player.statistic.StatisticHelper;

/**
 * The SDK entry: init when the Application is created, close on exit.
 */
public class SohuPlayerSDK {

    private static boolean initialized = false;

    public static synchronized void init(Context context) {
        AppContext.setContext(context);
        SdkUtils.init(context);
        // Adds a "/" only when apiHost lacks one, so "h" and "h/" both give "h/count/".
        TrackingFactory.baseUrl = Constants.apiHost + (Constants.apiHost.endsWith("/") ? "" : "/") + "count/";
        Constants.startTime = String.valueOf(System.currentTimeMillis());
        // Set before the later steps, so close still releases ads if one of those steps throws;
        // calling init again repeats every step.
        initialized = true;
        // Checks the local player library.
        PlayerLibManager.getInstance();
        // Refreshes the settings when they have expired.
        AppSettings.getInstance().updateUserLimitIfNeeded();
        // Network logs (once a day).
        StatisticHelper.startNetworkLogs();
    }

    public static synchronized void close() {
        if (!initialized) {
            return;
        }
        AdPlayerFactory.getInstance().release();
        initialized = false;
    }
}

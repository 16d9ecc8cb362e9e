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
 * SDK 入口：Application 创建时 init，退出时 close
 */
public class SohuPlayerSDK {

    private static boolean initialized = false;

    public static synchronized void init(Context context) {
        AppContext.setContext(context);
        SdkUtils.init(context);
        TrackingFactory.baseUrl = Constants.apiHost + (Constants.apiHost.endsWith("/") ? "" : "/") + "count/";
        Constants.startTime = String.valueOf(System.currentTimeMillis());
        initialized = true;
        // 检查本地播放库
        PlayerLibManager.getInstance();
        // 过期时刷新配置
        AppSettings.getInstance().updateUserLimitIfNeeded();
        // 网络日志（每天一次）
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

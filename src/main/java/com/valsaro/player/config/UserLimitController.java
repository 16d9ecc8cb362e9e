/*
 * Holds the user-limit data in a lazily created singleton. The context is taken from AppContext
 * once, when the singleton is built, so AppContext.setContext must run first or it stays null.
 */
package com.valsaro.player.config;

import android.content.Context;

import com.valsaro.player.entity.UserLimit;

/**
 * 用户（地区）限制数据，过期后由 UserLimitUpdater 重新请求
 */
public class UserLimitController {

    /** 用户限制数据的有效期：一天 */
    static final long UPDATE_INTERVAL = 24 * 3600 * 1000L;

    private static UserLimitController instance;

    final Context context;
    UserLimit userLimit;

    private UserLimitController() {
        context = AppContext.getContext();
    }

    public static synchronized UserLimitController getInstance() {
        if (instance == null) {
            instance = new UserLimitController();
        }
        return instance;
    }
}

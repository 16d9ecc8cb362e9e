/*
 * Keeps one process-wide Context, preferring the application context, or the given one when it has
 * none; null until setContext runs.
 */
package com.valsaro.player.config;

import android.content.Context;

/**
 * 保存 SDK 初始化时传入的 Application Context
 */
public class AppContext {

    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}

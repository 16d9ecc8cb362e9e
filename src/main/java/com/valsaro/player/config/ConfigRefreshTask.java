/*
 * Refreshes user limits, then stores the current time as the last config query time, so the time
 * is written after the update finishes.
 */
package com.valsaro.player.config;

/**
 * 后台刷新配置：更新用户限制并记录本次查询时间
 */
class ConfigRefreshTask implements Runnable {

    final AppSettings settings;

    ConfigRefreshTask(AppSettings settings) {
        this.settings = settings;
    }

    @Override
    public void run() {
        new UserLimitUpdater(UserLimitController.getInstance()).run();
        PreferencesUtil.getInstance().setLastConfigQueryTime(System.currentTimeMillis());
    }
}

/*
 * Performs the one-time setup that the OdkManager constructor posts to the manager's handler
 * thread. It prepares DataStoreManager, AppInfo and AppIdentity, loads the omg ids, reports the
 * cached event count, trims stored events and starts ReportThread. Only after all of that does it
 * set initialized to true. Any exception leaves the flag false, so the event tasks that check it
 * do nothing.
 */
package com.tencent.odk.player.client.service.report;

import com.tencent.odk.player.client.repository.AppIdentity;
import com.tencent.odk.player.client.repository.AppInfo;
import com.tencent.odk.player.client.service.error.ErrorReporter;
import com.tencent.odk.player.client.data.DataStoreManager;
import com.tencent.odk.player.client.util.PlayerLog;

class InitTask implements Runnable {

    final OdkManager manager;

    InitTask(OdkManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            DataStoreManager ds = DataStoreManager.getInstance(OdkManager.appContext);
            AppInfo.init(OdkManager.appContext);
            AppIdentity.init(OdkManager.appContext);
            // 获取omgId
            manager.omgIdTask.run();
            // 检测是否需要发送方案缓存大小给后台
            long cacheCount = ds.getEventCount(OdkManager.appContext);
            (new ReportCountTask(OdkManager.appContext, cacheCount)).execute(new String[]{""});
            // Trimming runs after the count was read, so the count sent by ReportCountTask is the
            // value from before trimming.
            DataStoreManager.getInstance(OdkManager.appContext).trimOverflowEvents(OdkManager.appContext);

            // The isAlive check keeps the singleton thread from being started a second time while
            // it is still running.
            Thread reportThread = ReportThread.getInstance(OdkManager.appContext);
            // 开启线程上报数据
            if (reportThread != null && !reportThread.isAlive()) {
                reportThread.start();
            }

            PlayerLog.info("odk player init completed, appkey is "
                    + AppInfo.getAppKey(OdkManager.appContext) + " channel is "
                    + AppInfo.getChannel(OdkManager.appContext) + " , sdk version is 4.0.5");
            manager.initialized.set(true);
        } catch (Exception e) {
            PlayerLog.error("init", e);
            PlayerLog.error("init failed, odk will be disabled");

            ErrorReporter.reportError(OdkManager.appContext, e, 1001, "init "
                    + e.toString());
            manager.initialized.set(false);
        }
    }
}

/*
 * Loads and prepares the ad list off the calling thread for VastAdInfoManager, reporting progress
 * through its play-status and monitor listeners. It fetches the list from AdService into
 * manager.adInfos, prepares every non-null entry, and reports the list. It then downloads each
 * ad's material, falling back to the ad's backup when the primary fails, and reports success or
 * failure per index. cancel only sets a flag, which is checked after the fetch and before each
 * download. Listener callbacks run on this thread, and an exception anywhere reports
 * onAdInfosLoadFailed.
 */
package com.zalnera.videoplayer.Vast;

import com.zalnera.videoplayer.utils.LogUtils;

import java.util.ArrayList;

final class AdInfoLoadThread extends Thread {

    final VastAdInfoManager manager;
    /**
     * Written by cancel from another thread and polled here, hence volatile; a download already
     * underway is not interrupted.
     */
    private volatile boolean toCancelled;
    /**
     * Set by VastAdInfoManager before start and handed to AdService with the request.
     */
    public volatile BaseBipLog bipLog;

    private AdInfoLoadThread(VastAdInfoManager v) {
        toCancelled = false;
        bipLog = null;
        manager = v;
    }

    public final void cancel() {
        toCancelled = true;
    }

    @Override
    public final void run() {

        String adId = manager.adParam.getAdId();

        try {

            if (manager.monitorListener != null) {
                manager.monitorListener.onReqeustAdInfoBegin();

            }

            if (manager.playStatusListener != null) {
                manager.playStatusListener.onAdInfosLoading();
            }

            // Clearing first empties the list that readers currently hold while the request runs;
            // the fetched list then replaces it.
            manager.adInfos.clear();

            manager.adInfos = AdService.get(manager.context, bipLog).getVastAdInfos(adId, manager.adParam);

            // A cancelled load stops here, but the fetched list has already been stored in the
            // manager.
            if (toCancelled) {
                LogUtils.error("skipLoad");
                return;
            }

            // A missing or empty result becomes an empty list and ends the load as a failure,
            // followed by onDisplayAdEnd.
            if (manager.adInfos == null || manager.adInfos.isEmpty()) {
                manager.adInfos = new ArrayList<>();
                LogUtils.error("mAdInfos is empty");

                if (manager.playStatusListener != null) {
                    manager.playStatusListener.onAdInfosLoadFailed();
                }

                if (manager.monitorListener != null) {
                    manager.monitorListener.onDisplayAdEnd();
                }

                return;
            }

            if (manager.monitorListener != null) {
                manager.monitorListener.onRequestAdInfoEnd();
            }

            /*
             * Prepare each adversiting for playing.
             */
            for (int index = 0; index < manager.adInfos.size(); index++) {
                VastAdInfo adInfo = manager.adInfos.get(index);
                if (adInfo == null) {
                    continue;
                }

                manager.prepareAdInfo(adInfo);

            }

            if (manager.playStatusListener != null) {
                // Reported before any material is downloaded; material results follow per index.
                manager.playStatusListener.onAdInfosLoadSucceed(manager.adInfos);
            }

            LogUtils.error("LoadVastAdThread: mAdInfos.size=" + manager.adInfos.size());

            /*下载物料, 计算有多少具备播放条件*/

            for (int i = 0; i < manager.adInfos.size(); i++) {
                // Checked once per ad, so a cancel stops before the next download, not during one.
                if (toCancelled) {
                    LogUtils.error("skipLoad");
                    return;
                }

                VastAdInfo adInfo = manager.adInfos.get(i);
                if (adInfo == null) {
                    LogUtils.error("i=" + i + ", adInfo == null");

                    if (manager.playStatusListener != null) {
                        manager.playStatusListener.onAdMaterialLoadFail(i, false, adInfo);
                    }

                    continue;
                }

                boolean isBackup = false;
                if (!manager.downloadAdMaterial(adInfo)) {
                    LogUtils.error("request ad file failed: index=" + i);

                    // downloadAdMaterial returns false for a null backup, so an ad without one
                    // goes straight to the failure report.
                    if (manager.downloadAdMaterial(adInfo.getBackupAd())) {
                        isBackup = true;
                        // From here on adInfo is the backup, so the success callback reports the
                        // backup with isBackup true.
                        adInfo = adInfo.getBackupAd();

                    } else {
                        LogUtils.error("request backup ad file failed: index="
                                + i);

                        if (manager.playStatusListener != null) {
                            manager.playStatusListener.onAdMaterialLoadFail(i, true, adInfo);
                        }

                        continue;
                    }

                }

                if (manager.playStatusListener != null) {

                    if (adInfo.isFileDownSuc) {
                        manager.playStatusListener.onAdMaterialLoadSucceed(i, isBackup, adInfo);

                    } else {
                        manager.playStatusListener.onAdMaterialLoadFail(i, isBackup, adInfo);

                    }

                }

            }

        } catch (Exception e) {
            LogUtils.error("LoadVastAdThread.run: " + e.toString());

            if (manager.playStatusListener != null) {
                manager.playStatusListener.onAdInfosLoadFailed();
            }

        }
    }

    AdInfoLoadThread(VastAdInfoManager adInfoManager, byte b2) {
        this(adInfoManager);
    }

}

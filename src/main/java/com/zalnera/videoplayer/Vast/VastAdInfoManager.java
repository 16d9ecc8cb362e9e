/*
 * Loads a list of VAST ads on a background thread, then prepares each one: media file, duration,
 * play mode, tracking URLs and backup ad. It downloads each ad's material and drives a one-second
 * countdown that fires quartile tracking and finish callbacks. loadVastAdInfo must run first,
 * because it stores the context, params and listeners that AdInfoLoadThread and the other methods
 * read. The player picks ads with getAvailableVastAdInfo or getNextAvailableVastAdInfo, which move
 * playIndex, and starts timing with countPlayTime. CountDownHandler feeds each tick back through
 * sendVastAdDac and currentAdLeftTime, while setAdPause and destroyAd stop or resume that
 * countdown.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.URLUtil;

import com.zalnera.sdk.BipHelper;
import com.zalnera.videoplayer.statistics.AdLocation;
import com.zalnera.videoplayer.utils.DeviceInfo;
import com.zalnera.videoplayer.utils.LogUtils;
import com.zalnera.videoplayer.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过url请求返回的VastAdInfo, 然后处理VastAdInfo的物料下载
 * 可以play index, 也可以获取某个VastInfoAd,然后把它的materialFile加入到play中
 */

public class VastAdInfoManager {

    /**
     * Volatile because the load thread swaps in a new list while other threads read it.
     */
    volatile ArrayList<VastAdInfo> adInfos = new ArrayList<>();
    AdParam adParam;
    Context context;
    IAdPlayStatusListener playStatusListener;
    IAdMonitorListener monitorListener;
    private AdInfoLoadThread loadThread;
    private VastAdInfo currentAdInfo = null;
    /**
     * Index into adInfos of the slot being played, where a primary ad and its backup share one
     * slot; getAvailableVastAdInfo, getNextAvailableVastAdInfo and getVastAdTotalTime all move it.
     */
    private int playIndex = 0;
    private boolean adPause = false;
    /**
     * Used as the countdown message code rather than as a delay; its value matches the code
     * CountDownHandler handles, and that handler itself spaces ticks one second apart.
     */
    private final int countDownInterval = 1000;
    /**
     * Created in the field initializer, so it binds to the Looper of the thread that constructs
     * the manager; ticks and their listener callbacks run on that thread.
     */
    private Handler countDownHandler = new CountDownHandler(this);
    /**
     * Seconds left in the current ad, written by CountDownHandler on each tick and read by
     * setAdPause to resume.
     */
    int currentAdLeftTime;

    /**
     * Prepare final vastAdInfo for play.
     * one vast only have one inline with one MediaFile
     * one wrapper only have one inline, and sometimes have one another vast.
     *
     * @param vastAdInfo
     */
    final void prepareAdInfo(VastAdInfo vastAdInfo) {
        // Any exception is logged and swallowed, leaving vastAdInfo with whatever was filled
        // before it; with no media file, currentMediaFile stays unset and downloadAdMaterial later
        // returns false.
        try {
            VastAdInfo.InLine.Creative.Linear.MediaFile adMediaFile = null;
            VastAdInfo adDownLoadFileInLine = null;
            int adDuration = 0;

            // Only the first creative, its first media file and the first creative extension are
            // used. Tracking lists are appended rather than replaced, so preparing the same ad
            // twice duplicates entries, which sendVastAdDac removes by URL before sending.
            if (vastAdInfo.getOrder() == VastAdInfo.AdOrder.INLINE_FIRST && vastAdInfo.getInLine() != null) {
                List<String> impressions = vastAdInfo.getInLine().getImpressions();
                if (impressions != null && !impressions.isEmpty()) {
                    vastAdInfo.impressions.addAll(impressions);
                }

                List<VastAdInfo.InLine.Creative> creativelist = vastAdInfo.getInLine().getCreatives();
                if (creativelist != null && !creativelist.isEmpty()) {
                    VastAdInfo.InLine.Creative.Linear linear = creativelist.get(0).getLinear();
                    if (linear != null && linear.getMediaFiles() != null && !linear.getMediaFiles().isEmpty()) {
                        adMediaFile = linear.getMediaFiles().get(0);

                        if (linear.getDuration() != null) {
                            adDuration = TimeUtil.getSeconds(linear.getDuration());

                        }

                        vastAdInfo.trackingEvents.addAll(linear.getTrackingEvents());
                        vastAdInfo.clickTrackings.addAll(linear.getClickTrackings());
                        vastAdInfo.videoClicks.addAll(linear.getVideoClicks());

                        if (linear.getCreativeExtensions() != null
                                && !linear.getCreativeExtensions().isEmpty()) {
                            VastAdInfo.InLine.Creative.Linear.CreativeExtension creativeExt = linear.getCreativeExtensions().get(0);
                            vastAdInfo.sdkMonitor = creativeExt.getSdkMonitor();
                            vastAdInfo.mute = creativeExt.getMute();
                            vastAdInfo.owner = creativeExt.getOwner();
                        }
                    }
                }

                if (vastAdInfo.getInLine().getExtensions() != null
                        && !vastAdInfo.getInLine().getExtensions().isEmpty()) {
                    // The backup ad comes from the first extension's backup list; it is prepared
                    // and attached only if this ad found a media file.
                    List<VastAdInfo> backupAdInfos = vastAdInfo.getInLine().getExtensions().get(0).getBackupAdList();
                    if (backupAdInfos != null && !backupAdInfos.isEmpty()) {
                        adDownLoadFileInLine = backupAdInfos.get(0);
                    }
                }

            } else if (vastAdInfo.getOrder() == VastAdInfo.AdOrder.WRAPPER_FIRST
                    && vastAdInfo.getWrapper() != null) {
                // The wrapper supplies impressions and tracking but no media file; without a first
                // creative that has a linear, the method returns with nothing set.
                List<String> impressions = vastAdInfo.getWrapper().getImpressions();
                if (impressions != null && !impressions.isEmpty()) {
                    vastAdInfo.impressions.addAll(impressions);
                }

                List<VastAdInfo.InLine.Creative> creativelist =
                        vastAdInfo.getWrapper().getCreatives();
                if (creativelist != null && !creativelist.isEmpty()) {
                    VastAdInfo.InLine.Creative.Linear linear = creativelist.get(0).getLinear();
                    if (linear != null) {
                        vastAdInfo.trackingEvents.addAll(linear.getTrackingEvents());
                        vastAdInfo.clickTrackings.addAll(linear.getClickTrackings());
                        vastAdInfo.videoClicks.addAll(linear.getVideoClicks());

                        if (linear.getCreativeExtensions() != null
                                && !linear.getCreativeExtensions().isEmpty()) {
                            vastAdInfo.sdkMonitor = linear.getCreativeExtensions().get(0)
                                    .getSdkMonitor();
                            vastAdInfo.mute = linear.getCreativeExtensions().get(0)
                                    .getMute();
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }

                // The third-party ad's inline supplies the media file and duration, and its
                // impressions and tracking are merged into the wrapper's lists, so events fire for
                // both.
                VastAdInfo thirdAdInfo = vastAdInfo.getThirdAdInfo();
                if (thirdAdInfo != null) {
                    List<String> thirdimpressions = thirdAdInfo.getInLine().getImpressions();
                    if (thirdimpressions != null && !thirdimpressions.isEmpty()) {
                        vastAdInfo.impressions.addAll(thirdimpressions);
                    }

                    List<VastAdInfo.InLine.Creative> creativeThirdlist = thirdAdInfo.getInLine().getCreatives();
                    if (creativeThirdlist != null && !creativeThirdlist.isEmpty()) {
                        VastAdInfo.InLine.Creative.Linear linear = creativeThirdlist.get(0).getLinear();
                        if (linear != null) {
                            adMediaFile = linear.getMediaFiles().get(0);

                            if (linear.getDuration() != null) {
                                adDuration = TimeUtil.getSeconds(linear.getDuration());

                            }

                            vastAdInfo.trackingEvents.addAll(linear.getTrackingEvents());
                            vastAdInfo.clickTrackings.addAll(linear.getClickTrackings());
                            vastAdInfo.videoClicks.addAll(linear.getVideoClicks());


                        }

                    }

                }

                if (vastAdInfo.getWrapper().getExtensions() != null
                        && !vastAdInfo.getWrapper().getExtensions().isEmpty()) {
                    List<VastAdInfo> backupAdInfos = vastAdInfo.getWrapper().getExtensions().get(0).getBackupAdList();
                    if (backupAdInfos != null && !backupAdInfos.isEmpty()) {
                        adDownLoadFileInLine = backupAdInfos.get(0);
                    }
                }
            }


            // Play mode is chosen from the URL, and the image check runs before the MP4 check, so
            // a URL passing both becomes IMAGE; anything else is UNKNOW, which downloadAdMaterial
            // handles like video.
            if (adMediaFile != null) {
                vastAdInfo.currentMediaFile = adMediaFile;
                vastAdInfo.duration = adDuration;

                /*
                 * use adMediaFile to determine playMode
                 */
                if (adMediaFile != null && adMediaFile.getUrl() != null
                        && URLUtil.isValidUrl(adMediaFile.getUrl())
                        && AdUtils.isValidImgUrl(adMediaFile.getUrl())) {
                    vastAdInfo.playMode = VastAdInfo.PlayMode.IMAGE;
                } else if (adMediaFile != null && adMediaFile.getUrl() != null
                        && URLUtil.isValidUrl(adMediaFile.getUrl())
                        && AdUtils.isValidMp4File(adMediaFile.getUrl())) {
                    vastAdInfo.playMode = VastAdInfo.PlayMode.VIDEO;
                } else {
                    vastAdInfo.playMode = VastAdInfo.PlayMode.UNKNOW;
                }

                if (adDownLoadFileInLine != null) {
                    // The recursive call prepares the backup by the same rules, including
                    // attaching the backup's own backup.
                    prepareAdInfo(adDownLoadFileInLine);
                    vastAdInfo.setBackupAd(adDownLoadFileInLine);

                }

            }
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * Downloads the material of the current media file.
     *
     * @return whether the material is available
     */
    final boolean downloadAdMaterial(VastAdInfo adInfo) {
        // A null ad, such as a missing backup passed by AdInfoLoadThread, counts as unavailable.
        if (adInfo == null) {
            return false;
        }
        /*
         * 需要下载广告物料
         * 根据mMediaFile中的url和PlayMode去选择
         */
        VastAdInfo.InLine.Creative.Linear.MediaFile mMediaFile = adInfo.currentMediaFile;
        // Without a media file, which prepareAdInfo sets only on success, the ad is unavailable.
        if (mMediaFile != null) {
            try {
                // Images are fetched with loadImgFile and count as available when a bitmap comes
                // back; every other play mode goes through downLoadFile. In both cases a local
                // copy matching the remote skips the download and the monitor callbacks.
                if ((adInfo.playMode == VastAdInfo.PlayMode.IMAGE)) {

                    if (AdUtils.compareLocalAdFromRemote(mMediaFile.url)) {
                        adInfo.isFileDownSuc = true;
                    } else {
                        try {

                            if (monitorListener != null) {
                                monitorListener.onDownloadAdMaterialBegin();
                            }

                            Bitmap imgBitmap = AdUtils.loadImgFile(context, mMediaFile.getUrl());

                            if (monitorListener != null) {
                                monitorListener.onDownloadAdMaterialEnd();
                            }

                            if (imgBitmap != null) {
                                adInfo.isFileDownSuc = true;

                            } else {
                                adInfo.isFileDownSuc = false;

                            }
                        } catch (Exception e) {
                            adInfo.isFileDownSuc = false;
                            LogUtils.error("loadImgFile failed: "
                                    + mMediaFile.getUrl());
                        }

                    }

                } else {

                    try {


                        if (AdUtils.compareLocalAdFromRemote(mMediaFile.getUrl())) {
                            adInfo.isFileDownSuc = true;
                        } else {

                            if (monitorListener != null) {
                                monitorListener.onDownloadAdMaterialBegin();
                            }

                            adInfo.isFileDownSuc = AdUtils.downLoadFile(mMediaFile
                                    .getUrl());

                            if (monitorListener != null) {
                                monitorListener.onDownloadAdMaterialEnd();
                            }
                        }

                    } catch (Exception e) {
                        adInfo.isFileDownSuc = false;
                        LogUtils.error("downLoadVideo failed: "
                                + mMediaFile.getUrl());
                    }

                }
            } catch (Exception e) {
                adInfo.isFileDownSuc = false;
                LogUtils.error("requestAdMediaFileMaterial failed: " + e.toString());
            }

            // Kept on the ad as well, because getAvailableVastAdInfo and getBackupAdInfo read
            // isFileDownSuc later instead of downloading again.
            return adInfo.isFileDownSuc;

        }
        return false;

    }

    /**
     * Starts the count down for the given ad.
     *
     * @param CurrentAdLeftTime
     */
    public void countPlayTime(final VastAdInfo mediaInfo, int CurrentAdLeftTime) {

        this.currentAdInfo = mediaInfo;

        int CurrentAdTotalTime = 0;

        if (mediaInfo != null) {
            CurrentAdTotalTime = mediaInfo.duration;

        }

        int TotalCountDown = CurrentAdTotalTime;

        if (adInfos != null && mediaInfo != null) {
            // TotalCountDown starts as the sum of durations from this ad's slot to the last slot,
            // so the tick callback can show time left across all remaining ads.
            TotalCountDown = getVastAdTotalTime(mediaInfo);

        }

        // Subtracting this ad's full duration and adding its left time removes the time already
        // played. With durations 5, 10 and 8, and mediaInfo being the 10-second ad with 4 seconds
        // left: 10 + 8 - 10 + 4 = 12.
        TotalCountDown = TotalCountDown - CurrentAdTotalTime
                + CurrentAdLeftTime;

        LogUtils.error("countPlayTime: mPlayIndex=" + playIndex
                + ", CurrentAdLeftTime=" + CurrentAdLeftTime
                + ", TotalCountDown=" + TotalCountDown + ", adInfo="
                + mediaInfo);

        if (monitorListener != null) {
            // Called on every start and also on every resume from setAdPause.
            monitorListener.onDisplayAdBegin();

        }

        Message msg = countDownHandler.obtainMessage(countDownInterval);
        Bundle bundle = msg.getData();
        bundle.putInt("TotalCountDown", TotalCountDown);
        bundle.putInt("CurrentAdTotalTime", CurrentAdTotalTime);
        bundle.putInt("CurrentAdLeftTime", CurrentAdLeftTime);
        msg.obj = mediaInfo;

        // Dropping a pending tick keeps a single chain of ticks; otherwise a resume or a new ad
        // would run two countdowns at once.
        countDownHandler.removeMessages(countDownInterval);
        countDownHandler.sendMessage(msg);

    }

    public void destroyAd() {

        // Cancellation is cooperative: the thread stops only at its next cancel check. adInfos and
        // playIndex are left as they are.
        if (loadThread != null) {
            loadThread.cancel();
            loadThread = null;
        }

        adPause = false;

        if (countDownHandler.hasMessages(countDownInterval)) {
            countDownHandler.removeMessages(countDownInterval);
        }

    }

    public int getAdCount() {
        // Counts slots, including those whose material failed to download.
        return adInfos.size();
    }

    public boolean getAdPause() {
        return adPause;
    }

    public VastAdInfo getAvailableVastAdInfo() {
        // Reset first so the result is null when no slot from playIndex onward has downloaded
        // material.
        currentAdInfo = null;

        for (int index = playIndex; index < adInfos.size(); index++) {

            VastAdInfo tempInfo = adInfos.get(index);

            // A slot whose primary failed falls back to its backup; the first slot with either one
            // downloaded becomes playIndex, so the returned ad may be a backup.
            if (!tempInfo.isFileDownSuc) {
                tempInfo = tempInfo.getBackupAd();

            }

            if (tempInfo != null && tempInfo.isFileDownSuc) {
                playIndex = index;
                currentAdInfo = tempInfo;

                break;

            }

        }

        return currentAdInfo;

    }

    public VastAdInfo getBackupAdInfo() {
        // Switches currentAdInfo to the backup of the ad being played, and the switch stays even
        // when null is returned. A video backup qualifies without downloaded material, whereas an
        // image backup needs it.
        if (currentAdInfo != null && currentAdInfo.getBackupAd() != null) {
            currentAdInfo = currentAdInfo.getBackupAd();
            if (currentAdInfo.currentMediaFile != null
                    && (currentAdInfo.isFileDownSuc || currentAdInfo.playMode == VastAdInfo.PlayMode.VIDEO)) {
                return currentAdInfo;
            }
        }

        return null;
    }

    /**
     * 初始化埋点公共基础类
     *
     * @param isAdErrorLog
     * @return
     */
    protected BaseBipLog getBaseBipData(boolean isAdErrorLog) {
        // context must already be set by loadVastAdInfo, because the cookie and the app version
        // are read through it.
        BaseBipLog baseBipLog;
        if (isAdErrorLog) {
            baseBipLog = new AdErrorLog();
        } else {
            baseBipLog = new AdPlayLog();
        }
        baseBipLog.setAdUid(CookieUtils.getCookieByKey(context, "http://ads.example/delivery/vast/3.0draft/",
                "aduid"));
        if (adParam != null) {
            baseBipLog.setVvid(adParam.getVvid());
        }
        baseBipLog.setPlatform(BipHelper.s_appplt);
        baseBipLog.setPositionId(AdPosition.VAST_PREROLL_AD);
        baseBipLog.setOsv(android.os.Build.VERSION.RELEASE);
        baseBipLog.setVer(DeviceInfo.getAppVersionName(context));
        baseBipLog.setMake(Build.MANUFACTURER);
        baseBipLog.setAreaCode(AdLocation.getinstance().getCityCode());

        return baseBipLog;
    }

    public int getCurrentAdLeftTime() {
        return currentAdLeftTime;
    }

    public VastAdInfo getNextAvailableVastAdInfo() {

        // Steps past the current slot, then scans forward like getAvailableVastAdInfo, which may
        // skip further slots. Past the end, playIndex stays beyond the list and currentAdInfo is
        // unchanged.
        playIndex++;

        if (playIndex >= adInfos.size()) {

            return null;

        } else {

            // Used only by the log line, since getAvailableVastAdInfo resets currentAdInfo.
            currentAdInfo = adInfos.get(playIndex);

            LogUtils.debug("devuser " + playIndex + currentAdInfo.getId() + "isFileDownloadSuccess:" + currentAdInfo.isFileDownSuc);

            return getAvailableVastAdInfo();

        }

    }

    /**
     * Sums the durations from the given ad to the last one.
     *
     * @return int
     */
    public int getVastAdTotalTime(VastAdInfo mediaInfo) {

        int totalTime = 0;

        int i = 0;
        // Finds mediaInfo's slot by id, comparing against each slot's backup when mediaInfo is a
        // backup, and moves playIndex there; slots without a backup are skipped in that case.
        for (i = 0; i < adInfos.size(); i++) {

            VastAdInfo tempInfo = adInfos.get(i);
            if (mediaInfo.isbackup) {
                tempInfo = tempInfo.getBackupAd();
            }

            if (tempInfo != null && tempInfo.getId().equals(mediaInfo.getId())) {
                playIndex = i;
                break;
            }

        }

        // not found: count all ads
        if (i >= adInfos.size()) {
            // A loop that ends without a match leaves i equal to the size, so the sum restarts
            // from slot 0.
            i = 0;
        }

        for (int index = i; index < adInfos.size(); index++) {

            VastAdInfo tempMediaInfo = adInfos.get(index);

            // Durations come from the primary ads even when a backup is playing.
            totalTime += tempMediaInfo.duration;

        }

        return totalTime;

    }

    /**
     * Load vast-ad, origin form.
     *
     * @param context
     * @param adParam,            adid, vip, pid and so on.
     * @param playStatusListener, listener back to UI.
     * @param monitorListener
     */
    public void loadVastAdInfo(Context context, AdParam adParam, IAdPlayStatusListener playStatusListener, IAdMonitorListener monitorListener) {
        try {

            // These fields are set before the thread starts because AdInfoLoadThread and
            // getBaseBipData read them.
            this.context = context.getApplicationContext();
            this.adParam = adParam;
            this.playStatusListener = playStatusListener;
            this.monitorListener = monitorListener;

            VastAdMonitor.initAdMaster(context);

            // A thread from an earlier call is not cancelled here, since only destroyAd does that.
            // An AdErrorLog base record is attached before start so that AdService receives it.
            loadThread = new AdInfoLoadThread(this, (byte) 0);
            loadThread.bipLog = getBaseBipData(true);
            loadThread.start();

        } catch (Exception e) {
            // Exceptions, including one from a null context, are only logged, so no listener hears
            // about a failed start.
            LogUtils.error("devuser " + e.toString());

        }

    }

    public void sendImpressions(Context context, List<String> impressions, String eventName,
                                String sdkMonitor, VastAdInfo vastAdInfo) {
        if (impressions == null) {
            return;
        }

        // Sends through the stored application context, not the context argument. For the start
        // event the current media file URL is passed as well, so vastAdInfo must have a media
        // file.
        for (int i = 0; i < impressions.size(); i++) {
            String url = impressions.get(i);
            if (url == null) {
                continue;
            }
            if ("start".equals(eventName)) {
                SendMonitorRequest.sendMonitor(this.context, url, sdkMonitor, false,
                        vastAdInfo.currentMediaFile.url);
            } else {
                SendMonitorRequest.sendMonitor(this.context, url, sdkMonitor, false);
            }
        }
    }

    public void sendTracking(Context context, List<VastAdInfo.InLine.Creative.Linear.TrackingEvent> trackingEvent, String eventName,
                             String sdkMonitor, VastAdInfo vastAdInfo) {
        if (trackingEvent == null) {
            return;
        }

        for (int i = 0; i < trackingEvent.size(); i++) {
            VastAdInfo.InLine.Creative.Linear.TrackingEvent trackingEventEntry = trackingEvent.get(i);
            // Only entries whose event equals eventName are sent, and each entry's event must be
            // non-null.
            if (!trackingEventEntry.getEvent().equals(eventName)) {
                continue;
            }

            String url = trackingEventEntry.getTracking();
            if (url == null) {
                continue;
            }

            if (url.startsWith("http://vtrack.example")) {
                // Such URLs are only logged and are then sent like any other.
                LogUtils.error("find http://vtrack.example");
            }
            // Unlike sendImpressions, the start event is skipped when the ad has no media file
            // URL.
            if ("start".equals(eventName)) {
                if (vastAdInfo.currentMediaFile != null && vastAdInfo.currentMediaFile.url != null) {
                    SendMonitorRequest.sendMonitor(this.context, url, sdkMonitor, false,
                            vastAdInfo.currentMediaFile.url);
                }

            } else {
                SendMonitorRequest.sendMonitor(this.context, url, sdkMonitor, false);
            }
        }
    }

    /**
     * Use the current ad's total time and left time to calculate where are you.
     *
     * @param context
     * @param totalTime: total time of the current ad.
     * @param leftTime:  left Time
     */
    public void sendVastAdDac(Context context, int totalTime, int leftTime, VastAdInfo mCurrentAdInfo) {
        if (mCurrentAdInfo == null) {
            return;
        }

        // Tracking entries are deduped by URL, keeping the first occurrence, since prepareAdInfo
        // can merge the same URL from wrapper and third-party ad; an entry whose URL already
        // appeared under another event is dropped too.
        List<VastAdInfo.InLine.Creative.Linear.TrackingEvent> listTrackingEvent =
                new ArrayList<>();

        for (int i = 0; i < mCurrentAdInfo.trackingEvents.size(); i++) {
            VastAdInfo.InLine.Creative.Linear.TrackingEvent currentTrackAddEvent =
                    mCurrentAdInfo.trackingEvents.get(i);
            String url = currentTrackAddEvent.getTracking();
            boolean isHave = false;
            for (int j = 0; j < listTrackingEvent.size(); j++) {
                if (listTrackingEvent.get(j).getTracking().equals(url)) {
                    isHave = true;
                    break;
                }
            }

            if (!isHave) {
                listTrackingEvent.add(currentTrackAddEvent);
            }
        }

        // Impressions are deduped the same way, by exact URL.
        List<String> listImpressions = new ArrayList<>();
        for (int index = 0; index < mCurrentAdInfo.impressions.size(); index++) {
            String url = mCurrentAdInfo.impressions.get(index);
            boolean isHave = false;
            for (int i = 0; i < listImpressions.size(); i++) {
                if (url.equals(listImpressions.get(i))) {
                    isHave = true;
                    break;
                }
            }
            if (!isHave) {
                listImpressions.add(url);
            }
        }

        // The monitor decides from total and left seconds which stage this tick marks. The checks
        // run in order, so at most one stage fires per tick, and impressions go out only at start.
        if (mCurrentAdInfo.monitor.isStart(totalTime, leftTime)) {//start
            sendTracking(context, listTrackingEvent, "start", mCurrentAdInfo.sdkMonitor, mCurrentAdInfo);
            sendImpressions(context, listImpressions, "start", mCurrentAdInfo.sdkMonitor, mCurrentAdInfo);
        } else if (mCurrentAdInfo.monitor.isFirstQuartile(totalTime, leftTime)) {
            sendTracking(context, listTrackingEvent, "firstQuartile", mCurrentAdInfo.sdkMonitor, mCurrentAdInfo);
        } else if (mCurrentAdInfo.monitor.isMidPoint(totalTime, leftTime)) {
            sendTracking(context, listTrackingEvent, "midpoint", mCurrentAdInfo.sdkMonitor, mCurrentAdInfo);
        } else if (mCurrentAdInfo.monitor.isThirdQuartile(totalTime, leftTime)) {
            sendTracking(context, listTrackingEvent, "thirdQuartile", mCurrentAdInfo.sdkMonitor, mCurrentAdInfo);
        } else if (mCurrentAdInfo.monitor.isComplete(totalTime, leftTime)) {
            sendTracking(context, listTrackingEvent, "complete", mCurrentAdInfo.sdkMonitor, mCurrentAdInfo);
        }
    }

    public void setAdPause(boolean bPause) {

        // Acts only when the state changes, so repeated calls neither stop nor restart the
        // countdown.
        if (adPause != bPause) {
            LogUtils.error("setAdPause: AdPause=" + bPause
                    + ", mCurrentAdLeftTime=" + currentAdLeftTime
                    + ", mCurrentAdInfo=" + currentAdInfo);
            adPause = bPause;

            if (adPause) {

                // Pausing only drops the pending tick, and currentAdLeftTime keeps the last
                // decremented value.
                countDownHandler.removeMessages(countDownInterval);

            } else {

                // Resuming starts a new countdown from currentAdLeftTime and recomputes the total
                // across the remaining ads.
                countPlayTime(currentAdInfo, currentAdLeftTime);

            }

        }

    }

}

/*
 * Keeps the player's persisted switches, counts and id lists behind one lazily built object that
 * reads and writes a shared PreferenceStore by fixed string keys. Each setter returns whatever the
 * store's put call reports. Each getter passes a default that applies while the key has never been
 * written, so a fresh install runs on those defaults. A few methods combine stored values: the
 * front-ad check mixes network type with two flags, and the ad-type check maps a play type to one
 * flag. The P2P checks match ids against stored comma-separated lists in which "-1" matches any
 * id, and one method schedules a background refresh when the last config query is older than two
 * hours.
 */
package com.valsaro.player.config;

import android.content.Context;

import com.valsaro.player.util.FileUtil;
import com.valsaro.player.tools.Logger;
import com.valsaro.player.tools.PreferenceStore;
import com.valsaro.player.tools.TaskExecutor;

/**
 * 这里管理程序设置信息, 包括booleanSettings,intSettings,stringSettings
 */
public class AppSettings {

    /**
     * Built on the first getInstance call and reused after that; the constructor is private, so
     * getInstance is the way to obtain it.
     */
    private static AppSettings instance;

    /**
     * app设置对应的配置文件
     */
    private PreferenceStore prefs;
    /**
     * Read once, while the singleton is constructed, from AppContext rather than from a caller.
     */
    Context context = AppContext.getContext();
    private AppSettings() {
        prefs = PreferenceStore.getInstance();
    }

    /**
     * The method itself is synchronized, so calls are serialized on the class; the inner null
     * check under the same class lock means only the first call constructs the instance and later
     * calls return that same object.
     */
    public synchronized static AppSettings getInstance() {
        if (instance == null) {
            synchronized (AppSettings.class) {
                if (instance == null) {
                    instance = new AppSettings();
                }
            }
        }
        return instance;
    }

    public boolean setCheckAppVersion(int version) {
        return prefs.putInt("checkAPPVersion", version);
    }

    public int getCheckAppVersion() {
        // Returns 4510 until a version has been stored with setCheckAppVersion.
        return prefs.getInt("checkAPPVersion", 4510);
    }

    public boolean setAdvertise3g(boolean enabled) {
        return prefs.putBoolean("advertise3g", enabled);
    }

    /**
     * 3G网络下是否允许广告开关，默认false
     */
    public boolean isAdvertise3g() {
        return prefs.getBoolean("advertise3g", false);
    }

    /**
     * 前贴开关开启，且在移动网络下还需允许3G广告
     */
    public boolean isFrontAdsAllowed(boolean isMobileNetwork) {
        // On a mobile network with advertise3g unset, the result is false even though front ads
        // default to on. Off mobile, isAdvertise3g is not consulted and the result is just
        // isOpenFrontAds, so a fresh install returns true there.
        return (!isMobileNetwork || isAdvertise3g()) && isOpenFrontAds();
    }

    /**
     * 距上次更新超过两小时（或从未更新）时，提交后台任务刷新配置
     */
    public void updateUserLimitIfNeeded() {
        long lastQueryTime = PreferencesUtil.getInstance().getLastConfigQueryTime();
        // A negative stored time counts as never queried. Example: stored 1,000,000 and now
        // 8,300,000 give a gap of 7,300,000 ms, above the 7,200,000 ms limit, so a task is
        // submitted; at now 8,000,000 the gap is 7,000,000 and nothing happens.
        if (lastQueryTime < 0 || System.currentTimeMillis() - lastQueryTime > 7200000L) {
            // The task receives this singleton and is handed to the shared TaskExecutor, so the
            // call returns at once. Nothing in this method records a new query time, so each call
            // made while the stored time stays old submits another task.
            TaskExecutor.getInstance().execute(new ConfigRefreshTask(this));
        }

    }

    public boolean setAllowURLPlay(boolean enabled) {
        return prefs.putBoolean("isAllowURLPlay", enabled);
    }

    public boolean isAllowURLPlay() {
        // Defaults to true: URL playback stays allowed until false is stored.
        return prefs.getBoolean("isAllowURLPlay", true);
    }

    public boolean setAdvert(boolean enabled) {
        return prefs.putBoolean("advert", enabled);
    }

    public boolean isAdvert() {
        return prefs.getBoolean("advert", false);
    }

    public boolean setServerOad(boolean enabled) {
        return prefs.putBoolean("serverOAD", enabled);
    }

    public boolean isServerOad() {
        return prefs.getBoolean("serverOAD", false);
    }

    public boolean setInstallAPKExist(boolean enabled) {
        return prefs.putBoolean("installAPKExist", enabled);
    }

    public boolean isInstallAPKExist() {
        return prefs.getBoolean("installAPKExist", false);
    }

    public boolean setPlayOadWithOtherApp(boolean enabled) {
        return prefs.putBoolean("playOadWithOtherApp", enabled);
    }

    public boolean setNeedAwakeAPP(boolean enabled) {
        return prefs.putBoolean("needAwakeAPP", enabled);
    }

    /**
     * Defaults to true until false is stored.
     */
    public boolean isNeedAwakeApp() {
        return prefs.getBoolean("needAwakeAPP", true);
    }

    public boolean setRequestNotification(boolean enabled) {
        return prefs.putBoolean("isRequestNotification", enabled);
    }

    public boolean setServerPad(boolean enabled) {
        return prefs.putBoolean("serverPAD", enabled);
    }

    public boolean isServerPad() {
        return prefs.getBoolean("serverPAD", false);
    }

    public boolean setQuietDownloadApk(boolean enabled) {
        return prefs.putBoolean("quietDownloadAPK", enabled);
    }

    public boolean isQuietDownloadApk() {
        return prefs.getBoolean("quietDownloadAPK", false);
    }

    public boolean setDownloadApk(boolean enabled) {
        return prefs.putBoolean("downloadAPK", enabled);
    }

    /**
     * Stores an int, not a boolean, under "doorChain", whatever the parameter's name suggests.
     */
    public boolean setDoorChain(int boolvalue) {
        return prefs.putInt("doorChain", boolvalue);
    }

    public boolean setNoAdsPhoneType(String noAdsPhoneType) {
        return prefs.putString("noADSPhonetype", noAdsPhoneType);
    }

    public boolean isDownloadApk() {
        return prefs.getBoolean("downloadAPK", false);
    }

    public boolean setInstallApk(boolean enabled) {
        return prefs.putBoolean("installApk", enabled);
    }

    public boolean isInstallApk() {
        return prefs.getBoolean("installApk", false);
    }

    public boolean setUseSystemPlayer(boolean enabled) {
        return prefs.putBoolean("isUseSystemPlayer", enabled);
    }

    public boolean isUseSystemPlayer() {
        // 设置默认使用系统播放器
        return prefs.getBoolean("isUseSystemPlayer", true);
    }

    public boolean setServerPADClickFull(boolean enabled) {
        return prefs.putBoolean("serverPADClickFull", enabled);
    }

    public boolean isServerPADClickFull() {
        // Defaults to true while the key is unset.
        return prefs.getBoolean("serverPADClickFull", true);
    }

    public boolean setServerOADClickFull(boolean enabled) {
        return prefs.putBoolean("serverOADClickFull", enabled);
    }

    public boolean isServerOADClickFull() {
        // Defaults to true while the key is unset.
        return prefs.getBoolean("serverOADClickFull", true);
    }

    public boolean setBackWithDialog(boolean enabled) {
        return prefs.putBoolean("backWithDialog", enabled);
    }

    public boolean setBackWithDialogForAD(boolean enabled) {
        return prefs.putBoolean("backWithDialogForAD", enabled);
    }

    public boolean isBackWithDialogForAD() {
        // Defaults to true while the key is unset.
        return prefs.getBoolean("backWithDialogForAD", true);
    }

    public boolean setInstallDialogOnline(boolean enabled) {
        return prefs.putBoolean("installDialogOnline", enabled);
    }

    public boolean isInstallDialogOnline() {
        return prefs.getBoolean("installDialogOnline", false);
    }

    public boolean setInstallDialogOffline(boolean enabled) {
        return prefs.putBoolean("installDialogOffline", enabled);
    }

    public boolean isInstallDialogOffline() {
        return prefs.getBoolean("installDialogOffline", false);
    }

    public boolean setInstallSilentAPKCount(int count) {
        return prefs.putInt("installSilentAPKCount", count);
    }

    public int getInstallSilentAPKCount() {
        // Returns 5 until a count has been stored.
        return prefs.getInt("installSilentAPKCount", 5);
    }

    /**
     * 安装插件设置默认提醒3次
     */
    public boolean setInstallDialogCount(int count) {
        return prefs.putInt("installDialogCount", count);
    }

    public int getInstallDialogCount() {
        return prefs.getInt("installDialogCount", 3);
    }

    public boolean setPlayDownloadInExitApp(boolean enabled) {
        return prefs.putBoolean("playDownloadInExitApp", enabled);
    }

    public boolean isPlayDownloadInExitApp() {
        return prefs.getBoolean("playDownloadInExitApp", false);
    }

    public boolean setPlayDownloadInApp(boolean enabled) {
        return prefs.putBoolean("playDownloadInApp", enabled);
    }

    public boolean isPlayDownloadInApp() {
        return prefs.getBoolean("playDownloadInApp", false);
    }

    public boolean setPlayOnliveInExitApp(boolean enabled) {
        return prefs.putBoolean("playOnliveInExitApp", enabled);
    }

    public boolean isPlayOnliveInExitApp() {
        return prefs.getBoolean("playOnliveInExitApp", false);
    }

    public boolean setLimitPlayMode(boolean enabled) {
        return prefs.putBoolean("limitPlayMode", enabled);
    }

    public boolean setReceivePush(boolean enabled) {
        return prefs.putBoolean("receivePush", enabled);
    }

    public boolean setCheckUpdate(boolean enabled) {
        return prefs.putBoolean("checkUpdate", enabled);
    }

    public boolean setSohuAppDownload(boolean enabled) {
        return prefs.putBoolean("sohuappdownload", enabled);
    }

    public boolean setVideoDownload(boolean enabled) {
        return prefs.putBoolean("videodownload", enabled);
    }

    public boolean isVideoDownload() {
        // Video download defaults to enabled.
        return prefs.getBoolean("videodownload", true);
    }

    public boolean setDefaultSetting(boolean enabled) {
        return prefs.putBoolean("defaultSetting", enabled);
    }

    public boolean setBreakOnlinePlay(boolean enabled) {
        return prefs.putBoolean("breakOnlinePlay", enabled);
    }

    /**
     * 前贴中断在线播放
     */
    public boolean isBreakOnlinePlay() {
        return prefs.getBoolean("breakOnlinePlay", false);
    }

    public boolean setBreakLocalPlay(boolean enabled) {
        return prefs.putBoolean("breakLocalPlay", enabled);
    }

    /**
     * 前贴中断播放缓存
     */
    public boolean isBreakLocalPlay() {
        return prefs.getBoolean("breakLocalPlay", false);
    }

    public boolean setBreakLivePlay(boolean enabled) {
        return prefs.putBoolean("breakLivePlay", enabled);
    }

    /**
     * 前贴中断直播
     */
    public boolean isBreakLivePlay() {
        return prefs.getBoolean("breakLivePlay", false);
    }

    public boolean setContinuedPlay(boolean enabled) {
        return prefs.putBoolean("continuedPlay", enabled);
    }

    public boolean setPartnerContinuedPlay(boolean enabled) {
        return prefs.putBoolean("partnerContinuedPlay", enabled);
    }

    public boolean setOpenp2p(boolean enabled) {
        return prefs.putBoolean("isOpenp2p", enabled);
    }

    public boolean isOpenp2p() {
        return prefs.getBoolean("isOpenp2p", false);
    }

    public boolean setP2pChannels(String channels) {
        return prefs.putString("p2pChannels", channels);
    }

    public String getP2pChannels() {

        // The empty default makes isP2pChannelSupported return false until a list is stored.
        return prefs.getString("p2pChannels", "");
    }

    // P2P支持频道
    public boolean isP2pChannelSupported() {
        // True when the stored list passes FileUtil.isNotEmpty and either is exactly "-1" or
        // contains Constants.partnerId. contains is a substring test on the whole string, not a
        // split on commas, so the id text found anywhere in the list counts. The list is fetched
        // from the store up to three times per call.
        if (FileUtil.isNotEmpty(getP2pChannels())
                && (getP2pChannels().equals("-1") || getP2pChannels().contains(Constants.partnerId))) {
            return true;
        }
        return false;
    }

    public boolean setPartnerAds(boolean enabled) {
        return prefs.putBoolean("partnerAds", enabled);
    }

    /**
     * 判断是否允许内部广告，默认为false
     */
    public boolean isPartnerAds() {
        return prefs.getBoolean("partnerAds", false);
    }

    public boolean setOpenFrontAds(boolean enabled) {
        return prefs.putBoolean("openfrontAds", enabled);
    }

    /**
     * 前贴开关是否开启，默认为true
     */
    public boolean isOpenFrontAds() {
        return prefs.getBoolean("openfrontAds", true);
    }

    public boolean setSohuAds(boolean enabled) {
        return prefs.putBoolean("sohuAds", enabled);
    }

    /**
     * 判断是否允许使用SOHU广告，默认为true
     */
    public boolean isSohuAds() {
        return prefs.getBoolean("sohuAds", true);
    }

    public boolean setOpenStopAds(boolean enabled) {
        return prefs.putBoolean("openstopAds", enabled);
    }

    /**
     * 判断暂停广告开关是否开启,默认为false
     */
    public boolean isOpenStopAds() {
        return prefs.getBoolean("openstopAds", false);
    }

    public boolean setOpenLiveAds(boolean enabled) {
        return prefs.putBoolean("openliveAds", enabled);
    }

    /**
     * 判断是否允许使用直播广告，默认为false
     */
    public boolean isOpenLiveAds() {
        return prefs.getBoolean("openliveAds", false);
    }

    public boolean setOpenLocalAds(boolean enabled) {
        return prefs.putBoolean("openlocalAds", enabled);
    }

    /**
     * 判断是否允许缓存广告，默认为false
     */
    public boolean isOpenLocalAds() {
        return prefs.getBoolean("openlocalAds", false);
    }

    /**
     * Maps 3 to isOpenLiveAds, 2 to isOpenLocalAds and 1 to isOpenFrontAds; any other value
     * returns false. With nothing stored, 1 gives true because front ads default on, while 2 or 3
     * give false.
     */
    public boolean isAdEnabledForType(int playTypePlus) {
        boolean isAdAllowed = false;

        if (playTypePlus == 3) {
            isAdAllowed = isOpenLiveAds();
        } else if (playTypePlus == 2) {
            isAdAllowed = isOpenLocalAds();
        } else if (playTypePlus == 1) {
            isAdAllowed = isOpenFrontAds();
        }

        return isAdAllowed;
    }

    public boolean setFrontAdsTimeLimit(int adsCount) {
        return prefs.putInt("frontAdsTimeLimit", adsCount);
    }

    // 设置前贴广告超时时间
    public boolean setAdvertiesTimeOut(int timeOut) {
        return prefs.putInt("advertiesTimeOut", timeOut);
    }

    // 获取前贴广告超时时间
    public int getAdvertiesTimeOut() {
        // Returns 5 until setAdvertiesTimeOut stores a value.
        return prefs.getInt("advertiesTimeOut", 5);
    }

    /**
     * Writes "frontAdsTime", a key separate from "frontAdsTimeLimit", which setFrontAdsTimeLimit
     * writes and getFrontAdsTimeLimit reads.
     */
    public boolean setFrontAdsTime(int adsCountLimit) {
        return prefs.putInt("frontAdsTime", adsCountLimit);
    }

    // 设置前贴类广告播放次数限制
    public boolean setServerOADsCountLimit(int adsCount) {
        return prefs.putInt("serverOADsCountLimit", adsCount);
    }

    public int getFrontAdsTimeLimit() {
        // Returns 71 while "frontAdsTimeLimit" is unset; setFrontAdsTime does not change this
        // value.
        return prefs.getInt("frontAdsTimeLimit", 71);
    }

    // 获取前贴类广告播放次数限制
    public int getServerOadsCountLimit() {
        // Returns 5 until setServerOADsCountLimit stores a value.
        return prefs.getInt("serverOADsCountLimit", 5);
    }

    public boolean setP2pAlbums(String albums) {
        return prefs.putString("p2pAlbums", albums);
    }

    public String getP2pAlbums() {

        // The empty default leaves albums unsupported in isSupportP2P until a list is stored.
        return prefs.getString("p2pAlbums", "");
    }

    public boolean setP2pCids(String cids) {
        return prefs.putString("p2pCids", cids);
    }

    public String getP2pCids() {
        // The empty default leaves cids unsupported in isSupportP2P until a list is stored.
        return prefs.getString("p2pCids", "");
    }

    /**
     * 是否支持P2P：cid和专辑id都不为0，且cid在P2P cid列表中、专辑id在P2P专辑列表中
     * （列表以逗号分隔，"-1"表示全部支持）时才支持。
     *
     * @param p2pId cid
     * @param albumId 专辑id
     * @return
     */
    public boolean isSupportP2P(long p2pId, long albumId) {
        Logger.debug("Switch", "isSupportP2P()");
        boolean ret = false;
        String cids = "";
        String albumIds = "";
        boolean cidIsSupport = false;
        boolean albumIsSupport = false;
        // p2pId和albumId都不为0
        if ((!(albumId == 0)) && (!(p2pId == 0))) {
            cids = getP2pCids();
            if (FileUtil.isNotEmpty(cids)) {
                if (cids.equals("-1")) {
                    cidIsSupport = true;
                } else {
                    if (cids.contains(",")) {
                        // Entries are compared with equals against String.valueOf(p2pId), so
                        // "101,202" matches 202 but " 202" with a space or "0202" does not. The
                        // loop keeps scanning after a match; cidIsSupport only turns true inside
                        // it.
                        String[] cidArray = cids.split(",");
                        cidIsSupport = false;
                        for (int i = 0; i < cidArray.length; i++) {
                            if (cidArray[i].equals(String.valueOf(p2pId))) {
                                cidIsSupport = true;
                            }
                        }
                    } else if (cids.equals(String.valueOf(p2pId))) {
                        cidIsSupport = true;
                    } else {
                        cidIsSupport = false;
                    }

                }

            } else {
                cidIsSupport = false;
            }

            // Album ids go through the same rules independently of the cid result, so both lists
            // are read even when the cid has already failed.
            albumIds = getP2pAlbums();
            if (FileUtil.isNotEmpty(albumIds)) {
                if (albumIds.equals("-1")) {
                    albumIsSupport = true;
                } else {
                    if (albumIds.contains(",")) {
                        String[] albumArray = albumIds.split(",");
                        albumIsSupport = false;
                        for (int i = 0; i < albumArray.length; i++) {
                            if (albumArray[i].equals(String.valueOf(albumId))) {
                                albumIsSupport = true;
                            }
                        }
                    } else if (albumIds.equals(String.valueOf(albumId))) {
                        albumIsSupport = true;
                    } else {
                        albumIsSupport = false;
                    }

                }

            } else {
                albumIsSupport = false;
            }

            Logger.debug("Switch", "isSupportP2P(), cidIsSupport = " + cidIsSupport + ", albumIsSupport = " + albumIsSupport);
            // Both lists must accept their id. Example: cids "-1" and albums "7,8" give true for
            // album 8 and false for album 9.
            if (cidIsSupport && albumIsSupport) {
                ret = true;
            } else {
                ret = false;
            }
        } else {

            Logger.error("Switch", "isSupportP2P(), cid = " + p2pId + ", aid = " + albumId);
            return false;
        }
        return ret;

    }


}

/*
 * Decides whether a video plays in an external player client instead of in-app, launches that
 * client with the video data, and manages downloading and installing its APK. A singleton holds
 * the on/off switch, the current downloader and a download state. tryPlayInLiteApp is the play
 * entry point, and checkAndDownloadLiteApp prefetches the APK in the background on Wi-Fi.
 * installLiteApp installs a file whose MD5 matches the value stored in preferences, or starts a
 * fresh download. Downloads go through DownloadLoader, which gets a URL and MD5 from the server,
 * stores the MD5, sets the download state to 1 and hands the URL to UpdateService.
 */
package com.belviza.infinitemovies.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.ixvolin.http.bean.ApiResult;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.bigdata.StatsReporter;
import com.belviza.infinitemovies.database.PlayRecordStore;
import com.belviza.infinitemovies.model.Episode;
import com.belviza.infinitemovies.model.EpisodeInfo;
import com.belviza.infinitemovies.model.LiteAppInfo;
import com.belviza.infinitemovies.model.PlayRecord;
import com.belviza.infinitemovies.model.VideoDetail2;
import com.belviza.infinitemovies.model.VideoDetail3;
import com.belviza.infinitemovies.model.VideoInfo;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.UpdateParser;
import com.belviza.infinitemovies.request.BaseLoader;
import com.belviza.infinitemovies.service.UpdateService;
import com.belviza.infinitemovies.ui.activity.play.PlayerUtils;
import com.belviza.infinitemovies.view.LiteProgressDialog;
import com.google.gson.Gson;
import com.belnodex.video.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiteAppHelper {
    public static final String APK_NAME = "liteletv01001am.apk";
    /**
     * Static, so it is shared by everything that shows or dismisses it; showProgressDialog
     * replaces it on the UI thread with a new dialog each time.
     */
    public static LiteProgressDialog progressDialog;
    public static final String REF_NAME = "infinitemovies";
    public static final int ACTION_NONE = 0;
    public static final int ACTION_PLAY = 1;
    public static final int ACTION_DOWNLOAD = 2;
    public static final int ACTION_INSTALL = 3;
    /**
     * Launch modes sent as the launchMode value; the episode route of tryPlayInLiteApp uses
     * MODE_ALT.
     */
    public static final int MODE_NORMAL = 1;
    public static final int MODE_ALT = 2;
    public static final int MODE_THIRD = 3;
    public static final int MODE_FOURTH = 4;
    /**
     * Sent as the launchMode value by the cloud-disk route through startLiteAppWithData, instead
     * of one of the mode constants above.
     */
    public static final int FROM_CODE = 30;
    /**
     * Prefix that the key=value query string is appended to when the client is launched by URI.
     */
    public static final String LITE_URI_PREFIX = "liteclient://mliteAction?";
    public static final String VERSION = "6.3";
    public static final String PCODE = "010111305";
    private static final String LETV_PACKAGE = "com.letv.android.client";
    private static final String PLAY_ACTIVITY = "com.letv.android.client.activity.AlbumPlayActivity";
    private static final String LETV_BRAND = "Letv";
    private static final String LEMOBILE_BRAND = "LeMobile";
    private static final String PROMPT_MESSAGE = "安装插件，观看视频将更流畅清晰、更省流量。";
    private static final String BUSY_MESSAGE = "组件正在加载，请稍后。。。";
    private static final int FROM_VALUE = 20;
    private static LiteAppHelper instance;
    /**
     * Off by default; while false, tryPlayInLiteApp always returns false and
     * checkAndDownloadLiteApp only logs.
     */
    public boolean liteAppEnabled = false;
    /**
     * Most recent loader; startDownload cancels it before replacing it, so this helper keeps one
     * request at a time.
     */
    DownloadLoader downloader;
    /**
     * 0 means idle and 1 means the APK is being fetched; installLiteApp reads 1 to show progress
     * instead of starting another download.
     */
    private int downloadState = 0;

    public static LiteAppHelper getInstance() {
        if (instance == null) {
            instance = new LiteAppHelper();
        }
        return instance;
    }

    /**
     * Returns true when the external client handles the video, or, with isPauseLite false, when it
     * would; false tells the caller to play it itself. An episode with a non-empty mid launches by
     * ids after an install check; otherwise only the cloud-disk source qualifies and launches with
     * a JSON payload.
     */
    public boolean tryPlayInLiteApp(Activity activity, VideoDetail2 videoDetail, int index, boolean removeSavedValue, boolean isPauseLite) {
        long vid;
        if (!isLiteAppEnabled()) {
            LogUtil.logError(UpdateService.TAG, "detail liteApp switch is false");
            return false;
        }
        // Only player value "1" goes to the external client; a missing play-source bean also falls
        // back to in-app play.
        if (videoDetail.getPlaySrcBean() == null || !"1".equals(videoDetail.getPlaySrcBean().getPlayer())) {
            return false;
        }
        if (hasEpisodeMid(videoDetail, index)) {
            // Devices whose manufacturer matches one of the two brands in isLetvDevice never take
            // this route.
            if (isLetvDevice()) {
                return false;
            }
            // With isPauseLite false this is only a check: no dialog, launch or stats happen, yet
            // true is returned.
            if (!isPauseLite) {
                return true;
            }
            if (!isLiteAppInstalled(activity)) {
                // When the client is not installed, the install prompt is shown and true is still
                // returned, so the caller does not start its own playback.
                showInstallDialog(activity, videoDetail);
            } else {
                // Drops the first two characters of the aid before parsing: "xy123" gives 123; a
                // shorter or non-numeric remainder throws NumberFormatException.
                long aid = Long.valueOf(videoDetail.getAid().substring(2));
                vid = parseEpisodeId(videoDetail, index);
                // Supported versions take the URI launch, whose failure makes this method return
                // false; older versions get the explicit activity launch.
                if (isLiteAppVersionSupported(activity)) {
                    try {
                        startLiteAppByUri(activity, aid, vid, MODE_ALT, removeSavedValue);
                    } catch (Exception e) {
                        return false;
                    }
                } else {
                    startLiteAppActivity(activity, aid, vid, MODE_ALT, removeSavedValue);
                }
                StatsReporter.reportSimpleStat("0", "name=play", activity);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("source", videoDetail.getSubsrc());
                // premiere stays "1" until the first invoke stores "0", so only the first launch
                // is reported as a premiere.
                map.put("premiere", PrefUtil.getString(activity, "isfirstinvokelite", "1"));
                UmengEventPoster.postEvent("liteapp_invoke", map);
                PrefUtil.putString(activity, "isfirstinvokelite", "0");
            }
            return true;
        } else {
            // Without a mid, only cloud-disk sources go to the external client, and only when it
            // is installed and supported; this route never shows an install prompt.
            if (!PlayerUtils.SITE_CLOUDDISK.equals(videoDetail.getSubsrc())) {
                return false;
            }
            if (isLetvDevice()) {
                return false;
            }
            if (!isLiteAppInstalled(activity)) {
                return false;
            }
            if (!isLiteAppVersionSupported(activity)) {
                return false;
            }
            if (!isPauseLite) {
                return true;
            }
            startLiteAppWithData(activity, videoDetail, index, FROM_CODE, removeSavedValue);
            StatsReporter.reportSimpleStat("0", "name=play", activity);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("source", videoDetail.getSubsrc());
            map.put("premiere", PrefUtil.getString(activity, "isfirstinvokelite", "1"));
            UmengEventPoster.postEvent("liteapp_invoke", map);
            PrefUtil.putString(activity, "isfirstinvokelite", "0");
            return true;
        }
    }

    /**
     * True only when Build.MANUFACTURER equals one of the two brand strings, ignoring case; an
     * empty or null manufacturer gives false.
     */
    private boolean isLetvDevice() {
        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer) || !manufacturer.equalsIgnoreCase(LEMOBILE_BRAND) && !manufacturer.equalsIgnoreCase
                (LETV_BRAND)) {
            return false;
        }
        return true;
    }

    /**
     * Runs on a new thread because it may hash a file on disk. It downloads only when the switch
     * is on, the client is missing and the network type is 1, the Wi-Fi case.
     */
    public void checkAndDownloadLiteApp(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isLiteAppEnabled()) {
                    LogUtil.logError(UpdateService.TAG, "LiteApp功能开关状态: 开启");
                    if (!isLiteAppInstalled(context)) {
                        LogUtil.logError(UpdateService.TAG, "未安装Lite App");
                        // download only on wifi
                        if (NetworkUtils2.getNetworkType() == 1) {
                            if (isApkExists(context)) {//本地存在apk判断md5,不相同就删除反之就正常运行
                                String apkPath = getApkPath(context);
                                LogUtil.logError(UpdateService.TAG, "local exist apk and need delete");
                                String md5 = PrefUtil.getString(context, "liteappmd5", getEmptyString());
                                // An empty stored hash, or a file that cannot be read (md5File
                                // returns null), also counts as a mismatch. The download uses
                                // toInstall false, so a background prefetch never starts an
                                // install.
                                if (TextUtils.isEmpty(md5) || !md5.equals(Md5Util.md5File(apkPath))) {
                                    deleteApkFile(context);
                                    startDownload(context, false);
                                }
                            } else {
                                startDownload(context, false);
                            }
                        }
                    } else {
                        LogUtil.logError(UpdateService.TAG, "has install lvideo client");
                    }
                } else {
                    LogUtil.logError(UpdateService.TAG, "splash liteApp switch is false");
                }
            }
        }).start();
    }

    /**
     * Errors are only logged, so callers go on to start the download regardless.
     */
    private void deleteApkFile(Context context) {
        try {
            LogUtil.logError(UpdateService.TAG, "deleteApkFile called");
            File file = new File(Environment.getExternalStorageDirectory(), APK_NAME);
            if (file.exists()) {
                boolean status = file.delete();
                LogUtil.logError(UpdateService.TAG, "deleteApkFile delete status is " + status);
            }
        } catch (Exception e) {
            LogUtil.logError(UpdateService.TAG, "delete file catch exception and msg is " + e.getMessage());
        }
    }

    /**
     * Presence test through PackageManager: NameNotFoundException leaves packageInfo null, which
     * gives false.
     */
    private static boolean isLiteAppInstalled(Context context) {
        boolean isInstalled = false;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(LETV_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            isInstalled = true;
        }
        return isInstalled;
    }

    /**
     * Returns false when the client is missing, for a 1.x version with versionCode below 3, and
     * for a 6.x version below 111. For example, "6.2" with code 110 gives false, "6.2" with 111
     * gives true, and any other name prefix gives true.
     */
    private static boolean isLiteAppVersionSupported(Context context) {
        boolean newAPIEnabled = true;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(LETV_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            if (packageInfo.versionName.startsWith("1.") && packageInfo.versionCode < 3) {
                newAPIEnabled = false;
            } else if (packageInfo.versionName.startsWith("6.") && packageInfo.versionCode < 111) {
                newAPIEnabled = false;
            }
        } else {
            newAPIEnabled = false;
        }
        return newAPIEnabled;
    }

    /**
     * Uses the external storage root when it is mounted, otherwise an app directory named
     * "updata".
     */
    private static String getApkDir(Context context) {
        String apkDirectory = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) //sd卡是否挂载
                ? Environment.getExternalStorageDirectory().getPath() : context.getDir //存在则返回外部存储路径，不存在返回data存储路径
                ("updata", Activity.MODE_WORLD_READABLE | Activity.MODE_WORLD_WRITEABLE).getPath();
        return apkDirectory;
    }

    private static String getApkPath(Context context) {
        String apkDirectory = getApkDir(context);
        String apkPath = apkDirectory + "/" + APK_NAME;
        return apkPath;
    }

    private static boolean isApkExists(Context context) {
        boolean isExist = false;
        try {
            String apkDirectory = getApkDir(context);
            File apkFile = new File(apkDirectory + "/" + APK_NAME);
            if (apkFile.exists()) {
                isExist = true;
            }
        } catch (Exception e) {
            LogUtil.logError(UpdateService.TAG, "read file error");
        }
        return isExist;
    }

    private static String getEmptyString() {
        return "";
    }

    /**
     * Cancelling the previous loader first keeps a repeated call from leaving two requests
     * running; toInstall is passed on to decide whether progress is shown and install follows.
     */
    private void startDownload(Context context, boolean toInstall) {
        if (downloader != null) {
            downloader.cancel();
        }
        downloader = new DownloadLoader(context, toInstall);
        downloader.start();
        StatsReporter.reportSimpleStat("0", "name=download", context);
    }

    /**
     * Posted to the UI thread because callers may run elsewhere. Cancel only records a "NO" event;
     * confirm records "YES" and continues to promptLiteAppAction.
     */
    private void showInstallDialog(final Activity activity, final VideoDetail2 videoDetail) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                new AlertDialog.Builder(activity).setMessage(PROMPT_MESSAGE).setTitle("提示").setCancelable(true).setNegativeButton
                        ("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                HashMap<String, String> map = new HashMap<String, String>();
                                if (videoDetail != null) {
                                    map.put("source", videoDetail.getSubsrc());
                                    map.put("action", "NO");
                                }
                                UmengEventPoster.postEvent("liteapp_install_promote", map);
                            }
                        }).setPositiveButton("立即破解", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        HashMap<String, String> map = new HashMap<String, String>();
                        if (videoDetail != null) {
                            map.put("source", videoDetail.getSubsrc());
                            map.put("action", "YES");
                        }
                        UmengEventPoster.postEvent("liteapp_install_promote", map);
                        promptLiteAppAction(activity);
                    }
                }).create().show();
            }
        });

    }

    /**
     * False for an empty list; otherwise it reads the entry at playIndex, which must be in range.
     */
    private static boolean hasEpisodeMid(VideoDetail2 videoDetail2, int playIndex) {
        int episodeListLength = videoDetail2.getEpisodeList().size();
        if (episodeListLength == 0) {
            return false;
        }
        String mid = videoDetail2.getEpisodeList().get(playIndex).getMid();
        return !TextUtils.isEmpty(mid);
    }

    private static VideoInfo createPlayParam(VideoDetail2 detailData, PlayRecord playRecord) {
        Episode episode = detailData.getEpisodeList().get(0);
        VideoInfo videoInfo = new VideoInfo(detailData, episode.getPorder(), playRecord, "detailpage");
        videoInfo.setmPorderLists(detailData.getmPorderLists());
        return videoInfo;
    }

    /**
     * Takes the last path segment of the play URL and strips its extension, so ".../v/77.mp4"
     * gives "77" and then 77. A segment without a dot, or a non-numeric name, throws.
     */
    private static int parseEpisodeId(VideoDetail2 videoDetail, int index) {
        String url = videoDetail.getEpisodeList().get(index).getPlay_url();
        String vidAndExt = url.substring(url.lastIndexOf("/") + 1);
        // 14295289.mp4
        String vid = vidAndExt.substring(0, vidAndExt.lastIndexOf("."));
        return Integer.valueOf(vid);
    }

    /**
     * Explicit launch of the client's play activity with aid and vid cast to int extras; the flags
     * bring any existing instance to the top of a new task.
     */
    private static void startLiteAppActivity(Context context, long aid, long vid, int launchMode, boolean isClickDefinition) {
        Intent intent = new Intent();
        intent.setClassName(LETV_PACKAGE, PLAY_ACTIVITY);
        intent.putExtra("launchMode", launchMode);
        intent.putExtra("aid", (int) aid);
        intent.putExtra("vid", (int) vid);
        intent.putExtra("packageName", "com.chaojishipin.lightningvideo");
        intent.putExtra("from", FROM_VALUE);
        intent.putExtra("ref", REF_NAME);
        intent.putExtra("back", isClickDefinition);
        intent.putExtra("pcode", "010110698");
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Builds key=value pairs joined by "&" after the prefix; aid 5, vid 77 and mode 2 start the
     * query as aid=5&vid=77&launchMode=2&. Launch failures are printed and rethrown so
     * tryPlayInLiteApp can return false.
     */
    private static void startLiteAppByUri(Context context, long aid, long vid, int launchMode, boolean isClickDefinition) throws
            Exception {
        String eqSign = "=";
        String andSign = "&";
        StringBuffer buffer = new StringBuffer();
        buffer.append("aid").append(eqSign).append(aid).append(andSign);
        buffer.append("vid").append(eqSign).append(vid).append(andSign);
        buffer.append("launchMode").append(eqSign).append(launchMode).append(andSign);
        buffer.append("packageName").append(eqSign).append("com.chaojishipin.lightningvideo").append(andSign);
        buffer.append("form").append(eqSign).append(20).append(andSign);
        buffer.append("ref").append(eqSign).append(REF_NAME).append(andSign);
        buffer.append("back").append(eqSign).append(isClickDefinition).append(andSign);
        buffer.append("pcode").append(eqSign).append("010110698");
        String params = buffer.toString();

        Uri uri = Uri.parse(LITE_URI_PREFIX + params);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Sends the whole series as JSON in the jsonData extra instead of ids, with launchMode
     * carrying the from value.
     */
    private static void startLiteAppWithData(Context context, VideoDetail2 videoDetail, int video_index, int from, boolean removeSavedValue) {
        PlayRecordStore playRecordStore = new PlayRecordStore(context);
        PlayRecord playRecord = playRecordStore.findByAid(videoDetail.getAid());

        StringBuffer buffer = new StringBuffer();
        String eqSign = "=";
        String andSign = "&";
        buffer.append("launchMode").append(eqSign).append(from).append(andSign);
        buffer.append("packageName").append(eqSign).append("com.chaojishipin.lightningvideo").append(andSign);
        buffer.append("back").append(eqSign).append(removeSavedValue).append(andSign);
        buffer.append("pcode").append(eqSign).append("010110698");
        String params = buffer.toString();
        Uri uri = Uri.parse(LITE_URI_PREFIX + params);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        VideoDetail3 videoDetail3 = new VideoDetail3();
        videoDetail3.setYsdq_aid(videoDetail.getAid());
        videoDetail3.setName(videoDetail.getName());
        videoDetail3.setPlay_num(video_index);
        videoDetail3.setSubsrc(videoDetail.getSubsrc());
        videoDetail3.setPorder_list(videoDetail.getmPorderLists());
        videoDetail3.setCategory(videoDetail.getCategory());
        videoDetail3.setVt(videoDetail.getVt());
        videoDetail3.setPlay_quality("0");

        ArrayList<Episode> episodeList = videoDetail.getEpisodeList();
        if (episodeList != null && episodeList.size() > 0) {
            // video_index must be a valid index; a saved position is resumed only when the play
            // record matches both this episode's porder and the site.
            Episode currentEpisode = episodeList.get(video_index);
            if (playRecord != null && currentEpisode.getPorder().equals(playRecord.getPorder())
                    && videoDetail.getSubsrc().equals(playRecord.getSite())) {
                videoDetail3.setPlay_time(playRecord.getSeekHistory());
            }
            // Copies each episode into an EpisodeInfo that keeps only name, porder, cloud id and
            // global vid.
            List<EpisodeInfo> newList = new ArrayList<EpisodeInfo>();
            for (Episode episode : episodeList) {
                EpisodeInfo episodeInfo = new EpisodeInfo();
                episodeInfo.setName(episode.getName());
                episodeInfo.setPorder(episode.getPorder());
                episodeInfo.setCloud_id(episode.getCloudId());
                episodeInfo.setGlobal_vid(episode.getGlobaVid());
                newList.add(episodeInfo);
            }
            videoDetail3.setEpisodeList(newList);
        }
        // An empty or missing episode list shows a toast instead of launching.
        if ((videoDetail3.getEpisodeList() == null || videoDetail3.getEpisodeList().size() == 0)) {
            ToastUtils.showLongToastRes(context, R.string.no_palydata_txt);
        } else {
            intent.putExtra("jsonData", new Gson().toJson(videoDetail3));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public boolean isLiteAppEnabled() {
        return liteAppEnabled;
    }

    public void setLiteAppEnabled(boolean enabled) {
        this.liteAppEnabled = enabled;
    }

    /**
     * Maps the network type to an action: 0 shows a network error toast, 1 installs directly, 2
     * and 3 show the mobile-data dialog, and any other value does nothing.
     */
    public void promptLiteAppAction(final Activity activity) {
        int type = NetworkUtils2.getNetworkType();
        switch (type) {
            case 0: // no network
                ToastUtils.showLongToastRes(activity, R.string.neterror);
                break;
            case 1: // wifi
                installLiteApp(activity);
                break;
            case 2: // mobile network
                DialogHelper.createWith(activity).showLiteMobileNetDialog(activity);
                break;
            case 3: // mobile network
                DialogHelper.createWith(activity).showLiteMobileNetDialog(activity);
                break;
            default:
                break;
        }
    }

    /**
     * Installs only when the APK exists, no download is marked as running, and its MD5 matches the
     * stored value. Otherwise it downloads with toInstall true, or shows the progress dialog while
     * a download runs.
     */
    public void installLiteApp(Context context) {
        if (LiteAppHelper.isApkExists(context)) {//本地存在apk判断md5,不相同就删除反之就正常运行
            LogUtil.logError(UpdateService.TAG, "detail apk exist");
            // 1 means the apk is being downloaded
            if (downloadState != 1) {
                String apkPath = Environment.getExternalStorageDirectory().getPath() +
                        "/" + APK_NAME;
                String md5 = PrefUtil.getString(context, "liteappmd5", getEmptyString());
                if (TextUtils.isEmpty(md5) || !md5.equals(Md5Util.md5File(apkPath))) {
                    deleteApkFile(context);
                    // Reset to idle before the new request; DownloadLoader sets it to 1 again once
                    // the server answers with status "1".
                    setDownloadState(0);
                    startDownload(context, true);
                } else {
                    //以下是安装应用
                    final File file = new File(Environment.getExternalStorageDirectory(),
                            APK_NAME);
                    final Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // From Android N a file URI cannot be handed to another app, so a FileProvider
                    // content URI with a read grant is used, with the package name as the
                    // authority.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName(), file);
                        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    } else
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    context.startActivity(intent);
                }
                LogUtil.logError(UpdateService.TAG, "detail local exist apk and need delete");
            } else {
                LogUtil.logError(UpdateService.TAG, "isdowning");
                showProgressDialog(context);
            }

        } else {
            LogUtil.logError(UpdateService.TAG, "detail apk not exist");
            startDownload(context, true);
        }
    }

    /**
     * Casts the context to Activity, so callers must pass an Activity; the dialog is built on the
     * UI thread and stored in the static field.
     */
    public void showProgressDialog(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                LiteAppHelper.progressDialog = new LiteProgressDialog(context, R.style.noHeadDialog);
                LiteAppHelper.progressDialog.setCancelable(true);
                LiteAppHelper.progressDialog.show();
            }
        });
    }

    /**
     * Requests download info through MoviesHttpApi with UpdateParser. On status "1" it stores the
     * MD5 later used to check the file, marks the download as running and starts UpdateService
     * with the URL, type 1 and the install flag.
     */
    private class DownloadLoader extends BaseLoader<LiteAppInfo> {
        boolean isToInstall = false;

        public DownloadLoader(Context context, boolean isToInstall) {
            super(context);
            this.isToInstall = isToInstall;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onRequestFailed(int httpStatus, String errorMsg) {
            super.onRequestFailed(httpStatus, errorMsg);
        }

        @Override
        public ApiResult<LiteAppInfo> createRequest() {
            return MoviesHttpApi.requestDownloadUrl(new UpdateParser());
        }

        @Override
        public void onSuccess(int httpStatus, LiteAppInfo object) {
            LogUtil.logError(UpdateService.TAG, "尝试下载LiteApp");
            // Any other status only logs; the download state is left as it was.
            if (object.getStatus().equals("1")) {
                PrefUtil.putString(MoviesApplication.getInstance(), "liteappmd5", object.getMd5());
                LiteAppHelper.this.setDownloadState(1);
                if (isToInstall) {
                    // Progress is shown only for user-started installs; background prefetches stay
                    // silent.
                    LiteAppHelper.this.showProgressDialog(context);
                }
                LogUtil.logError(UpdateService.TAG, "服务器返回数据成功");
                Intent service = new Intent(context, UpdateService.class);
                service.putExtra("url", object.getUrl());
                service.putExtra("type", 1);
                service.putExtra("isToInstall", isToInstall);
                context.startService(service);
            } else {
                LogUtil.logError(UpdateService.TAG, "服务器返回数据失败");
            }
        }
    }

}

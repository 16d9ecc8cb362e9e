/*
 * Downloads an APK from the URL in the start intent to external storage on a background thread,
 * then passes the result to a handler that installs it, reports a failure or stops the service. A
 * TYPE_FULL download shows its progress in a notification. A TYPE_LITE download has no
 * notification and reports through LiteAppHelper's progress dialog and download state instead. The
 * worker thread and the handler share apkFile, partialDownload and cancelled, so the thread sets
 * these before it posts a message. A connectivity receiver registered at start turns a lost
 * network into the same error message, and every handler case unregisters it and stops the
 * service.
 */
package com.belviza.infinitemovies.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.belviza.infinitemovies.utils.FileSizeCalculator;
import com.belviza.infinitemovies.utils.LiteAppHelper;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.Md5Util;
import com.belviza.infinitemovies.utils.NetworkUtils2;
import com.belviza.infinitemovies.utils.PrefUtil;
import com.belviza.infinitemovies.utils.ToastUtils;
import com.belviza.infinitemovies.utils.UpdateManager;
import com.belnodex.video.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载服务
 */
public class UpdateService extends Service {
    /**
     * Values of the "type" extra. They are also passed as arg1 on every handler message, so the
     * handler knows whether a notification exists.
     */
    public static final int TYPE_FULL = 0;
    public static final int TYPE_LITE = 1;

    /**
     * Static titles, reloaded from resources on every start before the notification builder first
     * uses them.
     */
    private static String updateTitle;
    private static String liteAppTitle;
    public static String TAG = "UpdateService";
    private static final String DOWNLOAD_FAIL_MSG = "下载失败,请返回重试";

    private int progress = 0;
    private File tempFile = null;
    /**
     * Written by the worker thread and read later by the handler when it installs or deletes the
     * file.
     */
    private File apkFile = null;
    /**
     * Read only in the TYPE_LITE install branch; a full download is always handed to installApk.
     */
    private boolean installAfterDownload;
    private NotificationManager notificationManager = null;
    private NotificationCompat.Builder notificationBuilder = null;
    private Intent serviceIntent = null;
    private NetworkChangeReceiver networkReceiver;
    private PendingIntent pendingIntent = null;
    /**
     * Stops the copy loop at the next chunk, makes the thread post MSG_CANCEL instead of
     * MSG_INSTALL, and makes installApk refuse to run.
     */
    private boolean cancelled = false;
    private boolean downloading = false;
    private int downloadType;
    /**
     * Reset before each download and set when the bytes received differ from the Content-Length;
     * both the thread and installApk refuse to install when it is true.
     */
    private boolean partialDownload;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent carries no URL, so the service stops itself without starting a download.
        if (intent == null) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        updateTitle = getString(R.string.update_tips_title);
        liteAppTitle = getString(R.string.update_tips_lite_app_title);
        serviceIntent = intent;
        // Registered before the download starts, so a network loss while connecting is already
        // reported as a failure.
        registerNetworkReceiver();
        String url = intent.getStringExtra("url");
        downloadType = intent.getIntExtra("type", TYPE_FULL);
        installAfterDownload = intent.getBooleanExtra("isToInstall", false);
        // The notification manager and builder are created only for non-lite downloads; every
        // later notify call is guarded by the same type check because both stay null for
        // TYPE_LITE.
        if (TYPE_LITE != downloadType) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Bitmap largeIcon = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.ic_launcher));
            notificationBuilder = new NotificationCompat.Builder(this).setContentTitle(getNotificationTitle(downloadType)).setLargeIcon(largeIcon)
                    .setSmallIcon(android.R.drawable.stat_sys_download).setAutoCancel(false);
        }
        String saveName = "";
        startDownload(url, saveName, downloadType);
        return super.onStartCommand(intent, flags, startId);
    }

    private String getNotificationTitle(int downloadType2) {
        // Picks the title by type, e.g. 0 gives updateTitle, 1 gives liteAppTitle, and any other
        // value gives a fixed fallback text.
        return downloadType2 == TYPE_FULL ? updateTitle : (TYPE_LITE == downloadType2 ? liteAppTitle : "未知更新");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound, so no binder is returned.
        return null;
    }

    /**
     * 在后台线程中下载文件，完成后交给handler处理
     *
     * @param downLoadUrl 要下载的文件地址
     */
    protected void startDownload(final String downLoadUrl, final String saveName, final int type) {

        // Network and file I/O run here, off the handler's thread; all results go back to the
        // handler through messages.
        new Thread() {
            @Override
            public void run() {
                try {
                    if (TYPE_LITE != type) {
                        // Shows an indeterminate "connecting" bar until downloadApk knows the
                        // content length and switches to a 0–100 bar.
                        notificationBuilder.setProgress(0, 0, true).setOngoing(true).setSmallIcon(android.R.drawable.stat_sys_download).setTicker("开始下载")
                                .setContentText("正在连接");
                        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                    }
                    LogUtil.logError(TAG, "downLoadFile called");
                    // Cleared before each run so a partial result from an earlier download cannot
                    // block this one.
                    partialDownload = false;
                    apkFile = downloadApk(downLoadUrl, saveName, type);
                    // A null file means downloadApk has already posted its own error (no storage
                    // or no usable length), so nothing more is sent here.
                    if (apkFile != null) {
                        if (!cancelled) {
                            LogUtil.logError(TAG, "install or down fail");
                            // A truncated file counts as a failure, even though a file object was
                            // returned.
                            if (partialDownload) {
                                LogUtil.logError(TAG, "down fail and down part not all");
                                reportDownloadError(DOWNLOAD_FAIL_MSG, type);
                            } else {
                                LogUtil.logError(TAG, "prepare install apk");
                                Message message = handler.obtainMessage(MSG_INSTALL);
                                message.arg1 = type;
                                // Removing pending install messages first leaves at most one
                                // install request in the queue.
                                handler.removeMessages(MSG_INSTALL);
                                handler.sendMessage(message);
                            }
                        } else {
                            Message message = handler.obtainMessage(MSG_CANCEL);
                            message.arg1 = type;
                            handler.removeMessages(MSG_CANCEL);
                            handler.sendMessage(message);
                        }
                    } else {
                        LogUtil.logError(TAG, "down file is null and not need any opt");
                    }
                } catch (Exception e) {
                    LogUtil.logError(TAG, "down file throws exception and msg is " + e.getMessage());
                    reportDownloadError(DOWNLOAD_FAIL_MSG, type);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    //消息类型
    private final int MSG_INSTALL = 0;
    private final int MSG_CANCEL = 1;
    private final int MSG_ERROR = 2;
    private final int MSG_NO_SDCARD = 3;
    //定义Notification显示ID
    private final int NOTIFICATION_ID = 42;
    //Message异步投递
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INSTALL:
                    // For lite downloads the waiting dialog is dismissed and the helper's state is
                    // set to 2; the error paths set it to 3.
                    if (msg.arg1 == TYPE_LITE) {
                        LogUtil.logError(TAG, "安装安装安装！！！！！");
                        if ((LiteAppHelper.progressDialog != null && LiteAppHelper.progressDialog.isShowing())) {
                            LiteAppHelper.progressDialog.cancel();
                        }
                        LiteAppHelper.getInstance().setDownloadState(2);
                        if (installAfterDownload) {
                            // The stored MD5 is compared with the MD5 of the fixed lite APK path,
                            // which is the same file downloadApk writes for TYPE_LITE. A mismatch
                            // deletes the file, and an empty stored value skips the check and
                            // installs directly.
                            String prf_md5 = PrefUtil.getString(UpdateService.this, "liteappmd5", "");
                            String apkPath = Environment.getExternalStorageDirectory().getPath() + "/liteletv01001am.apk";
                            if (!TextUtils.isEmpty(prf_md5)) {
                                if (prf_md5.equals(Md5Util.md5File(apkPath))) {//比较md5，不一致则不安装
                                    installApk(apkFile);
                                } else {
                                    apkFile.delete();
                                }
                            } else {
                                installApk(apkFile);
                            }
                        }
                    } else {
                        installApk(apkFile);
                    }

                    // Clears the update check flag, unregisters the receiver and stops the
                    // service, the same way the error cases do.
                    UpdateManager.setChecking(false);
                    unregisterNetworkReceiver();
                    stopService(serviceIntent);
                    break;
                case MSG_ERROR:
                    if (msg.arg1 == TYPE_LITE) {
                        if ((LiteAppHelper.progressDialog != null && LiteAppHelper.progressDialog.isShowing())) {
                            LiteAppHelper.progressDialog.cancel();
                        }
                        LiteAppHelper.getInstance().setDownloadState(3);
                    }
                    // Falls back to the generic failure text when obj is missing, not a String, or
                    // empty.
                    String errMsg = msg.obj != null && msg.obj instanceof String ? (String) msg.obj : null;
                    if (TextUtils.isEmpty(errMsg)) {
                        errMsg = DOWNLOAD_FAIL_MSG;
                    }
                    UpdateManager.setChecking(false);
                    unregisterNetworkReceiver();
                    if (msg.arg1 != TYPE_LITE) {
                        // Swaps the ongoing progress notification for a dismissible warning
                        // showing the error text.
                        notificationBuilder.setProgress(0, 0, false).setOngoing(false).setSmallIcon(android.R.drawable.stat_sys_warning).setTicker(errMsg)
                                .setContentText(errMsg);
                        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                        // The toast is shown only when UpdateManager supplies a non-null value to
                        // show it on.
                        if (UpdateManager.onProceed() != null) {
                            ToastUtils.showLongToastRes(UpdateManager.onProceed(), R.string.downFailToast);
                        }
                    }
                    stopService(serviceIntent);
                    break;
                case MSG_NO_SDCARD:
                    if (msg.arg1 == TYPE_LITE) {
                        if ((LiteAppHelper.progressDialog != null && LiteAppHelper.progressDialog.isShowing())) {
                            LiteAppHelper.progressDialog.cancel();
                        }
                        LiteAppHelper.getInstance().setDownloadState(3);
                    }
                    UpdateManager.setChecking(false);
                    unregisterNetworkReceiver();
                    stopService(serviceIntent);
                    break;
                case MSG_CANCEL:
                default:
                    if ((LiteAppHelper.progressDialog != null && LiteAppHelper.progressDialog.isShowing())) {
                        LiteAppHelper.progressDialog.cancel();
                    }
                    unregisterNetworkReceiver();
                    stopService(serviceIntent);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 下载APK并返回文件
     *
     * @param url      下载地址
     * @param fileName 未使用
     * @param type     下载类型
     * @return 下载到的文件，失败时为null
     */
    public synchronized File downloadApk(String url, String fileName, int type) throws Exception {
        // Synchronized, so two start commands on the same instance cannot write the download file
        // at the same time. Returns the file even after a short read, and signals that case
        // through partialDownload instead.
        File tmpFile = null;
        LogUtil.logError(TAG, "getFileFromServer called");
        downloading = true;
        // Without mounted external storage the error is posted here with NO_SDCARD_MSG, and null
        // is returned.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            LogUtil.logError(TAG, "down url is " + url);
            URL turl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) turl.openConnection();
            // Six-second connect and read timeouts; a stalled read throws, and the thread reports
            // it as a failure.
            conn.setConnectTimeout(6000);
            conn.setReadTimeout(6000);
            //          拿到文件的长度
            int total_size = conn.getContentLength();
            LogUtil.logError(TAG, "total_size is " + total_size);
            if (total_size > 0) {
                // Holds the last progress step in tens of percent, used to limit how often the
                // notification is updated.
                int i = 0;
                if (TYPE_LITE != type) {
                    notificationBuilder.setOngoing(true).setProgress(100, 0, false).setContentText("正在下载");
                    notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                }
                //输入流
                InputStream is = conn.getInputStream();
                // Uses a fixed name per type in the storage root, so each download replaces the
                // previous file of the same type.
                String saveName = TYPE_LITE == type ? "liteletv01001am.apk" : "yingshidaquan.apk";
                File file = new File(Environment.getExternalStorageDirectory(), saveName);
                if (file.exists()) {
                    LogUtil.logError(TAG, "before down prepare delete apk ");
                    boolean dsts = file.delete();
                    LogUtil.logError(TAG, "before down delete apk and status is " + dsts);
                }
                BufferedInputStream bis = new BufferedInputStream(is);
                FileOutputStream fos = new FileOutputStream(file);

                byte[] buffer = new byte[1024];
                int len;
                int current_size = 0;
                // The read happens before the cancelled check, so once cancelled the chunk just
                // read is dropped, and the size check below marks the file as partial.
                while ((len = bis.read(buffer)) != -1 && !cancelled) {
                    fos.write(buffer, 0, len);
                    current_size += len;

                    // Multiplies as a long so that more than about 21 MB does not overflow int.
                    // For example, 512000 of 2048000 bytes gives 25.
                    int percent = (int) (current_size * 100L / total_size);
                    // The first chunk always updates and sets i to 10. After that, an update needs
                    // percent above i + 10; for example, 21 updates and sets i to 20, and the next
                    // update needs 31.
                    if (i == 0 || (percent - 10) > i) {
                        i = i + 10;
                        if (TYPE_LITE != type) {
                            notificationBuilder.setProgress(100, percent, false)
                                    .setContentText(String.format("正在下载 %1$s/%2$s", FileSizeCalculator.formatSize(current_size), FileSizeCalculator.formatSize(total_size)));
                            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                        }
                    }
                }
                // A connection that closes early or a cancel leaves current_size below total_size,
                // and this is treated as a failed download.
                if (current_size != total_size) { //如果下载到了部分或网络异常则以失败计
                    partialDownload = true;
                    LogUtil.logError(TAG, "current_size is part or net is weak");
                } else {
                    LogUtil.logError(TAG, "down sucess and current_size is " + current_size);
                }

                fos.close();
                bis.close();
                is.close();
                tmpFile = file;
                downloading = false;
            } else {
                LogUtil.logError(TAG, "total_size is 0 and maybe url is err or net is weak");
                LogUtil.logError(TAG, "direct downFail");
                tmpFile = null;
                // Reports the failure directly, so the caller's null check sends nothing more.
                reportDownloadError(DOWNLOAD_FAIL_MSG, type);
            }
        } else {
            LogUtil.logError(TAG, "no sdcard and direct downFail");
            tmpFile = null;
            Message message = handler.obtainMessage(MSG_ERROR);
            message.obj = NO_SDCARD_MSG;
            message.arg1 = type;
            handler.removeMessages(MSG_ERROR);
            handler.sendMessage(message);
        }
        return tmpFile;
    }

    private static final String NO_SDCARD_MSG = "当前没有SD卡";

    /**
     * 取消下载
     */
    private void cancelDownload() {
        // Takes effect in the copy loop and in installApk, and makes the download thread post
        // MSG_CANCEL.
        cancelled = true;
    }


    /**
     * 安装APK
     *
     * @param file 要安装的文件
     */
    protected void installApk(File file) {
        // Checked again here because the lite MD5 path and other callers reach this method
        // directly.
        if (!cancelled && !partialDownload) {
            Intent intent = new Intent();
            //执行动作
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //授予读取权限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(UpdateService.this, getPackageName(), file);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                Uri uri = Uri.fromFile(file);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            }
            startActivity(intent);
            // Null for lite downloads, which never posted a notification.
            if (notificationManager != null) {
                notificationManager.cancel(NOTIFICATION_ID);
            }
        } else {
            LogUtil.logError(TAG, "down err and not install apk");
        }
    }

    /**
     * 下载出错提示并退出
     *
     * @param errMsg 错误信息
     * @param type   下载类型
     */
    private void reportDownloadError(String errMsg, int type) {
        // Called from the worker thread and from the network receiver. Removing pending MSG_ERROR
        // messages first collapses back-to-back failures into one.
        LogUtil.logError(TAG, "down err");
        Message message = handler.obtainMessage(MSG_ERROR);
        message.obj = errMsg;
        message.arg1 = type;
        handler.removeMessages(MSG_ERROR);
        handler.sendMessage(message);
    }

    protected void registerNetworkReceiver() {
        LogUtil.logError(TAG, "!!!!!!!!!!!!!!!!!!!!!!!registerCheckNetwork called!!!!!!!!!!!!!!!!!!!!!!!");
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);

    }

    protected void unregisterNetworkReceiver() {
        // The field is not cleared after unregistering, so a second terminal message reaches
        // unregisterReceiver again. The "Receiver not registered" exception from that call is
        // swallowed here, and any other IllegalArgumentException is rethrown.
        if (networkReceiver != null) {
            LogUtil.logError(TAG, "!!!!!!!!!!!!!!!!!!!!!!!unregisterCheckNetwork called!!!!!!!!!!!!!!!!!!!!!!!");
            try {
                unregisterReceiver(networkReceiver);
            } catch (IllegalArgumentException e) {
                if (e.getMessage().contains("Receiver not registered")) {
                    LogUtil.logError(TAG, "!!!!!!!!!!!!!!!!!ignore incorrect unregisterCheckNetwork!!!!!!!!!!!!!!!!!");
                    LogUtil.logError(TAG, "msg is " + e.getMessage());
                    // Ignore this exception. This is exactly what is desired
                } else {
                    // unexpected, re-throw
                    throw e;
                }
            }
        }
    }

    // 广播接收者,用于监听网络状态
    class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every connectivity change is checked, and a network type of 0 from NetworkUtils2 is
            // reported as a download failure of the current type.
            if (intent != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                LogUtil.logError(TAG, "!!!!!!!!!!!!!!!!!!!!!!!net change!!!!!!!!!!!!!!!!!!!!!!!");
                int netType = NetworkUtils2.getNetworkType();
                if (netType == 0) {
                    LogUtil.logError(TAG, "net is unavailable");
                    reportDownloadError(DOWNLOAD_FAIL_MSG, downloadType);
                } else {
                    LogUtil.logError(TAG, "cur netType is " + netType);
                }
            }
        }
    }
}

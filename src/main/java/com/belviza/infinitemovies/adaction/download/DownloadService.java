/*
 * Downloads an app package named by an incoming intent, starts its install, and broadcasts
 * tracking reports at each stage. onStart answers a URL already in downloadingUrls with a toast;
 * any other intent is queued for the IntentService worker. There onHandleIntent copies the extras
 * into fields and chooses one path: open an installed app, install a file already on external
 * storage, or download, depending on network type. startDownload and downloadFile run on the
 * worker, or on a thread started from the download dialog, and post codes to messageHandler. The
 * handler shows toasts and dialogs and, on completion, launches the installer and waits for the
 * package to be added. The fields hold the latest request, and the handler reads them when a
 * message is handled, not when it was sent.
 */
package com.belviza.infinitemovies.adaction.download;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;

import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.NetworkUtils2;
import com.belviza.infinitemovies.utils.PackageUtils;
import android.text.TextUtils;
import com.belviza.infinitemovies.utils.ToastUtils;
import com.belviza.infinitemovies.view.CustomDialog;
import com.belnodex.video.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class DownloadService extends IntentService {
    private static final String TAG = "DownloadService";

    /**
     * Message codes posted from the worker to messageHandler, so toasts, dialogs and installer
     * launches happen on the handler's thread.
     */
    private static final int WHAT_DOWNLOAD_COMPLETE = 1;
    private static final int WHAT_PARTIAL_DOWNLOAD = 2;
    private static final int WHAT_START_DOWNLOAD = 3;
    private static final int WHAT_START_INSTALL = 4;
    private static final int WHAT_DOWNLOADING = 5;
    private static final int WHAT_NO_NETWORK = 6;
    /**
     * Handled the same way as WHAT_DOWNLOADING: both show the downloading toast.
     */
    public static final int WHAT_DOWNLOADING_APP_TIP = 0;
    private static final int WHAT_SHOW_OPEN_APP = 7;
    private static final int WHAT_SHOW_DOWNLOAD_DIALOG = 8;

    /**
     * Reset to false at each download start and set to true when fewer bytes arrive than the
     * announced length.
     */
    private boolean partial;
    /**
     * Result of the last download; null after an IOException, a short read or a zero
     * Content-Length.
     */
    private File downloadedFile = null;
    private String packageName;
    private String appName;
    private String appIcon;
    private String downloadUrl;

    /**
     * Tracking URL lists taken from the intent extras and passed unchanged to the report
     * broadcasts; each is null when its extra is absent.
     */
    private ArrayList<String> downloadUrls = null;
    private ArrayList<String> downloadedUrls = null;
    private ArrayList<String> installUrls = null;
    /**
     * Used as a set of URLs in flight, with every value 0. A URL is added before downloadFile and
     * removed on IOException, on a short read or on the completion message.
     */
    private HashMap<String, Integer> downloadingUrls = new HashMap<String, Integer>();

    /**
     * Each builder is created on first use and then reused, so its message text is fixed at that
     * time, while the click listeners read packageName when clicked.
     */
    private CustomDialog.CustomDialogBuilder openAppDialog = null;
    private CustomDialog.CustomDialogBuilder downloadDialog = null;

    /**
     * The name is given to the IntentService worker thread. onHandleIntent replaces the empty
     * strings with the extras, which are null when an extra is missing.
     */
    public DownloadService() {
        super("DownloadService");
        packageName = "";
        appName = "";
        appIcon = "";
        downloadUrl = "";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.logDebug(TAG, "--------onCreate----------");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.logDebug(TAG, "--------onStartCommand----------");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startid) {
        LogUtil.logDebug(TAG, "--------onStart----------");

        // A repeat of a URL that is still downloading gets a toast and is never queued. super
        // queues any other intent for onHandleIntent, one at a time on the worker.
        if (downloadingUrls.containsKey(intent.getStringExtra("url"))) {
            Message message = new Message();
            message.what = WHAT_DOWNLOADING;
            messageHandler.sendMessage(message);
        } else {
            super.onStart(intent, startid);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Each handled intent overwrites the shared fields that pending messages and dialogs read
        // later.
        packageName = intent.getStringExtra("packageName");
        downloadUrl = intent.getStringExtra("url");
        appIcon = intent.getStringExtra("appIcon");
        appName = intent.getStringExtra("appName");
        downloadUrls = intent.getStringArrayListExtra(ReportADAppDownloadReceiver.KEY_DOWNLOAD_URLS);
        downloadedUrls = intent.getStringArrayListExtra(ReportADAppDownloadReceiver.KEY_DOWNLOADED_URLS);
        installUrls = intent.getStringArrayListExtra(ReportADAppDownloadReceiver.KEY_INSTALL_URLS);

        if (!TextUtils.isEmpty(downloadUrl)) {
            // An installed package takes precedence over any download: the user is only offered to
            // open it.
            if (!TextUtils.isEmpty(packageName) && PackageUtils.isAppInstalled(MoviesApplication.getInstance(), packageName)) {
                Message message = new Message();
                message.what = WHAT_SHOW_OPEN_APP;
                messageHandler.sendMessage(message);
            } else {
                if (!TextUtils.isEmpty(packageName)) {
                    // downloadFile gives a file this name only after its read ends, so such a file
                    // is installed at once, without network access.
                    File file = new File(Environment.getExternalStorageDirectory(), packageName);
                    if (file.exists()) {
                        installApk(file);
                        return;
                    }
                }
                // Type 0 leads to the no-network toast and type 1 downloads at once. Any other
                // type asks the user first through the download dialog.
                if (0 == NetworkUtils2.getNetworkType()) {
                    Message message = new Message();
                    message.what = WHAT_NO_NETWORK;
                    messageHandler.sendMessage(message);
                } else if (1 == NetworkUtils2.getNetworkType() || 0 == NetworkUtils2.getNetworkType()) {
                    startDownload();
                } else {
                    Message message = new Message();
                    message.what = WHAT_SHOW_DOWNLOAD_DIALOG;
                    messageHandler.sendMessage(message);
                }
            }
        }
    }

    private void startDownload() {
        try {
            // The start toast and the download report go out before any byte is read, so they are
            // sent even if the connection then fails.
            Message message = new Message();
            message.what = WHAT_START_DOWNLOAD;
            messageHandler.sendMessage(message);
            reportDownloading(downloadUrls);

            onPrepare();
            partial = false;
            // Registered before the blocking download so that onStart rejects repeats of this URL
            // while it runs.
            downloadingUrls.put(downloadUrl, 0);

            downloadedFile = downloadFile(packageName, appIcon, downloadUrl);
        } catch (IOException e) {
            e.printStackTrace();
            downloadingUrls.remove(downloadUrl);
            downloadedFile = null;
        }

        // A short read or a zero length returns null, so no completion message is sent.
        if (null != downloadedFile) {
            Message message = new Message();
            message.what = WHAT_DOWNLOAD_COMPLETE;
            messageHandler.sendMessage(message);
        }
    }

    /**
     * Streams the response into "<name>.tmp" on external storage and renames it to "<name>" only
     * after the read. For package a.b the bytes go to a.b.tmp and then become a.b. Returns null
     * when the length is 0 or when the byte count falls short.
     */
    private File downloadFile(String packageName, String icon, String download_url) throws IOException {
        URL url = new URL(download_url);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        // The limit is 6000 ms for connecting and for each wait on data; a timeout is an
        // IOException, which startDownload catches.
        urlConnection.setConnectTimeout(6000);
        urlConnection.setReadTimeout(6000);
        int total_size = urlConnection.getContentLength();
        LogUtil.logError(TAG, "total_size is " + total_size);
        File app_file = null;
        // a chunked answer gives no length (-1): it is read to its end
        if (total_size != 0) {
            InputStream in = urlConnection.getInputStream();
            // Without a package name the file is named by the current time in milliseconds, and
            // onHandleIntent's existing-file check, which needs a package name, never looks for
            // it.
            if (TextUtils.isEmpty(packageName)) {
                app_file = new File(Environment.getExternalStorageDirectory(),
                        (System.currentTimeMillis() + ""));
            } else {
                app_file = new File(Environment.getExternalStorageDirectory(), packageName);
            }
            // A complete file from an earlier download is removed first, so after a failed attempt
            // no file remains under the final name to be installed.
            if (app_file.exists()) {
                app_file.delete();
            }
            File part_file = new File(app_file.getPath() + ".tmp");

            BufferedInputStream bis = new BufferedInputStream(in);
            FileOutputStream os = new FileOutputStream(part_file);
            byte[] buffer = new byte[1024];
            int i;
            int current_size = 0;
            int percent = 0;
            // Copies 1 KB at a time. percent rises by 10 on the first chunk and then whenever kb
            // exceeds it by more than 10; with total_size 10000 it is 10 after 1024 bytes and 20
            // after 3072.
            while ((i = bis.read(buffer)) != -1) {
                os.write(buffer, 0, i);
                current_size += i;
                int kb = current_size * 100 / total_size;
                if (percent == 0) {
                } else if (kb - 10 > percent) {
                } else {
                    continue;
                }
                percent += 10;
            }
            os.close();
            bis.close();
            in.close();

            // Only a known length is checked; with -1 whatever was read is kept. With a total of
            // 2048 and 1500 bytes read, the temp file is deleted and null is returned.
            if (total_size > 0 && current_size != total_size) {
                partial = true;
                if (part_file.exists()) {
                    part_file.delete();
                }
                downloadingUrls.remove(download_url);
                Message message = new Message();
                message.what = WHAT_PARTIAL_DOWNLOAD;
                messageHandler.sendMessage(message);
                LogUtil.logError(TAG, "current_size is part or net is weak");
                app_file = null;
            } else {
                part_file.renameTo(app_file);
            }
        }
        return app_file;
    }

    private void onPrepare() {
    }

    /**
     * Created without a Looper argument while the service is being constructed on the main thread,
     * so handleMessage runs there and can show toasts and dialogs.
     */
    protected Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DownloadService.WHAT_DOWNLOAD_COMPLETE:
                    // On completion it reports the download, releases the URL, starts the
                    // installer, and then waits for the package-added event to send the install
                    // report, which needs a package name to match.
                    reportDownloaded(downloadedUrls);
                    if (downloadingUrls.containsKey(downloadUrl)) {
                        downloadingUrls.remove(downloadUrl);
                    }
                    if (downloadedFile.exists()) {
                        installApk(downloadedFile);
                    }
                    if (!TextUtils.isEmpty(packageName)) {
                        reportInstalledOnceAdded(packageName, installUrls);
                    }
                    break;
                case DownloadService.WHAT_START_DOWNLOAD:
                    ToastUtils.showToast(MoviesApplication.getInstance(), getString(R.string.start_download_app, appName));
                    break;
                case DownloadService.WHAT_START_INSTALL:
                    ToastUtils.showToast(MoviesApplication.getInstance(), getString(R.string.start_install_app, appName));
                    break;
                case DownloadService.WHAT_DOWNLOADING:
                case WHAT_DOWNLOADING_APP_TIP:
                    ToastUtils.showToast(MoviesApplication.getInstance(), R.string.downloading_app);
                    break;
                case DownloadService.WHAT_NO_NETWORK:
                    ToastUtils.showToast(MoviesApplication.getInstance(), R.string.nonet_tip);
                    break;
                case DownloadService.WHAT_SHOW_OPEN_APP:
                    showOpenAppDialog();
                    break;
                case DownloadService.WHAT_SHOW_DOWNLOAD_DIALOG:
                    showDownloadDialog();
                default:
                    break;
            }
        }
    };

    /**
     * Shown over the application's current activity. Confirming runs startDownload with the fields
     * as they are at click time. Cancel only dismisses, so nothing is downloaded or reported.
     */
    private void showDownloadDialog() {
        if (null == downloadDialog) {
            downloadDialog = new CustomDialog.CustomDialogBuilder(MoviesApplication.getInstance().getCurrentActivity());
            downloadDialog.setMessage(getString(R.string.download_app_tip));
            downloadDialog.setPositiveButton(R.string.download_sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // off the main thread, as onHandleIntent's download runs on the service's worker
                    new Thread() {
                        @Override
                        public void run() {
                            startDownload();
                        }
                    }.start();
                    dialog.dismiss();
                }
            });
            downloadDialog.setNegativeButton(R.string.download_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        downloadDialog.create().show();
    }

    private void showOpenAppDialog() {
        if (null == openAppDialog) {
            openAppDialog = new CustomDialog.CustomDialogBuilder(MoviesApplication.getInstance().getCurrentActivity());
            openAppDialog.setMessage(getString(R.string.open_app, appName));
            openAppDialog.setPositiveButton(R.string.download_sure, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Any exception from looking up or starting the launch intent is
                        // swallowed; the dialog is then not dismissed.
                        Intent intentOpen = getPackageManager().getLaunchIntentForPackage(packageName);
                        startActivity(intentOpen);
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            });
            openAppDialog.setNegativeButton(R.string.download_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        openAppDialog.create().show();
    }

    /**
     * Asks the system installer to open the apk; NEW_TASK is needed because the start comes from a
     * Service context. From Android N a FileProvider content Uri, with the app's package name as
     * authority, plus a read grant, replaces the file Uri, since apps targeting N cannot pass file
     * Uris out.
     */
    private void installApk(File file) {
        if (null != file) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(this, getPackageName(), file);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            startActivity(intent);
        }
    }

    /**
     * Each report is a broadcast with action com.sdk.download that carries a ReportType and one
     * tracking list under its key; the list may be null.
     */
    private void reportDownloading(ArrayList<String> download_tracking_urls) {
        Intent intent = new Intent();
        intent.setAction("com.sdk.download");
        intent.putExtra("reportType", ReportADAppDownloadReceiver.ReportType.DOWNLOAD);
        intent.putStringArrayListExtra(ReportADAppDownloadReceiver.KEY_DOWNLOAD_URLS, download_tracking_urls);
        sendBroadcast(intent);
    }

    private void reportDownloaded(ArrayList<String> download_finish_tracking_urls) {
        Intent intent = new Intent();
        intent.setAction("com.sdk.download");
        intent.putExtra("reportType", ReportADAppDownloadReceiver.ReportType.DOWNLOADED);
        intent.putStringArrayListExtra(ReportADAppDownloadReceiver.KEY_DOWNLOADED_URLS, download_finish_tracking_urls);
        sendBroadcast(intent);
    }

    private void reportStartInstall(ArrayList<String> start_install_tracking_urls) {
        Intent intent = new Intent();
        intent.setAction("com.sdk.download");
        intent.putExtra("reportType", ReportADAppDownloadReceiver.ReportType.START_INSTALL);
        intent.putStringArrayListExtra(ReportADAppDownloadReceiver.KEY_START_INSTALL_URLS, start_install_tracking_urls);
        sendBroadcast(intent);
    }

    /** the installer is only launched: the report goes when the system has added the package */
    private void reportInstalledOnceAdded(final String name, final ArrayList<String> install_finish_tracking_urls) {
        // The package scheme is needed because PACKAGE_ADDED intents carry package:<name> data,
        // from which getSchemeSpecificPart yields the name. Registering on the application keeps
        // the receiver alive after this IntentService stops. It unregisters only when the matching
        // package arrives and stays registered otherwise.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        MoviesApplication.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (name.equals(intent.getData().getSchemeSpecificPart())) {
                    MoviesApplication.getInstance().unregisterReceiver(this);
                    reportInstalled(install_finish_tracking_urls);
                }
            }
        }, filter);
    }

    /**
     * Sent only from the package-added receiver registered in reportInstalledOnceAdded.
     */
    private void reportInstalled(ArrayList<String> install_finish_tracking_urls) {
        Intent intent = new Intent();
        intent.setAction("com.sdk.download");
        intent.putExtra("reportType", ReportADAppDownloadReceiver.ReportType.INSTALLED);
        intent.putStringArrayListExtra(ReportADAppDownloadReceiver.KEY_INSTALL_URLS, install_finish_tracking_urls);
        sendBroadcast(intent);
    }


}

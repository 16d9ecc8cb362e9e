package com.letv.component.upgrade.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.letv.component.upgrade.bean.UpgradeInfo;
import com.letv.component.upgrade.core.service.RemoteDownloadTaskService;

import java.io.File;

public class RemoteDownloadUtil {
    public static final int NOTIFY_ID = 0x1e7;
    private static final String CHANNEL = "upgrade";

    /** Starts RemoteDownloadTaskService again at the given time. */
    public static void setNextDownloadTrigger(Context context, long time) {
        PendingIntent pi = PendingIntent.getService(context, 0, new Intent(context, RemoteDownloadTaskService.class), PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, time, pi);
    }

    /** Tells the user the new version is downloaded; tapping the notice installs it. */
    public static void notifyInstall(Context context, File file, String appName, UpgradeInfo info, long time, boolean silent) {
        Intent install = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .setDataAndType(FileProvider.getUriForFile(context, context.getPackageName(), file), "application/vnd.android.package-archive");
        } else {
            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification n = new Notification.Builder(context, CHANNEL).setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(appName).setContentText(info != null ? info.getDesc() : null).setWhen(time).setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, install, PendingIntent.FLAG_IMMUTABLE)).build();
        nm.notify(NOTIFY_ID, n);
    }
}

/*
 * Checks whether the video client is installed or its package is downloaded, and opens the system
 * installer for the downloaded package at the fixed apk path from AppDownloader.
 */
package com.valsaro.player.sohuvideoapp;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.valsaro.player.config.AppContext;
import com.valsaro.player.tools.Logger;

import java.io.File;

/**
 * 视频客户端的安装状态与安装
 */
public class AppStatus {

    /** 视频客户端的包名 */
    public static String appPackage = "com.valsaro.videoapp";

    public static boolean isSohuAppInstalled() {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // exception is the only not-installed signal here.
            AppContext.getContext().getPackageManager().getPackageInfo(appPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 已安装客户端，或安装包已下载好 */
    public static boolean isAvailable() {
        // The apk file exists only after a complete download, because AppDownloader renames it
        // from a temporary file at the end.
        return isSohuAppInstalled() || AppDownloader.getInstance().getApkFile().exists();
    }

    /** 打开系统安装界面安装已下载的安装包 */
    public static void installApk() {
        File apk = AppDownloader.getInstance().getApkFile();
        if (!apk.exists()) {
            Logger.e("AppStatus", "apk not downloaded: " + apk);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK is required to start an activity from the application context, which is not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }
}

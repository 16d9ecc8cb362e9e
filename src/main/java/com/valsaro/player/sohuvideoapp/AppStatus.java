package com.valsaro.player.sohuvideoapp;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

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
            AppContext.getContext().getPackageManager().getPackageInfo(appPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 已安装客户端，或安装包已下载好 */
    public static boolean isAvailable() {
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
        Uri uri = Uri.fromFile(apk);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(AppContext.getContext(), AppContext.getContext().getPackageName(), apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }
}

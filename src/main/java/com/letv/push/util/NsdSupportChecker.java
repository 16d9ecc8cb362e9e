/*
 * Gives the app entry points to start, bind and stop SmartConnectedService and to test whether the
 * platform has the Nsd API. It can also wake other installed packages that declare a service for
 * the start-service action, and arm a one-shot alarm for AlarmReceiver an hour ahead. Waking apps
 * runs a PackageManager query on a new thread, then starts each found package's service with the
 * wake-up action. Methods that take a context return quietly on null, except scheduleAlarm.
 */
package com.letv.push.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;

import com.letv.push.log.Logger;
import com.letv.push.receiver.AlarmReceiver;
import com.letv.push.service.SmartConnectedService;

import java.util.ArrayList;
import java.util.List;

/**
 * 给开发者提供的服务检查类，这个类中提供了对api服务的启动和绑定功能。
 *
 */
public class NsdSupportChecker {


    /**
     * Starting before binding keeps the service running after the connection is unbound, until
     * stopService is called. synchronized only orders calls to this method.
     */
    public static synchronized void startAndBindService(Context context, ServiceConnection conn) {
        if (context == null) {
            return;
        }
        startService(context);
        bindService(context, conn);
    }

    public static void startService(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, SmartConnectedService.class);
        context.startService(intent);
    }

    public static void wakeupApp(Context context, String packageName) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        // The intent names no class, only an action and a target package, so Android resolves it
        // to the service in that package that declares this action.
        intent.setAction("com.letv.push.action.WAKEUP");
        intent.setPackage(packageName);
        context.startService(intent);
    }

    public static void bindService(Context context, ServiceConnection conn) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, SmartConnectedService.class);
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    public static void stopService(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, SmartConnectedService.class);
        context.stopService(intent);
    }

    /**
     * 当前系统是否支持Nsd API
     *
     * @return 系统支持的Nsd版本，可以为{@code true}；系统不支持，则返回{@code false}
     */
    public static boolean isNsdSupported() {
        boolean result = false;
        int version = Build.VERSION.SDK_INT;
        Logger.getLogger().debug("android system API version:" + version);
        // NsdManager arrived in API level 16, so level 16 and above returns true.
        if (version >= 16) {
            Logger.getLogger().debug("is support nsd api");
            result = true;
        } else {
            Logger.getLogger().debug("is not support nsd api");
            result = false;
        }
        return result;
    }

    public static void wakeupApps(final Context context) {
        if (context == null) {
            return;
        }
        Logger.getLogger().info("wakeupApps");
        // The package scan and the startService calls run on a new thread, so the caller is not
        // held up.
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<String> packages = getIntegratedPackages(context);
                wakeupPackages(context, packages);
            }
        }).start();
    }

    /**
     * 唤醒nsd
     */
    private static void wakeupPackages(final Context context,
            final List<String> packages) {
        if (packages == null || packages.isEmpty()) return;
        for (String packagename : packages) {
            wakeupApp(context, packagename);
        }
    }

    /**
     * 检查更新provider的版本
     */
    @SuppressWarnings("unused")
    private static void checkProviderVersions(final Context context,
            final List<String> packages) {
        if (packages == null || packages.isEmpty()) {
            return;
        }
        for (String packagename : packages) {
            checkProviderVersion(context, packagename);
        }
    }

    /**
     * 获得已经接入Nsd的服务方列表
     */
    private static List<String> getIntegratedPackages(Context context) {
        if (context == null) {
            return null;
        }
        Logger.getLogger().info("getAllPackageNameIntegratePush");
        Intent intent = new Intent("com.letv.push.action.START_SERVICE");
        PackageManager pm = context.getPackageManager();
        // Flags 0 returns every service matching the action, including one in this app if it
        // declares one. A package with several matching services is listed once per service, so
        // wakeupApp runs that many times for it.
        List<ResolveInfo> resolveServices = pm.queryIntentServices(intent, 0);
        if (resolveServices == null) {
            return null;
        }
        List<String> pkgList = new ArrayList<String>();
        for (int i = 0; i < resolveServices.size(); i++) {
            pkgList.add(resolveServices.get(i).serviceInfo.packageName);
            Logger.getLogger().info("Integrate packagename:" + resolveServices.get(i).serviceInfo.packageName);
        }

        return pkgList;
    }

    private static void checkProviderVersion(Context context, String packageName) {
        Cursor cursor = null;
        try {
            Logger.getLogger().info("get verison of :" + packageName);
            Uri uri = Uri.parse("content://" + packageName
                    + ".provider.appinfo/appinfo/1");
            cursor = context.getContentResolver().query(uri, null, null, null,
                    null);
            if (cursor == null) {
                Logger.getLogger().info("Cursor null:");
            }

        } catch (Exception e) {
            Logger.getLogger().error("getVersion Exception:" + e.toString());
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    public static void scheduleAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setClass(context, AlarmReceiver.class);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, 0);
        // Cancelling with the same intent and request code removes any earlier alarm for
        // AlarmReceiver before the new one is set, so repeated calls leave a single pending alarm.
        alarmManager.cancel(pending);

        long firstime = SystemClock.elapsedRealtime();
        // 60 * 60 * 1000 = 3,600,000 ms, one hour of elapsed real time that includes deep sleep.
        // The WAKEUP type wakes the device when the alarm fires, and set fires only once, so the
        // alarm must be scheduled again to repeat.
        firstime += 60 * 60 * 1000;
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime,
                pending);
    }
}

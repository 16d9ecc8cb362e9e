/*
 * Brings up the video SDK's subsystems once per process in a fixed order, where later steps read
 * values that earlier ones set up, and destroy tears two of them down. A static block loads a
 * native library when the class is first used, logging the error rather than failing. init is
 * synchronized and guarded by mInited, so concurrent or repeated calls run the sequence at most
 * once.
 */
package com.milavia.xm;

import android.content.Context;

import cn.a.b.a.a.a.a_2;

import com.funshion.video.ad.FSAd;
import com.funshion.video.apk.FSApk;
import com.funshion.video.cache.FSCache;
import com.funshion.video.config.FSApp;
import com.funshion.video.config.FSConfig;
import com.funshion.video.config.FSDirMgmt;
import com.funshion.video.config.FSPreference;
import com.funshion.video.config.FSSDKVersion;
import com.funshion.video.cookie.FSCookie;
import com.funshion.video.das.FSDas;
import com.funshion.video.fudid.FSAppType;
import com.funshion.video.fudid.FSUdid;
import com.funshion.video.init.FSAppInfo;
import com.funshion.video.init.FSInit;
import com.funshion.video.init.FSPartnerType;
import com.funshion.video.local.FSLocal;
import com.funshion.video.logger.FSLogcat;
import com.funshion.video.logger.FSLogger;
import com.funshion.video.mobile.manage.Transfer;
import com.funshion.video.report.FSReporter;
import com.funshion.video.task.FSExecutor;
import com.funshion.video.upgrade.FSUpgradeP2pConfig;
import com.funshion.video.util.FSDevice;

public class FSConfigInit {
    static {
        // A missing library is caught and logged, so the class still loads and init can go ahead.
        try {
            System.loadLibrary("FSMMANDKSignature");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            FSLogcat.r_v("load FSMMANDKSignature error!");
        }
    }

    static boolean mInited = false;


    public static synchronized void init(Context context) {
        if (mInited) {
            return;
        }
        // The flag is set before any work, so if a later step throws, later calls return without
        // retrying. destroy does not clear it, so init after destroy also returns at once.
        mInited = true;

        FSAppInfo appInfo = new FSAppInfo(FSAppType.APHONE,
                FSSDKVersion.SDK_VSERION_NAME, FSPartnerType.XIAOMI);

        // config
        FSConfig.getInstance().init(context);

        // udid
        FSUdid.Args udidArgs = new FSUdid.Args(appInfo.getAppType(),
                FSConfig.getInstance().getInt(FSConfig.ConfigID.CHANNEL_ID, 0),
                FSDevice.Wifi.getMacAddress(context),
                FSDevice.Dev.getDeviceID(context),
                FSDevice.OS.getAndroidID(context));
        // The args above read CHANNEL_ID from FSConfig, defaulting to 0, so the config must be
        // initialized first. FSApp below then reads the resulting udid.
        FSUdid.getInstance().init(context, udidArgs);

        // task framework
        FSExecutor.getInstance().init();

        // preference
        FSPreference.getInstance().init(context);

        // application
        FSApp.getInstance().init(context, appInfo.getAppType().getName(), appInfo.getVersion(),
                appInfo.getPartner(), FSUdid.getInstance().get(), FSConfig.getInstance().getString(FSConfig.ConfigID.CHANNEL_ID));

        // This must come before FSApk and Transfer, which take their ad APK, root and media paths
        // from it.
        FSDirMgmt.getInstance().init(context, appInfo.getAppType());

        FSLogger.getInstance().init();

        /* cache */
        FSCache.getInstance().init(context);

        /* das */
        FSDas.getInstance().init(context);

        /* local */
        FSLocal.getInstance().init(context);

        // cookie
        FSCookie.getInstance().init(null);

        // apk
        FSApk.getInstance().init(context,
                FSDirMgmt.getInstance().getPath(FSDirMgmt.WorkDir.AD_APK));

        // ad; a failure of the first attempt is ignored
        try {
			// This reads a preference, so it depends on FSPreference being initialized earlier.
			// The second call below has no try around it, so an exception there escapes init with
			// mInited already true.
			a_2.a().a(context.getApplicationContext(), FSPreference.getInstance().getString(FSPreference.PrefID.PREF_AD_MMA_URL));
		} catch (Throwable e) {
		}
        a_2.a().a(context.getApplicationContext(), FSPreference.getInstance().getString(FSPreference.PrefID.PREF_AD_MMA_URL));
        FSAd.getInstance().init(context, appInfo);

        // upgrade
        FSUpgradeP2pConfig upgrade = new FSUpgradeP2pConfig();
        upgrade.upgrade();

        // reporter
        FSReporter.getInstance().init();

        /* update */
        FSConfig.getInstance().update();
        FSPreference.getInstance().update();
        // The refresh steps run only after every subsystem is initialized, and they end with a
        // directory clean.
        FSDirMgmt.getInstance().clean();

        // Transfer receives the device's Wi-Fi IP and MAC address plus the root and media
        // directories resolved by FSDirMgmt.
        Transfer.getInstance().init(FSDevice.Wifi.getIPAddress(context)
                , FSDevice.Wifi.getMacAddress(context)
                , FSDirMgmt.getInstance().getPath(FSDirMgmt.WorkDir.ROOT)
                , FSDirMgmt.getInstance().getPath(FSDirMgmt.MediaDir.MEDIA)
                , 3
                , context);
    }


    public static void destroy() {
        FSApk.getInstance().destroy();
        // Only the APK manager and FSInit are torn down here, so the other singletons keep their
        // state.
        FSInit.destory();
    }
}

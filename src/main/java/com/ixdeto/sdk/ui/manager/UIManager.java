/*
 * Sets up the SDK at application start. UiConstantsInit copies the app id and the debug and dev
 * flags into several modules' static settings and sets the crypto key. It then reports a startup
 * log only when running in the main process, configures the image loader and starts data
 * statistics. The startup report gathers device, network, locale, version and carrier data into a
 * StartupReportInfo and sends it through RequestHelper; getCarrier and getProcessName serve that
 * path.
 */
package com.ixdeto.sdk.ui.manager;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.letv.component.datastatistics.manager.LetvDatastatisticsManager;
import com.letv.upload.config.LetvUploadConfiguration;
import com.ixdeto.sdk.core.util.Cryptos;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.player.manager.util.Constants;
import com.ixdeto.sdk.player.manager.util.HttpUtils;
import com.ixdeto.sdk.player.manager.util.Tools;
import com.ixdeto.sdk.ui.bean.StartupReportInfo;
import com.ixdeto.sdk.ui.request.RequestHelper;
import com.ixdeto.sdk.ui.util.LiveConstants;
import com.ixdeto.sdk.ui.util.LoginUtil;
import com.ixdeto.sdk.ui.util.UIConstants;
import com.ixdeto.sdk.ui.util.Utils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class UIManager {
	private static boolean hasReport = false;

	/* 应用正式包正式地址传false */
	public static void UiConstantsInit(Application context, String appId,
			boolean isDev, boolean isDebug) {
		// Each call overwrites the shared static flags, so the values from the last call apply to
		// every module that reads them.
		DebugLog.log("LePlayer",
				"UiConstantsInit " + System.currentTimeMillis());
		UIConstants.APP_ID = appId;
		UIConstants.IS_DEBUG = isDebug;
		UIConstants.IS_DEV = isDev;
		LiveConstants.IS_DEBUG = isDebug;
		LiveConstants.IS_DEV = isDev;
		DebugLog.setIsDebug(UIConstants.IS_DEBUG);
		Constants.IS_DEBUG = UIConstants.IS_DEBUG;
		Constants.IS_DEV = UIConstants.IS_DEV;
		com.ixdeto.sdk.pushstream.manager.util.LiveConstants.IS_DEV = UIConstants.IS_DEV;
		LetvUploadConfiguration.IS_DEBUG_MODEL = UIConstants.IS_DEV;
		LetvUploadConfiguration.CMS_URL = UIConstants.getBaseUrl();
		// 加密秘钥
		Cryptos.secretKey = UIConstants.getSecretKey();
		// The current process name is compared with the package name, so a secondary process such
		// as "com.app:push" sends no startup report; if the name cannot be found, no report is
		// sent either.
		String currentProcessName = getProcessName(context,
				android.os.Process.myPid());
		String mainProcessName = context.getPackageName();
		if (!TextUtils.isEmpty(currentProcessName)
				&& !TextUtils.isEmpty(mainProcessName)
				&& currentProcessName.equals(mainProcessName)) {
			reportStartUpLog(context, UIConstants.APP_ID);
		}
		DebugLog.log("LePlayer", "processName=" + currentProcessName);
		DebugLog.log("LePlayer", "mainProcessName=" + currentProcessName);
		// Unlike the startup report, image loader and statistics setup run in every process that
		// calls this.
		initImageLoader(context.getApplicationContext());
		// 接入乐视数据统计，isDev为true时为测试环境
		LetvDatastatisticsManager.getInstance().Init(context, null, isDev);

	}

	private static final String LAST_LOG_REPORT_TIME = "last_log_report_time";

	/**
	 * 统计启动次数
	 */
	public static void reportStartUpLog(Context context, String appId) {

		// Defaults stay when data is missing: model stays "" if Build.MODEL is null, and
		// versionCode stays -1 if the package lookup fails.
		String model = "", osV = "", CarrierName = "";
		int versionCode = -1;
		if (Build.MODEL != null)
			model = URLEncoder.encode(Build.MODEL);
		osV = Build.VERSION.RELEASE;
		String nt = HttpUtils.getNetTypeInEnString(context);
		Utils.getIMEI(context);
		String localip = Tools.getLocalIpAddress(context);
		String deviceId = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		String versionName = "";
		CarrierName = getCarrier(context);
		Resources resources = context.getResources();
		Configuration configuration = resources.getConfiguration();
		Locale locale = configuration.locale;
		// Country comes before language here, as in "CN_zh", the reverse of the language-country
		// order used in CmdHeader.
		String internationalCode = locale.getCountry() + "_"
				+ locale.getLanguage();
		try {
			// versionName holds the versionCode as text, so 12 gives "12"; on
			// NameNotFoundException it stays "".
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
			versionName = versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Log type "4" and platform "android" are fixed for every startup report.
		StartupReportInfo info = new StartupReportInfo();
		info.setAppId(appId);
		info.setLogType("4");
		info.setCip(localip);
		info.setOs(osV);
		info.setNt(nt);
		info.setDevice(model);
		info.setPlat("android");
		info.setDeviceid(deviceId);
		info.setUserId(LoginUtil.getUid(context));
		info.setLocale(internationalCode);
		info.setVer(versionName);
		info.setCarrier(CarrierName);

		RequestHelper requestHelper = new RequestHelper();
		requestHelper.reportUGCStartupLog(context, info);
	}

	/**
	 * 获得运营商，无法识别时返回原始运营商编码
	 */
	public static String getCarrier(Context context) {
		// Returns "unkwon" when the SIM operator code is empty; otherwise it returns the raw
		// operator code unless a prefix below matches, so "46001" gives "ChinaUnicom" and "310260"
		// is returned unchanged.
		String CarrierName = "unkwon";
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String sNetOperator = manager.getSimOperator();
		if (!TextUtils.isEmpty(sNetOperator)) {
			CarrierName = sNetOperator;
			if (sNetOperator.startsWith("46000")
					|| sNetOperator.startsWith("46002")
					|| sNetOperator.startsWith("46007")) {
				// 中国移动
				CarrierName = "ChinaMobile";
			} else if (sNetOperator.startsWith("46001")
					|| sNetOperator.startsWith("46006")) {
				// 中国联通
				CarrierName = "ChinaUnicom";
			} else if (sNetOperator.startsWith("46003")
					|| sNetOperator.startsWith("46005")
					|| sNetOperator.startsWith("46011")) {
				// 中国电信
				CarrierName = "ChinaTelecom";
			}
		}
		return CarrierName;
	}

	public static void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				"WhatsLIVE/Cache");
		com.ixdeto.sdk.core.util.DebugLog.log("cacheDir", cacheDir.getPath());
		// Builder setters keep one value each, so the later memoryCache and
		// diskCacheFileNameGenerator calls replace the earlier ones; LIFO order loads the most
		// recently queued image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(720, 1280)// 内存缓存文件的最大长宽
				.threadPoolSize(3)// 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)// 设置线程的优先级
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)// 内存缓存的最大值
				.diskCacheSize(50 * 1024 * 1024)// sd卡(本地)缓存的最大值
				.memoryCache(new WeakMemoryCache())
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheFileCount(100)// 可以缓存的文件数量
				.diskCache(
						new UnlimitedDiskCache(cacheDir))// 自定义缓存路径
				.writeDebugLogs() // 打印log信息
				.build();
		// 开始构建
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 获取当前进程名
	 */
	public static String getProcessName(Context context, int pid) {
		// Returns the name of the first running process whose pid matches, or null when the system
		// gives no list or no entry matches.
		String processName = null;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return null;
		}
		Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
		while (iterator.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = iterator.next();
			if (info.pid == pid) {
				processName = info.processName;

				return processName;
			}
		}
		return processName;
	}
}

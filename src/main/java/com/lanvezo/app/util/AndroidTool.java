/*
 * Static Android helpers built on a Context or Activity. Storage helpers build db, img and parser
 * folders under getRootDir. That root is on external storage when it is mounted and under the app
 * cache otherwise. Other helpers convert between dp and px using display density, switch an
 * Activity in or out of fullscreen, and read device and package details. They also check the
 * permission and Wi-Fi state. Most lookups catch exceptions and return an empty string instead of
 * failing.
 */
package com.lanvezo.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;

public class AndroidTool {

	private static final String TAG = "AndroidTool";

	/**
	 * 获取推荐数据库存储地址
	 */
	public static File GetDatabaseDir(Context context) {
		// If mkdirs fails, the app cache directory itself is returned, so callers cannot assume
		// the result lies under the root.
		String rootPath = getRootDir(context);
		File dir = new File(rootPath + "/db/");
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				return context.getCacheDir();
			}
		}
		return dir;
	}

	/**
	 * 获取推荐图片缓存地址
	 */
	public static File GetImageCacheDir(Context context) {
		String rootPath = getRootDir(context);
		// Same fallback to the cache directory as the database folder.
		File dir = new File(rootPath + "/img/");
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				return context.getCacheDir();
			}
		}
		return dir;
	}

	/**
	 * 获取M3u8解析文件存储根目录
	 */
	public static File GetM3u8CacheDir(Context context) {
		String rootPath = getRootDir(context);
		// Same fallback to the cache directory as the database folder.
		File dir = new File(rootPath + "/parser/");
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				return context.getCacheDir();
			}
		}
		return dir;
	}

	/**
	 * 检测是否具有读取手机信息权限
	 */
	public static boolean checkPhoneState(Context context) {
		// 0 is PackageManager.PERMISSION_GRANTED.
		return context.getPackageManager().checkPermission(
				"android.permission.READ_PHONE_STATE",
				context.getPackageName()) == 0;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive results to the nearest pixel, e.g. 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5.0, so 5px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static void fullScreen(Activity activity, boolean enable) {
		if (enable) {
			// Enabling sets FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS; the else branch clears
			// both.
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			activity.getWindow().setAttributes(lp);
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attr = activity.getWindow()
					.getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.getWindow().setAttributes(attr);
			activity.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	// 获取唯一的设备IMEI
	public static String getAndroidID(Context context) {
		// Returns the TelephonyManager device ID. It returns "" instead of null when the
		// permission is missing, the ID is null or any call throws.
		String id = null;
		try {
			if (checkPhoneState(context)) {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				id = tm.getDeviceId();
			}
			if (id == null) {
				id = "";
			}
		} catch (Exception e) {
			id = "";
		}

		return id;

	}

	public static String getAppName(Context context) {
		String appName = "";
		try {
			PackageManager pm = context.getPackageManager();
			// Stays "" if the package lookup or label load throws.
			appName = pm
					.getPackageInfo(context.getPackageName(), 0).applicationInfo
					.loadLabel(pm).toString();
		} catch (Exception e) {
			Log.e(TAG, "getAppName catch exception:" + e.getMessage());
		}
		return appName;
	}

	public static float getDensity(Context context) {

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.density;
	}

	public static String getDeviceName() {
		String deviceName = "";
		try {
			// Spaces and ampersands become underscores, e.g. "A B&C" becomes "A_B_C".
			deviceName = android.os.Build.MODEL.replace(' ', '_');
			deviceName = deviceName.replace('&', '_');
		} catch (Exception e) {
			Log.e(TAG, "getDeviceName catch exception:" + e.getMessage());
		}
		return deviceName;
	}

	public static String getPkgName(Context context) {
		String pkgName = "";
		try {
			pkgName = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).packageName;
		} catch (Exception e) {
			Log.e(TAG, "getPkgName catch exception:" + e.getMessage());
		}
		return pkgName;
	}

	public static String getRootDir(Context context) {
		String path = "";
		final String state = Environment.getExternalStorageState();
		// External storage is used only when mounted; otherwise the root lives inside the app
		// cache directory.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().toString()
					+ "/bestv/";
		} else {
			path = context.getCacheDir().toString() + "/bestv/";
		}

		File dir = new File(path);
		if (!dir.exists()) {
			// mkdir creates only the last level and its result is ignored. The sub-folder helpers
			// call mkdirs, which also creates this root.
			dir.mkdir();
		}
		return path;
	}

	public static String getVersion(Context context) {
		String ver = "";
		try {
			ver = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			Log.e(TAG, "getVersion catch exception:" + e.getMessage());
		}
		return ver;
	}

	public static boolean isWifiAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = connectivityManager.getActiveNetworkInfo();

		// True only for a connected active network of type WIFI; a null active network gives
		// false.
		if (info != null && info.isConnected()) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Inverse of dip2px with the same rounding, e.g. 5px at density 1.5 gives 3.33 + 0.5 =
		// 3.83, so 3dp.
		return (int) (pxValue / scale + 0.5f);
	}

}

/*
 * Answers each report field with one read from Android system services, Build, Locale or the file
 * system. Most readers catch Throwable and fall back to "" or 0, so a missing permission or
 * service gives an empty value instead of an exception. Only a little state is kept: init stores
 * the application context for getFreeRam, which takes no context, and clears the cached identity.
 * getIdentity computes its value once and reuses it. The three channel getters all return the same
 * install channel from AppInfo.
 */
package com.tencent.odk.player.client.repository;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.tencent.odk.player.client.repository.vo.ScanResultLevelComparator;
import com.tencent.odk.player.client.util.Md5Util;
import com.tencent.odk.player.client.util.PlayerLog;
import com.tencent.odk.player.client.util.RootChecker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * What the reports tell about the device, the network and the app, read from Android.
 */
public class AppIdentity {
	/**
	 * Set only by init. While it is null, getFreeRam hits a NullPointerException inside its catch
	 * and returns 0.
	 */
	private static Context appContext = null;
	/**
	 * The cached result of getIdentity; null means not yet computed. init resets it, so the next
	 * call recomputes it from the app key.
	 */
	private static String identity = null;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
		identity = null;
	}

	/** Names this app and key in file and preference names. */
	public static String getIdentity(Context context) {
		if (identity == null) {
			// The first 8 characters of the md5 text of the app key. String.valueOf turns a null
			// key into the text "null", so hashing still runs.
			identity = Md5Util.md5Hex(String.valueOf(AppInfo.getAppKey(context))).substring(0, 8);
		}
		return identity;
	}

	public static String getKeySuffix(Context context) {
		return "_" + getIdentity(context);
	}

	public static long getOsType(Context context) {
		return 1;
	}

	public static String getOsVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	public static String getSdkVersion(Context context) {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	public static String getModel(Context context) {
		return Build.MODEL;
	}

	public static String getManufacturer(Context context) {
		return Build.MANUFACTURER;
	}

	public static String getRomInfo(Context context) {
		return Build.DISPLAY;
	}

	public static String getCpuInfo(Context context) {
		// The first, preferred ABI, or "" on a device that lists none.
		return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
	}

	public static long getJailbreakState(Context context) {
		return isRooted(context) ? 1 : 0;
	}

	public static boolean isRooted(Context context) {
		return RootChecker.isRooted();
	}

	public static String getLanguage(Context context) {
		return Locale.getDefault().getLanguage();
	}

	public static String getCountryCode(Context context) {
		return Locale.getDefault().getCountry();
	}

	public static String getTimeZone(Context context) {
		return TimeZone.getDefault().getID();
	}

	public static String getScreenResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width and height joined with '*'; e.g. a 1080 by 1920 display gives 1080*1920.
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static String getDpi(Context context) {
		return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getProcessName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// A missing ActivityManager or process list falls through to the package name.
		List<ActivityManager.RunningAppProcessInfo> procs = am == null ? null : am.getRunningAppProcesses();
		if (procs != null) {
			for (ActivityManager.RunningAppProcessInfo p : procs) {
				// Matches this process by pid, so a secondary process reports its own process name
				// rather than the package name.
				if (p.pid == android.os.Process.myPid()) {
					return p.processName;
				}
			}
		}
		return context.getPackageName();
	}

	public static String getAppVersion(Context context) {
		return AppInfo.getAppVersion(context);
	}

	public static String getChannel(Context context) {
		return AppInfo.getInstallChannel(context);
	}

	/**
	 * getChannel, getLaunchChannel and getMarketCode all return the same AppInfo install channel.
	 */
	public static String getLaunchChannel(Context context) {
		return AppInfo.getInstallChannel(context);
	}

	public static String getMarketCode(Context context) {
		return AppInfo.getInstallChannel(context);
	}

	/** The first bytes of the app's signing certificate, as hex md5. */
	public static String getAppSignature(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (info.signatures != null && info.signatures.length > 0) {
				// Only signatures[0] is hashed, taken in its character form, so apps with several
				// signers report just the first one.
				return Md5Util.md5Hex(info.signatures[0].toCharsString());
			}
		} catch (Throwable e) {
			PlayerLog.error("getAppSignature", e);
		}
		return "";
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getOperator(Context context) {
		try {
			// A missing telephony service causes a NullPointerException, which the catch turns
			// into "".
			return telephony(context).getNetworkOperator();
		} catch (Throwable e) {
			return "";
		}
	}

	public static String getCarrierName(Context context) {
		try {
			return telephony(context).getNetworkOperatorName();
		} catch (Throwable e) {
			return "";
		}
	}

	public static String getSimState(Context context) {
		try {
			// The TelephonyManager.SIM_STATE_* number as text, or "" on failure.
			return String.valueOf(telephony(context).getSimState());
		} catch (Throwable e) {
			return "";
		}
	}

	public static String getImei(Context context) {
		return AppInfo.getDeviceId4(context);
	}

	/** The telephony network type (TelephonyManager.NETWORK_TYPE_*). */
	public static long getNetworkType(Context context) {
		try {
			return telephony(context).getNetworkType();
		} catch (Throwable e) {
			// Failure gives 0, which equals TelephonyManager.NETWORK_TYPE_UNKNOWN, so the two
			// cases look the same to a report.
			return 0;
		}
	}

	private static NetworkInfo activeNetwork(Context context) {
		try {
			// Any failure, including a missing service or permission, gives null, which callers
			// treat as no network.
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm == null ? null : cm.getActiveNetworkInfo();
		} catch (Throwable e) {
			return null;
		}
	}

	/** "WIFI", "MOBILE" and so on, "" without a network. */
	public static String getConnectionType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		// Other types report NetworkInfo's type name; String.valueOf turns a null name into the
		// text "null".
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? "MOBILE" : String.valueOf(info.getTypeName());
	}

	public static String getApn(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Prefers the network's extra info. With no network or no extra info it falls back to
		// getConnectionType, which gives "" when offline.
		return info == null || info.getExtraInfo() == null ? getConnectionType(context) : info.getExtraInfo();
	}

	public static String getIp(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					// Returns only the first non-loopback address whose raw form is 4 bytes
					// (IPv4), in interface-list order; IPv6 addresses are skipped.
					if (!addr.isLoopbackAddress() && addr.getAddress().length == 4) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Throwable e) {
			PlayerLog.error("getIp", e);
		}
		return "";
	}

	private static WifiManager wifi(Context context) {
		// Looked up on the application context, so the service is not tied to a shorter-lived
		// context.
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public static String getMacAddress(Context context) {
		try {
			WifiInfo info = wifi(context).getConnectionInfo();
			// A null WifiInfo gives "", but a null result from getMacAddress is passed through as
			// null.
			return info == null ? "" : info.getMacAddress();
		} catch (Throwable e) {
			return "";
		}
	}

	/** The connected wifi as JSON: its ssid and bssid. */
	public static String getWifiStatus(Context context) {
		try {
			WifiInfo info = wifi(context).getConnectionInfo();
			// With no wifi info this returns "" rather than an empty JSON object.
			if (info == null) {
				return "";
			}
			JSONObject obj = new JSONObject();
			obj.put("ss", info.getSSID());
			obj.put("bs", info.getBSSID());
			return obj.toString();
		} catch (Throwable e) {
			return "";
		}
	}

	/** Up to ten wifis in reach, strongest first, as JSON. */
	public static String getWifiList(Context context) {
		try {
			List<ScanResult> results = wifi(context).getScanResults();
			if (results == null || results.isEmpty()) {
				return "";
			}
			// Sorts the list from getScanResults in place with ScanResultLevelComparator before
			// the first entries are taken.
			Collections.sort(results, new ScanResultLevelComparator());
			JSONArray arr = new JSONArray();
			// At most 10 entries: e.g. 15 results give 10 objects, and 3 results give 3.
			for (int i = 0; i < results.size() && i < 10; i++) {
				JSONObject obj = new JSONObject();
				obj.put("bs", results.get(i).BSSID);
				obj.put("ss", results.get(i).SSID);
				arr.put(obj);
			}
			return arr.toString();
		} catch (Throwable e) {
			return "";
		}
	}

	public static String getSensors(Context context) {
		try {
			SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			StringBuilder sb = new StringBuilder();
			for (Sensor s : sm.getSensorList(Sensor.TYPE_ALL)) {
				// Sensor type numbers joined by commas with no leading separator; e.g. types 1, 4
				// and 5 give "1,4,5".
				sb.append(sb.length() > 0 ? "," : "").append(s.getType());
			}
			return sb.toString();
		} catch (Throwable e) {
			return "";
		}
	}

	/** Total RAM in bytes. */
	public static long getRamSize(Context context) {
		try {
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
			return mi.totalMem;
		} catch (Throwable e) {
			return 0;
		}
	}

	/** Free/total RAM in bytes. */
	public static String getRamInfo(Context context) {
		// Free RAM comes first, e.g. "1500000000/4000000000". Each side falls back to 0 on its
		// own, and the free side also needs init to have run.
		return getFreeRam() + "/" + getRamSize(context);
	}

	/** Free RAM in bytes. */
	public static long getFreeRam() {
		try {
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
			return mi.availMem;
		} catch (Throwable e) {
			return 0;
		}
	}

	public static long getFreeRomSize() {
		return freeBytes(Environment.getDataDirectory().getPath());
	}

	public static long getFreeSdCard(Context context) {
		// Storage that is absent, removed or mounted read-only counts as 0 free bytes.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 0;
		}
		return freeBytes(Environment.getExternalStorageDirectory().getPath());
	}

	private static long freeBytes(String path) {
		try {
			StatFs fs = new StatFs(path);
			// Bytes available to the app, not the raw free count; a bad path or any failure gives
			// 0.
			return fs.getAvailableBytes();
		} catch (Throwable e) {
			return 0;
		}
	}
}

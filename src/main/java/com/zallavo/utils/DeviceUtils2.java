/*
 * Reads device, app and network facts from Android system services and Build fields. The network
 * methods query ConnectivityManager, and getNetworkName turns the numeric code from
 * getNetworkType4 into a label. The identity methods read telephony and Wi-Fi data, and
 * getUniqueId joins IMEI, IMSI, model, brand and MAC into one Md5Util.md5 input. When no
 * subscriber ID is present, getImsi falls back to getFallbackId, which itself calls getImei and
 * getMacAddress. Every method is static and no state is kept between calls.
 */
package com.zallavo.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.net.apn.Md5Util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 设备基本信息，包括硬件信息和网络连接信息等
 *
 */
public class DeviceUtils2 {

	/**
	 * These are the codes returned by getNetworkType4, although that method writes the same
	 * numbers as literals rather than through these constants.
	 */
	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_2G = 2;
	public static final int NETWORK_3G = 3;
	public static final int NETWORK_4G = 4;

	public static boolean isWifiConnected(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// A zero address, which is also used when there is no connection info, counts as not
		// connected. Wi-Fi therefore counts only when the radio is enabled and an address has been
		// assigned.
		int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
		return wifiManager.isWifiEnabled() && ipAddress != 0;
	}

	public static boolean isKeyguardLocked(Context context) {
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		return km.inKeyguardRestrictedInputMode(); // 键盘锁定则返回true
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// The active network decides the result; the mobile network is checked as well.
		NetworkInfo activeNetInfo = conn.getActiveNetworkInfo();
		boolean isConnected = activeNetInfo != null && activeNetInfo.isConnected();
		// A device without a mobile network type gets null here and relies on the active network
		// alone.
		NetworkInfo mobNetInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobNetInfo != null) {
			isConnected = isConnected || mobNetInfo.isConnected();
		}
		return isConnected;
	}

	/**
	 * 获取网络类型 4种 3G包括WCDMA和EVDO
	 */
	public static int getNetworkType4(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		int netType = 0; // 0:未联网 2:2G 3:3G(包括WCDMA和EVDO) 4:4G 1:wifi
		// An absent or unavailable active network yields 0. Wi-Fi yields 1 without consulting
		// telephony, and any other transport is classified by the telephony radio type.
		if (ni != null && ni.isAvailable()) {
			if (ConnectivityManager.TYPE_WIFI == ni.getType()) {
				netType = 1;
			} else {
				TelephonyManager mTelephony = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				int networkType = mTelephony.getNetworkType();
				switch (networkType) {
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_CDMA:
						netType = 2;
						break;
					case TelephonyManager.NETWORK_TYPE_LTE: // ltecat
						netType = 4;
						break;
					// 未知
					case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EVDO_0: // EV的网络不用2g
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					// Any radio type not listed falls here and returns 3. For example, HSPA
					// returns 3, while only LTE returns 4 and only GPRS, EDGE and CDMA return 2.
					default:
						netType = 3;
						break;
				}
			}
		} else {
			netType = 0;
		}
		return netType;
	}

	public static String getNetworkName(Context context) {
		// Each code from 0 to 4 maps to one label, and this initial value covers any other number.
		String netName = "无网";
		int netType = getNetworkType4(context);
		if (netType == 1) {
			netName = "wifi";
		} else if (netType == 4) {
			netName = "4G";
		} else if (netType == 3) {
			netName = "3G";
		} else if (netType == 2) {
			netName = "2G";
		} else if (netType == 0) {
			netName = "无网";
		}
		return netName;
	}

	/**
	 * 获取应用的版本号
	 */
	public static int getVersionCode(Context context) {
		// -1 is returned when the package lookup throws; otherwise the manifest versionCode is
		// returned.
		int versionCode = -1;
		try {
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获取应用的版本名
	 */
	public static String getVersionName(Context context) {
		// An empty string is returned when the package lookup throws.
		String versionName = "";
		try {
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 设备型号。<br>
	 * 例如：MI 1S
	 */
	public static String getDeviceModel() {
		String model = "";
		String rawInfo = Build.MODEL;
		// A null or empty Build.MODEL becomes "", so this method never returns null.
		if (null != rawInfo && rawInfo.length() > 0) {
			model = rawInfo;
		}
		return model;
	}

	/**
	 * 设备品牌。<br>
	 * 例如：Xiaomi
	 */
	public static String getDeviceBrand() {
		String brand = "";
		String rawInfo = Build.BRAND;
		// This applies the same null-or-empty normalisation to Build.BRAND.
		if (null != rawInfo && rawInfo.length() > 0) {
			brand = rawInfo;
		}
		return brand;
	}

	/**
	 * Android 操作系统版本号。<br>
	 * 例如：2.3
	 */
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}


	/**
	 * 设备唯一识别ID
	 */
	public static String getUniqueId(Context context) {
		String imei = getImei(context);
		String imsi = getImsi(context);
		String deviceModel = getDeviceModel();
		String deviceBrand = getDeviceBrand();
		String mac = getMacAddress(context);

		// The fields are concatenated without separators before hashing, so the hash changes
		// whenever any one of them changes, for example when a SIM is swapped or the MAC becomes
		// readable.
		return Md5Util.md5(imei + imsi + deviceModel + deviceBrand + mac);
	}

	/**
	 * 设备唯一识别ID，加上了当前系统时间戳
	 */
	public static String getUniqueIdWithTimestamp(Context context){
		// This appends "_" and the epoch milliseconds, so calls made at different milliseconds
		// give different strings while the hash part stays the same.
		return getUniqueId(context)+"_"+System.currentTimeMillis();
	}

	/**
	 * 获取手机的国际序列号
	 */
	public static String getImei(Context context) {
		String imei = "";
		// A null context returns "" before any service is touched. A null or empty device ID also
		// becomes "", and spaces are stripped from a real one.
		if (context == null) {
			return imei;
		}
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
			if (imei != null && imei.length() > 0) {
				imei = imei.replace(" ", "");
			} else
				imei = "";
		} catch (Exception e) {
			// Because imei was set to "" first, a throwing getDeviceId leaves the result as "".
			e.printStackTrace();
		}
		return imei;
	}

	/**
	 * 获取sim卡的序列号
	 */
	public static String getImsi(Context context) {
		String imsi = "";
		if (context == null) {
			return imsi;
		}
		// After the null-context check the value is reset to null, so if the telephony lookup
		// throws, the method returns null rather than "".
		imsi = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = tm.getSubscriberId();
			if (imsi != null && imsi.length() > 0) {
				// For example, " 1234 5678" becomes "12345678", while "   " becomes empty and is
				// replaced by getFallbackId's hash.
				imsi = imsi.replace(" ", "");
				if (TextUtils.isEmpty(imsi)) {// 只含空格
					imsi = getFallbackId(context);
				}
			} else {
				// 无sim卡时的备选方案
				imsi = getFallbackId(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imsi;
	}

	/**
	 * This uses the same inputs as getUniqueId without the IMSI. It must not call getImsi, which
	 * calls back into this method.
	 */
	private static String getFallbackId(Context context) {
		String imei = getImei(context);
		String deviceModel = getDeviceModel();
		String deviceBrand = getDeviceBrand();
		String mac = getMacAddress(context);
		return Md5Util.md5(imei + deviceModel + deviceBrand + mac);
	}

	/**
	 * 获取设备的mac地址
	 */
	public static String getMacAddress(Context context) {
		String mac_ad = "";
		if (context == null) {
			return mac_ad;
		}
		try {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			// A null connection info throws here and the catch leaves "". A null or empty MAC is
			// also normalised to "".
			mac_ad = info.getMacAddress();

			if (mac_ad == null) {
				mac_ad = "";
			} else if (0 == mac_ad.length()) {
				mac_ad = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mac_ad;
	}




	/**
	 * 获取当前的屏幕分辨率
	 */
	public static String getScreenResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width and height in pixels are joined by "*", so a 1080 by 1920 display gives
		// "1080*1920".
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	
	
	/**
	 * 获取当前系统时间
	 */
	public static String getCurrentTimeString() {
		Date now = new Date();
		long timeInMillis = now.getTime();
		// 格式化时间
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The same Date feeds both parts, so the formatted local time and the millisecond count in
		// parentheses describe one instant. The formatter uses the default locale and time zone.
		return dateFormat.format(now) + "("+timeInMillis+")";
	}



}

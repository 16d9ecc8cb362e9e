/*
 * Gathers device facts for the push SDK: network state, telephony id, hardware MAC, model, brand,
 * OS version, a persisted random id, and process and app info. The MAC lookup tries a system
 * property, then the eth0 and wlan0 sysfs files, then busybox ifconfig output, then WifiManager,
 * and keeps the normalized result in a static field. getDeviceIdentifier prefers the telephony id
 * and falls back to that cached MAC. getUuid reads and writes through PrefsManager, so its value
 * persists only after PrefsManager has been initialized. Most lookups catch exceptions and return
 * null, an empty string or a default instead of throwing.
 */
package com.letv.push.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.letv.push.log.Logger;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class DeviceUtils {

	public static final int DEVICE_ID_LENGTH = 32;
	public static final String EMPTY_DEVICE_ID = "00000000000000000000000000000000";
	/**
	 * Codes returned by getNetworkType.
	 */
	public static final int NETWORK_NONE = 0x00;// null network
	public static final int NETWORK_WIFI = 0x01;// wifi network
	public static final int NETWORK_MOBILE = 0x02;// mobile network
	public static final int NETWORK_OTHER = 0x03;// other network
	public static final String DEVICE_TOKEN_KEY = "device_token";
	public static final String MAP_NAME = "map";

	/**
	 * Returns the active network only when it is also available. It returns null when there is no
	 * network, when the network is unavailable, or when the service lookup throws, so callers need
	 * only one null check.
	 */
	public static NetworkInfo getActiveNetworkInfo(Context context) {
		NetworkInfo networkInfo = null;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo == null || !networkInfo.isAvailable()) {
				networkInfo = null;
			}
		} catch (Exception e) {
			networkInfo = null;
			e.printStackTrace();
		}
		return networkInfo;
	}

	/**
	 * Check whether Wifi connection is OK
	 * 
	 * @return Wifi connection status
	 */
	public static boolean isWifiConnected(Context context) {
		NetworkInfo activeNetwork = getActiveNetworkInfo(context);
		boolean isWifiConn = false;
		if (activeNetwork != null) {
			// Checks only the type of an available network, not isConnected, unlike
			// isNetworkConnected below.
			isWifiConn = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
		}
		return isWifiConn;
	}

	/**
	 * Check network connection is OK
	 * 
	 * @return the status of network connection
	 */
	public static boolean isNetworkConnected(Context context) {
		// Unlike getActiveNetworkInfo, nothing is caught here, so a null context throws.
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		boolean isNetConnected = false;
		if (networkInfo != null) {
			isNetConnected = networkInfo.isConnected();
		}
		return isNetConnected;
	}

	/**
	 * Get network status
	 * 
	 * @return the type of network
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		int type = NETWORK_NONE;
		if (activeNetwork != null && activeNetwork.isAvailable()) {
			if (ConnectivityManager.TYPE_WIFI == activeNetwork.getType()) {
				type = NETWORK_WIFI;
			} else {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// Non-wifi networks are classed by radio type. Only EDGE, GPRS and CDMA map to
				// NETWORK_MOBILE, and every other radio type gives NETWORK_OTHER. For example, an
				// LTE connection returns 3.
				switch (tm.getNetworkType()) {
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_CDMA:
					type = NETWORK_MOBILE;
					break;
				default:
					type = NETWORK_OTHER;
					break;
				}
			}
		}
		return type;
	}

	/***
	 * return device id
	 */
	public static String getDeviceId(Context context) {
		if (context == null) {
			return null;
		}
		String deviceId = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
			// A blank id or the literal text "null" counts as missing, and the method then returns
			// null, as it does when the lookup throws.
			if (!StringUtils.isEmptyOrNull(deviceId)) {
				deviceId = deviceId.replace(" ", "");
				return deviceId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	private static String getWifiMacAddress(Context context) {
		if (context == null) {
			return null;
		}
		String deviceId = null;
		try {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			deviceId = wifi.getConnectionInfo().getMacAddress();
			// Same rule as getDeviceId: a blank or "null" address becomes null.
			if (!StringUtils.isEmptyOrNull(deviceId)) {
				return deviceId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns the middle 16 hex digits of the MD5 hash of the UTF-8 bytes.
	 */
	public static String getMd5Hash16(String originalStr) {
		try {
			java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
			// Create MD5 Hash
			md.reset();
			// A null originalStr throws NullPointerException here, which is not among the caught
			// exceptions.
			md.update(originalStr.getBytes("UTF-8"));
			byte[] bytes = md.digest();
			StringBuilder hashStr = new StringBuilder();
			for (int i = 0; i < bytes.length; i++) {
				// Single-digit bytes get a leading zero so every byte gives exactly two
				// characters, which makes 32 for the 16-byte digest.
				if (Integer.toHexString(0xFF & bytes[i]).length() == 1)
					hashStr.append("0").append(Integer.toHexString(0xFF & bytes[i]));
				else
					hashStr.append(Integer.toHexString(0xFF & bytes[i]));
			}
			// Characters 8 to 23 are kept, which are the hex of digest bytes 4 through 11, giving
			// 16 characters.
			return hashStr.toString().substring(8, 24);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached only when MD5 or UTF-8 is unavailable, so the caller gets an exception rather
		// than null.
		throw new RuntimeException("no device Id");
	}

	/**
	 * get device model name
	 */
	public static String getModel() {
		String model = Build.MODEL;
		// A null or empty model becomes "", so callers never see null.
		if (model == null || model.length() <= 0) {
			model = "";
		}
		return model;
	}

	/**
	 * get device brand
	 */
	public static String getBrand() {
		String brand = Build.BRAND;
		if (brand == null || brand.length() <= 0) {
			brand = "";
		}
		return brand;
	}

	/**
	 * get current system version
	 */
	public static String getSystemVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * Checks whether a file with this name exists among the app's private files.
	 */
	public static boolean fileExists(Context context, String filename) {
		// Opening the file is the test. Only FileNotFoundException clears the flag.
		boolean exists = true;
		try {
			context.openFileInput(filename);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			exists = false;
		}
		return exists;
	}

	/***
	 * get uuid, creating and storing one when none is saved
	 */
	public static String getUuid(Context context) {
		// A stored value that is blank or the text "null" is treated as absent, and a new one is
		// generated and saved.
		String uuid = PrefsManager.getString("uuid", null);
		if (StringUtils.isEmptyOrNull(uuid)) {
			uuid = generateUuid();
			PrefsManager.setContextAndPutString(context, "uuid", uuid);
		}
		Logger.getInstance().info("uuid:" + uuid);
		// A generated value is hex digits after stripping and always passes. The check catches a
		// stored value that is not alphanumeric: it clears the key and returns null, so the next
		// call generates a fresh id.
		if (!isAlphanumeric(uuid)) {
			PrefsManager.setContextAndPutString(context, "uuid", null);
			uuid = null;
		}
		return uuid;
	}

	public static String getModelOrDefault() {
		String model;
		try {
			model = Build.MODEL;
			if (TextUtils.isEmpty(model)) {
				// Reads the same field again through reflection when it is empty. Any exception
				// yields "-". If both reads are empty, the empty value is returned.
				model = (String) Build.class.getField("MODEL").get(new Build());
			}
		} catch (Exception e) {
			e.printStackTrace();
			model = "-";
		}
		return model;
	}

	public static boolean isAlphanumeric(String uuid) {
		if (StringUtils.isEmptyOrNull(uuid)) {
			return false;
		}
		// The + means at least one character is required, though blank input is already rejected
		// above.
		return uuid.matches("^[a-zA-Z0-9]+$");
	}

	private final static String PROP_LOCAL_MAC = "net.local.mac";
	private final static String ETH0_ADDRESS_PATH = "/sys/class/net/eth0/address";
	private final static String WLAN0_ADDRESS_PATH = "/sys/class/net/wlan0/address";
	private final static String BUSYBOX_IFCONFIG_CMD = "busybox ifconfig";
	private final static String HW_ADDR_MARKER = "HWaddr";

	private final static String WIRED_TYPE = "wired";
	/**
	 * Holds the first normalized MAC found for the life of the process. A blank result does not
	 * count as cached, so the lookup runs again on the next call.
	 */
	private static String cachedMac = null;

	/**
	 * Blank input is returned unchanged and may be null. For example, "aa:bb:cc:dd:ee:ff" becomes
	 * "AABBCCDDEEFF".
	 */
	public static String normalizeMac(String mac) {
		if (!StringUtils.isEmptyOrNull(mac)) {
			// To normalize the mac address, we remove all the
			// separator sign and convert to all UPPER case.
			mac = stripNonAlphanumeric(mac).toUpperCase();
		}
		return mac;
	}

	private static String getWiredMacAddress() {
		String macAddress = "";
		macAddress = getSystemProperty(PROP_LOCAL_MAC);
		Logger.getInstance().debug("getWiredMacAddress property result:" + macAddress);
		if (StringUtils.isEmptyOrNull(macAddress)) {
			// The sysfs files are tried only when the property is blank.
			macAddress = getMacFromSysFile();
		}
		if (StringUtils.isEmptyOrNull(macAddress)) {
			// The result is the first matching line, null when no line matches, or "" on failure.
			// All three are blank for isEmptyOrNull.
			macAddress = execCommandLine(BUSYBOX_IFCONFIG_CMD, HW_ADDR_MARKER);

			// The command line with the first occurrence of the HW_ADDR_MARKER in the ifconfig list.
			if (!StringUtils.isEmptyOrNull(macAddress) && macAddress.length() > 0) {
				// Keeps the text after the marker, up to but not including the last character of
				// the line. Leading spaces and colons stay in and are removed later by
				// normalizeMac.
				macAddress = macAddress.substring(macAddress.indexOf(HW_ADDR_MARKER) + HW_ADDR_MARKER.length(), macAddress.length() - 1);
			}
		}
		Logger.getInstance().debug("getWiredMacAddress:" + macAddress);
		return macAddress;
	}

	/**
	 * Calls the hidden SystemProperties.get(name, "") through reflection. It returns "" when the
	 * property is unset or reflection fails.
	 */
	public static String getSystemProperty(String propertyName) {

		String propertyValue = "";
		try {
			propertyValue = (String) Class.forName("android.os.SystemProperties").getMethod("get", new Class[] { String.class, String.class }).invoke(null, new Object[] {
					propertyName, "" });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return propertyValue;
	}

	private static String getMacFromSysFile() {
		// wlan0 is read only when the eth0 read gives blank.
		String rv = readFileLastLine(ETH0_ADDRESS_PATH);
		if (StringUtils.isEmptyOrNull(rv)) {
			rv = readFileLastLine(WLAN0_ADDRESS_PATH);
			Logger.getInstance().debug("wifi mac file:"+rv);
		}
		return rv;
	}

	/**
	 * Keeps only the last line read. A missing, unreadable or empty file gives "".
	 */
	private static String readFileLastLine(String file) {
		String tempStr = "";
		FileReader fr = null;
		BufferedReader bfr = null;
		try {
			fr = new FileReader(file);
			bfr = new BufferedReader(fr, 8192);
			String str;
			while ((str = bfr.readLine()) != null) {
				tempStr = str;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bfr != null) {
					bfr.close();
				}
				if (fr != null) {
					fr.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return tempStr;
	}

	/**
	 * Returns the first output line of the command that contains the marker,
	 * null when no line does, or an empty string on failure.
	 */
	private static String execCommandLine(String command, String marker) {
		String rv = "";
		try {
			Process p = Runtime.getRuntime().exec(command);
			InputStreamReader isr = new InputStreamReader(p.getInputStream());
			BufferedReader mBufferedReader = new BufferedReader(isr);
			// Stops at the first line containing the marker. The remaining output is left unread.
			do {
				rv = mBufferedReader.readLine();
			} while (rv != null && !rv.contains(marker));
		} catch (Exception e) {
			e.printStackTrace();
			rv = "";
		}
		return rv;
	}

	/**
	 * The wired sources are tried before WifiManager. The chosen value is normalized before it is
	 * cached.
	 */
	public static String getCachedMacAddress(Context context) {
		if (!StringUtils.isEmptyOrNull(cachedMac)) {
			return cachedMac;
		} else {
			String mac = getWiredMacAddress();
			if (StringUtils.isEmptyOrNull(mac)) {
				mac = getWifiMacAddress(context);
			}
			cachedMac = normalizeMac(mac);
			return cachedMac;
		}
	}

	public static String getOsRelease() {
		return Build.VERSION.RELEASE;
	}

	private static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static String getDeviceIdentifier(Context context) {
		String uniqueId = getDeviceId(context);
		// Prefers the telephony id and falls back to the MAC; a null from both yields null.
		String identifier = StringUtils.isEmptyOrNull(uniqueId) ? getCachedMacAddress(context) : uniqueId;
		// Both the telephony id and the MAC are reduced to letters and digits. A cached MAC is
		// already in that form and passes through unchanged.
		return identifier == null ? null : stripNonAlphanumeric(identifier);
	}

	/**
	 * The pattern is compiled on every call. For example, "a-b c" becomes "abc".
	 */
	private static String stripNonAlphanumeric(String inString) throws PatternSyntaxException {
		final String sPatternString = "[^a-zA-Z0-9]";
		Pattern p = Pattern.compile(sPatternString);
		Matcher m = p.matcher(inString);
		return m.replaceAll("").trim();
	}

	public static String generateUuid() {
		// A random UUID has 36 characters in the 8-4-4-4-12 layout. Removing the four dashes
		// leaves 32 hex characters.
		String uuid = UUID.randomUUID().toString();
		Logger.getInstance().debug("uuid before filter:" + uuid);
		try {
			uuid = stripNonAlphanumeric(uuid);
		} catch (PatternSyntaxException e) {
			e.printStackTrace();
			Logger.getInstance().error(e.toString());
		}
		Logger.getInstance().debug("uuid after filter:" + uuid);
		return uuid;
	}

	/**
	 * Pads on the right with '0' up to size. For example, ("abc", 5) gives "abc00". Null input,
	 * input already size long or longer, and size below 1 are all returned unchanged.
	 */
	public static String padWithZeros(String input, int size) {
		if (input != null) {
			StringBuffer paddedString = new StringBuffer(input);
			if (input.length() < size && size >= 1) {
				for (int index = input.length(); index < size; index++) {
					paddedString.append("0");
				}
				input = paddedString.toString();
			}
		}
		return input;
	}

	/**
	 * Checks whether the process with the given name is the one this code runs in.
	 */
	public static boolean isCurrentProcess(Context context, String processName) {
		int pid1 = android.os.Process.myPid();
		int pid2 = getPidByProcessName(context, processName);
		Logger.getInstance().debug("pid1:" + pid1 + " pid2:" + pid2);
		// When no process has the name, pid2 is -1, which never matches a real pid, so the result
		// is false.
		return pid1 == pid2;
	}

	/**
	 * Returns the pid of the running app process with the given name, or -1.
	 */
	@SuppressWarnings("deprecation")
	private static int getPidByProcessName(Context context, String processName) {
		int pid = -1;
		// A blank name or a null context skips the search and returns -1.
		if (!StringUtils.isBlank(processName) && context != null) {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
			if (appProcesses != null) {
				for (RunningAppProcessInfo appProcess : appProcesses) {
					// The first process with a matching name wins.
					if (appProcess.processName.equals(processName)) {
						pid = appProcess.pid;
						break;
					}
				}
			}
		}
		return pid;
	}

	/***
	 * get apk version name
	 */
	public static String getAppVersionName(Context context) {
		String versionName = null;
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo;
			try {
				// When the package is not found, the exception is swallowed and null is returned.
				// A null context throws at the line above.
				packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
				versionName = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
		return versionName;
	}
}

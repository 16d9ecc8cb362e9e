/*
 * Gathers and caches, in static fields, the identity and session values that reports carry: app
 * key, version and install channel from the package manager and manifest, a device id, the Android
 * id, a running event index, and a session id and type. initialize fills the cache and reconciles
 * it with the SessionRecord kept by DataStoreManager, so it should run before getSessionType or
 * getSessionId are read; the other getters fill empty fields lazily. Session type moves between 0
 * (new record), 2 (version changed) and 1 (after a day), and each change is written back to the
 * store. All state is shared across the whole process.
 */
package com.tencent.odk.player.client.repository;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.odk.player.client.data.DataStoreManager;
import com.tencent.odk.player.client.repository.vo.SessionRecord;
import com.tencent.odk.player.client.service.event.SessionEvent;
import com.tencent.odk.player.client.service.report.OdkManager;
import com.tencent.odk.player.client.store.StoreEntry;
import com.tencent.odk.player.client.store.StoreManager;
import com.tencent.odk.player.client.util.PlayerLog;
import com.tencent.odk.player.client.util.PrefsStore;

import java.util.Random;

public class AppInfo {
	private static String appKey = "";
	private static String deviceId = "";
	/**
	 * Session id returned by getSessionId; 0 means no session has been started in this process
	 * yet.
	 */
	private static long eventSeed = 0;
	private static long lastActiveTime = 0;
	/**
	 * Time in ms when sessionType last changed; the one-day rule in initialize and getSessionId
	 * measures from it.
	 */
	private static long lastStartTime = 0;
	/**
	 * In-memory counter for nextEventIndex; 0 or less means it has not yet been loaded from
	 * PrefsStore.
	 */
	private static long eventIndex = 0;
	private static String customUid = "";
	private static long sessionId;
	/**
	 * Stays 1 until initialize or getSessionId sets it from the stored record.
	 */
	private static int sessionType = 1;
	private static String appVersion = "";
	private static String channelKey = "mta_channel";// 本地存储安装渠道所用的key
	private static String installChannel = "";// 当前渠道
	private static String customAppKey = "";// 缺省不使用自定义appkey
	private static String buildId = "";
	private static String extraInfo = ""; // 预留字段

	/**
	 * Volatile, so an id cached by one thread is visible to the others.
	 */
	private static volatile String androidId = "";

	public static final void setAppKey(String appKey) {
		AppInfo.appKey = appKey;
	}

	public static final void setCustomUid(String cuid) {
		AppInfo.customUid = cuid;
	}

	public static final void setInstallChannel(String installChannel) {
		AppInfo.installChannel = installChannel;
	}

	public static final void setSessionId(long sessionId) {
		AppInfo.sessionId = sessionId;
	}

	public static final String getExtraInfo(Context context) {
		return AppInfo.extraInfo;
	}

	public static void initialize(Context context) {

		if (TextUtils.isEmpty(customAppKey)) {
			customAppKey = "";
		}

		if (TextUtils.isEmpty(AppInfo.appKey)) {
			AppInfo.appKey = readAppKeyFromManifest(context);
		}
		if (TextUtils.isEmpty(AppInfo.appVersion)) {
			AppInfo.appVersion = getVersionName(context);
		}
		if (TextUtils.isEmpty(AppInfo.installChannel)) {
			AppInfo.installChannel = readInstallChannelFromManifest(context);
		}
		// The stored record is read only while deviceId is empty; if getDeviceId4 already ran,
		// this whole reconciliation is skipped.
		if (TextUtils.isEmpty(AppInfo.deviceId)) {
			SessionRecord userInfo = DataStoreManager
					.getInstance(context).getUserInfo(context);
			String version = getVersionName(context);
			// No stored record is treated as a first run: a fresh id gets type 0 and is saved with
			// the current time.
			if (null == userInfo) {
				AppInfo.deviceId = generateDeviceId(context);
				AppInfo.sessionType = 0;
				AppInfo.lastStartTime = System.currentTimeMillis();
				userInfo = new SessionRecord(AppInfo.deviceId,
						AppInfo.sessionType, version, AppInfo.lastStartTime);
				DataStoreManager.getInstance(context)
						.insertUser(context, userInfo);
			} else {
				AppInfo.deviceId = userInfo.getDeviceId();
				AppInfo.sessionType = userInfo.getState();
				AppInfo.lastStartTime = userInfo.getTimestamp();
				// A stored version that differs from the installed one marks an upgrade: type 2,
				// the clock restarts and the record is replaced.
				if (!TextUtils.equals(version, userInfo.getVersion())) {
					AppInfo.sessionType = 2;
					AppInfo.lastStartTime = System.currentTimeMillis();
					userInfo.setState(AppInfo.sessionType);
					userInfo.setVersion(version);
					userInfo.setTimestamp(AppInfo.lastStartTime);
					DataStoreManager.getInstance(context).replaceUser(
							context, userInfo);
				}

				// Any type other than 1 reverts to 1 once more than a day (86400000 ms) has passed
				// since lastStartTime. For example, a type 0 record saved 25 hours ago becomes
				// type 1 and is saved again, while one saved an hour ago stays 0.
				long currentTime = System.currentTimeMillis();
				if (AppInfo.sessionType != 1
						&& currentTime - AppInfo.lastStartTime > 86400000L) {
					AppInfo.sessionType = 1;
					AppInfo.lastStartTime = System.currentTimeMillis();
					userInfo.setState(AppInfo.sessionType);
					userInfo.setTimestamp(AppInfo.lastStartTime);
					DataStoreManager.getInstance(context).replaceUser(
							context, userInfo);
				}
			}
		}

		if (TextUtils.isEmpty(androidId)) {
			getAndroidId(context);
		}
	}

	/**
	 * 获取自定义的APPKEY
	 */
	public static String getCustomAppKey(Context context) {

		if (TextUtils.isEmpty(customAppKey)) {
			customAppKey = "";
		}
		return customAppKey;
	}

	/**
	 * Settings.Secure is queried only while the cache is empty. An empty or null result is not
	 * cached, so the next call queries again, and the method returns "" rather than null.
	 */
	public static String getAndroidId(Context context) {
		String macName = "";
		if (!TextUtils.isEmpty(androidId)) {
			return androidId;
		} else {
			macName = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if (!TextUtils.isEmpty(macName)) {
				androidId = macName;
			}
			return androidId;
		}
	}

	// 1.用于上报Event的序列号，从PrefsStore中获取，每隔1000个存储1000个,自动增长，到极限后回滚
	public static long nextEventIndex(Context context) {
		// PrefsStore keeps a ceiling one block ahead of the in-memory counter. For example, stored
		// 5000 leads to storing 6000 and returning 5001; after 6000 is returned, the next call
		// stores 7000 and returns 6001. A restarted process therefore normally continues above
		// every index already handed out and skips the unused rest of the block.
		if (eventIndex <= 0) {
			eventIndex = PrefsStore.getLong4(context,
					"ODK_EVENT_INDEX", 0L);
			PrefsStore.putLong(context, "ODK_EVENT_INDEX",
					eventIndex + 1000L);
		} else if (eventIndex % 1000L == 0L) {
			// At 2147383647 or more, 0 is stored instead, so the sequence restarts from 1 after
			// the next process start while the in-memory counter keeps going; a failed write is
			// only logged.
			try {
				PrefsStore.putLong(
						context,
						"ODK_EVENT_INDEX",
						(eventIndex < 2147383647L) ? (eventIndex + 1000L)
								: 0L);
			} catch (Throwable e) {
				PlayerLog.error(e.getMessage(), e);
			}
		}

		eventIndex++;

		return eventIndex;

	}

	// 2.应用程序KEY
	public static String getAppKey(Context context) {
		if (TextUtils.isEmpty(AppInfo.appKey))
			AppInfo.appKey = readAppKeyFromManifest(context);
		return AppInfo.appKey;
	}

	/**
	 * Reads the TA_APPKEY meta-data string and also caches it in appKey. Any failure, including a
	 * missing meta-data bundle, is logged and yields null, so callers keep an empty key and retry
	 * on their next call.
	 */
	private static String readAppKeyFromManifest(Context context) {
		// read from AndroidManifest.xml
		try {
			String pkName = context.getPackageName();
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(pkName, PackageManager.GET_META_DATA);
			if (appInfo != null) {
				String appKey = appInfo.metaData.getString("TA_APPKEY");
				if (appKey != null) {
					AppInfo.appKey = appKey;
					return appKey;
				}
				PlayerLog
						.info("Could not read APPKEY meta-data from AndroidManifest.xml");
			}
		} catch (Throwable e) {
			PlayerLog
					.info("Could not read APPKEY meta-data from AndroidManifest.xml");
		}
		return null;
	}

	// 3.设备唯一标识
	public static String getDeviceId4(Context context) {
		// The generated id is cached in memory only; unlike in initialize, it is not written to
		// the DataStoreManager record.
		if (TextUtils.isEmpty(AppInfo.deviceId))
			AppInfo.deviceId = generateDeviceId(context);
		return AppInfo.deviceId;
	}

	/**
	 * Prefers the telephony device id. Without it, a random non-negative int below
	 * Integer.MAX_VALUE is returned as a decimal string, so each such call yields a new id.
	 */
	private static String generateDeviceId(Context context) {

		final String systemId = readDeviceIdFromTelephony(context);

		if (!TextUtils.isEmpty(systemId))
			return systemId;

		// generate anonymous device id
		final Random r = new Random();
		final int randomId = r.nextInt(Integer.MAX_VALUE);
		final String deviceId = Integer.toString(randomId);

		return deviceId;
	}

	/**
	 * Returns null when READ_PHONE_STATE is not granted, when TelephonyManager gives no id, or on
	 * any error, which is logged.
	 */
	private static String readDeviceIdFromTelephony(Context context) {
		try {
			final String checkPermission = "android.permission.READ_PHONE_STATE";

			if (hasPermission(context, checkPermission)) {

				final String deviceId = ((TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getDeviceId();

				if (deviceId != null) {
					return deviceId;
				}
			} else {
				PlayerLog
						.error("Could not get permission of android.permission.READ_PHONE_STATE");
			}
		} catch (Throwable e) {
			PlayerLog.error("get device id error", e);
		}
		return null;
	}

	/**
	 * Checks the permission against this app's own package; an exception counts as not granted.
	 */
	private static boolean hasPermission(Context context,
			final String permission) {
		boolean granted = false;
		try {
			granted = PackageManager.PERMISSION_GRANTED == context
					.getPackageManager().checkPermission(permission,
							context.getPackageName());
		} catch (Throwable e) {
			PlayerLog.error("checkPermission error", e);
		}
		return granted;
	}

	/**
	 * Returns "" when the package lookup throws.
	 */
	private static String getVersionName(Context context) {
		String result = "";
		try {
			String pkName = context.getPackageName();
			String versionName = context.getPackageManager().getPackageInfo(
					pkName, 0).versionName;
			result = versionName;
		} catch (Throwable e) {
			PlayerLog.error(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * The value is read as an Object and converted with toString, so a numeric channel also works.
	 * Unlike the app key reader, this returns "" rather than null on failure.
	 */
	private static String readInstallChannelFromManifest(Context context) {
		try {
			String pkName = context.getPackageName();
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(pkName, PackageManager.GET_META_DATA);
			if (appInfo != null) {
				Object o = appInfo.metaData.get("InstallChannel");
				if (o != null) {
					return o.toString();
				}
				PlayerLog
						.warn("Could not read InstallChannel meta-data from AndroidManifest.xml");
			}
		} catch (Throwable e) {
			PlayerLog
					.error("Could not read InstallChannel meta-data from AndroidManifest.xml");
		}
		return "";
	}

	// 4.session-id
	public static long getSessionId(Context context) {
		// Applies the same one-day reset as initialize, but saves a new SessionRecord built from
		// the cached deviceId and appVersion rather than from the stored record.
		long currentTime = System.currentTimeMillis();
		if (AppInfo.sessionType != 1
				&& currentTime - AppInfo.lastStartTime > 86400000L) {
			AppInfo.sessionType = 1;
			AppInfo.lastStartTime = currentTime;
			SessionRecord userInfo = new SessionRecord(AppInfo.deviceId,
					AppInfo.sessionType, AppInfo.appVersion, currentTime);
			DataStoreManager.getInstance(context).replaceUser(context,
					userInfo);
		}
		// On the first call in a process, a time-seeded random value becomes the session id and a
		// SessionEvent announcing it is sent through OdkManager. Later calls only refresh
		// lastActiveTime and return the same id.
		if (AppInfo.eventSeed == 0) {
			// 初始化Session信息
			AppInfo.lastActiveTime = currentTime;
			Random r = new Random(AppInfo.lastActiveTime);
			AppInfo.eventSeed = r.nextInt(Integer.MAX_VALUE);// Session-ID
			SessionEvent session = new SessionEvent(context, AppInfo.eventSeed);
			String eventContent = session.toJson();
			OdkManager.getInstance(context).sendEvent(context, eventContent);
		} else {
			AppInfo.lastActiveTime = currentTime;
		}
		return eventSeed;
	}

	// 5.custom-uid
	public static String getCustomUid(Context context) {
		// Falls back to the MTA_CUSTOM_UID preference. A ClassCastException from that lookup is
		// logged and leaves the uid empty, so the lookup repeats on the next call.
		if (TextUtils.isEmpty(AppInfo.customUid)) {
			try {
				AppInfo.customUid = PrefsStore.getString4(context,
						"MTA_CUSTOM_UID", "");
			} catch (ClassCastException e) {
				PlayerLog.error(e.getMessage(), e);
			}
		}
		return AppInfo.customUid;
	}

	// 6.session-type // 0 新用户 1 启动和唤醒 2 升级
	public static int getSessionType(Context context) {
		// Returns the cached value only; it never reads the store itself.
		return AppInfo.sessionType;
	}

	// 8.1应用版本
	public static String getAppVersion(Context context) {
		if (TextUtils.isEmpty(AppInfo.appVersion)) {
			AppInfo.appVersion = getVersionName(context);
		}
		return AppInfo.appVersion;
	}

	// 7.install_channel
	public static String getInstallChannel(Context context) {
		// Tries, in order, the value set in code or by initialize, the preference under
		// channelKey, and then the manifest. Because initialize already reads the manifest, the
		// preference matters only when initialize left the channel empty. An empty result is
		// possible and only logged as a warning.
		if (TextUtils.isEmpty(AppInfo.installChannel)) {
			AppInfo.installChannel = PrefsStore.getString4(context,
					channelKey, "");
		}
		if (TextUtils.isEmpty(AppInfo.installChannel)) {
			AppInfo.installChannel = readInstallChannelFromManifest(context);
		}
		if (TextUtils.isEmpty(AppInfo.installChannel)) {
			PlayerLog
					.warn("installChannel can not be null or empty, please read Developer's Guide first!");
		}
		return AppInfo.installChannel;
	}

	public static long getSessionStartTime(Context context) {
		return sessionId;
	}

	public static final String getBuildId(Context context) {
		// Build.ID is re-read on every call; the field just holds the last value returned.
		AppInfo.buildId = Build.ID;
		return AppInfo.buildId;
	}

	public static String getStoredUserId(Context context){
		// Entry 0 backs getUserId and entry 1 backs getMachineId; a missing entry gives "".
		StoreEntry result = StoreManager.getInstance(context).getEntry(0);
		if(result!=null){
			return result.value;
		}
		return "";
	}

	public static String getStoredAltId(Context context){
		StoreEntry result = StoreManager.getInstance(context).getEntry(1);
		if(result!=null){
			return result.value;
		}
		return "";
	}

	/**
	 * The methods from here down to getChannel only delegate to the primary getters and setters
	 * above.
	 */
	public static void init(Context context) {
		initialize(context);
	}

	public static String getCustomUserId(Context context) {
		return getCustomUid(context);
	}

	public static void setCustomUserId(String id) {
		setCustomUid(id);
	}

	public static String getAccountId(Context context) {
		return getCustomUid(context);
	}

	public static long getIndex(Context context) {
		return nextEventIndex(context);
	}

	public static long getSessionIndex(Context context) {
		return getSessionId(context);
	}

	public static int getUserType(Context context) {
		return getSessionType(context);
	}

	public static String getChannel(Context context) {
		return getInstallChannel(context);
	}

	/** The device's own clock, in seconds. */
	public static long getDeviceTimestamp(Context context) {
		return System.currentTimeMillis() / 1000;
	}

	/** The id kept in the store, else the device id. */
	public static String getUserId(Context context) {
		String id = getStoredUserId(context);
		// An empty stored id falls through to getDeviceId4, which may generate one.
		return TextUtils.isEmpty(id) ? getDeviceId4(context) : id;
	}

	public static String getUi(Context context) {
		return getUserId(context);
	}

	public static String getDeviceId(Context context) {
		return getDeviceId4(context);
	}

	public static String getMachineId(Context context) {
		String id = getStoredAltId(context);
		// A missing alternate id falls back to the Android id, which may itself be "".
		return TextUtils.isEmpty(id) ? getAndroidId(context) : id;
	}

	public static String getAppId(Context context) {
		return context.getPackageName();
	}

	public static String getOmgId(Context context) {
		// Read from preferences on every call, with "" when absent; ErrorReportTask takes its ids
		// from OdkManager instead.
		return PrefsStore.getString(context, "OMG_ID", "");
	}

	public static String getOmgBizId(Context context) {
		return PrefsStore.getString(context, "OMG_BIZ_ID", "");
	}

}

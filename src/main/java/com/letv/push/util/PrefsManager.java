/*
 * Static wrapper over Android SharedPreferences, with one global file name and one stored Context
 * shared by every method. init or initWithName must run first. Until the instance and context
 * exist, each getter returns its default and each setter returns false without writing. The short
 * typed methods use the current file name, while the From and In variants take the file name
 * explicitly. Serializable values are Java-serialized, Base64-encoded and kept as strings in a
 * file named after the key itself.
 */
package com.letv.push.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.letv.push.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PrefsManager {
	/**
	 * Used only as an initialized flag, since every field is static.
	 */
	private static PrefsManager instance = null;
	/**
	 * Shared by all reads and writes. setContextAndPutString also replaces it.
	 */
	private static Context appContext = null;
	/**
	 * The current file name. initWithName replaces it on the first initialization.
	 */
	private static String defaultPrefsName = "LetvPushSdk";

	/**
	 * Only the first call of init or initWithName takes effect. Later calls, even with a different
	 * context, are ignored.
	 */
	public static void init(Context context) {
		if (instance == null) {
			instance = new PrefsManager(context);
			Logger.getInstance().debug("SharedPreferencesManager createInstance()");
		}

	}

	/**
	 * If init already ran, prefsName is ignored and the earlier file name stays.
	 */
	public static void initWithName(Context context, String prefsName) {
		if (instance == null) {
			instance = new PrefsManager(context, prefsName);
			Logger.getInstance().debug("SharedPreferencesManager createInstance()");
		}
	}

	private PrefsManager(Context context) {
		this(context, defaultPrefsName);
	}

	/**
	 * Writes the static fields, not instance state, so construction alone is what sets the shared
	 * context and name.
	 */
	private PrefsManager(Context context, String defaultPrefsName) {
		appContext = context;
		PrefsManager.defaultPrefsName = defaultPrefsName;
	}

	public static <T extends Serializable> T getSerializable(String key, T defaultValue) {
		T value = null;
		// The file and the key are both named key. A null defaultValue throws here. When no entry
		// exists, the read falls back to defaultValue.toString().
		String temp = getStringFrom(key, key, defaultValue.toString());
		// Only an empty or null read stores the default. The default is written back so later
		// reads find it.
		if (temp == null || temp.length() == 0) {
			putSerializable(key, defaultValue);
			return defaultValue;
		}

		try {
			// The cast is unchecked under erasure. A stored object of another type therefore shows
			// up as a ClassCastException where the caller uses it, not in these catches.
			value = (T) deserialize(temp);
		} catch (IOException e) {
			Logger.getInstance().debug("SharedPreferences getSerializable: IOException " + e.getMessage());
			e.printStackTrace();
			// Any decoding failure returns the default without rewriting the stored entry. That
			// includes the no-entry case when the toString fallback is not valid encoded data.
			return defaultValue;
		} catch (ClassNotFoundException e) {
			Logger.getInstance().debug("SharedPreferences getSerializable: ClassNotFoundException " + e.getMessage());
			e.printStackTrace();
			return defaultValue;
		} catch (Exception e) {
			Logger.getInstance().debug("SharedPreferences getSerializable: Exception " + e.getMessage());
			e.printStackTrace();
			return defaultValue;
		}
		return value;
	}

	/**
	 * A null value writes nothing and returns false. The string goes into the file named key,
	 * under key.
	 */
	public static <T extends Serializable> boolean putSerializable(String key, T value) {
		if (value != null) {
			try {
				String temp = serialize(value);
				putStringIn(key, key, temp);
				return true;
			} catch (IOException e) {
				Logger.getInstance().debug("SharedPreferences saveSerializable: IOException " + e.getMessage());
				e.printStackTrace();
			}
		}
		return false;
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getBooleanFrom(getPrefsName(), key, defValue);
	}

	public static String getString(String key, String defValue) {
		return getStringFrom(getPrefsName(), key, defValue);
	}

	public static int getInt(String key, int defValue) {
		return getIntFrom(getPrefsName(), key, defValue);
	}

	public static boolean putInt(String key, int value) {
		return putIntIn(getPrefsName(), key, value);
	}

	/**
	 * A plain alias of getString. getInt2 and putInt2 below alias getInt and putInt the same way.
	 */
	public static String getString3(String key, String defValue) {
		return getString(key, defValue);
	}

	public static int getInt2(String key, int defValue) {
		return getInt(key, defValue);
	}

	public static boolean putInt2(String key, int value) {
		return putInt(key, value);
	}

	public static long getLong(String key, long defValue) {
		return getLongFrom(getPrefsName(), key, defValue);
	}

	public static boolean putLong(String key, long value) {
		return putLongIn(getPrefsName(), key, value);
	}

	/**
	 * Despite its name, defValue is the value stored, not a fallback.
	 */
	public static boolean putBoolean(String key, boolean defValue) {
		return putBooleanIn(getPrefsName(), key, defValue);
	}

	/**
	 * Replaces the shared context before writing, so every later call uses this context. It still
	 * returns false without writing if init never ran.
	 */
	public static boolean setContextAndPutString(Context context, String key, String defValue) {
		appContext = context;
		return putStringIn(getPrefsName(), key, defValue);
	}

	public static boolean getBooleanFrom(String name, String key, boolean defValue) {

		Logger.getInstance().debug("SharedPreferences getBoolean() : name = " + name + " : key = " + key + " : defValue = " + defValue);

		// The guard that every accessor repeats: without init, the default is returned.
		if (instance == null || appContext == null)
			return defValue;
		SharedPreferences citySharedPreferences = appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
		return citySharedPreferences.getBoolean(key, defValue);
	}

	public static String getStringFrom(String name, String key, String defValue) {

		Logger.getInstance().debug("SharedPreferences getString() : name = " + name + " : key = " + key + " : defValue = " + defValue);

		if (instance == null || appContext == null)
			return defValue;
		SharedPreferences citySharedPreferences = appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
		return citySharedPreferences.getString(key, defValue);
	}

	public static int getIntFrom(String name, String key, int defValue) {

		Logger.getInstance().debug("SharedPreferences getInt() : name = " + name + " : key = " + key + " : defValue = " + defValue);

		if (instance == null || appContext == null)
			return defValue;
		SharedPreferences citySharedPreferences = appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
		return citySharedPreferences.getInt(key, defValue);
	}

	public static boolean putIntIn(String name, String key, int value) {

		Logger.getInstance().debug("SharedPreferences putInt() : name = " + name + " : key = " + key + " : value = " + value);

		if (instance == null || appContext == null)
			return false;
		SharedPreferences citySharedPreferences = appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
		// apply queues the write asynchronously, so true means queued, not yet saved to disk.
		citySharedPreferences.edit().putInt(key, value).apply();
		return true;
	}

	public static long getLongFrom(String name, String key, long defValue) {
		Logger.getInstance().debug("SharedPreferences getLong() : name = " + name + " : key = " + key + " : defValue = " + defValue);

		if (instance == null || appContext == null)
			return defValue;
		SharedPreferences citySharedPreferences = appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
		return citySharedPreferences.getLong(key, defValue);
	}

	public static boolean putLongIn(String name, String key, long value) {
		Logger.getInstance().debug("SharedPreferences putLong() : name = " + name + " : key = " + key + " : value = " + value);

		if (instance == null || appContext == null)
			return false;
		SharedPreferences citySharedPreferences = appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
		// 使用异步
		citySharedPreferences.edit().putLong(key, value).apply();
		return true;
	}

	public static boolean putBooleanIn(String name, String key, boolean defValue) {

		Logger.getInstance().debug("SharedPreferences putBoolean() : name = " + name + " : key = " + key + " : defValue = " + defValue);

		if (null == instance || null == appContext)
			return false;
		SharedPreferences citySharedPreferences = appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
		// 使用异步
		citySharedPreferences.edit().putBoolean(key, defValue).apply();
		return true;
	}

	/**
	 * SharedPreferences documents that putting a null string removes the key, as when
	 * DeviceUtils.getUuid clears an invalid id.
	 */
	public static boolean putStringIn(String name, String key, String defValue) {
		Logger.getInstance().debug("SharedPreferences putString() : name = " + name + " : key = " + key + " : defValue = " + defValue);

		if (null == instance || appContext == null)
			return false;
		SharedPreferences citySharedPreferences = appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
		// 使用异步
		citySharedPreferences.edit().putString(key, defValue).apply();
		return true;
	}

	private static Object deserialize(String str) throws IOException, ClassNotFoundException {
		// The reverse of serialize. Base64.DEFAULT decoding accepts the line breaks that DEFAULT
		// encoding inserts.
		byte[] bytes = Base64.decode(str, Base64.DEFAULT);
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
		Object data = ois.readObject();
		ois.close();
		return data;
	}

	private static String serialize(Serializable obj) throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
		objectOutputStream.writeObject(obj);
		objectOutputStream.close();
		return new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
	}

	private static String getPrefsName() {
		return defaultPrefsName;
	}

	public static boolean clear() {
		Logger.getInstance().info("SharedPreferences clear data:" + getPrefsName());
		if (instance == null || appContext == null) {
			return false;
		}
		SharedPreferences sp = appContext.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
		// commit writes synchronously, unlike the apply used elsewhere. Only the current default
		// file is cleared, not the per-key files of putSerializable.
		sp.edit().clear().commit();
		return true;
	}
}

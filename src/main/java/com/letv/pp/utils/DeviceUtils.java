/*
 * Returns the user-visible Android release name of the running device.
 */
package com.letv.pp.utils;

import android.os.Build;

public class DeviceUtils {

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
}

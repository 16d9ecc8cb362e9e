/*
 * Joins Build.MANUFACTURER and Build.MODEL with an underscore into one device label.
 */
package com.letv.pp.utils;

import android.os.Build;

public class ProductUtils {

	public static String getProductName() {
		return Build.MANUFACTURER + "_" + Build.MODEL;
	}
}

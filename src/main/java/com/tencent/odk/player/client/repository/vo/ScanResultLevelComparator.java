/*
 * Orders Wi-Fi scan results by the absolute value of their signal level, smallest first.
 */
package com.tencent.odk.player.client.repository.vo;

import android.net.wifi.ScanResult;

import java.util.Comparator;

/**
 * 按信号强度绝对值排序的比较器
 */
public class ScanResultLevelComparator implements Comparator<ScanResult> {
	@Override
	public int compare(ScanResult lhs, ScanResult rhs) {

		return compareByLevel(lhs, rhs);
	}

	/**
	 * 实现类似信号强度排序对比
	 */

	public int compareByLevel(ScanResult lhs, ScanResult rhs) {
		// For example, levels -45 and -70 give 45 < 70, so -45 sorts first; equal magnitudes
		// compare as 0.
		int lhsLevel = Math.abs(lhs.level);
		int rhsLevel = Math.abs(rhs.level);
		if (lhsLevel > rhsLevel) {
			return 1;
		} else if (lhsLevel == rhsLevel) {
			return 0;
		} else {
			return -1;
		}
	}
}

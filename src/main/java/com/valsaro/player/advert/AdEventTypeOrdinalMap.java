/*
 * Builds a lookup table, indexed by AdEventType ordinal, that gives nine event constants the
 * numbers 1 to 9. Every other constant keeps the default 0.
 */
package com.valsaro.player.advert;

import com.sohu.common.ads.sdk.model.emu.AdEventType;

class AdEventTypeOrdinalMap {
	AdEventTypeOrdinalMap() {
	}

	// 广告事件类型到分支序号的映射
	static final int[] map = new int[AdEventType.values().length];

	static {
		// Each entry has its own try. If a constant is missing from the AdEventType class loaded
		// at runtime, NoSuchFieldError skips only that slot, which stays 0, and the remaining
		// slots are still filled.
		try {
			map[AdEventType.LOADED.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			map[AdEventType.END.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			map[AdEventType.STARTED.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			map[AdEventType.CLICKED.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			map[AdEventType.RESUMED.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			map[AdEventType.PAUSED.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}
		try {
			map[AdEventType.ALL_ADS_COMPLETED.ordinal()] = 7;
		} catch (NoSuchFieldError e) {
		}
		try {
			map[AdEventType.PLAYTIMEOUT.ordinal()] = 8;
		} catch (NoSuchFieldError e) {
		}
		try {
			map[AdEventType.ERROR.ordinal()] = 9;
		} catch (NoSuchFieldError e) {
		}
	}
}

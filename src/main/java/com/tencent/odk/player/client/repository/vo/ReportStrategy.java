/*
 * Each constant carries the int that prefs store and the server sends as "rs".
 */
package com.tencent.odk.player.client.repository.vo;

/**
 * When ReportThread sends the stored events: at once, once after launch, or on wifi only.
 */
public enum ReportStrategy {
	INSTANT(1), APP_LAUNCH(2), ONLY_WIFI(3);

	private final int value;

	ReportStrategy(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/** Unknown values give INSTANT. */
	public static ReportStrategy fromValue(int value) {
		// A linear scan over the three values; e.g. 2 gives APP_LAUNCH, while 7 matches none and
		// falls through.
		for (ReportStrategy s : values()) {
			if (s.value == value) {
				return s;
			}
		}
		return INSTANT;
	}
}

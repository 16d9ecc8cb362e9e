/*
 * Chooses an app key for the running device from a static table keyed by app id. getAppKey picks
 * the id: a test id in test-upgrade mode, otherwise the given model name if it is listed,
 * otherwise the default "0". It then takes the first key on 32-bit arm devices and the second on
 * every other ABI, as classified by CpuUtils. Test mode depends on DomainHelper state read at each
 * call, so the same model name can yield different keys over time.
 */
package com.letv.pp.utils;

import java.util.HashMap;

public class AppIdKeyUtils {

	/**
	 * Fallback id for any model name not in the table; its entry must stay present or unlisted
	 * models get no key.
	 */
	public static final String APP_ID_DEFAULT = "0";

	/**
	 * Test ids, used only in test-upgrade mode: -2 when DomainHelper reports sv use, otherwise -1.
	 */
	private static final String APP_ID_TEST = "-1";
	private static final String APP_ID_TEST_SV = "-2";

	// app id -> "arm32 key|other cpu key"; entries without both keys yield no key
	private static HashMap<String, String> sAppIdKeyMap = new HashMap<String, String>();

	static {
		// Filled once at class load; nothing in this class modifies the table afterwards.
		sAppIdKeyMap.put(APP_ID_TEST, "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put(APP_ID_TEST_SV, "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");

		sAppIdKeyMap.put(APP_ID_DEFAULT, "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("110", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("111", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("112", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("1", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("2", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("4", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("9", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("11", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("12", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("13", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("19", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		// This value has no pipe, so split gives one element, the length check fails, and
		// getAppKey("3") returns null even on arm32.
		sAppIdKeyMap.put("3", "YOUR_APP_KEY");
		sAppIdKeyMap.put("10", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("30", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("100", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("2010", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("2050", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("2060", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("2070", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("2000", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("2001", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("2002", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("2004", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("2005", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("2006", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("2003", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("2008", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("3000", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("3001", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("3008", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("3030", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("3006", "YOUR_APP_KEY");
		sAppIdKeyMap.put("3007", "YOUR_APP_KEY");
		sAppIdKeyMap.put("3022", "YOUR_APP_KEY");
		sAppIdKeyMap.put("3002", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("3004", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("3009", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("3107", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("3108", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("3109", "YOUR_APP_KEY");
		sAppIdKeyMap.put("3010", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("3011", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("3013", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("3016", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("720", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("721", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("710", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("711", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		// "891" is put again further down; HashMap keeps the later value, so the last put for an
		// id wins.
		sAppIdKeyMap.put("891", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("3020", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("3040", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("3050", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("3060", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("1000", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("1002", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("1004", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("1010", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("1011", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("600", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("610", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("611", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("700", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("731", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("741", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("751", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("761", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("771", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("781", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("791", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("811", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("821", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("822", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("831", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("841", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("842", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("843", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("844", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("851", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("861", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("863", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("871", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("881", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("891", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("901", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("911", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("921", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("931", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("941", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("951", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("961", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("971", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
		sAppIdKeyMap.put("981", "YOUR_APP_KEY_ARM32|YOUR_APP_KEY");
	}

	/**
	 * Model names are matched exactly against table ids, so null or unlisted names fall back to
	 * the default id. Example: on an arm64 device outside test mode, getAppKey("110") finds the
	 * entry, splits it into two parts and returns the second.
	 */
	public static String getAppKey(String modelName) {
		String appId;
		DomainHelper domainHelper = DomainHelper.getInstance();
		// In test-upgrade mode modelName is ignored entirely.
		if (domainHelper.isTestUpgrade()) {
			appId = domainHelper.isUseSv() ? APP_ID_TEST_SV : APP_ID_TEST;
		} else {
			appId = sAppIdKeyMap.containsKey(modelName) ? modelName : APP_ID_DEFAULT;
		}
		String ret = sAppIdKeyMap.get(appId);
		String appKey;
		if (StringUtils.isEmpty(ret)) {
			appKey = null;
		} else {
			// split takes a regex, so the pipe is escaped; an unescaped "|" matches the empty
			// string and would split between every character.
			String retValues[] = ret.split("\\|");
			// Exactly two parts are required: "a|b|c" gives three, and "a|" gives one because
			// split drops trailing empty strings, so both yield null.
			if (retValues == null || retValues.length != 2) {
				appKey = null;
			} else {
				// Index 0 is for 32-bit arm, index 1 for every other ABI CpuUtils reports,
				// including arm64, x86 and mips.
				appKey = CpuUtils.isArm32() ? retValues[0] : retValues[1];
			}
		}
		return appKey;
	}

}

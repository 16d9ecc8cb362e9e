/*
 * Holds process-wide SDK settings in static fields, namely a cibn flag, region, country and HTTP
 * domain, next to fixed version constants. Setters for country and domain ignore empty or null
 * input, and getters substitute defaults where one applies. Several methods are aliases that
 * forward to the main setter or getter.
 */
package com.letv.push.constant;

import com.letv.push.log.Logger;
import com.letv.push.util.StringUtils;

public class SdkUtil {

	// sdk 版本
	public final static String SDK_VERSION = "3.0.0";
	public static final int SDK_VERSION_CODE = 14;
	public static final String PLATFORM = "android";
	public final static String VERSION_PREFIX = "V";

	public final static int PROTOCOL_TYPE = 2;

	private static boolean cibn = false;

	private static final String CIBN_REGION_CODE = "3";
	private static String region;
	private static String country;
	private static String httpDomain;

	public final static String DEFAULT_HTTP_HOST = "203.0.113.10";
	public final static String DEFAULT_COUNTRY = "CN";

	private static boolean defaultDomain = false;

	public static boolean isCibn() {
		return cibn;
	}

	public static void setCibn(boolean cibn) {
		Logger.getLogger().debug("setIsCIBN:" + cibn);
		SdkUtil.cibn = cibn;
	}

	public static void setCIBN(boolean cibn) {
		setCibn(cibn);
	}

	/**
	 * While cibn is true, this overwrites the stored region with "3". That value then stays after
	 * cibn is cleared, until setRegion is called again.
	 */
	public static String getRegion() {
		if (isCibn()) {
			region = CIBN_REGION_CODE;
		}

		return region;
	}

	public static void setRegion(String region) {
		SdkUtil.region = region;
	}

	public static String getCountry() {
		// Falls back to "CN" when nothing is stored, because setCountry never stores an empty
		// value.
		return StringUtils.isEmptyOrNull(country) ? DEFAULT_COUNTRY : country;
	}

	public static void setCountry(String country) {
		Logger.getLogger().debug("setCountry:" + country);
		if (!StringUtils.isEmptyOrNull(country)) {
			SdkUtil.country = country;
		}
	}

	public static void setCountryCode(String countryCode) {
		setCountry(countryCode);
	}

	public static String getHttpDomain() {
		// defaultDomain takes priority over any stored domain. Otherwise this returns null until
		// setHttpDomain has received a non-empty value.
		if (defaultDomain) {
			return DEFAULT_HTTP_HOST;
		}

		return httpDomain;
	}

	public static void setHttpDomain(String httpDomain) {
		Logger.getLogger().debug("setHttpDomain:" + httpDomain);
		if (!StringUtils.isEmptyOrNull(httpDomain)) {
			SdkUtil.httpDomain = httpDomain;
		}
	}

	public static String getDomain() {
		return getHttpDomain();
	}

	public static void setDomain(String domain) {
		setHttpDomain(domain);
	}

	public static boolean isDefaultDomain() {
		return defaultDomain;
	}

	public static void setDefaultDomain(boolean defaultDomain) {
		SdkUtil.defaultDomain = defaultDomain;
	}
}

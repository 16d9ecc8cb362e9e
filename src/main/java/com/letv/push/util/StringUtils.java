package com.letv.push.util;

import com.letv.push.log.Logger;

import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	/**
	 * True for null, empty or all-whitespace text.
	 */
	public static boolean isBlank(final String str) {
		if ((str == null) || (str.length() == 0))
			return true;
		int i = str.length();
		for (int j = 0; j < i; j++) {
			if (!Character.isWhitespace(str.charAt(j))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isEmptyOrNull(String data) {
		// The literal text "null" in any case counts as empty, e.g. "NULL" returns true.
		return isBlank(data) || data.equalsIgnoreCase("null");
	}

	public static String removeWhitespace(String sourceStr) {
		String destStr = "";
		try {
			if (sourceStr != null) {
				// Also matches empty runs, which replaceAll turns into no-ops, so the result is
				// the input with all whitespace removed; null gives "".
				Pattern p = Pattern.compile("\\s*|\t|\r|\n");
				Matcher m = p.matcher(sourceStr);
				destStr = m.replaceAll("");
			}
		} catch (Exception e) {
			Logger.getInstance().error("replaceBlank,Exception:" + sourceStr);
		}
		return destStr;
	}

	/**
	 * Returns the part from position to width followed by "..", when str is at
	 * least width long; str itself when it is shorter; an empty string for
	 * blank input or an invalid range.
	 */
	public static String abbreviate(int position, int width, String str) {
		String result = "";
		if (isBlank(str) || position < 0 || width <= position) {
			return result;
		}
		// Example: position 0, width 5 on "abcdefg" gives "abcde.."; a string exactly width long
		// is still cut and gets "..".
		if (str.length() >= width) {
			result = str.substring(position, width) + "..";
		} else {
			result = str;
		}

		return result;
	}

	public static boolean containsString(String result, List<String> spids) {
		if (spids == null) {
			return false;
		}
		if (spids.contains(result)) {
			return true;
		}
		return false;
	}

	/**
	 * create digits with length of num, or null when num is not positive
	 */
	public static String randomDigits(int num) {
		if (num <= 0)
			return null;
		StringBuilder sb = new StringBuilder();
		Random rnd = new Random();
		for (int i = 0; i < num; i++) {
			// Each digit is 0 to 9, so leading zeros are possible; Random is not cryptographically
			// strong.
			sb.append(rnd.nextInt(10));
		}
		return sb.toString();
	}

}

/*
 * Lenient int parsing and a short hash-based fragment for cache keys.
 */
package com.tencent.qqlive.mediaplayer.utils;

public class IntParser {
	/** The int in s, or def when s is no number. */
	public static int parseInt(String s, int def) {
		try {
			// Surrounding spaces are trimmed, so " 42 " gives 42; a null s throws inside the try
			// and also yields def.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** A short key part made from s (its hash as hex), for cache keys. */
	public static String toCacheKey(String s) {
		// Different strings can share a hash, so fragments can collide; null maps to "0".
		return s == null ? "0" : Integer.toHexString(s.hashCode());
	}
}

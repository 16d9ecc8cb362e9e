/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex digits. On any failure it
 * logs and returns "0".
 */
package com.tencent.odk.player.client.util;

import java.security.MessageDigest;

public class Md5Util {
	public static String md5Hex(String input) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, so a byte 0xF0
				// prints as f0, always in two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			PlayerLog.error("md5", e);
			return "0";
		}
	}
}

/*
 * Computes MD5 digests as lowercase hex, for strings (UTF-8 bytes, optionally with a salt
 * appended) and for files read in chunks. String input flows through md5Utf8 into md5Hex, while
 * md5File hashes a stream and converts the result with a lookup table. Failures give "unknown" for
 * strings and null for files.
 */
package com.belviza.infinitemovies.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    /**
     * Lookup table indexed by a 4-bit value; md5File uses it to turn each digest byte into two
     * characters.
     */
    private static final char[] HEX_CHARS =
            new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
                    'e', 'f'};

    /**
     * 标准32位MD5加密.
     *
     * @param s 要加密的字符串
     * @return 提供编码方式<i>UTF-8</i>，输出<i>32</i>位小写加密摘要<i>hex</i>格式，失败时返回<i>
     * "unknown"</i>
     */
    public static String md5Utf8(String s) {
        String md5 = "unknown";
        try {
            md5 = md5Hex(s.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return md5;
    }

    public static String md5(String s) {
        return md5Utf8(s);
    }

    public static String md5Hex(byte[] data) {
        byte[] md;

        try {
            md = MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only rewraps a checked exception that
            // is not expected to occur.
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        }

        StringBuilder sb = new StringBuilder(md.length * 2);

        for (byte b : md) {
            // toHexString drops leading zeros, so bytes below 0x10 get a padding zero: 0x0A gives
            // "0a", keeping the output at 32 characters. Masking with 0xFF turns a negative byte
            // such as -1 into 255, or "ff".
            if ((b & 0xFF) < 0x10)
                sb.append("0");

            sb.append(Integer.toHexString(b & 0xFF));
        }

        return sb.toString();
    }

    /**
     * 与salt值连接后的md5加密
     *
     * @param s 要加密的字符串
     * @return 提供编码方式<i>UTF-8</i>，输出<i>32</i>位小写加密摘要<i>hex</i>格式，失败时返回<i>
     * "unknown"</i>
     */
    public static String md5WithSalt(String s) {
        String authKey = "AUTH_KEY_PLACEHOLDER";
        // The two fixed strings are joined into one salt, which md5Concat appends after the input
        // before hashing.
        return md5Concat(s, "SALT_PLACEHOLDER" + authKey);
    }

    /**
     * 拼接salt值后md5加密
     *
     * @param s    要加密的字符串
     * @param salt 加密的盐值
     * @return 提供编码方式<i>UTF-8</i>，输出<i>32</i>位小写加密摘要<i>hex</i>格式，失败时返回<i>
     * "unknown"</i>
     */
    public static String md5Concat(String s, String salt) {
        return md5Utf8(s + salt);
    }

    /** 计算指定文件的md5值 */
    public static String md5File(String FilePath) {
        try {
            InputStream fis;
            fis = new FileInputStream(FilePath);
            // Reads 1024 bytes at a time so a large file is never held in memory whole; the loop
            // ends when read returns -1 at end of stream.
            byte[] buffer = new byte[1024];
            int numRead = 0;
            MessageDigest md5;
            try {
                md5 = MessageDigest.getInstance("MD5");
                while ((numRead = fis.read(buffer)) > 0) {
                    md5.update(buffer, 0, numRead);
                }
                fis.close();
                byte[] hashBytes = md5.digest();

                StringBuilder sb = new StringBuilder(hashBytes.length * 2);
                for (int i = 0; i < hashBytes.length; i++) {
                    // High nibble first, then low: byte 0xA5 gives 'a' then '5'. The mask and
                    // unsigned shift keep the index in 0..15 even for negative bytes.
                    sb.append(HEX_CHARS[(hashBytes[i] & 0xf0) >>> 4]);
                    sb.append(HEX_CHARS[hashBytes[i] & 0x0f]);
                }

                return sb.toString();

            } catch (Exception e) {
                System.out.println("error");
                // Any failure, including a missing file, gives null; LiteAppHelper's comparisons
                // against the stored hash then count it as a mismatch.
                return null;
            }
        } catch (Exception e) {
            System.out.println("error");
        }
        return null;
    }
}

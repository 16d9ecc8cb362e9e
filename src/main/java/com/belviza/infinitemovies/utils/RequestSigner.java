/*
 * Builds an MD5 request signature from a Bundle of parameters plus a token derived from the
 * Bundle's ts value.
 */
package com.belviza.infinitemovies.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.belviza.infinitemovies.application.MoviesApplication;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * @Title: RequestSigner.java
 * @Description: 请求签名
 */
public class RequestSigner {

    /**
     * 计算请求签名
     *
     * @param param 参数包
     * @return 签名字符串
     */
    public static synchronized String signParams(final Bundle param) {
        if (null == param) {
            return "";
        }
        StringBuilder string = new StringBuilder();
        // TreeMap sorts the keys in natural string order, so the joined text does not depend on
        // the Bundle's iteration order.
        Map<String, String> sortedMap = new TreeMap<String, String>();
        Set<String> sets = param.keySet();
        for (String key : sets) {
            // Only non-empty string values take part. getString returns null for a value that is
            // not a String, so such entries are skipped.
            if (!TextUtils.isEmpty(param.getString(key))) {
                sortedMap.put(key, param.getString(key));
            }
        }

        // 拼字符串
        Set<Map.Entry<String, String>> entries = sortedMap.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            string.append(entry.getKey()).append(entry.getValue());
        }
        String ts = param.getString("ts");
        // A missing or empty ts gives an empty signature, because the token is computed from it.
        if (TextUtils.isEmpty(ts)) {
            return "";
        }
        string.append(TokenUtil.getToken(MoviesApplication.getInstance(), ts));
        // Example: {b:"2", a:"1", ts:"9"} joins to a1b2ts9, then the token is appended, newlines
        // are removed and the result is hashed.
        return Md5Util.md5Utf8(string.toString().replaceAll("\n", ""));
    }

    public static String sign(Bundle param) {
        return signParams(param);
    }
}

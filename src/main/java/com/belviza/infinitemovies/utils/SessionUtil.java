/*
 * Supplies the session token for play stats and the SIM operator code. The token hashes the
 * current time joined with a code from TokenUtil.
 */
package com.belviza.infinitemovies.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.belviza.infinitemovies.application.MoviesApplication;

public class SessionUtil {
    public static String generateSessionToken() {
        String code = TokenUtil.getCode(MoviesApplication.getInstance());
        // Time comes first in the hashed text, so tokens made with the same code differ by
        // millisecond.
        return Md5Util.md5Utf8(System.currentTimeMillis() + code);
    }

    /**
     * 获得当前手机SIM卡的移动/电信/联通/子公司/虚拟运营商/其它等代号
     */
    public static String getSimOperator() {
        TelephonyManager telManager = (TelephonyManager) MoviesApplication.getInstance()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telManager.getSimOperator();
        // A null result from the telephony manager also becomes an empty string.
        if (TextUtils.isEmpty(operator)) {
            operator = "";
        }
        return operator;
    }
}

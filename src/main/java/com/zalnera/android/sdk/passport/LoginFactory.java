/*
 * Builds the login url under UrlHost.host, reads the whole answer as UTF-8 JSON and turns it into
 * a UserLoginInfo.
 */
package com.zalnera.android.sdk.passport;

import android.net.Uri;

import com.zalnera.android.sdk.manager.HttpFactoryBase;
import com.zalnera.android.sdk.url.UrlHost;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The login request of the passport server: user name and password in, a JSON answer out
 * ({"errorCode":0,"message":..,"result":{"username":..,"token":..,"vipType":..}}).
 */
public class LoginFactory extends HttpFactoryBase {

    @Override
    protected String createUri(Object... args) {
        // args[0] and args[1] must be the user name and password as Strings; appendQueryParameter
        // percent-encodes them.
        return Uri.parse(UrlHost.host).buildUpon().appendEncodedPath("v3/login/ex_login.do")
                .appendQueryParameter("username", (String) args[0])
                .appendQueryParameter("password", (String) args[1])
                .appendQueryParameter("format", "json").build().toString();
    }

    @Override
    protected Object analysisContent(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        JSONObject json = new JSONObject(out.toString("UTF-8"));
        UserLoginInfo info = new UserLoginInfo();
        // A missing errorCode gives -1, so it counts as failure.
        info.errCode = json.optInt("errorCode", -1);
        info.message = json.optString("message");
        JSONObject result = json.optJSONObject("result");
        // userInfo stays null unless errCode is 0 and result is present; missing fields become
        // empty strings.
        if (info.errCode == 0 && result != null) {
            info.userInfo = new UserInfo();
            info.userInfo.username = result.optString("username");
            info.userInfo.token = result.optString("token");
            info.userInfo.vipType = result.optString("vipType");
        }
        // Always non-null, so a refused login reaches httpSucessHandler; only an unreadable or
        // non-JSON answer reaches httpFailHandler.
        return info;
    }
}

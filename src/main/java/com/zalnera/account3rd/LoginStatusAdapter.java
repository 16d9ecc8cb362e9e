/*
 * Turns passport login callbacks into Account3rdListener responses and keeps the shared BipHelper
 * user fields in step with the outcome. A failure clears those fields and forwards the message and
 * code unchanged. A success fills them from the UserInfo and forwards a JSON summary with code 0.
 */
package com.zalnera.account3rd;

import com.zalnera.android.sdk.manager.PptvUserInfoStatusListener;
import com.zalnera.android.sdk.passport.UserInfo;
import com.zalnera.sdk.BipHelper;
import com.zalnera.videoplayer.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginStatusAdapter implements PptvUserInfoStatusListener {
    private final Account3rdListener listener;
    final Account3rd owner;

    LoginStatusAdapter(final Account3rd owner, final Account3rdListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void loginFailure(final String message, final int result) {
        LogUtils.error("login error: message=" + message + ", code=" + result);
        // The fields are cleared before the listener is notified, so a listener that reads
        // BipHelper sees no user left over from an earlier login.
        BipHelper.s_userKind = "";
        BipHelper.s_userType = "";
        BipHelper.s_userName = "";
        BipHelper.s_userToken = "";
        this.listener.onResponse(message, result);
    }

    @Override
    public void loginSuccess(final UserInfo userInfo) {
        LogUtils.error("login success: username=" + userInfo.username + ", vipType=" + userInfo.vipType);
        // vipType "1" maps to kind "2" and type "1". Any other value, including null, maps to kind
        // "1" and type "0".
        boolean isvip = userInfo.vipType != null && userInfo.vipType.equals("1");
        BipHelper.s_userKind = isvip ? "2" : "1";
        BipHelper.s_userType = isvip ? "1" : "0";
        BipHelper.s_userName = userInfo.username;
        BipHelper.s_userToken = userInfo.token;

        // Produces e.g. {"username":"u","token":"t","vipType":"1"}. A null value leaves its key
        // out, and if a put throws, the partial object is still sent with code 0.
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("username", userInfo.username);
            jobj.put("token", userInfo.token);
            jobj.put("vipType", userInfo.vipType);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.error("create json error!");
        }
        this.listener.onResponse(jobj.toString(), 0);
    }
}

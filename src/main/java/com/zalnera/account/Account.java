/*
 * Wraps account requests made through Matrix. init stores the Context and calls Matrix.init. Each
 * later method passes that context and its parameters to a Matrix call, together with a fresh
 * observer that carries the caller's AccountListener. Results arrive through the observer's
 * dealWithRequestResult, which forwards them to the listener, and the login observer also records
 * user state in BipHelper. init must run first, because every other method passes the stored
 * context, which is null before it.
 */
package com.zalnera.account;

import android.content.Context;

import com.zalnera.videoplayer.utils.LogUtils;
import com.pptv.thridapp.Matrix;

public class Account {

    /**
     * This is set only by init and read by every request method.
     */
    private Context context = null;

    public Account() {
    }

    public void init(Context context) {
        this.context = context;

        String channelId = "channelID";
        boolean isDebug = false;
        Matrix.init(this.context, channelId, 0, isDebug);

        LogUtils.error("Account init");
    }

    // 查询手机号对应的用户名是否存在
    public void queryUserName(String mobile, AccountListener listener) {
        LogUtils.error("queryUserName: "  + mobile);
        // Each call sends its own fixed product string and image flag. This lookup sends
        // "mobilephoneno" with false, while registration and the score and info queries pass true.
        String product = "mobilephoneno";
        boolean isNeedImage = false;
        Matrix.doQueryUsernameExist(
                this.context, mobile, product, isNeedImage, new QueryUserNameObserver(
                        this, listener));
    }

    // 获取短信验证码
    public void sendAuthCode(String mobile, AccountListener listener) {
        LogUtils.error("sendAuthCode: " +mobile);
        boolean isNeedImage = true;

        Matrix.doRegisterCode(
                this.context, mobile, isNeedImage, new SendAuthCodeObserver(
                        this, listener));
    }

    // 手机号+短信验证码注册
    public void register(String mobile, String password, String authCode, AccountListener listener) {
        LogUtils.error("register: username="+mobile);
        boolean isNeedImage = true;

        String product = "com.pptv.ddd";
        Matrix.doRegister(this.context, mobile, password, authCode, product, isNeedImage,
                new RegisterObserver(this, listener));
    }

    // 通过用户名登录
    public void login(String name, String password, AccountListener listener) {
        LogUtils.error("login: username="+name);
        String product = "com.pptv.pp";
        boolean isNeedImage = false;

        // Only login passes the username to its observer, which stores it in BipHelper on success.
        Matrix.doLogin(
                this.context, name, password, product, isNeedImage, new LoginObserver(this,
                        name, listener));
    }

    // 查询帐号积分信息
    public void getUserScore(String username, String token, AccountListener listener) {
        LogUtils.error("getUserScore: username="+username);

        boolean isNeedImage = true;
        Matrix.doUserBilling(this.context, username, token, isNeedImage,
                new UserScoreObserver(this, listener));
    }

    // 查询帐号用户信息
    public void getUserInfo(String username, String token, AccountListener listener) {
        LogUtils.error("getUserInfo: username="+username);

        boolean isNeedImage = true;
        Matrix.doUserInfo(this.context, username, token, isNeedImage,
                new UserInfoObserver(this, listener));
    }
}

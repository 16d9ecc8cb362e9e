/*
 * Process-wide entry point for passport login: it holds the application context, starts login
 * requests and persists the logged-in user. initInputParam stores the caller's listener and sends
 * the request. SdkHttpEventHandler later reads that listener and, on success, calls setUserInfo.
 */
package com.zalnera.android.sdk.manager;

import android.content.Context;
import android.util.Log;

import com.zalnera.android.sdk.passport.LoginFactory;
import com.zalnera.android.sdk.passport.UserInfo;
import com.zalnera.android.sdk.passport.UserInfoFactory;
import com.zalnera.android.sdk.url.UrlHost;

public class PptvSdkManager {
	private static final String TAG = PptvSdkManager.class.getSimpleName();

	public static final String VERSION_PASSPORT_SDK = "1.0.1";

	private static PptvSdkManager instance = null;

	/**
	 * Package-visible so SdkHttpEventHandler can report results to it; it is replaced on each
	 * initInputParam call.
	 */
	PptvUserInfoStatusListener listener;

	/** 上下文 */
	private Context context = null;
	private UserInfo userInfo;

	/**
	 * Only the first call's Context is used; later calls return the same instance whatever context
	 * they pass.
	 */
	public static PptvSdkManager getInstance(Context context) {
		if (instance == null) {
			synchronized (PptvSdkManager.class) {
				instance = new PptvSdkManager(context);
				Log.e("video_account_3rd", "version=1.0.20161027.0");
			}
		}
		return instance;
	}

	private PptvSdkManager(Context context) {
		// Keeps the application context rather than the caller's, so the singleton does not hold
		// on to an Activity.
		this.context = context.getApplicationContext();
		// 获取userInfo
		userInfo = new UserInfoFactory(this.context).getLoginedUserInfo();
	}

	/***************************************************************************
	 * Stores the listener and starts the login request.
	 */
	public void initInputParam(String userName, String userPwd, PptvUserInfoStatusListener listener) {
		// Set before sending so the handler finds this listener when the response arrives.
		this.listener = listener;
		this.sendHttpPassport(userName, userPwd);
	}

	/***************************************************************************
	 * Sends the login request for the given account.
	 * 
	 * @param usrName
	 *            The user name
	 * @param password
	 *            The password
	 */
	public void sendHttpPassport(String usrName, String password) {
		LoginFactory tLoginFactory = new LoginFactory();
		tLoginFactory.downloaDatas(usrName, password); // 设置帐号密码
		tLoginFactory.setHttpEventHandler(new SdkHttpEventHandler(this));
	}

	/**
	 * 设置环境
	 * @param host
	 */
	public void setHost(String host){
		// Static field, so the change applies to every later request that reads UrlHost.host, not
		// only this manager's.
		UrlHost.host = host;
	}
	
	/**
	 * 设置用户信息
	 * 
	 * @param userInfo
	 */
	public void setUserInfo(UserInfo userInfo) {
		// Persists through UserInfoFactory with the singleton's context. The userInfo field loaded
		// in the constructor is not updated here.
		new UserInfoFactory(instance.context).saveLoginedUserInfo(userInfo);

	}
}

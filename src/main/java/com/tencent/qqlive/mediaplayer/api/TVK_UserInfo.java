/*
 * Immutable pair of login cookie and account number, passed to openMediaPlayer and cast. Nothing
 * here checks either value for null or empty.
 */
package com.tencent.qqlive.mediaplayer.api;

/**
 * The signed-in user a video is played for: the login cookie sent to the video cloud and the
 * account number; both empty for a guest.
 */
public class TVK_UserInfo {
	private String loginCookie;
	private String uin;

	public TVK_UserInfo(String loginCookie, String uin) {
		this.loginCookie = loginCookie;
		this.uin = uin;
	}

	public String getLoginCookie() {
		return loginCookie;
	}

	public String getUin() {
		return uin;
	}
}

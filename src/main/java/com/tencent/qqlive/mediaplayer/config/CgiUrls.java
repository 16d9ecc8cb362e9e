/*
 * Mutable public static addresses. InfoRequester reads its urls inside each pool task, so
 * reassigning one affects only later requests.
 */
package com.tencent.qqlive.mediaplayer.config;

/**
 * Addresses of the video cloud: play info by vid, and section keys (with a backup host). Set
 * them before playing to use another server.
 */
public class CgiUrls {
	public static String VINFO_CGI_URL = "http://127.0.0.1/getvinfo";
	public static String VKEY_CGI_URL = "http://127.0.0.1/getvkey";
	public static String VKEY_CGI_URL_BAK = "http://127.0.0.1:8080/getvkey";
	/** The control overlay's lists: recommendations and episodes of a vid, and a live programme's info. */
	public static String RECOMMEND_CGI_URL = "http://127.0.0.1/getrecommend";
	/**
	 * Read by InfoRequester.requestEpisode, just as RECOMMEND_CGI_URL is read by requestRecommend.
	 */
	public static String EPISODE_CGI_URL = "http://127.0.0.1/getepisode";
	public static String LIVE_CGI_URL = "http://127.0.0.1/getliveinfo";
}

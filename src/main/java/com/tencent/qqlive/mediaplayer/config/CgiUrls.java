package com.tencent.qqlive.mediaplayer.config;

/**
 * Addresses of the video cloud: play info by vid, and section keys (with a backup host). Set
 * them before playing to use another server.
 */
public class CgiUrls {
	public static String VINFO_CGI_URL = "http://127.0.0.1/getvinfo";
	public static String VKEY_CGI_URL = "http://127.0.0.1/getvkey";
	public static String VKEY_CGI_URL_BAK = "http://127.0.0.1:8080/getvkey";
}

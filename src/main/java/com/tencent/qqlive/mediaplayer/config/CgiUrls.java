package com.tencent.qqlive.mediaplayer.config;

/**
 * Addresses of the video cloud: play info by vid, and section keys (with a backup host). Set
 * them before playing to use another server.
 */
public class CgiUrls {
	public static String VINFO_CGI_URL = "http://vv.video.example/getvinfo";
	public static String VKEY_CGI_URL = "http://vv.video.example/getvkey";
	public static String VKEY_CGI_URL_BAK = "http://bkvv.video.example/getvkey";
}

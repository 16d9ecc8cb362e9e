/*
 * Shared settings for the reporting code: stats host and paths, HTTP timeouts, SDK and protocol
 * version tags, fixed channel and product codes, connection type codes and network type labels.
 * HOST and the NETWORK_ strings are not final and can be reassigned at runtime; the rest are
 * compile-time constants.
 */
package com.letv.push.report.constant;

public class SdkConstants {
	/**
	 * Read by DomainCheckRequest each time it builds a URL, so a reassignment affects every later
	 * request.
	 */
	public static String HOST = "http://stats.example";
	public static final String PGV_PATH = "/pgv/?";
	public static final String OP_PATH = "/op/?";
	/**
	 * Both timeouts are in milliseconds and are returned by DomainCheckRequest.
	 */
	public static final int READ_TIMEOUT = 3000;//ms
	public static final int CONNECT_TIMEOUT = 3000;//ms

	public static final String SDK_VERSION = "v3.7.5";// sdk版本号
	public static final String PROTOCOL_V0 = "0";// 协议版本
	public static final String PROTOCOL_V0X = "0x";// 协议版本
	public static final String PROTOCOL_V2 = "2";// 协议版本
	public static final String PROTOCOL_V2X = "2x";// 协议版本

	public static final String SDK_NAME = "SmartConnectSDK";
	public static final String EMPTY_VALUE = "";
	public static final String STATE_OFF = "0";
	public static final String STATE_ON = "1";
	public static final String CHANNEL_CODE = "33";// 渠道名
	public static final String PRODUCT_CODE = "18";// 产品码

	public static final int TYPE_SMART = 1;
	public static final int TYPE_SERVER = 2;
	public static final int TYPE_CLIENT = 3;

	public static final int RETRY_LIMIT = 12;
	public static final String CLIENT_TYPE = "2";// 客户端类型
	public static final String SDK_PACKAGE_NAME = "SmartConnectSDK_android";

	public static final int CONNECT_MODE = 1;// 连接模式
	
	public static String NETWORK_2G = "2g";
	public static String NETWORK_3G = "3g";
	public static String NETWORK_4G = "4g";
	public static String NETWORK_GENERIC = "network";
	public static String NETWORK_NONE = "none";
	public static String NETWORK_WIFI = "wifi";
	public static String NETWORK_WIRED = "wired";
}

/*
 * Constant settings for smart connect: protocol version, service name and port, scan timeout,
 * device limit, window sizes, on/off flags and negative error codes.
 */
package com.letv.push.constant;

public class SmartConnectConstants {

	public static final String PROTOCOL_VERSION = "2.0";
	public static final String SMART_CONNECTED_NAME = "com_letv_smartconnected";
	public static final int SMART_PORT = 8787;

	/**
	 * Written as 2 * 60, which is 120 seconds.
	 */
	public static final int SCAN_TIMEOUT_SECONDS = 2 * 60;
	public static final String DEFAULT_NAME = "";

	public static final int MAX_DEVICES = 10;

	public static final int WINDOW_SHORT = 240;
	public static final int WINDOW_LONG = 480;

	public static final int ENABLED = 1;
	public static final int DISABLED = 0;

	public static final int ERROR_NOT_FOUND = -10001;
	public static final int ERROR_TIMEOUT = -10002;
	public static final int ERROR_UNREGISTERED = -10003;

}

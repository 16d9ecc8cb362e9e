/*
 * Shared string keys, intent action names, device-type tags and int status codes used by the push
 * service. Every member is a compile-time constant, so its value is inlined into the classes that
 * use it, and changing one needs those classes rebuilt.
 */
package com.letv.push.constant;

/**
 * Push Service 相关的常量
 */
public class PushConstants {

	/**
	 * 消息key
	 */
	public static final String TYPE_MSG_KEY = "type_msg";
	/**
	 * These keys are matched as exact strings, so renaming a value breaks any reader that still
	 * uses the old literal.
	 */
	public static final String MSG_KEY = "msg";

	public static final String CONNECT_REQ_MSG_KEY = "connect_req_msg";
	public static final String GET_OFFLINE_MSG_KEY = "get_offline_msg";
	public static final String ONLINE_CENTER_MSG_KEY = "online_center_msg";
	public static final String NOTIFICATION_MSG_KEY = "notification_msg";

	public static final String UUID_KEY = "uuid";// UUID
	public static final String CLIENT_ID_KEY = "clientId";// clientId
	public static final String CONN_INFO_KEY = "connInfo";// connInfo

	public static final String DEVICE_TYPE_TV = "tv";// TV
	public static final String DEVICE_TYPE_CAR = "car";// CAR
	public static final String DEVICE_TYPE_PHONE = "phone";// PHONE
	public static final String DEVICE_TYPE_OTHER = "other";// other

	public static final String APP_LIST_TYPE = "applist";
	public static final String APP_TYPE = "app";

	/**
	 * 字符编码
	 */
	public static final String CHARSET_UTF8 = "utf-8";

	/**
	 * 相关Intent
	 */
	public static final String ACTION_START_SERVICE = "com.letv.push.action.START_SERVICE";
	public static final String ACTION_WAKEUP = "com.letv.push.action.WAKEUP";
	public static final String ACTION_RECEIVE_MESSAGE = "com.letv.android.push.RECEIVE_MESSAGE";
	/**
	 * This holds the very same string as ACTION_RECEIVE_MESSAGE, so an intent sent under either
	 * name reaches receivers that filter on the other.
	 */
	public static final String ACTION_RECEIVE_MESSAGE_LEGACY = "com.letv.android.push.RECEIVE_MESSAGE";
	public static final String ACTION_LOCAL_CONNECT = "com.letv.android.push.LOCAL_CONNECT";

	/**
	 * The next five values are Android platform broadcast actions and must keep the platform's
	 * exact spelling to match.
	 */
	public static final String ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
	public static final String ACTION_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
	public static final String ACTION_USER_PRESENT = "android.intent.action.USER_PRESENT";
	public static final String ACTION_POWER_DISCONNECTED = "android.intent.action.ACTION_POWER_DISCONNECTED";
	public static final String ACTION_POWER_CONNECTED = "android.intent.action.ACTION_POWER_CONNECTED";
	public static final String ACTION_STOP_SMART_CONNECTED = "com.letv.push.STOP_SMART_CONNECTED";

	public static final String KEY_CUR_BOUND_PKG_NAME = "curBoundPkgName";
	public static final String KEY_SERVICE_STOP_ACTION = "serviceStopAction";

	/**
	 * Push Service 工作状态
	 */
	public static final int STATUS_IDLE = 0;
	/**
	 * Together with STATUS_IDLE (0), these form the service status values. They share the number 1
	 * with MODE_DEFAULT, so keep status fields and mode fields apart.
	 */
	public static final int STATUS_ACTIVE = 1;
	public static final int STATUS_PENDING = 2;

	/**
	 * Push Service 工作模式
	 */
	public static final int MODE_DEFAULT = 1;

	/**
	 * local msg key
	 */
	public final static String MSG_ID_KEY = "msg_id";
	public final static String MSG_TYPE_KEY = "msg_type";

}

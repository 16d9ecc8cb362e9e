/*
 * Pairs each numeric message type with a command name, and getMsgByCode maps a number back to its
 * name by scanning every constant.
 */
package com.letv.push.constant;

public enum MsgType {
	NOTIFY_APP_STOP_PUSH(1, "notifyAppStopPush"), GET_SESSIONID(2,
			"getSessionId"), GET_CLIENTID(3, "getClientId"), START_REMOTE_CONNECTION(
			4, "startRemoteConnect"), SEND_P2P_MSG(5, "sendP2PMsg"), START_LOCAL_CONNECT(
			6, "startLocalConnect"), SEND_LOCAL_MSG(7, "sendLocalMsg"), GET_LOCAL_DEVICES(
			8, "getLocalDevices"), STOP_PUSH(9, "stopPush"), SET_LOG_LEVEL(
			10, "setLogLevel"), REGISTER_APP_OBJ(11, "registerAppObj"), REGISTER_NSD_SERVICE(
			12, "registerNsdService"),

	GET_CONNECTED_STATUS_BY_CID(13, "getConnectedStatusByCid"), SET_OPENT_NSD_DETECTION(
			14, "setOpenNsdDetection"), REPORT_USER_DATA(15, "reportUserData");

	private int type;
	private String msg;

	private MsgType(int type, String msg) {
		this.type = type;
		this.msg = msg;
	}

	/**
	 * This is a linear search over values(). The numbers 1 to 15 are unique here, so the first
	 * match is the only one, and an unknown code such as 0 or 16 returns null.
	 */
	public static String getMsgByCode(int code) {
		for (MsgType m : values()) {
			if (m.type == code) {
				return m.msg;
			}
		}

		return null;
	}

	public String getMsg() {
		return msg;
	}

	public int getType() {
		return type;
	}
}

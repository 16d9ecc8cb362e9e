/*
 * Builds the session environment event: app, user and session identifiers plus a full DeviceInfo2
 * profile, serialized to a JSON string. Unlike the other events it takes its session index from
 * the caller instead of reading it from AppInfo.
 */
package com.tencent.odk.player.client.service.event;

import android.content.Context;

import com.tencent.odk.player.client.repository.AppIdentity;
import com.tencent.odk.player.client.repository.AppInfo;
import com.tencent.odk.player.client.repository.ReportSettings;
import com.tencent.odk.player.client.util.PlayerLog;

import org.json.JSONObject;

public class SessionEvent extends BaseEvent
{
	private String appKey;
	private String userId;
	private long index;
	private long timestamp;
	private String marketCode;
	private String customUserId;
	private String machineId;
	private long userType;
	private long eventType;
	private long sessionIndex;
	private long deviceTimestamp;
	private String ip;
	private String deviceId;
	/**
	 * The empty default is replaced by ReportSettings.getConfig in the constructor; if that
	 * returns null, "cfg" is left out of the JSON.
	 */
	private String config = "";
	private DeviceInfo2 deviceInfo;

	public SessionEvent(Context context, long sessionIndex)
	{
		super(context);
		appKey = AppInfo.getAppKey(context);
		userId = AppInfo.getUserId(context);
		index = AppInfo.getIndex(context);
		timestamp = System.currentTimeMillis() / 1000;
		marketCode = AppIdentity.getMarketCode(context);
		customUserId = AppInfo.getCustomUserId(context);
		machineId = AppInfo.getMachineId(context);
		userType = AppInfo.getUserType(context);
		eventType = EventType.SESSION_ENV.getCode();
		this.sessionIndex = sessionIndex;
		ip = AppIdentity.getIp(context);
		deviceId = AppInfo.getDeviceId(context);
		deviceTimestamp = AppInfo.getDeviceTimestamp(context);
		config = ReportSettings.getConfig(context);

		// The device profile is captured once here and reused by every toJson call, apart from its
		// Build constants.
		deviceInfo = new DeviceInfo2(context);

	}

	public String toJson()
	{
		JSONObject obj = new JSONObject();
		try
		{
			obj.putOpt("ky", appKey);
			obj.putOpt("ui", userId);
			obj.putOpt("idx", index);// 增量索引
			obj.putOpt("ts", timestamp);
			obj.putOpt("mc", marketCode);
			obj.putOpt("cui", customUserId);
			obj.putOpt("mid", machineId);
			obj.putOpt("ut", userType);
			obj.putOpt("et", eventType);
			obj.putOpt("si", sessionIndex);
			obj.putOpt("ip", ip);
			obj.putOpt("id", deviceId);
			obj.putOpt("dts", deviceTimestamp);
			obj.putOpt("cfg", config);
			// Nested as a JSON object, unlike ErrorEvent's crash details, which are sent as a
			// string.
			obj.putOpt("ev", deviceInfo.toJson());
			obj.putOpt("sv", "4.0.5");

			// Session events are not of the custom type, so putCommonFields includes the omg ids
			// here.
			putCommonFields(obj, eventType);
		}
		catch (Throwable t)
		{
			PlayerLog.error(t.getMessage(), t);
		}

		return obj.toString();
	}

}

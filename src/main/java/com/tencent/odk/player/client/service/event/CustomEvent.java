/*
 * Builds a custom analytics event from a name, an optional argument list and optional key-value
 * properties, and serializes it to a JSON string. The constructor gathers app, user and session
 * values and ends any timing recorded for the same event to obtain its duration; toJson then
 * writes them together with the shared device fields from BaseEvent.
 */
package com.tencent.odk.player.client.service.event;

import android.content.Context;

import com.tencent.odk.player.client.repository.AppIdentity;
import com.tencent.odk.player.client.repository.AppInfo;
import com.tencent.odk.player.client.repository.SessionTimer;
import com.tencent.odk.player.client.util.PlayerLog;

import java.util.Arrays;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomEvent extends BaseEvent
{
	private String appKey;
	private String userId;
	private String marketCode;
	private long sessionIndex;
	private long eventType;
	private long timestamp;
	private long index;
	private String customUserId;
	private long userType;
	private String appVersion;
	private String channel;

	private long deviceTimestamp;
	private String machineId;
	private String eventName;
	private JSONArray args;
	private JSONObject keyValues;
	private long duration;
	private String ip;
	private String deviceId;
	private String params;

	public CustomEvent(Context context, String evObject, String[] args, Properties kv)
	{
		super(context);

		// sb collects the event name, then the JSON of args and kv when present, separated by
		// commas; for name "play" and args {"a","b"} it becomes play,["a","b"].
		StringBuilder sb = new StringBuilder();
		sb.append(evObject);

		appKey = AppInfo.getAppKey(context);
		userId = AppInfo.getUserId(context);
		marketCode = AppIdentity.getMarketCode(context);
		sessionIndex = AppInfo.getSessionIndex(context);
		eventType = EventType.CUSTOM.getCode();
		// Seconds since the epoch: for example 12345 ms becomes 12.
		timestamp = System.currentTimeMillis() / 1000;
		index = AppInfo.getIndex(context);
		customUserId = AppInfo.getCustomUserId(context);
		userType = AppInfo.getUserType(context);

		appVersion = AppInfo.getAppVersion(context);
		channel = AppInfo.getChannel(context);

		deviceTimestamp = AppInfo.getDeviceTimestamp(context);
		machineId = AppInfo.getMachineId(context);

		eventName = evObject;

		// Null or empty args and kv leave their fields null, and toJson then omits "ar" and "kv".
		if (args != null && args.length > 0)
		{
			this.args = new JSONArray(Arrays.asList(args));
			sb.append(",").append(this.args.toString());
		}

		if (kv != null && kv.size() > 0)
		{
			this.keyValues = new JSONObject(kv);

			sb.append(",").append(this.keyValues.toString());
		}

		ip = AppIdentity.getIp(context);
		deviceId = AppInfo.getDeviceId(context);

		this.params = sb.toString();
		// SessionTimer.endTiming is keyed by the combined string, not by the name alone, so the
		// same name with different arguments or key-values is timed separately.
		duration = SessionTimer.endTiming(context, this.params);
	}

	public String toJson()
	{
		JSONObject obj = new JSONObject();

		try
		{
			obj.putOpt("ky", appKey);// appKey
			obj.putOpt("ui", userId);// 用户id
			obj.putOpt("mc", marketCode);// 渠道号
			obj.putOpt("si", sessionIndex);// 上报session index
			obj.putOpt("et", eventType);// 消息类型
			obj.putOpt("ts", timestamp);// 用户请求时间
			obj.putOpt("idx", index);// 增量索引
			obj.putOpt("cui", customUserId);
			obj.putOpt("ut", userType);// 账号类型
			obj.putOpt("av", appVersion);
			obj.putOpt("ch", channel);
			obj.putOpt("dts", deviceTimestamp);// 手机时间
			obj.putOpt("mid", machineId);// 硬件标识
			obj.putOpt("ei", eventName);// 事件
			obj.putOpt("du", duration);
			obj.putOpt("ip", ip);
			obj.putOpt("id", deviceId);
			obj.putOpt("sv", "4.0.5");
			// Arguments and key-values are put as nested JSON values, not as strings.
			if (args != null && args.length() > 0)
				obj.putOpt("ar", args);// 参数列表
			if (keyValues != null && keyValues.length() > 0)
				obj.putOpt("kv", keyValues);// 键值对列表

			putCommonFields(obj, eventType);
		}
		catch (Throwable t)
		{
			PlayerLog.error(t.getMessage(), t);
		}

		return obj.toString();
	}

}

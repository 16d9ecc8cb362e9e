/*
 * Builds an error report from a message, an optional throwable and the failing thread, and
 * serializes it to a JSON string. The constructor records app, user and session values and picks
 * the error text; for automatic exceptions and native crashes it also captures a CrashInfo
 * snapshot. toJson truncates the text to the configured maximum and adds the shared device fields
 * from BaseEvent.
 */
package com.tencent.odk.player.client.service.event;

import android.content.Context;

import com.tencent.odk.player.StatConfig;
import com.tencent.odk.player.client.repository.AppIdentity;
import com.tencent.odk.player.client.repository.AppInfo;
import com.tencent.odk.player.client.util.PlayerLog;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

public class ErrorEvent extends BaseEvent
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
	private long errorType;
	private String errorMessage = "";
	private String ip;
	private String deviceId;
	private CrashInfo crashInfo;

	/**
	 * errorType must not be null, since its code is read unconditionally; message, t and th may
	 * each be null.
	 */
	public ErrorEvent(Context context, ErrorType errorType, String message, Throwable t, Thread th)
	{
		super(context);

		appKey = AppInfo.getAppKey(context);
		userId = AppInfo.getUserId(context);
		marketCode = AppIdentity.getMarketCode(context);
		sessionIndex = AppInfo.getSessionIndex(context);
		eventType = EventType.ERROR.getCode();
		timestamp = System.currentTimeMillis() / 1000;
		index = AppInfo.getIndex(context);
		customUserId = AppInfo.getCustomUserId(context);
		userType = AppInfo.getUserType(context);

		appVersion = AppInfo.getAppVersion(context);
		channel = AppInfo.getChannel(context);

		deviceTimestamp = AppInfo.getDeviceTimestamp(context);
		machineId = AppInfo.getMachineId(context);

		ip = AppIdentity.getIp(context);
		deviceId = AppInfo.getDeviceId(context);

		this.errorType = errorType.getCode();

		if (message != null)
		{
			this.errorMessage = message;
		}

		// A throwable overrides the message: its full stack trace text replaces it, so message is
		// only sent when t is null.
		if (t != null)
		{
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			t.printStackTrace(pw);
			this.errorMessage = sw.toString();
			pw.close();
		}

		// Only codes 2 and 3 get crash details; other types leave crashInfo null and the report
		// has no "errkv" key.
		if (this.errorType == ErrorType.AUTO_EXCEPTION.getCode() || this.errorType == ErrorType.NATIVE_CRASH.getCode())
		{
			this.crashInfo = new CrashInfo(context, th);
		}

	}

	public String toJson()
	{
		JSONObject obj = new JSONObject();

		try
		{
			obj.putOpt("ky", appKey);
			obj.putOpt("ui", userId);
			obj.putOpt("mc", marketCode);
			obj.putOpt("si", sessionIndex);
			obj.putOpt("et", eventType);
			obj.putOpt("ts", timestamp);
			obj.putOpt("idx", index);
			obj.putOpt("cui", customUserId);
			obj.putOpt("ut", userType);
			obj.putOpt("av", appVersion);
			obj.putOpt("ch", channel);
			obj.putOpt("dts", deviceTimestamp);
			obj.putOpt("mid", machineId);

			int maxEventLength = StatConfig.getMaxReportEventLength();
			// Cuts the text to its first maxEventLength characters; with a limit of 5, "abcdefg"
			// is sent as "abcde".
			if (errorMessage.length() > maxEventLength)
			{
				obj.putOpt("er", errorMessage.substring(0, maxEventLength));
			}
			else
			{
				obj.putOpt("er", errorMessage);
			}

			obj.putOpt("ea", errorType);
			obj.putOpt("ip", ip);
			obj.putOpt("id", deviceId);

			if (crashInfo != null)
			{
				// The crash snapshot is embedded as a JSON string, not as a nested object.
				obj.putOpt("errkv", crashInfo.toJson().toString());
			}

			obj.putOpt("sv", "4.0.5");

			putCommonFields(obj, eventType);
		}
		catch (Throwable t)
		{
			PlayerLog.error(t.getMessage(), t);
		}

		return obj.toString();
	}

}

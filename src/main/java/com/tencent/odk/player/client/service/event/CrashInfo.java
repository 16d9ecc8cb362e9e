/*
 * Gathers a wide device snapshot for a crash report and turns it into a flat JSON object with
 * short keys. ErrorEvent builds one only for automatic and native crash types and embeds its JSON
 * text in the error report.
 */
package com.tencent.odk.player.client.service.event;

import android.content.Context;
import android.os.Build;

import com.tencent.odk.player.client.repository.AppIdentity;
import com.tencent.odk.player.client.repository.AppInfo;
import com.tencent.odk.player.client.util.PlayerLog;

import org.json.JSONObject;

public class CrashInfo
{
	private String accountId;
	private String sdkVersion;
	private String manufacturer;
	private String model;
	private String operator;
	private long triggerTime;
	private long osType;
	private String osVersion;
	private String language;
	private String screenResolution;
	private long jailbroken;
	private String simState;
	private String apnName;
	private String packageName;
	private String threadName;
	private String cpuInfo;
	private String ramInfo;
	private String freeRam;
	private String romInfo;
	private String source;
	private String battery;
	private String osName;
	private String crashType;

	/**
	 * Reads every value eagerly from the context; th may be null, in which case the thread name
	 * stays an empty string.
	 */
	public CrashInfo(Context context, Thread th)
	{
		this.accountId = AppInfo.getAccountId(context);
		this.sdkVersion = AppIdentity.getSdkVersion(context);
		this.manufacturer = AppIdentity.getManufacturer(context);
		this.model = AppIdentity.getModel(context);
		this.operator = AppIdentity.getOperator(context);
		this.triggerTime = AppIdentity.getNetworkType(context);
		this.osType = AppIdentity.getOsType(context);
		this.osVersion = AppIdentity.getOsVersion(context);
		this.language = AppIdentity.getLanguage(context);
		this.screenResolution = AppIdentity.getScreenResolution(context);
		this.jailbroken = AppIdentity.getJailbreakState(context);
		this.simState = AppIdentity.getSimState(context);
		this.apnName = AppIdentity.getApn(context);
		this.packageName = AppIdentity.getPackageName(context);
		this.threadName = "";
		if (th != null)
		{
			threadName = th.getName();
		}

		this.cpuInfo = AppIdentity.getCpuInfo(context);
		this.ramInfo = AppIdentity.getRamInfo(context);

		// Keeps only the text before the first slash, so for example "a/b" yields "a"; a null
		// ramInfo gives an empty string so freeRam is not left null.
		if (ramInfo != null)
		{
			String[] ram = ramInfo.split("/");
			this.freeRam = ram[0];
		}
		else
		{
			this.freeRam = "";
		}

		this.romInfo = AppIdentity.getRomInfo(context);

		// Same split as for RAM: the text before the first slash of romInfo becomes source, or an
		// empty string when romInfo is null.
		if (romInfo != null)
		{
			String[] rom = romInfo.split("/");
			this.source = rom[0];
		}
		else
		{
			this.source = "";
		}

		// Battery and crash type are sent as empty strings; nothing in this class fills them in.
		this.battery = "";
		this.osName = Build.VERSION.RELEASE;

		this.crashType = "";
	}

	/**
	 * putOpt skips null values, so any lookup that returned null simply leaves its key out. If a
	 * put fails, the error is logged and the object built so far is returned, so the result is
	 * never null.
	 */
	public JSONObject toJson()
	{
		JSONObject obj = new JSONObject();

		try
		{
			obj.putOpt("qq", accountId);
			obj.putOpt("sv", sdkVersion);
			obj.putOpt("mf", manufacturer);
			obj.putOpt("md", model);
			obj.putOpt("op", operator);
			obj.putOpt("tn", triggerTime);
			obj.putOpt("os", osType);
			obj.putOpt("ov", osVersion);
			obj.putOpt("lg", language);
			obj.putOpt("sr", screenResolution);
			obj.putOpt("jb", jailbroken);
			obj.putOpt("sd", simState);
			obj.putOpt("apn", apnName);
			obj.putOpt("pcn", packageName);
			obj.putOpt("thn", threadName);
			obj.putOpt("cpu", cpuInfo);
			obj.putOpt("ram", ramInfo);
			obj.putOpt("fram", freeRam);
			obj.putOpt("rom", romInfo);
			obj.putOpt("from", source);
			obj.putOpt("bat", battery);
			obj.putOpt("osn", osName);
			obj.putOpt("crt", crashType);
		}
		catch (Throwable t)
		{
			PlayerLog.error(t.getMessage(), t);
		}

		return obj;
	}

}

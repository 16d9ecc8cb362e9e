/*
 * Collects a broad device and app profile through AppIdentity and serializes it, together with OS
 * build constants, into one JSON object. SessionEvent creates one per session event and nests the
 * result under its "ev" key. Profile values are read in the constructor, while the Build constants
 * are read each time toJson runs.
 */
package com.tencent.odk.player.client.service.event;

import android.content.Context;
import android.os.Build;

import com.tencent.odk.player.client.repository.AppIdentity;
import com.tencent.odk.player.client.util.PlayerLog;

import org.json.JSONObject;

public class DeviceInfo2
{
	private long telephonyNumber;
	private long osType;
	private String osVersion;
	private String romName;
	private String operator;
	private String screenResolution;
	private String cpuModel;
	private String appVersion;
	private long jailbroken;
	private String timeZone;
	private String countryCode;
	private String ramInfo;
	private String model;
	private String language;
	private String sdkVersion;
	private String sensors;
	private String manufacturer;
	private String channel;
	private String apn;
	private String wifiStatus;
	private String wifiList;
	private String simState;
	private String packageName;
	private String imei;
	private String launchChannel;
	private String appSignature;
	private String dpi;

	public DeviceInfo2(Context context)
	{
		// Every lookup below runs against the application context rather than whatever component
		// context was passed in; a null context fails here with a NullPointerException.
		context = context.getApplicationContext();

		this.telephonyNumber = AppIdentity.getNetworkType(context);
		this.osType = AppIdentity.getOsType(context);
		this.osVersion = AppIdentity.getOsVersion(context);
		this.romName = AppIdentity.getRomInfo(context);
		this.operator = AppIdentity.getOperator(context);
		this.screenResolution = AppIdentity.getScreenResolution(context);
		this.cpuModel = AppIdentity.getCpuInfo(context);
		this.appVersion = AppIdentity.getAppVersion(context);
		this.jailbroken = AppIdentity.getJailbreakState(context);
		this.timeZone = AppIdentity.getTimeZone(context);
		this.countryCode = AppIdentity.getCountryCode(context);
		this.ramInfo = AppIdentity.getRamInfo(context);

		this.model = AppIdentity.getModel(context);
		this.language = AppIdentity.getLanguage(context);
		this.sdkVersion = AppIdentity.getSdkVersion(context);
		this.sensors = AppIdentity.getSensors(context);
		this.manufacturer = AppIdentity.getManufacturer(context);
		this.channel = AppIdentity.getChannel(context);
		this.apn = AppIdentity.getApn(context);
		this.wifiStatus = AppIdentity.getWifiStatus(context);
		this.wifiList = AppIdentity.getWifiList(context);
		this.simState = AppIdentity.getSimState(context);
		this.packageName = AppIdentity.getPackageName(context);

		// Each lookup's result is stored as is, and a null result means that key is later omitted
		// from the JSON.
		this.imei = AppIdentity.getImei(context);
		this.launchChannel = AppIdentity.getLaunchChannel(context);
		this.dpi = AppIdentity.getDpi(context);
		this.appSignature = AppIdentity.getAppSignature(context);
	}

	/**
	 * Produces a fresh JSONObject on each call; putOpt skips null values, so missing lookups drop
	 * their keys rather than writing JSON null. If a put throws, the error is logged and the
	 * partly filled object is returned.
	 */
	public JSONObject toJson()
	{
		JSONObject obj = new JSONObject();

		try
		{
			obj.putOpt("tn", telephonyNumber);
			obj.putOpt("os", osType);
			obj.putOpt("ov", osVersion);
			obj.putOpt("rom", romName);
			obj.putOpt("op", operator);
			obj.putOpt("sr", screenResolution);
			obj.putOpt("cpu", cpuModel);
			obj.putOpt("av", appVersion);
			obj.putOpt("jb", jailbroken);
			obj.putOpt("tz", timeZone);
			obj.putOpt("cn", countryCode);
			obj.putOpt("ram", ramInfo);
			obj.putOpt("md", model);
			obj.putOpt("lg", language);
			obj.putOpt("sv", sdkVersion);
			obj.putOpt("sen", sensors);
			obj.putOpt("mf", manufacturer);
			obj.putOpt("ch", channel);
			obj.putOpt("apn", apn);
			obj.putOpt("wf", wifiStatus);
			obj.putOpt("wflist", wifiList);
			obj.putOpt("sd", simState);
			obj.putOpt("dpi", dpi);
			obj.putOpt("pcn", packageName);
			// The Build fields from here on are platform constants read at serialization time
			// rather than stored by the constructor.
			obj.putOpt("osn", Build.VERSION.RELEASE);
			obj.putOpt("osd", Build.DISPLAY);
			obj.putOpt("prod", Build.PRODUCT);
			obj.putOpt("tags", Build.TAGS);
			obj.putOpt("id", Build.ID);
			obj.putOpt("fng", Build.FINGERPRINT);

			obj.putOpt("lch", launchChannel);

			// The primary and secondary ABI come straight from Build, unlike the AppIdentity
			// values captured earlier.
			obj.putOpt("abi", Build.CPU_ABI);

			obj.putOpt("abi2", Build.CPU_ABI2);

			obj.putOpt("im", imei);
			obj.putOpt("asg", appSignature);
		}
		catch (Throwable t)
		{
			PlayerLog.error(t.getMessage(), t);
		}

		return obj;
	}

}

/*
 * Holds device fields shared by the event classes, read once when an event is built, and writes
 * them into an event's JSON. Subclasses call this constructor with a Context first, then call
 * putCommonFields at the end of their own serialization.
 */
package com.tencent.odk.player.client.service.event;

import android.content.Context;

import com.tencent.odk.player.client.repository.AppIdentity;
import com.tencent.odk.player.client.service.report.OdkManager;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEvent
{
	private long osType;
	private String osVersion;
	private String model;
	private long jailbroken;
	private String manufacturer;
	private String omgId;
	private String omgBizId;

	/**
	 * Takes a snapshot at construction time, so a later change in device state or in the omg ids
	 * does not reach an event already built.
	 */
	protected BaseEvent(Context context)
	{
		this.osType = AppIdentity.getOsType(context);
		this.osVersion = AppIdentity.getOsVersion(context);
		this.model = AppIdentity.getModel(context);
		this.jailbroken = AppIdentity.getJailbreakState(context);
		this.manufacturer = AppIdentity.getManufacturer(context);
		this.omgId = OdkManager.getInstance(context).getOmgId();
		this.omgBizId = OdkManager.getInstance(context).getOmgBizId();
	}

	protected void putCommonFields(JSONObject obj, long eventType) throws JSONException
	{
		obj.putOpt("os", this.osType);
		obj.putOpt("ov", this.osVersion);
		obj.putOpt("md", this.model);
		obj.putOpt("jb", this.jailbroken);
		obj.putOpt("mf", this.manufacturer);
		// custom events are sent without the omg ids
		if (eventType != EventType.CUSTOM.getCode())
		{
			obj.putOpt("omgid", this.omgId);
			obj.putOpt("omgbizid", this.omgBizId);
		}

	}

}

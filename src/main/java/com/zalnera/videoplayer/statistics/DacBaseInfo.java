/*
 * Holds the fields common to every statistics report and turns them into keyed values. Callers set
 * the fields, then call fill(), which clears both maps and refills them in insertion order. The
 * keys Action, A and B go into metaMaps, and C, C1, an optional C2, D and E go into valueMaps. The
 * fill helpers store values only in the maps and skip null values. Subclasses extend fill() after
 * calling this one.
 */
package com.zalnera.videoplayer.statistics;

import android.text.TextUtils;

import java.util.LinkedHashMap;

public class DacBaseInfo {

	public static final String USERTYPE_JUSTUSER = "1";
	public static final String USERTYPE_VIP = "2";
	// 未登录
	public static final String USERTYPE_UNLOGIN = "0";

	//	Android pad
	public static final String MODE_PAD = "1";
	//	Android tv
	public static final String MODE_TV = "2";

	/**
	 * Interface type codes; fill() writes the current one as its decimal string under meta key A.
	 */
	public final static int INTERFACETYPE_NONE = 0;

	/** 应用开始 */
	public final static int INTERFACETYPE_APPSTART = 1;

	/** 应用退出  */
	public final static int INTERFACETYPE_APPEXIT = 2;

	/** 播放流程  */
	public final static int INTERFACETYPE_PLAYBACK = 3;
	public final static int INTERFACETYPE_PLAYBACKLIVE = 4;

	/** 下载  */
	public final static int INTERFACETYPE_DOWNLOAD = 5;

	/** 广告  */
	public final static int INTERFACETYPE_AD = 6;

	/** 频道  */
	public final static int INTERFACETYPE_CHANNEL = 7;

	/** 用户行为 */
	public final static int INTERFACETYPE_BEHAVIOR = 9;

	/** 接口交互 */
	public final static int INTERFACETYPE_INTERFACE = 10;

	/** 涂鸦 */
	public final static int INTERFACETYPE_GRAFFITI = 13;

	/** 推送 */
	public final static int INTERFACETYPE_PUSH = 16;

	/** 竞品 */
	public final static int INTERFACETYPE_COMPETITOR = 20;

	public static final int INTERFACETYPE_TRIBE_POST = 19;

	/**
	 * fill() writes clientType as its decimal string under key C; an unset clientType stays 0 and
	 * is still written.
	 */
	public static final int CLIENTTYPE_ANDROIDPAD = 3;
	public static final int CLIENTTYPE_ANDROIDPHONE = 4;
	public static final int CLIENTTYPE_ANDROIDTV = 5;
	public static final int CLIENTTYPE_IPHONE = 2;
	public static final int CLIENTTYPE_IPAD = 1;


	public static final String VERSIONTYPE_PUBLIC = "0";
	public static final String VERSIONTYPE_CHILD = "1";
	public static final String VERSIONTYPE_UNICOM = "2";
	public static final String VERSIONTYPE_HTC = "3";
	public static final String VERSIONTYPE_SINGLE = "4";
	public static final String VERSIONTYPE_HISENSE_PAD = "5";
	public static final String VERSIONTYPE_SPORT = "5";

	//接口类型
	protected int interfaceType = INTERFACETYPE_NONE;
	//接口版本号
	protected int interfaceVer = 1;

	/** 用户类型(C1) */
	public String c1 = USERTYPE_UNLOGIN;

	/**
	 * Report values keyed by field code; LinkedHashMap keeps the order in which fill() puts them.
	 * setValueMaps swaps the reference, so a later fill() clears the caller's map.
	 */
	protected LinkedHashMap<String, String> valueMaps = new LinkedHashMap<String, String>();
	/**
	 * Header values (Action, A, B) kept apart from the report values in valueMaps.
	 */
	protected LinkedHashMap<String, String> metaMaps = new LinkedHashMap<String, String>();

	/**
	 * Subclasses check d1 to decide whether d2 is written: only "1" or "2" let it through.
	 */
	public String d1 = "0";

	/** D3, -1 表示不上报 */
	public int d3 = -1;

	protected int clientType;

	protected String imei;

	protected String clientVer;

	protected String distributionId;

	protected String device;

	protected String sdkVer;

	public String systemVersionName;

	public String d2;

	public String mac;

	/** user control mode */
	public String userControlMode;

	public LinkedHashMap<String, String> getValueMaps() {
		return valueMaps;
	}

	public void setValueMaps(LinkedHashMap<String, String> maps) {
		this.valueMaps = maps;
	}

	public LinkedHashMap<String, String> getMetaMaps() {
		return metaMaps;
	}

	public void setMetaMaps(LinkedHashMap<String, String> metaMaps) {
		this.metaMaps = metaMaps;
	}

	public DacBaseInfo() {

	}

	/**
	 * Copies the shared device and user fields. interfaceType stays INTERFACETYPE_NONE and both
	 * maps start empty, so the subclass must set its own type.
	 */
	public DacBaseInfo(DacBaseInfo info) {
		interfaceVer = info.getInterfaceVer();
		clientType = info.getClientType();
		imei = info.getImei();
		clientVer = info.getClientVer();
		distributionId = info.getDistributionId();
		device = info.getDevice();
		sdkVer = info.getSdkVer();
		systemVersionName = info.systemVersionName;
		d1 = info.d1;
		d2 = info.d2;
		d3 = info.d3;
		c1 = info.c1;
		mac = info.mac;
		userControlMode = info.userControlMode;
	}

	public void setInterfaceVer(int interfaceVer) {
		this.interfaceVer = interfaceVer;
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setClientVer(String clientVer) {
		this.clientVer = clientVer;
	}

	public void setDistributionId(String distributionId) {
		this.distributionId = distributionId;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setSdkVer(String sdkVer) {
		this.sdkVer = sdkVer;
	}

	/**
	 * Stores the decimal form, so 23 becomes "23".
	 */
	public void setSdkVer(int sdkVer) {
		this.sdkVer = String.valueOf(sdkVer);
	}

	/**
	 * 返回版本号
	 */
	public int getInterfaceVer() {
		return interfaceVer;
	}

	public int getClientType() {
		return clientType;
	}

	public String getImei() {
		return imei;
	}

	public String getClientVer() {
		return clientVer;
	}

	public String getDistributionId() {
		return distributionId;
	}

	public String getDevice() {
		return device;
	}

	public String getSdkVer() {
		return sdkVer;
	}

	/**
	 * 返回接口类型
	 */
	public int getInterfaceType() {
		return interfaceType;
	}

	public void setInterfaceType(int interfaceType) {
		this.interfaceType = interfaceType;
	}

	/**
	 * The number is always converted, so 0 is written as "0" rather than skipped.
	 */
	public void fill(String key, int invalue, StringBuffer sb) {
		fill(key, String.valueOf(invalue), sb);

	}

	public void fill(String key, long invalue, StringBuffer sb) {
		fill(key, String.valueOf(invalue), sb);

	}

	/**
	 * Null values are skipped and leave no key, because fill() cleared the map first. Empty
	 * strings are stored. Putting a key that is already present replaces its value but keeps its
	 * first position.
	 */
	public void fill(String key, String invalue, StringBuffer sb) {
		if (invalue != null)
		{
			this.valueMaps.put(key, invalue);

		}

	}

	public void fillMeta(String key, String invalue, StringBuffer sb) {
		if (invalue != null)
		{
			this.metaMaps.put(key, invalue);

		}

	}

	public String fill() {
		// Clearing first means a field that became null since the last call leaves no stale key.
		this.valueMaps.clear();
		this.metaMaps.clear();
		StringBuffer sb = new StringBuffer();
		fillMeta("Action", "0", sb);
		fillMeta("A", Integer.toString(interfaceType), sb);
		fillMeta("B", Integer.toString(interfaceVer), sb);
		fill("C", Integer.toString(clientType), sb);
		fill("C1", c1, sb);
		// C2 is added only for a non-null, non-empty mode.
		if (!TextUtils.isEmpty(userControlMode)) {
			fill("C2", userControlMode, sb);
		}

		// A null imei or clientVer produces no D or E key.
		fill("D", imei, sb);
		fill("E", clientVer, sb);
		return sb.toString();
	}
}

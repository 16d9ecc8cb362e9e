/*
 * Stores the launch-screen configuration received as a Response: city, default and extended
 * images, ad URL, ad time, a numeric ad type, platform type, city black and white lists, and an
 * extended ad id. It also holds a separate exit ad described by image, URL, type and id, plus
 * report and lite-app switch values. Apart from adType every field is a raw string, so parsing the
 * time, splitting the city lists or reading the switch happens outside this class.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class LaunchImageData implements Response{
	private static final long serialVersionUID = 33314352051643892L;

	/** 城市名 */
	private String city;
	/** 默认图片 */
	private String defaultImage;
	/** 扩展图片 */
	private String extendImage;
	/** 广告地址 */
	private String adUrl;
	
	/** 投放时间 */
	private String adTime;
	/** 广告的类型 */
	private int adType;
	/** 平台类型 */
	private String platType;
	/** 黑名单 */
	private String citiesBlack;
	/** 白名单 */
	private String citiesWhite;
	/** 扩展广告id */
	private String extendAdId;

	/** 退出广告属性 **/
	/** 退出广告图片 */
	private String exitAdImage;
	/** 退出广告url */
	private String exitAdUrl;
	/** 退出广告类型 */
	private String exitAdType;
	/** 退出广告id */
	private String exitAdId;
	/** 上报 */
	private String report;
	/** liteApp开关 */
	private String liteAppSwitch;

	public String getCity() {
		return city;
	}

	public String getReport() {
		return report;
	}

	public void setReport(String report) {
		this.report = report;
	}

	public void setCity(String city) {
		this.city = city;
	}
	
	public String getDefaultImage() {
		return defaultImage;
	}

	public void setDefaultImage(String defaultImage) {
		this.defaultImage = defaultImage;
	}

	public String getExtendImage() {
		return extendImage;
	}

	public void setExtendImage(String extendImage) {
		this.extendImage = extendImage;
	}
	

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public String getAdTime() {
		return adTime;
	}

	public void setAdTime(String adTime) {
		this.adTime = adTime;
	}

	/**
	 * Unlike the exit ad type, this type is an int, which reads 0 when it was never set.
	 */
	public int getAdType() {
		return adType;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public String getPlatType() {
		return platType;
	}

	public void setPlatType(String platType) {
		this.platType = platType;
	}
	
	/**
	 * Returned as the raw string that was set; no splitting or matching against a city happens
	 * here.
	 */
	public String getCitiesBlack() {
		return citiesBlack;
	}

	public void setCitiesBlack(String citiesBlack) {
		this.citiesBlack = citiesBlack;
	}

	public String getCitiesWhite() {
		return citiesWhite;
	}

	public void setCitiesWhite(String citiesWhite) {
		this.citiesWhite = citiesWhite;
	}
	/**
	 * Kept as a string rather than a boolean, so callers decide which values mean on.
	 */
	public String getLiteAppSwitch() {
		return liteAppSwitch;
	}

	public void setLiteAppSwitch(String liteAppSwitch) {
		this.liteAppSwitch = liteAppSwitch;
	}

	public String getExtendAdId() {
		return extendAdId;
	}

	public void setExtendAdId(String extendAdId) {
		this.extendAdId = extendAdId;
	}

	public String getExitAdImage() {
		return exitAdImage;
	}

	public void setExitAdImage(String exitAdImage) {
		this.exitAdImage = exitAdImage;
	}

	public String getExitAdType() {
		return exitAdType;
	}

	public void setExitAdType(String exitAdType) {
		this.exitAdType = exitAdType;
	}

	public String getExitAdId() {
		return exitAdId;
	}

	public void setExitAdId(String exitAdId) {
		this.exitAdId = exitAdId;
	}

	public String getExitAdUrl() {
		return exitAdUrl;
	}

	public void setExitAdUrl(String exitAdUrl) {
		this.exitAdUrl = exitAdUrl;
	}

	/**
	 * Covers all sixteen fields; adType and exitAdType are printed without quotes, while the other
	 * strings are quoted.
	 */
	@Override
	public String toString() {
		return "LaunchImageData{" +
				"city='" + city + '\'' +
				", defaultImage='" + defaultImage + '\'' +
				", extendImage='" + extendImage + '\'' +
				", adUrl='" + adUrl + '\'' +
				", adTime='" + adTime + '\'' +
				", adType=" + adType +
				", platType='" + platType + '\'' +
				", citiesBlack='" + citiesBlack + '\'' +
				", citiesWhite='" + citiesWhite + '\'' +
				", extendAdId='" + extendAdId + '\'' +
				", exitAdImage='" + exitAdImage + '\'' +
				", exitAdUrl='" + exitAdUrl + '\'' +
				", exitAdType=" + exitAdType +
				", exitAdId='" + exitAdId + '\'' +
                ", report='" + report + '\'' +
				", liteAppSwitch='" + liteAppSwitch + '\'' +
				'}';
	}
}

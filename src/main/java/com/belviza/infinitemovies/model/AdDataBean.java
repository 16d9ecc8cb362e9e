/*
 * Holds the ad configuration delivered as a Response: a primary ad given by image, target URL and
 * type, a second layer ad with the same three fields, and display settings such as show type,
 * focus type, ad ids and a focus position. The class only stores and returns values, with no
 * checks or conversions, so every string stays null until its setter runs.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class AdDataBean implements Response {
	private static final long serialVersionUID = -7375018436060807116L;
	private String city;
	/** 广告图片 */
	private String adImage;
	/** 广告跳转地址 */
	private String adUrl;
	/** 广告类型 */
	private String adType;

	private String layerAdImage;
	private String layerAdUrl;
	private String layerAdType;

	private String adShowType;
	private String focusType;
	private String adId;
	private String focusAdId;
	/**
	 * The focus position defaults to 2 when no setter call overrides it, while the other fields
	 * start as null.
	 */
	private int focusAdIndex = 2;

	public String getAdShowType() {
		return adShowType;
	}

	public void setAdShowType(String adShowType) {
		this.adShowType = adShowType;
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAdImage() {
		return adImage;
	}

	public void setAdImage(String adImage) {
		this.adImage = adImage;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public String getAdType() {
		return adType;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	public String getLayerAdImage() {
		return layerAdImage;
	}

	public void setLayerAdImage(String layerAdImage) {
		this.layerAdImage = layerAdImage;
	}

	public String getLayerAdUrl() {
		return layerAdUrl;
	}

	public void setLayerAdUrl(String layerAdUrl) {
		this.layerAdUrl = layerAdUrl;
	}

	public String getLayerAdType() {
		return layerAdType;
	}

	public void setLayerAdType(String layerAdType) {
		this.layerAdType = layerAdType;
	}

	public String getFocusType() {
		return focusType;
	}

	public void setFocusType(String focusType) {
		this.focusType = focusType;
	}

	public String getFocusAdId() {
		return focusAdId;
	}

	public void setFocusAdId(String focusAdId) {
		this.focusAdId = focusAdId;
	}
	
	public int getFocusAdIndex() {
		return focusAdIndex;
	}

	public void setFocusAdIndex(int focusAdIndex) {
		this.focusAdIndex = focusAdIndex;
	}

	/**
	 * Prints only the city and the primary and layer ad fields; show type, the focus fields and
	 * both ids are left out of the text.
	 */
	@Override
	public String toString() {
		return "AdDataBean [city=" + city + ", adImage=" + adImage + ", adUrl=" + adUrl + ", adType=" + adType
				+ ", layerAdImage=" + layerAdImage + ", layerAdUrl=" + layerAdUrl + ", layerAdType=" + layerAdType + "]";
	}

}

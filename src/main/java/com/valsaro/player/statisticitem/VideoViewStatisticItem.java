/*
 * Type 1 item whose string fields are filled by callers through setters and emitted by getParams
 * as a fixed-order parameter map. Besides its own fields the map carries device and network
 * details, constants, empty placeholder keys, an optional ugcode3 value and a tkey from
 * DCHelper.getKey. Type 1 items are retried up to three times by LogService.
 */
package com.valsaro.player.statisticitem;

import com.sohu.sohuvideo.control.jni.DCHelper;
import com.sohu.sohuvideo.control.jni.MoblieUgcode;
import com.valsaro.player.config.AppContext;
import com.valsaro.player.config.Constants;
import com.valsaro.player.util.FileUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class VideoViewStatisticItem extends AbsStatisticItem {
	/**
	 * All fields default to empty so unset values become empty parameters rather than the text
	 * null.
	 */
	private String msg = "";
	private String vid = "";
	private String site = "";
	private String videoType = "";
	private String playUrl = "";
	private String playTime = "";
	private String ltype = "";
	private String td = "";
	private String memo = "";
	private String version = "";
	private String cateId = "";
	private String channeled = "";
	private String playlistId = "";
	private String area = "";
	private String wType = "";
	private String cateCode = "";
	private String playId = "";
	private String playMode = "";
	private String timestamp = "";
	private String extra = "";

	/**
	 * Type 1 selects the type 1 base URL from StatisticHelper.getUrlForType.
	 */
	public VideoViewStatisticItem() {
		type = 1;
	}

	@Override
	public Map<String, String> getParams() {
		// Keys are written in insertion order, which is the query-string order; some keys differ
		// from field names, such as type for videoType, url for playUrl and time for timestamp.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("msg", getMsg());
		params.put("uid", getUid());
		params.put("vid", getVid());
		params.put("site", getSite());
		params.put("type", getVideoType());
		params.put("url", getPlayUrl());
		params.put("playtime", getPlayTime());
		params.put("ltype", getLtype());
		params.put("mtype", Constants.platform);
		params.put("cv", "5.5.0");
		params.put("mos", "2");
		params.put("mosv", getSysVersion());
		params.put("pro", Constants.sdkVersion);
		params.put("mfo", getMfo());
		params.put("mfov", getMfov());
		params.put("td", getTd());
		params.put("webtype", getWebType());
		params.put("memo", getMemo());
		params.put("version", getVersion());
		// Unlike the action item, time is the caller-set timestamp, so it stays empty unless
		// setTimestamp was called.
		params.put("time", getTimestamp());
		// passport, company, language, preid, newuser, enterid, screen and loc are always empty.
		params.put("passport", "");
		params.put("cateid", getCateId());
		params.put("company", "");
		params.put("channeled", getChanneled());
		params.put("playlistid", getPlaylistId());
		params.put("language", "");
		params.put("area", getArea());
		params.put("wtype", getWType());
		params.put("channelid", Constants.partnerId);
		params.put("sim", getSim());
		params.put("catecode", getCateCode());
		params.put("preid", "");
		params.put("newuser", "");
		params.put("enterid", "");
		params.put("playid", getPlayId());
		params.put("startid", Constants.startTime);
		params.put("playmode", getPlayMode());
		params.put("screen", "");
		params.put("loc", "");
				
		// ugcode3 is added only when Constants.sendUgcode is set, MoblieUgcode reports a
		// successful init, and vid is numeric and FileUtil.toInt gives a value above 0 for it.
		if (Constants.sendUgcode && MoblieUgcode.isInitSuccess && FileUtil.isNumeric(getVid()) &&
			FileUtil.toInt(getVid()) > 0) {
			params.put("ugcode3", MoblieUgcode.SH_MoblieUgcode_GetKey(getVid(),
					getUid()));
		}
		// tkey is computed from the platform and SDK version converted by FileUtil.toInt, the
		// literal 5.5.0, the partner id and the uid, the same inputs as the type 0 item.
		params.put("tkey", DCHelper.getKey(AppContext.getContext(),
				FileUtil.toInt(Constants.platform),
				FileUtil.toInt(Constants.sdkVersion),
				"5.5.0",
				Constants.partnerId,
				getUid()));
		
		return params;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * vid feeds both the vid key and the ugcode3 condition and value.
	 */
	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getVid() {
		return vid;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getSite() {
		return site;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	public String getVideoType() {
		return videoType;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public String getPlayTime() {
		return playTime;
	}

	public void setLtype(String ltype) {
		this.ltype = ltype;
	}

	public String getLtype() {
		return ltype;
	}

	public void setTd(String td) {
		this.td = td;
	}

	public String getTd() {
		return td;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getMemo() {
		return memo;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	public String getCateId() {
		return cateId;
	}

	public void setChanneled(String channeled) {
		this.channeled = channeled;
	}

	public String getChanneled() {
		return channeled;
	}

	public void setPlaylistId(String playlistId) {
		this.playlistId = playlistId;
	}

	public String getPlaylistId() {
		return playlistId;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getArea() {
		return area;
	}

	public void setWType(String wType) {
		this.wType = wType;
	}

	public String getWType() {
		return wType;
	}

	public void setCateCode(String cateCode) {
		this.cateCode = cateCode;
	}

	public String getCateCode() {
		return cateCode;
	}

	public void setPlayId(String playId) {
		this.playId = playId;
	}

	public String getPlayId() {
		return playId;
	}

	public void setPlayMode(String playMode) {
		this.playMode = playMode;
	}

	public String getPlayMode() {
		return playMode;
	}

	/**
	 * setTimestamp supplies the time key as given; no formatting is applied.
	 */
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setExtra(String result) {
		this.extra = result;
	}

	public String getExtra() {
		return extra;
	}

}

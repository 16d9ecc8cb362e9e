/*
 * Type 3 item whose fields are plain strings set by callers through setters and read back by
 * getParams into a fixed-order parameter map. Type 3 items are sent once by LogService without
 * retries. Device values, the time and constants are read when the URL is built, not when the
 * fields are set.
 */
package com.valsaro.player.statisticitem;

import com.valsaro.player.config.Constants;

import java.util.LinkedHashMap;
import java.util.Map;

public class CatonStatisticItem extends AbsStatisticItem {
	/**
	 * Every field starts empty so an unset value becomes an empty parameter instead of the text
	 * null.
	 */
	private String playMode = "";
	private String sid = "";
	private String vid = "";
	private String site = "";
	private String ltype = "";
	private String version = "";
	private String duration = "";
	private String vType  = "";
	private String playId = "";
	private String other = "";
	private String ct = "";
	private String bufferNum = "";
	private String cttime = "";
	private String code = "";
	private String error = "";
	private String duFile = "";
	private String cdnFile = "";
	private String httpCode = "";
	
	/**
	 * The CDN and client fields have both getters and setters and are sent as cdnid, cdnip and
	 * clientip.
	 */
	private String cdnId = "";
	private String cdnIp = "";
	private String clientIp = "";

	/**
	 * Setting type to 3 selects the type 3 base URL and the single-attempt send path.
	 */
	public CatonStatisticItem() {
		super();
		type = 3;
	}
	
	public String getDuFile() {
		return duFile;
	}

	public String getCdnFile() {
		return cdnFile;
	}

	public String getHttpCode() {
		return httpCode;
	}

	public String getCdnId() {
		return cdnId;
	}

	public String getCdnIp() {
		return cdnIp;
	}

	public String getClientIp() {
		return clientIp;
	}
	
	@Override
	public Map<String, String> getParams() {
		// Key order here is the order of the query string; several keys differ from their fields,
		// such as net for the web type, pn for the model, buffernm for bufferNum and sysver for
		// the system version.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", getUid());
		params.put("poid", Constants.sdkVersion);
		params.put("plat", Constants.platform);
		params.put("sver", "5.5.0");
		// os is fixed at 2 and sver at the literal 5.5.0, as in the other item types.
		params.put("os", "2");
		params.put("sysver", getSysVersion());
		params.put("net", getWebType());
		params.put("playmode", getPlayMode());
		params.put("sid", getSid());
		params.put("vid", getVid());
		params.put("site", getSite());
		params.put("ltype", getLtype());
		params.put("pn", getMfov());
		params.put("version", getVersion());
		params.put("code", getCode());
		params.put("error", getError());
		params.put("duration", getDuration());
		params.put("ct", getCt());
		// isp2p is always 0 and tip always empty.
		params.put("isp2p", "0");
		params.put("cdnid", getCdnId());
		params.put("cdnip", getCdnIp());
		params.put("clientip", getClientIp());
		params.put("duFile", getDuFile());
		params.put("cdnFile", getCdnFile());
		// time is the moment the URL is built, taken from getTime.
		params.put("time", getTime());
		params.put("httpcode", getHttpCode());
		params.put("buffernm", getBufferNum());
		// startid and channelid come from Constants rather than from fields of this item.
		params.put("startid", Constants.startTime);
		params.put("playid", getPlayId());
		params.put("cttime", getCttime());
		params.put("vtype", getVType());
		params.put("tip", "");
		params.put("other", getOther());
		params.put("channelid", Constants.partnerId);

		return params;
	}

	public void setPlayMode(String playMode) {
		this.playMode = playMode;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getPlayMode() {
		return playMode;
	}

	public String getSid() {
		return sid;
	}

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

	public void setLtype(String ltype) {
		this.ltype = ltype;
	}

	public String getLtype() {
		return ltype;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getDuration() {
		return duration;
	}

	public void setVType(String videoType) {
		this.vType = videoType;
	}

	public String getVType() {
		return vType;
	}

	public void setPlayId(String playId) {
		this.playId = playId;
	}

	public String getPlayId() {
		return playId;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public String getOther() {
		return other;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}

	public String getCt() {
		return ct;
	}

	public void setBufferNum(String bufferNum) {
		this.bufferNum = bufferNum;
	}

	public String getBufferNum() {
		return bufferNum;
	}

	public String getCttime() {
		return cttime;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getError() {
		return error;
	}
	
	public void setDuFile(String duFile) {
		this.duFile = duFile;
	}
	
	public void setCdnFile(String cdnFile) {
		this.cdnFile = cdnFile;
	}
	
	/**
	 * httpCode is stored as text and sent under httpcode unchanged.
	 */
	public void setHttpCode(String httpCode) {
		this.httpCode = httpCode;
	}
	
	public void setCdnId(String cdnId) {
		this.cdnId = cdnId;
	}
	
	public void setCdnIp(String cdnIp) {
		this.cdnIp = cdnIp;
	}
	
	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}
}

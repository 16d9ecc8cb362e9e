/*
 * Mutable bean with the fields common to every report record: version, three part segments,
 * several user ids, device uuid, result code, channel and session ids, and connection source.
 * Every field starts null and is stored without checks. ActionModel and PvModel extend it and
 * reuse its toString.
 */
package com.letv.push.report.model;

public class BasicReportModel {
    private String version;//版本号
    private String part1;//段落1(标签码)
    private String part2;//段落2
    private String part3;//段落3
    private String userId;//用户id
    private String loginUserId;//登录后得到的id
    private String deviceUuid;//uuid
    private String resultCode;//result码
    private String authUserId;//转码后的id
    private String channelId;//channel分配id
    private String sessionId;//session id
    
    /**
     * Not included in toString, nor are channelId and sessionId.
     */
    private String source;//连接源
    
    

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPart1() {
        return part1;
    }

    public void setPart1(String part1) {
        this.part1 = part1;
    }

    public String getPart2() {
        return part2;
    }

    public void setPart2(String part2) {
        this.part2 = part2;
    }

    public String getPart3() {
        return part3;
    }

    public void setPart3(String part3) {
        this.part3 = part3;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getAuthUserId() {
        return authUserId;
    }

    public void setAuthUserId(String authUserId) {
        this.authUserId = authUserId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
    
    public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	@Override
    public String toString() {
        // Version and parts go through getters, but userId and the other ids are read from fields
        // directly. For a PvModel, whose setUserId writes pageId instead, uid therefore prints the
        // untouched base field, normally null.
        return "BasicReportModel={ver:" + getVersion() + ",p1=" + getPart1() + ",p2=" + getPart2() + ",p3="
                + getPart3() + ",uid=" + userId + ",ilu=" + loginUserId + ",uuid=" + deviceUuid + ",r=" + resultCode
                + ",auid=" + authUserId + "}";
    }
}

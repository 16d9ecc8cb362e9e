/*
 * Holds the fields of one playback log report. Callers set the per-play values, such as video
 * type, program id, timings, bitrate, stream id, error code and URL, through setters. The
 * constructor captures the device and network details once. Model, OS release, network type,
 * device id, platform, client IP and log type have getters but no setters, so they keep the values
 * read when the object was built. Per-play strings stay null until set, except the four activity
 * and id fields, which start as empty strings.
 */
package com.ixdeto.sdk.player.manager.bean;

import android.content.Context;
import android.os.Build;

import com.ixdeto.sdk.player.manager.util.Constants;
import com.ixdeto.sdk.player.manager.util.HttpUtils;
import com.ixdeto.sdk.player.manager.util.Tools;
import com.ixdeto.sdk.player.manager.util.Utils;

import java.net.URLEncoder;

public class PlayerReportInfo {
    /** sdk类型 ：点播，直播，伪直播等*/
    private Constants.VideoType videoType;
    /**program id or live id*/
    private String programId;
    /** 来源类型 */
    private String sourceType;

    /** 上报类型 */
    private String reportType;
    /** 播放码率 */
    private String bitrate;
    /** 流id */
    private String streamId;
    /** 直播状态 */
    private String livingStatus;
    /** 播放总时长 */
    private String playDuration;
    /** 日志上报的版本号 */
    private String ver;
    /** 错误码 */
    private String errorCode;

    /** 解析cde（hls流）或解析播放地址（rtmp流）时间戳，单位毫秒 */
    private String cdeTime;

    /** 拿播放url的时间戳，单位为毫秒 */
    private String playUrlTime;
    /** 播放时间戳，单位毫秒 */
    private String playTime;
    /** 总播放时间 */
    private String totalPlayTime;

    /** 播放地址 */
    private String videoUrl;
    /** 缓存用的字段 */
    private String  periodTime;
    /** 缓存用的字段 */
    private String requestIPTime;

    /** 1：使用IP直连，0：没有使用IP直连 的标记位*/
    private int isHttpdns;
    /** appId */
    private int appId;
    /** logType : 2 */
    private String logType;
    /** userId */
    private String userId;
    /** 设备型号 */
    private String device;
    /** 操作系统 */
    private String os;
    /** 网络类型*/
    private String nt;
    /** 设备id（imei号） */
    private String imei;
    /** 平台*/
    private String plat;
    /** 播放端ip*/
    private String cip;

    /** 活动id*/
    private String vactiveId = "";
    /** uuid */
    private String vuuid = "";
    /** vvuid */
    private String vvuid = "";
    /** 视频的企业 id */
    private String vliveid = "";

    /**
     * Context used only by the constructor's network-type and device-id lookups; no other method
     * here reads it.
     */
    private Context mContext;

    /**
     * Device fields are read only here, so a report built before a network change keeps the
     * earlier network type and client IP until a new instance is created.
     */
    public PlayerReportInfo(Context context){
        mContext=context;

        // Every instance reports log type "2"; there is no setter to change it.
        logType="2";
        // URL-encodes the model with the platform default charset, so a model "A B" is stored as
        // "A+B"; a null model gives an empty string.
        device=android.os.Build.MODEL != null ? URLEncoder.encode(android.os.Build.MODEL) : "";
        // Unlike the model, the OS release string is stored without encoding.
        os=android.os.Build.VERSION.RELEASE;
        nt= HttpUtils.getNetTypeInEnString(mContext);

        imei=Utils.getIMEI(mContext);
        plat="android";
        cip= Tools.getMobileIp();

    }

    /**
     * Reads 0 until set, as an int field with no initialiser.
     */
    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getLivingStatus() {
        return livingStatus;
    }

    public void setLivingStatus(String livingStatus) {
        this.livingStatus = livingStatus;
    }


    public String getPlayDuration() {
        return playDuration;
    }

    public void setPlayDuration(String playDuration) {
        this.playDuration = playDuration;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Reads 0 if never set, which is the same value as "not used".
     */
    public int getIsHttpdns() {
        return isHttpdns;
    }

    public void setIsHttpdns(int isHttpdns) {
        this.isHttpdns = isHttpdns;
    }

    /**
     * requestIPTime and periodTime are plain holders; nothing in this class reads them or derives
     * them from other fields.
     */
    public String getRequestIPTime() {
        return requestIPTime;
    }

    public String getPeriodTime() {
        return periodTime;
    }

    public void setPeriodTime(String periodTime) {
        this.periodTime = periodTime;
    }

    public void setRequestIPTime(String requestIPTime) {
        this.requestIPTime = requestIPTime;
    }

    /**
     * Timing fields are strings, so callers must convert their millisecond values to text before
     * setting them.
     */
    public String getCdeTime() {
        return cdeTime;
    }

    public void setCdeTime(String cdeTime) {
        this.cdeTime = cdeTime;
    }

    public String getPlayUrlTime() {
        return playUrlTime;
    }

    public void setPlayUrlTime(String playUrlTime) {
        this.playUrlTime = playUrlTime;
    }

    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public String getTotalPlayTime() {
        return totalPlayTime;
    }

    public void setTotalPlayTime(String totalPlayTime) {
        this.totalPlayTime = totalPlayTime;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public Constants.VideoType getVideoType() {
        return videoType;
    }

    public void setVideoType(Constants.VideoType videoType) {
        this.videoType = videoType;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getLogType() {
        return logType;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getDevice() {
        return device;
    }

    public String getOs() {
        return os;
    }

    public String getNt() {
        return nt;
    }

    public String getImei() {
        return imei;
    }

    public String getPlat() {
        return plat;
    }

    public String getCip() {
        return cip;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns "" rather than null until set, because the field starts empty; passing null to the
     * setter replaces that default.
     */
    public String getVactiveId() {
        return vactiveId;
    }

    public void setVactiveId(String vactiveId) {
        this.vactiveId = vactiveId;
    }

    public String getVuuid() {
        return vuuid;
    }

    public void setVuuid(String vuuid) {
        this.vuuid = vuuid;
    }

    public String getVvuid() {
        return vvuid;
    }

    public void setVvuid(String vvuid) {
        this.vvuid = vvuid;
    }

    public String getVliveid() {
        return vliveid;
    }

    public void setVliveid(String vliveid) {
        this.vliveid = vliveid;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }
}

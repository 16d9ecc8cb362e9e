/*
 * Serializable record of one start-up log with twelve string fields, used through plain accessors
 * that set no defaults and make no checks, so each field stays null until set. It groups appId,
 * ver, device, deviceid, os, plat, carrier, locale, nt, cip, logType and userId. Every field is
 * text, so numbers or codes arrive as strings and are never converted here.
 */
package com.ixdeto.sdk.ui.bean;

import java.io.Serializable;

/**
 * Start-up log of the app using the live SDK.
 */
public class StartupReportInfo implements Serializable {
    private String appId;
    private String carrier;
    private String cip;
    private String device;
    /**
     * Its accessors are getDeviceid and setDeviceid, after the field's lower-case spelling.
     */
    private String deviceid;
    private String locale;
    /**
     * A plain string, not an enum, so any value is accepted.
     */
    private String logType;
    private String nt;
    private String os;
    private String plat;
    /**
     * Kept as text; nothing here compares or parses versions.
     */
    private String ver;
    private String userId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getCip() {
        return cip;
    }

    public void setCip(String cip) {
        this.cip = cip;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public String getNt() {
        return nt;
    }

    public void setNt(String nt) {
        this.nt = nt;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getPlat() {
        return plat;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

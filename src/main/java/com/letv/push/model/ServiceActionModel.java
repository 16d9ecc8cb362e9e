/*
 * Holds the parameters of one push service action as a mutable bean: app and client identity,
 * sender and target session ids, the message text, log level, and nearby-device and network
 * settings. Each field is written and read through plain accessors with no checks, and the
 * fastjson annotation gives one field its JSON key.
 */
package com.letv.push.model;

import com.alibaba.fastjson.annotation.JSONField;

public class ServiceActionModel {
    private String appKey;
    private String appid;
    private String clientId;
    private String message;
    private String toPackageName;
    /**
     * This is a boxed Long, so it reads null until set, as does fromSessionId.
     */
    private Long toSessionId;

    private String countryCode;
    private String uid;
    private Long fromSessionId;
    /**
     * This is a boxed Integer, so it can be null, which tells an unset level apart from any
     * number.
     */
    private Integer logLevel;

    /**
     * This is a primitive int, so it reads 0 when never set and cannot mark a value as absent.
     */
    private int pushType ;
    private String nsdName;
    private String deviceType;
    private String deviceName;

    /**
     * The JSON key for this flag is cibn, taken from the annotation rather than from the field
     * name.
     */
    @JSONField(name = "cibn")
    private boolean isCIBN;
    private String httpDomain;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getToPackageName() {
        return toPackageName;
    }

    public void setToPackageName(String toPackageName) {
        this.toPackageName = toPackageName;
    }

    public Long getToSessionId() {
        return toSessionId;
    }

    public void setToSessionId(Long toSessionId) {
        this.toSessionId = toSessionId;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Whatever its parameter is called, the argument is stored as uid and comes back from getUid.
     */
    public void setUid(String fromPackageName) {
        this.uid = fromPackageName;
    }

    public Long getFromSessionId() {
        return fromSessionId;
    }

    public void setFromSessionId(Long fromSessionId) {
        this.fromSessionId = fromSessionId;
    }

    public Integer getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(Integer logLevel) {
        this.logLevel = logLevel;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public String getNsdName() {
        return nsdName;
    }

    public void setNsdName(String nsdName) {
        this.nsdName = nsdName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }


    public boolean isCIBN() {
        return isCIBN;
    }

    /**
     * This pairs with isCIBN(); both act on the field whose JSON key is cibn.
     */
    public void setIsCIBN(boolean isCIBN) {
        this.isCIBN = isCIBN;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getHttpDomain() {
        return httpDomain;
    }

    public void setHttpDomain(String httpDomain) {
        this.httpDomain = httpDomain;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }
}

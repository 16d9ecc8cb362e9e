/*
 * Display model for one device in a device list: cid, type, name, package, nsd name, session id
 * and four boolean flags. It is Serializable and is parsed from JSON with fastjson, for example by
 * the push intent service for connect requests. The JSONField names keep the "is" prefix in the
 * JSON keys of the flags, rather than the names fastjson would take from the isX getters. Two
 * devices count as equal only when they share a non-empty cid.
 */
package com.letv.push.nsd.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.letv.push.util.StringUtils;

import java.io.Serializable;

/**
 * 设备的展示在设备列表中的设备展示模型
 * 封装展示所需的元素信息
 */
public class NsdDeviceShowInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    String cid;// 设备标识
    String deviceType;// 设备类型标识
    String deviceName;// 对外显示设备名称标识
    String packageName;// 包名
    String nsdName;// nsd服务名称
    /**
     * The key stays "isLocalDev" even though the setter is setIsLocalDev and the getter is
     * isLocalDev.
     */
    @JSONField(name = "isLocalDev")
    boolean isLocalDev;// 是否是本机设备
    @JSONField(name = "isConnected")
    boolean isConnected = false;// 是否已经建立连接
    @JSONField(name = "isOnline")
    boolean isOnline;// 是否在线
    @JSONField(name = "isMyUid")
    boolean isMyUid = false;//是否和本设备同uid
    /**
     * May stay null when the JSON has no sessionId, so the getter below supplies a default.
     */
    Long sessionId;//连接sessionId

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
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

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public boolean isLocalDev() {
        return isLocalDev;
    }

    public void setIsLocalDev(boolean isLocalDev) {
        this.isLocalDev = isLocalDev;
    }

    public Long getSessionId() {
        // When the field is unset this returns 0, boxed to Long, so callers never get null.
        // toString prints the raw field, which shows "null".
        return null == sessionId ? 0 : sessionId;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public boolean isMyUid() {
        return isMyUid;
    }

    public void setIsMyUid(boolean isMyUid) {
        this.isMyUid = isMyUid;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getNsdName() {
        return nsdName;
    }

    public void setNsdName(String nsdName) {
        this.nsdName = nsdName;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("isMyUid:").append(isMyUid);
        sb.append(",cid:").append(cid);
        sb.append(",deviceType:").append(deviceType);
        sb.append(",deviceName:").append(deviceName);
        sb.append(",isOnline:").append(isOnline);
        sb.append(",isLocalDev:").append(isLocalDev);
        sb.append(",sessionId:").append(sessionId);
        sb.append(",isConnected:").append(isConnected);
        sb.append(", packageName:").append(packageName);
        sb.append(", nsdName:").append(nsdName);
        sb.append("}");
        return sb.toString();
    }

    /**
     * The parameter is NsdDeviceShowInfo, not Object, so this is an overload. A call whose
     * argument is declared as Object goes to Object.equals instead.
     */
    public boolean equals(NsdDeviceShowInfo second) {
        // Only the cid is compared. If this cid is null or empty the result is false, even when
        // the argument is this same object, and all other fields are ignored.
        if (!StringUtils.isEmptyOrNull(getCid()) && null != second && getCid().equals(second.getCid())) {
            return true;
        }
        return false;
    }
}

/*
 * Input to PushManager.register. The constructor fixes appKey, country and deviceType, which have
 * no setters. The other fields are optional and stay null until set. register sends packageName,
 * appVersion and deviceModel with the request, uses appKey again to start the service, and copies
 * country into SdkUtil.
 */
package com.letv.push.model;

/**
 * What an app registers with the push service.
 */
public class RegisterInfo {
    private String appKey;
    private String country;
    private String deviceType;
    private String appVersion;
    private String deviceModel;
    private String packageName;
    private String nsdServiceName;
    private String deviceName;

    /**
     * There are no null checks, so a null value reaches RegisterParameter as it is.
     */
    public RegisterInfo(String appKey, String country, String deviceType) {
        this.appKey = appKey;
        this.country = country;
        this.deviceType = deviceType;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getCountry() {
        return country;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getNsdServiceName() {
        return nsdServiceName;
    }

    public void setNsdServiceName(String nsdServiceName) {
        this.nsdServiceName = nsdServiceName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}

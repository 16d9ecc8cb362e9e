/*
 * Mutable bean of device and environment details: model, brand, OS version, app version, IMEI, MAC
 * address, network type and channel. It does not extend BasicReportModel. Every value is kept as a
 * string and stored as given, with no checks.
 */
package com.letv.push.report.model;

public class ExtendedReportModel {
    private String model;//设备型号
    private String brand;//设备品牌
    private String osVersion;//操作系统版本
    private String appVersion;//app版本
    /**
     * The IMEI and MAC are device identifiers, stored exactly as the caller passes them.
     */
    private String imei;//设备号
    private String mac;//mac地址
    private String netType; //网络状态
    private String channel;//渠道号
    
    
    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

}

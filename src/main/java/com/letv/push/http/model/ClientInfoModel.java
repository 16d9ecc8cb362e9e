/*
 * Bean for one device entry: its client id, name, type and app list. The accessors keep the
 * snake_case field names, so bean mappers see the properties device_name and device_type.
 */
package com.letv.push.http.model;

import java.io.Serializable;
import java.util.List;

/**
 * One device of a user, with the push apps installed on it.
 */
public class ClientInfoModel implements Serializable {
    private String clientid;
    private String device_name;
    private String device_type;
    /**
     * Stays null until set, since no empty list is created here.
     */
    private List<AppInfoModel> appList;

    public String getClientid() {
        return clientid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public List<AppInfoModel> getAppList() {
        return appList;
    }

    public void setAppList(List<AppInfoModel> appList) {
        this.appList = appList;
    }
}

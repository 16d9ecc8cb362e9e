/*
 * Registration reply payload. PushManager.register keeps sessionid and accepts the reply only when
 * clientid passes DeviceUtils.isAlphanumeric.
 */
package com.letv.push.http.model;

public class RegisterResponse extends LetvHttpBaseModel {
    private String clientid;
    /**
     * Boxed, so an absent value stays null, and getSessionId then reports failure.
     */
    private Long sessionid;
    private String appid;

    public String getClientid() {
        return clientid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public Long getSessionid() {
        return sessionid;
    }

    public void setSessionid(Long sessionid) {
        this.sessionid = sessionid;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }
}

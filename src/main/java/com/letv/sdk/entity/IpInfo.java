/*
 * A plain bean with getters and setters for the client ip and country that the player cloud
 * reports.
 */
package com.letv.sdk.entity;

/** Where the player cloud sees the client: its ip and country. */
public class IpInfo implements BaseEntity {
    private String clientIp;
    private String userCountry;

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public String getUserCountry() {
        return userCountry;
    }

    public void setUserCountry(String userCountry) {
        this.userCountry = userCountry;
    }
}

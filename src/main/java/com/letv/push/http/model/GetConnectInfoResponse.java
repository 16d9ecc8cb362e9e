/*
 * Reply payload carrying a token and its lifetime, a session id and a list of server addresses.
 */
package com.letv.push.http.model;

import java.util.List;

public class GetConnectInfoResponse extends LetvHttpBaseModel {
    private String token;
    /** seconds the token is valid */
    private Long expire;
    /**
     * Boxed like expire, so a missing value reads as null rather than 0.
     */
    private Long sessionid;
    /** "host:port" entries of the push servers */
    private List<String> ipList;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Long getExpire() {
        return expire;
    }

    public void setExpire(Long expire) {
        this.expire = expire;
    }

    public Long getSessionid() {
        return sessionid;
    }

    public void setSessionid(Long sessionid) {
        this.sessionid = sessionid;
    }

    public List<String> getIpList() {
        return ipList;
    }

    public void setIpList(List<String> ipList) {
        this.ipList = ipList;
    }
}

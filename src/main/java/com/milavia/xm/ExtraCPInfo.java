/*
 * Plain holder of three strings for a request; each stays null until its setter runs, and getters
 * return what was set.
 */
package com.milavia.xm;

/**
 * Who asks for a video: the content partner id, the user's access token and the partner's user id.
 */
public class ExtraCPInfo {
    private String cp;
    private String access_token;
    private String ouid;

    public void setCp(String cp) { this.cp = cp; }
    public String getCp() { return cp; }
    public void setAccess_token(String access_token) { this.access_token = access_token; }
    public String getAccess_token() { return access_token; }
    public void setOuid(String ouid) { this.ouid = ouid; }
    public String getOuid() { return ouid; }
}

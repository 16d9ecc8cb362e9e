/*
 * Stores four strings describing a platform: hardware, system, IP and date. Nothing is parsed, so
 * the date stays exactly the text that was set.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class PlatFormInfo implements Response {

    private String hardware;
    private String sys;
    private String ip;
    private String date;

    public String getHardware() {
        return hardware;
    }

    public String getSys() {
        return sys;
    }

    public String getIp() {
        return ip;
    }

    public String getDate() {
        return date;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setSys(String sys) {
        this.sys = sys;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Labels the output "PlatForm" and quotes each of the four values; unset fields print as null.
     */
    @Override
    public String toString() {
        return "PlatForm{" +
                "hardware='" + hardware + '\'' +
                ", sys='" + sys + '\'' +
                ", ip='" + ip + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}

/*
 * Holds isRepair and status as plain strings, with no parsing or checks; toString prints both in
 * quotes.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class UpdateStreamBean implements Response {

    private String isRepair;
    private String status;

    public String getIsRepair() {
        return isRepair;
    }

    public void setIsRepair(String isRepair) {
        this.isRepair = isRepair;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // The label reads UpdatestreamBean rather than the class name, so searching logs requires
        // that spelling.
        return "UpdatestreamBean{" +
                "isRepair='" + isRepair + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}

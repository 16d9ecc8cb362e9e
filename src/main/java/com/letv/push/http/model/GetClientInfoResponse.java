/*
 * Reply payload carrying only a clientid string, on top of LetvHttpBaseModel.
 */
package com.letv.push.http.model;

public class GetClientInfoResponse extends LetvHttpBaseModel {
    private String clientid;

    public String getClientid() {
        return clientid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }
}

/*
 * Reply payload carrying a single url string.
 */
package com.letv.push.http.model;

public class GetDomainResponse extends LetvHttpBaseModel {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

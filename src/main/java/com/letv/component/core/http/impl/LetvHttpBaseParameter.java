/*
 * Base for request descriptions: subclasses build the url text in encodeUrl and may supply a raw
 * POST body by overriding getHttpBodyBytes.
 */
package com.letv.component.core.http.impl;

/** A request: domain + baseUrl, and type 8194 for GET or 8193 for POST. */
public abstract class LetvHttpBaseParameter {
    public String domain;
    public String baseUrl;
    public int type;

    public LetvHttpBaseParameter(String domain, String baseUrl, int type) {
        this.domain = domain;
        this.baseUrl = baseUrl;
        this.type = type;
    }

    public abstract StringBuilder encodeUrl();

    /** A POST body of its own, or null to send encodeUrl(). */
    public byte[] getHttpBodyBytes() {
        return null;
    }
}

/*
 * Base for URL builders: holds the domain, path and request type that subclasses turn into a URL
 * and a parameter string. The domain passed at construction is also kept in sourceDomain, so it
 * stays readable after the public domain field is reassigned. A flag, false by default, makes
 * LetvHttpAsyncRequest call its domain-change success or failure hook once the request ends.
 */
package com.letv.push.http.builder;

public abstract class LetvHttpBaseUrlBuilder {
    public String domain;
    public String baseUrl;
    /**
     * LetvHttpClient compares this against Type.GET and Type.POST; any other value fails the
     * request without a network call.
     */
    public final int type;
    private final String sourceDomain;

    private boolean isChangeDomainRequest = false;

    /**
     * 
     * @param domain 格式为http://www.baidu.com
     * @param baseUrl 请求地址，也就是后方地址
     * 
     *            例如http://www.baidu.com/index.php
     * 
     *            则baseUrl=/index.php
     */
    public LetvHttpBaseUrlBuilder( String domain, String baseUrl, int type ) {
        this.domain = domain;
        this.baseUrl = baseUrl;
        this.type = type;
        sourceDomain = domain;
    }

    public abstract StringBuilder buildParameter();

    public abstract String buildUrl();

    public String getSourceDomain() {
        return sourceDomain;
    }

    public boolean isChangeDomainRequest() {
        return isChangeDomainRequest;
    }

    /**
     * 是否要进行切换域名的重试请求，默认为不进行
     * 
     * @param isChangeDomainRequest
     */
    public void setChangeDomainRequest( boolean isChangeDomainRequest ) {
        this.isChangeDomainRequest = isChangeDomainRequest;
    }

    public interface Type {
        public int POST = 0x2001;

        public int GET = 0x2002;

    }

}

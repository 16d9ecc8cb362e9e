/*
 * Plain holder for a main URL, three backup URLs and a format string.
 */
package com.letv.sdk.entity;

public class StreamUrls {

    public String mainUrl;

    public String backUrl0;

    public String backUrl1;

    public String backUrl2;

    public String format;

}

package com.letv.upload.http.bean;

/**
 * Stand-in for the Letv cloud upload SDK's upload token.
 */
public class TokenBean {
    public String appkey;
    public String thumbnail_outkey;
    public String thumbnail_token;
}

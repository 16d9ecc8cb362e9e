/*
 * Encodes parameters as URL path segments for a GET request, with the type fixed at 8194. Each
 * pair with a non-empty name and value adds "/name/value", unescaped, and end follows:
 * [(id,5),(p,"")] with end ".json" gives "/id/5.json".
 */
package com.letv.component.core.http.impl;

import android.text.TextUtils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * <h2>静态参数请求参数处理</h2>
 *
 */
public class LetvHttpStaticParameter extends LetvHttpBaseParameter {

    /** 请求后缀 */
    private String end;

    public ArrayList<BasicNameValuePair> params;

    public LetvHttpStaticParameter(String domain, String BaseUrl, String end, ArrayList<BasicNameValuePair> params) {
        super(domain, BaseUrl, 8194);
        this.end = end;
        this.params = params;
    }

    @Override
    public StringBuilder encodeUrl() {
        StringBuilder sb = new StringBuilder();
        if (params != null && !params.isEmpty()) {
            for (BasicNameValuePair nameValuePair : params) {
                if (!TextUtils.isEmpty(nameValuePair.getName()) && !TextUtils.isEmpty(nameValuePair.getValue())) {
                    sb.append("/");
                    sb.append(nameValuePair.getName());
                    sb.append("/");
                    sb.append(nameValuePair.getValue());
                }
            }
            // The suffix is added whenever the list is non-empty, even if every pair was skipped;
            // a null or empty list yields "".
            sb.append(end);
        }
        return sb;
    }
}

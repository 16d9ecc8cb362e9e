/*
 * Turns the bundle into key=value pairs joined by "&". The string gets a "?" prefix only for type
 * 8194, so it can follow a URL path; other types get a bare string usable as a form body.
 */
package com.letv.component.core.http.impl;

import android.os.Bundle;

import java.net.URLEncoder;

/**
 * http请求参数bean
 * 
 */
public class LetvHttpParameter extends LetvHttpBaseParameter {

    public Bundle params;

    public LetvHttpParameter(String domain, String baseUrl, Bundle bundle, int type) {
        super(domain, baseUrl, type);
        this.params = bundle;
    }

    @Override
    public StringBuilder encodeUrl() {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        if (params != null) {
            for (String key : params.keySet()) {
                if (first) {
                    // get请求以"?"开始参数部分
                    if (type == 8194) {
                        sb.append("?");
                    }
                    first = false;
                } else {
                    sb.append("&");
                }

                String value = params.getString(key);
                if (value != null) {
                    // Only values are encoded, using the default charset: {a="x y", b=null} under
                    // 8194 gives "?a=x+y&b=", in keySet order.
                    sb.append(key + "=" + URLEncoder.encode(value));
                } else {
                    sb.append(key + "=");
                }
            }
        }

        return sb;
    }
}

/*
 * Forms a request URL by appending the parent builder's parameter string to the domain, joined by
 * an ampersand; the base URL passed to the constructor is not used here.
 */
package com.letv.push.http.builder;

import com.letv.push.http.parameter.LetvBaseParameter;

/**
 * 直接在domain后以&拼接参数
 */
public class AbsoluteHttpUrlBuilder extends HttpUrlBuilder{

    public AbsoluteHttpUrlBuilder( String domain, String baseUrl, LetvBaseParameter params ,int type) {
        super( domain, baseUrl, params ,type);
    }

    @Override
    public StringBuilder buildParameter() {

        return super.buildParameter();
    }

    @Override
    public String buildUrl() {
        StringBuilder builder=buildParameter();
        StringBuilder pBuilder=new StringBuilder();
        String u = builder.toString();
        // The ampersand is added even when the parameter string is empty; for example, domain
        // "h?a=1" with parameters "b=2" gives "h?a=1&b=2".
        pBuilder.append( domain ).append( "&" ).append( u );
        return pBuilder.toString();
    }

}

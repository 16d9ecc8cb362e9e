/*
 * Dispatches a built request by its type to a GET or POST helper and packs the outcome into a
 * LetvDataHull. The helpers get the URL from builder.buildUrl() and, for POST, the body from
 * buildParameter(), then call the lower-level doGet and doPost inherited from LetvHttpHandler. A
 * reply body lands in sourceData, while an IOException leaves sourceData null and sets dataType
 * 258. The caller then parses sourceData and sets the final dataType.
 */
package com.letv.push.http.common;

import com.letv.push.log.HttpLog;
import com.letv.push.log.Logger;
import com.letv.push.http.builder.LetvHttpBaseUrlBuilder;
import com.letv.push.http.model.LetvDataHull;

import java.io.IOException;
import java.net.Proxy;
import java.util.HashMap;

/**
 * 提供Get和Post的网络请求方法
 */
public class LetvHttpClient extends LetvHttpHandler {
    /**
     * 联网请求
     * 
     * @param builder
     * @param proxy
     *            使用代理时使用，当proxy为null时使用关闭代理
     * @param readTimeOut
     * @param connectTimeOut
     */
    public LetvDataHull requestData( LetvHttpBaseUrlBuilder builder, Proxy proxy, int readTimeOut, int connectTimeOut, boolean isSGzip, HashMap<String, String> mHeader, String cookies ) {
        LetvDataHull data = null;
        // A null builder gives dataType 260 without any network call.
        if (builder == null) {
            data = new LetvDataHull();
            data.dataType = 260;                // 参数为空
            HttpLog.error( "Parameter is null" );
        } else {
            if (builder.type == LetvHttpBaseUrlBuilder.Type.GET) {
                data = doGet( builder, proxy, readTimeOut, connectTimeOut, isSGzip, mHeader, cookies );
            } else if (builder.type == LetvHttpBaseUrlBuilder.Type.POST) {
                data = doPost( builder, proxy, readTimeOut, connectTimeOut, isSGzip, mHeader, cookies );
            } else {
                data = new LetvDataHull();
                data.dataType = 261;            // 请求方式错误
                HttpLog.error( "RequestMethod is error" );
                // Returning early skips the requestType assignment below, so this is the only path
                // that leaves requestType unset.
                return data;
            }
            data.requestType = builder.type;
        }

        return data;
    }

    /**
     * 执行GET请求
     * 
     * @param builder
     * @param proxy
     * @param readTimeOut
     */
    private LetvDataHull doGet( LetvHttpBaseUrlBuilder builder, Proxy proxy, int readTimeOut, int connectTimeOut,
            boolean isSGzip, HashMap<String, String> mHeader, String cookies ) {
        LetvDataHull data = new LetvDataHull();
        try {
            // requestUrl is stored only after the fetch returns, so a failed GET leaves it unset;
            // the POST helper never sets it.
            String requestUrl = builder.buildUrl();
            Logger.getInstance().info( "requestUrl:" + requestUrl );
            String newData = doGet( requestUrl, proxy, readTimeOut, connectTimeOut, isSGzip, mHeader, cookies );
            data.sourceData = newData;
            data.requestUrl = requestUrl;
        } catch ( IOException e ) {
            e.printStackTrace();
            // 连接失败,有3种原因
            // 1、域名解析错误
            // 2、服务器无响应
            // 3、读取超时
            data.dataType = 258;
            HttpLog.error( "connected is fail:" + e.toString() );
        }
        return data;
    }

    /**
     * 执行POST请求
     * 
     * @param builder
     * @param proxy
     */
    private LetvDataHull doPost( LetvHttpBaseUrlBuilder builder, Proxy proxy, int readTimeOut, int connectTimeOut,
            boolean isSGzip, HashMap<String, String> mHeader, String cookies ) {
        LetvDataHull data = new LetvDataHull();
        try {
            Logger.getInstance().info( "requestUrl:" + builder.buildUrl() );
            // buildUrl runs twice, once for the log and once for the request. For an
            // HttpUrlBuilder with POST it returns the URL without parameters, which travel as the
            // body string instead.
            String newData = doPost( builder.buildUrl(), builder.buildParameter().toString(), proxy, readTimeOut,
                    connectTimeOut, isSGzip, mHeader, cookies );
            data.sourceData = newData;
        } catch ( IOException e ) {
            e.printStackTrace();
            // 连接失败,有3种原因
            // 1、域名解析错误
            // 2、服务器无响应
            // 3、读取超时
            data.dataType = 258;
            HttpLog.error( "connected is fail" );
        }
        return data;

    }

}

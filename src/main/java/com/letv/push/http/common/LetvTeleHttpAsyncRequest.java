/*
 * Abstract request base that keeps its parent's behaviour: the retryRequest override repeats the
 * inherited counter logic, and the requestData override only delegates to super. Subclasses still
 * supply getRequestUrl and parseData and may override the same hooks.
 */
package com.letv.push.http.common;

import android.content.Context;

import com.letv.push.http.builder.LetvHttpBaseUrlBuilder;
import com.letv.push.http.model.LetvDataHull;

import java.util.List;
import java.util.Map;

/**
 * 
 * 联网请求器，继承自LetvHttpAsyncRequest
 * 
 */
public abstract class LetvTeleHttpAsyncRequest extends LetvHttpAsyncRequest {

    /**
     * 构造函数
     * 
     * @param context
     * @param callBack 请求数据的回调接口
     */
    public LetvTeleHttpAsyncRequest( Context context, TaskCallBack callBack ) {
        super( context, callBack );
    }

    @Override
    protected LetvDataHull retryRequest( LetvDataHull data, Map<String, List<String>> headers, LetvHttpBaseUrlBuilder builder ) {
        // mRetryCount is the inherited counter that each execute resets to zero.
        if (mRetryCount < getTotalRetryCount()) {
            mRetryCount++;
            return requestData( builder );
        }
        return data;
    }

    @Override
    protected LetvDataHull requestData( LetvHttpBaseUrlBuilder builder ) {
        return super.requestData( builder );
    }
}

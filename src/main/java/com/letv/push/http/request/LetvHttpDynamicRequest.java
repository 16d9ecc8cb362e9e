/*
 * Bridges the untyped parseData hook to a typed parse, so a subclass only writes parse for its
 * payload type T. Exceptions from parse pass through parseData unchanged.
 */
package com.letv.push.http.request;

import android.content.Context;

import com.letv.push.http.bean.LetvBaseBean;
import com.letv.push.http.common.TaskCallBack;

/**
 * A push request whose reply parses into LetvBaseBean<T>.
 */
public abstract class LetvHttpDynamicRequest<T> extends LetvHttpBaseRequest {
    public LetvHttpDynamicRequest(Context context, TaskCallBack callBack) {
        super(context, callBack);
    }

    protected abstract LetvBaseBean<T> parse(String result) throws Exception;

    @Override
    protected LetvBaseBean parseData(String data) throws Exception {
        return parse(data);
    }
}

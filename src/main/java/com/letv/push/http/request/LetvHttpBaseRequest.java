/*
 * Package-private base for async requests that only fixes the read and connect timeouts, both at
 * 10 * 1000, and leaves everything else to the inherited class.
 */
package com.letv.push.http.request;

import android.content.Context;

import com.letv.push.http.common.LetvTeleHttpAsyncRequest;
import com.letv.push.http.common.TaskCallBack;

abstract class LetvHttpBaseRequest extends LetvTeleHttpAsyncRequest {
    public LetvHttpBaseRequest(Context context, TaskCallBack callBack) {
        super(context, callBack);
    }

    @Override
    protected int getReadTimeOut() {
        return 10 * 1000;
    }

    @Override
    protected int getConnectTimeOut() {
        return 10 * 1000;
    }
}

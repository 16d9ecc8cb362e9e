/*
 * Async HTTP request that probes the stats host at a given path. It makes a single attempt with
 * the 3000 ms timeouts from SdkConstants and no retries. The URL comes from DomainUrlBuilder
 * joining SdkConstants.HOST with the path. parseData returns null, so the response body is never
 * turned into a bean.
 */
package com.letv.push.report.request;

import android.content.Context;

import com.letv.push.http.bean.LetvBaseBean;
import com.letv.push.http.builder.LetvHttpBaseUrlBuilder;
import com.letv.push.http.common.LetvHttpAsyncRequest;
import com.letv.push.http.common.TaskCallBack;
import com.letv.push.http.parameter.LetvBaseParameter;
import com.letv.push.report.constant.SdkConstants;

public class DomainCheckRequest extends LetvHttpAsyncRequest {
    private String path = "";
    public DomainCheckRequest(Context context, TaskCallBack taskCallBack, String checkPath) {
        super(context, taskCallBack);
        path = checkPath;
    }

    @Override
    public LetvBaseBean<Object> parseData(String content) throws Exception {

        return null;
    }

    @Override
    protected int getTotalRetryCount() {
        // Zero means the request is tried once and not repeated on failure.
        return 0;
    }

    @Override
    protected int getConnectTimeOut() {
        return SdkConstants.CONNECT_TIMEOUT;
    }

    @Override
    protected int getReadTimeOut() {
        return SdkConstants.READ_TIMEOUT;
    }

    @Override
    public LetvHttpBaseUrlBuilder getRequestUrl(LetvBaseParameter params) {
        // HOST is read on every call, and the type value 8194 is passed to the builder unchanged.
        return new DomainUrlBuilder(SdkConstants.HOST, path, 8194);
    }

    @Override
    protected void onChangeDomainRequestSuccess(LetvHttpBaseUrlBuilder urlBuilder) {

    }
}

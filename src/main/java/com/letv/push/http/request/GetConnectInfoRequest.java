/*
 * Fetches connection info: getRequestUrl points the parameter map at the conInfo path of the
 * caller-supplied domain. parse reads the JSON reply into a CommonResponse with a
 * GetConnectInfoResponse payload.
 */
package com.letv.push.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.letv.push.http.bean.CommonResponse;
import com.letv.push.http.bean.LetvBaseBean;
import com.letv.push.http.builder.HttpUrlBuilder;
import com.letv.push.http.builder.LetvHttpBaseUrlBuilder;
import com.letv.push.http.common.TaskCallBack;
import com.letv.push.http.model.GetConnectInfoResponse;
import com.letv.push.http.parameter.LetvBaseParameter;

public class GetConnectInfoRequest extends LetvHttpDynamicRequest<GetConnectInfoResponse> {
    /**
     * Overwritten by the constructor on every path.
     */
    private String mCountryDomain = "http://api.push.example";
    public GetConnectInfoRequest(Context context, TaskCallBack callBack, String mCountryDomain) {
        super(context, callBack);
        this.mCountryDomain=mCountryDomain;
    }

    /**
     * The last builder argument is 8194 here, as for the query calls, while the bind, register and
     * unregister calls pass 8193.
     */
    @Override
    public LetvHttpBaseUrlBuilder getRequestUrl(LetvBaseParameter params) {
        return new HttpUrlBuilder(mCountryDomain, "/client/conInfo?", params, 8194);
    }

    @Override
    protected LetvBaseBean<GetConnectInfoResponse> parse(String result) throws Exception {
        return JSON.parseObject(result, new TypeReference<CommonResponse<GetConnectInfoResponse>>() {});
    }

}

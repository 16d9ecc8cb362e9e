/*
 * Lists the devices tied to a user: getRequestUrl targets the user/list path on the caller's
 * domain. parse logs the raw body and then deserialises it into a GetDevInfoByUidResponse payload
 * holding the client list.
 */
package com.letv.push.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.letv.push.log.Logger;
import com.letv.push.http.bean.CommonResponse;
import com.letv.push.http.bean.LetvBaseBean;
import com.letv.push.http.builder.HttpUrlBuilder;
import com.letv.push.http.builder.LetvHttpBaseUrlBuilder;
import com.letv.push.http.common.TaskCallBack;
import com.letv.push.http.model.GetDevInfoByUidResponse;
import com.letv.push.http.parameter.LetvBaseParameter;

public class GetDevInfoByUidRequest extends LetvHttpDynamicRequest<GetDevInfoByUidResponse> {
    /**
     * Replaced by the constructor argument on construction.
     */
    private String mCountryDomain = "http://api.push.example";
    public GetDevInfoByUidRequest(Context context, TaskCallBack callBack, String mCountryDomain) {
        super(context, callBack);
        this.mCountryDomain=mCountryDomain;
    }

    @Override
    public LetvHttpBaseUrlBuilder getRequestUrl(LetvBaseParameter params) {
        return new HttpUrlBuilder(mCountryDomain, "/client/user/list?", params, 8194);
    }

    @Override
    protected LetvBaseBean<GetDevInfoByUidResponse> parse(String result) throws Exception {
		// Logged before parsing, so a body that fails to parse still appears in the log.
		Logger.getInstance().log("QueryDevInfoRequest,sourceData:" + result);
        return JSON.parseObject(result, new TypeReference<CommonResponse<GetDevInfoByUidResponse>>() {});
    }

}

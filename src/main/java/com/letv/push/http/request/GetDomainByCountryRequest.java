/*
 * Requests the region domain for a country. Unlike the other requests it takes no domain from the
 * caller, so getRequestUrl always builds on the fixed base address with the selectRegion path, and
 * parse yields a GetDomainResponse payload.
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
import com.letv.push.http.model.GetDomainResponse;
import com.letv.push.http.parameter.LetvBaseParameter;

/**
 * 获取国家地区码
 *
 */
public class GetDomainByCountryRequest extends LetvHttpDynamicRequest<GetDomainResponse> {
    public GetDomainByCountryRequest(Context context, TaskCallBack callBack) {
        super(context, callBack);
    }

    @Override
    public LetvHttpBaseUrlBuilder getRequestUrl(LetvBaseParameter params) {
        return new HttpUrlBuilder("http://api.push.example", "/client/selectRegion?", params, 8193);
    }

    /**
     * Malformed JSON surfaces as an exception from parse.
     */
    @Override
    protected LetvBaseBean<GetDomainResponse> parse(String result) throws Exception {
        return JSON.parseObject(result, new TypeReference<CommonResponse<GetDomainResponse>>() {});
    }

}

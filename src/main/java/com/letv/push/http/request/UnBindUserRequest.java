/*
 * Sends the unbind call: getRequestUrl joins the caller's domain, the user/unbind path and the
 * parameters. parse reads the reply into a CommonResponse with the empty base model as payload, so
 * success shows only in the envelope fields.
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
import com.letv.push.http.model.LetvHttpBaseModel;
import com.letv.push.http.parameter.LetvBaseParameter;

public class UnBindUserRequest extends LetvHttpDynamicRequest<LetvHttpBaseModel> {
    /**
     * The constructor always replaces this default.
     */
    private String mCountryDomain = "http://api.push.example";
    public UnBindUserRequest(Context context, TaskCallBack callBack, String mCountryDomain) {
        super(context, callBack);
        this.mCountryDomain=mCountryDomain;
    }

    @Override
    public LetvHttpBaseUrlBuilder getRequestUrl(LetvBaseParameter params) {
        return new HttpUrlBuilder(mCountryDomain, "/client/user/unbind?", params, 8193);
    }

    /**
     * The TypeReference subclass keeps the generic type for fastjson.
     */
    @Override
    protected LetvBaseBean<LetvHttpBaseModel> parse(String result) throws Exception {        
        return JSON.parseObject(result, new TypeReference<CommonResponse<LetvHttpBaseModel>>() {});
    }

}

/*
 * Asks the httpdns service for push host addresses with a GET and reads the JSON body straight
 * into LiveIPInfo, without the results wrapper that LetvBaseBean.parse expects.
 */
package com.ixdeto.sdk.pushstream.manager.request;

import com.google.gson.Gson;
import com.ixdeto.sdk.core.common.request.LetvGetRequest;
import com.ixdeto.sdk.core.util.StringUtil;
import com.ixdeto.sdk.pushstream.manager.bean.LiveIPInfo;
import com.ixdeto.sdk.pushstream.manager.util.LiveConstants;

/**
 * The httpdns request: the ip of the push host.
 */
public class GetIpRequest extends LetvGetRequest {

    @Override
    public Object parser(Object sourceData) {
        if (sourceData == null) {
            return null;
        }
        try {
            LiveIPInfo info = new Gson().fromJson((String) sourceData, LiveIPInfo.class);
            // Gson returns null for an empty body, hence the check; any parsed body counts as HTTP
            // 200, while a null source or bad JSON gives null.
            if (info != null) {
                info.httpStatus = 200;
            }
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getUrl() {
        return StringUtil.organizeUrl(LiveConstants.getIPBaseUrl(), getUrlParamsMap());
    }
}

/*
 * Posts the programStatus command; the answer becomes a LetvBaseBean whose status field, taken
 * from the first result's data object, is what LiveStatusTimer hands to its listener.
 */
package com.ixdeto.sdk.pushstream.manager.request;

import com.ixdeto.sdk.core.common.request.cmd.LetvCmdPostRequest;
import com.ixdeto.sdk.pushstream.manager.bean.LetvBaseBean;

import com.ixdeto.sdk.pushstream.manager.util.LiveConstants;

/**
 * The programStatus command: the live status of an activity.
 */
public class GetLiveStateRequest extends LetvCmdPostRequest {

    @Override
    public Object parser(Object sourceData) {
        return LetvBaseBean.parse(sourceData, LetvBaseBean.class);
    }

    @Override
    public String getUrl() {
        return LiveConstants.getBaseUrl();
    }
}

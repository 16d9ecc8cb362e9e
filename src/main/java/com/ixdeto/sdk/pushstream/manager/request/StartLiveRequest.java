/*
 * Posts the createProgram command that requestPushUrl builds and parses the answer into
 * StartLiveInfo, so roomId and pushurl come from the first result's data object; null means no
 * usable answer.
 */
package com.ixdeto.sdk.pushstream.manager.request;

import com.ixdeto.sdk.core.common.request.cmd.LetvCmdPostRequest;
import com.ixdeto.sdk.pushstream.manager.bean.StartLiveInfo;
import com.ixdeto.sdk.pushstream.manager.bean.LetvBaseBean;
import com.ixdeto.sdk.pushstream.manager.util.LiveConstants;

/**
 * The createProgram command: a new program and its push url.
 */
public class StartLiveRequest extends LetvCmdPostRequest {

    @Override
    public Object parser(Object sourceData) {
        return LetvBaseBean.parse(sourceData, StartLiveInfo.class);
    }

    @Override
    public String getUrl() {
        return LiveConstants.getBaseUrl();
    }
}

/*
 * Command request that reads the answer's first result data into an OnLineUserInfoV2 through
 * CmdResult, and posts to the shared base address.
 */
package com.ixdeto.sdk.ui.request;

import com.ixdeto.sdk.core.common.request.cmd.LetvCmdPostRequest;
import com.ixdeto.sdk.ui.bean.OnLineUserInfoV2;
import com.ixdeto.sdk.ui.util.LiveConstants;

/**
 * The onlineUser command: how many users are in a live room and who.
 */
public class JoinLivePeopleInfoRequest extends LetvCmdPostRequest {

    @Override
    public Object parser(Object sourceData) {
        // A null result means there was no data or the answer did not parse.
        return CmdResult.data(sourceData, OnLineUserInfoV2.class);
    }

    @Override
    public String getUrl() {
        return LiveConstants.getBaseUrl();
    }
}

/*
 * Command request that reads the answer's first result data into an InvitedPersonInfo through
 * CmdResult, and posts to the shared base address.
 */
package com.ixdeto.sdk.ui.request;

import com.ixdeto.sdk.core.common.request.cmd.LetvCmdPostRequest;
import com.ixdeto.sdk.ui.bean.InvitedPersonInfo;
import com.ixdeto.sdk.ui.util.LiveConstants;

/**
 * The getInvitedUserList command: the users who can be invited to a double live.
 */
public class InvitedUsersRequest extends LetvCmdPostRequest {

    @Override
    public Object parser(Object sourceData) {
        // A null result means there was no data or the answer did not parse.
        return CmdResult.data(sourceData, InvitedPersonInfo.class);
    }

    @Override
    public String getUrl() {
        return LiveConstants.getBaseUrl();
    }
}

/*
 * Command request that reads the answer's first result data into a LiveInfo through CmdResult, and
 * posts to the shared base address.
 */
package com.ixdeto.sdk.ui.request;

import com.ixdeto.sdk.core.common.request.cmd.LetvCmdPostRequest;
import com.ixdeto.sdk.ui.bean.LiveInfo;
import com.ixdeto.sdk.ui.util.LiveConstants;

/**
 * The liveDetail command: the live of a program.
 */
public class LiveInfoRequest extends LetvCmdPostRequest {

    @Override
    public Object parser(Object sourceData) {
        // A null result means there was no data or the answer did not parse.
        return CmdResult.data(sourceData, LiveInfo.class);
    }

    @Override
    public String getUrl() {
        return LiveConstants.getBaseUrl();
    }
}

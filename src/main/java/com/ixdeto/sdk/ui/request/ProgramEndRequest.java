/*
 * Command request that reads the answer's first result data into a ProgramEndInfo through
 * CmdResult, and posts to the shared base address.
 */
package com.ixdeto.sdk.ui.request;

import com.ixdeto.sdk.core.common.request.cmd.LetvCmdPostRequest;
import com.ixdeto.sdk.ui.bean.ProgramEndInfo;
import com.ixdeto.sdk.ui.util.LiveConstants;

/**
 * The programEnd command: the summary of a program that ended.
 */
public class ProgramEndRequest extends LetvCmdPostRequest {

    @Override
    public Object parser(Object sourceData) {
        // A null result means there was no data or the answer did not parse.
        return CmdResult.data(sourceData, ProgramEndInfo.class);
    }

    @Override
    public String getUrl() {
        return LiveConstants.getBaseUrl();
    }
}

/*
 * Command request whose answer is read into a FixedProgramInfo through CmdResult. It posts to the
 * base address that UIConstants selects.
 */
package com.ixdeto.sdk.ui.request;

import com.ixdeto.sdk.core.common.request.cmd.LetvCmdPostRequest;
import com.ixdeto.sdk.ui.bean.FixedProgramInfo;
import com.ixdeto.sdk.ui.util.LiveConstants;

/**
 * The programDetail command: a program as the live screens show it.
 */
public class FixedProgramRequest extends LetvCmdPostRequest {

    @Override
    public Object parser(Object sourceData) {
        // Gives null when the answer has no data or does not parse, so callers must check for it.
        return CmdResult.data(sourceData, FixedProgramInfo.class);
    }

    @Override
    public String getUrl() {
        return LiveConstants.getBaseUrl();
    }
}

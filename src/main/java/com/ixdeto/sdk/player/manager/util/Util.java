/*
 * Builds the body of a command request.
 */
package com.ixdeto.sdk.player.manager.util;

import com.ixdeto.sdk.core.common.request.cmd.bean.CmdBody;
import com.ixdeto.sdk.core.common.request.cmd.bean.CmdData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the player requests.
 */
public class Util {

    /**
     * Wraps one command with its params and the header into a cmd request body.
     */
    public static CmdData getCmdData(Map<String, String> params, Object cmdHeader, String cmd) {
        // The params map becomes the command's data as it is, and the result carries a one-element
        // command list with the header passed through beside it.
        CmdBody body = new CmdBody();
        body.cmd = cmd;
        body.data = params;
        List<CmdBody> bodies = new ArrayList<CmdBody>();
        bodies.add(body);
        return new CmdData(bodies, cmdHeader);
    }
}

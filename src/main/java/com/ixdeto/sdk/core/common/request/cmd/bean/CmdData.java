/*
 * Plain holder. The constructor stores the given list and header references as they are, without
 * copying.
 */
package com.ixdeto.sdk.core.common.request.cmd.bean;

import java.util.List;

/**
 * Body of a cmd request: the commands and the header describing the client.
 */
public class CmdData {
    public List<CmdBody> body;
    public Object header;

    public CmdData(List<CmdBody> body, Object header) {
        this.body = body;
        this.header = header;
    }
}

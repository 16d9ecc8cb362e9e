/*
 * Plain holder with public fields that start null until assigned.
 */
package com.ixdeto.sdk.core.common.request.cmd.bean;

import java.util.Map;

/**
 * One command of a cmd request: its name and its params.
 */
public class CmdBody {
    public String cmd;
    public Map<String, String> data;
}

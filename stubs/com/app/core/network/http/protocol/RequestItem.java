// Stand-in for the outside request protocol's item bean (command, session id, parameters).
package com.app.core.network.http.protocol;

import java.util.HashMap;

public class RequestItem {
    private String cmd;
    private String sid;
    private HashMap<String, Object> params;

    public void setCmd(String cmd) { this.cmd = cmd; }
    public void setSid(String sid) { this.sid = sid; }
    public void setParams(HashMap<String, Object> params) { this.params = params; }
}

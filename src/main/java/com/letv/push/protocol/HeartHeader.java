/*
 * Pairs a command code with an hblen short. Both are package-private and are set by the
 * constructor or the setters.
 */
package com.letv.push.protocol;

public class HeartHeader {
    short cmd;//指令类型
    short hblen;

    public HeartHeader(short cmd, short hblen) {
        super();
        this.cmd = cmd;
        this.hblen = hblen;
    }

    public short getCmd() {
        return cmd;
    }

    public void setCmd(short cmd) {
        this.cmd = cmd;
    }

    public short getHblen() {
        return hblen;
    }

    public void setHblen(short hblen) {
        this.hblen = hblen;
    }
}

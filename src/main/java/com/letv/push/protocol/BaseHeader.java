package com.letv.push.protocol;

import java.io.Serializable;

/**
 * Header in front of every Protocol body; the field types add up to 2+2+4+8+8+4+2+2+4+4 = 40
 * bytes, which is Protocol.HEAD_LEN.
 */
public class BaseHeader implements Serializable {
    private static final long serialVersionUID = 1L;
    short cmd;// 当前业务类型
    short flag;// 包特性标识
    /**
     * Length as the caller supplies it; no check here ties it to a body size.
     */
    int len;// 长度
    long from;// 源方id
    long to;// 接收方id
    int sequence;// 通讯识别
    short mid;// 消息id
    short version;//通信协议版本号
    int rsv1;//保留位置
    int rsv2;//保留位置

    public BaseHeader() {
        super();
    }

    /**
     * Short form for plain requests; flag, to, mid, version and both reserved ints stay 0.
     */
    public BaseHeader(short cmd, int len, long from, int sequence) {
        super();
        this.cmd = cmd;
        this.len = len;
        this.from = from;
        this.sequence = sequence;
    }

    /**
     * Full form; mid is not a parameter here and has to be set through setMid.
     */
    public BaseHeader(short cmd, short flag, int len, long from, long to,
                      int sequence, short version, int rsv1, int rsv2) {
        super();
        this.cmd = cmd;
        this.flag = flag;
        this.len = len;
        this.from = from;
        this.to = to;
        this.sequence = sequence;
        this.version = version;
        this.rsv1 = rsv1;
        this.rsv2 = rsv2;
    }

    /**
     * @return the cmd
     */
    public short getCmd() {
        return cmd;
    }

    /**
     * @param cmd the cmd to set
     */
    public void setCmd(short cmd) {
        this.cmd = cmd;
    }

    /**
     * @return the flag
     */
    public short getFlag() {
        return flag;
    }

    /**
     * @param flag the flag to set
     */
    public void setFlag(short flag) {
        this.flag = flag;
    }

    /**
     * @return the len
     */
    public int getLen() {
        return len;
    }

    /**
     * @param len the len to set
     */
    public void setLen(int len) {
        this.len = len;
    }

    /**
     * @return the from
     */
    public long getFrom() {
        return from;
    }

    /**
     * @param from the from to set
     */
    public void setFrom(long from) {
        this.from = from;
    }

    /**
     * @return the to
     */
    public long getTo() {
        return to;
    }

    /**
     * @param to the to to set
     */
    public void setTo(long to) {
        this.to = to;
    }

    /**
     * @return the sequence
     */
    public int getSequence() {
        return sequence;
    }

    /**
     * @param sequence the sequence to set
     */
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public short getMid() {
        return mid;
    }

    public void setMid(short mid) {
        this.mid = mid;
    }

    public short getVersion() {
        return version;
    }

    public void setVersion(short version) {
        this.version = version;
    }

    public int getRsv1() {
        return rsv1;
    }

    public void setRsv1(int rsv1) {
        this.rsv1 = rsv1;
    }

    public int getRsv2() {
        return rsv2;
    }

    public void setRsv2(int rsv2) {
        this.rsv2 = rsv2;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("BaseHeader={");
        sb.append("cmd:" + cmd);
        sb.append(",flag:" + flag);
        sb.append(",len:" + len);
        sb.append(",from:" + from);
        sb.append(",to:" + to);
        sb.append(",sequence:" + sequence);
        sb.append(",mid:" + mid);
        sb.append(",version:" + version);
        sb.append(",rsv1:" + rsv1);
        sb.append(",rsv2:" + rsv2);
        sb.append("}");
        return sb.toString();
    }
}

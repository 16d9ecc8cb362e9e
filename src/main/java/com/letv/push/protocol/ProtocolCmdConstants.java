/*
 * Short command codes, the same type as the cmd fields of the headers. The high byte groups them:
 * 0x00 heartbeat, 0x01 online state, 0x03 push traffic, 0x04 local connection, 0x05 per-user and
 * online-centre messages. Within a group the reply is the request code plus one, for example
 * PUSH_BROADCAST 0x0305 and PUSH_BROADCAST_ACK 0x0306, or LOCAL_CONNECT_REQ 0x0400 and
 * LOCAL_CONNECT_RES 0x0401.
 */
package com.letv.push.protocol;

/**
 * push所需命令
 */
public class ProtocolCmdConstants {
    public static final short PING = 0x0001;// 心跳检测ping命令
    public static final short PONG = 0x0002;// 心跳检测pong命令
    public static final short ONLINE = 0x0101;// 上线命令
    public static final short ONLINE_ACK = 0x0102;// 上线确认
    public static final short OFFLINE = 0x0103;// 下线命令

    public static final short PUSH_SYNC = 0x0302;//触发同步

    public static final short PUSH_BROADCAST = 0x0305;//sdk广播
    public static final short PUSH_BROADCAST_ACK = 0x0306;//sdk广播应答

    public static final short PUSH_OFFLINE_MSG = 0x0308;// 离线消息
    public static final short PUSH_OFFLINE_MSG_ACK = 0x0309;// 离线消息ack

    public static final short LOCAL_CONNECT_REQ = 0x0400;// 本地连接请求
    public static final short LOCAL_CONNECT_RES = 0x0401;// 本地连接响应

    public static final short PUSH_USER_DATA_MSG = 0x0501;// 个人其他设备下行
    public static final short PUSH_USER_DATA_MSG_ACK = 0x0502;// 个人其他应答

    /**
     * These two fill the 0x03 group around PUSH_SYNC 0x0302. Every code in the class is distinct,
     * so a new code must avoid all of them.
     */
    public static final short PUSH_NOTIFY = 0x0301;// 发送push消息
    public static final short PUSH_MSG = 0x0303;// 发送push消息
    public static final short PUSH_MSG_ACK = 0x0304;// 上行应答

    public static final short ONLINE_CENTER_MSG = 0x0503;// 在线中心下发消息
    public static final short ONLINE_CENTER_MSG_ACK = 0x0504;// 在线中心下行应答

}

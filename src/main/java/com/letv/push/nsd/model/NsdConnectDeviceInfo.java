/*
 * Holds what is known about one peer reached over network service discovery: its name, type,
 * address, port, cid, session id, the NsdServiceInfo that found it, the netty Channel of the link
 * and a connected flag. It does no I/O. Callers fill it through the setters and read it back, and
 * toString joins the fields for logging.
 */
package com.letv.push.nsd.model;

import io.netty.channel.Channel;

import android.net.nsd.NsdServiceInfo;

import java.net.InetAddress;

/**
 * 通过nsd连接后记录的dev设备信息
 * 封装channel，端口，cid等信息
 */
public class NsdConnectDeviceInfo {
    private String toDeviceName;//来自设备名
    private String toDeviceType;//来自设备类型
    private InetAddress host;//对方设备地址
    private int port;//对方服务端口
    private String cid;//对方的cid
    /**
     * Package-private, unlike the other fields, so classes in this package can read or write it
     * directly without either setter.
     */
    boolean isConnected;//是否已经建立了连接
    private Long sessionId;//对方的sessionId
    private NsdServiceInfo serviceInfo;//对方的服务信息
    /**
     * Channel of type Channel as handed in by the caller; this class only holds it.
     */
    private Channel channel;//连接channel
    private String nsdName;//nsd通信名称

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    /**
     * Writes the same flag as setConnected below, so callers can use either one.
     */
    public void setIsConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public NsdServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(NsdServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public Long getSessionId() {
        return sessionId;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    public String getToDeviceName() {
        return toDeviceName;
    }

    public void setToDeviceName(String toDeviceName) {
        this.toDeviceName = toDeviceName;
    }

    public String getToDeviceType() {
        return toDeviceType;
    }

    public void setToDeviceType(String toDeviceType) {
        this.toDeviceType = toDeviceType;
    }

    public InetAddress getHost() {
        return host;
    }

    public void setHost(InetAddress host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public String getNsdName() {
        return nsdName;
    }

    public void setNsdName(String nsdName) {
        this.nsdName = nsdName;
    }

    @Override
    public String toString() {
        // The channel is left out of this string. Plain concatenation prints "null" for unset
        // references and 0 for an unset port.
        StringBuilder sb = new StringBuilder();
        sb.append("NsdConnectDeviceInfo={");
        sb.append("toDeviceName:" + toDeviceName);
        sb.append(",toDeviceType=" + toDeviceType);
        sb.append(",host=" + host);
        sb.append(",port=" + port);
        sb.append(",cid=" + cid);
        sb.append(",isConnected=" + isConnected);
        sb.append(",sessionId=" + sessionId);
        // Prints null when serviceInfo was never set, so an entry can be logged before
        // setServiceInfo.
        sb.append(",serviceInfo=" + serviceInfo);
        sb.append(", nsdName:" + nsdName);
        sb.append("}");
        return sb.toString();
    }
}

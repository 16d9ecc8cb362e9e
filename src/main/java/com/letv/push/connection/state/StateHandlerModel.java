/*
 * Mutable holder shared by every step of one connection run. Earlier steps write the client id,
 * token and addresses into it, and SocketConnectState reads them. SocketConnectState also keeps
 * the live channel and its retry executor here, so a later instance can shut them down.
 */
package com.letv.push.connection.state;

import io.netty.channel.Channel;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/**
 * desc  :公共参数类
 */
public class StateHandlerModel {

	private Channel connection;//连接实例
	
	private ScheduledExecutorService executor;//线程池
	
	/**
	 * Entries are "host:port" strings, tried in order by SocketConnectState.
	 */
	private List<String> ipList;
	private String token;//令牌
	private String appKey;//appkey
	private Long sessionId;//会话id
	private String clientId;//客户端id
	/**
	 * Token lifetime in seconds, as SocketConnectState compares it. A value of 0 skips the age
	 * check.
	 */
	private long expireTime;//过期时间
	/**
	 * Epoch milliseconds at which the current token was received.
	 */
	private long tokenTime;
	
	public StateHandlerModel(){
		
	}
	
	public ScheduledExecutorService getExecutor() {
		return executor;
	}

	public void setExecutor(ScheduledExecutorService executor) {
		this.executor = executor;
	}

	/**
	 * Returns the same executor as getExecutor.
	 */
	public ScheduledExecutorService getExecutorService() {
		return executor;
	}
	
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Channel getConnection() {
		return connection;
	}

	public void setConnection(Channel connection) {
		this.connection = connection;
	}

	/**
	 * Returns the same channel as getConnection.
	 */
	public Channel getChannel() {
		return connection;
	}
	
	public List<String> getIpList() {
		return ipList;
	}

	public void setIpList(List<String> ipList) {
		this.ipList = ipList;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public Long getSessionId() {
		return sessionId;
	}

	public void setSessionId(Long sessionId) {
		this.sessionId = sessionId;
	}
	
	public long getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public long getTokenTime() {
		return tokenTime;
	}

	public void setTokenTime(long tokenTime) {
		this.tokenTime = tokenTime;
	}

	@Override
	public String toString() {
		return "StateHandlerModel={appkey:" + this.getAppKey()+",sessionid:"
				+this.getSessionId() + ",clientid:" + this.getClientId() + ",token:"+ this.getToken()+ ",expiredtime:"+this.getExpireTime()+
				",curGetTokenTime"+this.getTokenTime()+ ",iplist:" + this.ipList + "}";
	}

}

/*
 * Lists the connection stages reported to StateListener, each with a readable description and a
 * private Step tag. StateFactory builds step objects only for IN_GETTING_CID, IN_GETTING_CONINFO
 * and START_CONNECT.
 */
package com.letv.push.connection.state;

/**
 * desc  :定义连接状态枚举类.
 */
public enum ConnectState {
	READY_CONNECT ("ready for connect process",Step.readyConnect),  
	IN_GETTING_CID ("start get clientID",Step.getCid),
	IN_GETTING_CONINFO ("start get conInfo",Step.getConInfo),
	START_CONNECT ("start socket connect",Step.startConnect),
	SUC_CONNECTED ("success connect to server",Step.connected),
	FAIL_CONNECT ("fail connect to server",Step.connectFail),
	ERROR ("error state",Step.error);
	
	public String description;
	public Step step;
	
	ConnectState(String state,Step step){
		this.description = state;
		this.step =step;
	}
	
	private enum Step{
		readyConnect,getCid,getConInfo,startConnect,connecting,connected,connectFail,disConnect,error
	}
	
}

/*
 * Maps a stage to a new step object that shares the given context, listener and model. Each step's
 * constructor sets its own current state.
 */
package com.letv.push.connection.state;

import android.content.Context;

public class StateFactory {

	/**
	 * 静态方法，根据当前状态创建出相应的实现步骤
	 * @param state
	 * @param listener
	 * @return
	 */
	public static BaseConnectState create(Context context, StateListener listener,StateHandlerModel handler, ConnectState state){
		BaseConnectState connectState = null;
		
		switch(state){
			case IN_GETTING_CID:
				connectState = new ClientIdState(context, listener, handler);
				break;
			case IN_GETTING_CONINFO:
				connectState = new ConnectInfoState(context, listener, handler);
				break;
			case START_CONNECT:
				connectState = new SocketConnectState(context, listener, handler);
				break;
			default:
				break;
			
		}
		// Returns null for READY_CONNECT, SUC_CONNECTED, FAIL_CONNECT and ERROR, so callers must
		// check the result before calling execute().
		return connectState;
	}
	
}

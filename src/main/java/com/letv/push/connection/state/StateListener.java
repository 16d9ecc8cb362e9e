/*
 * Receives requested stage changes with the shared model; isReset marks backward moves and
 * retries.
 */
package com.letv.push.connection.state;

public interface StateListener {
	/**
	 * 
	 * @param state
	 */
	void onStateChanged(ConnectState state, StateHandlerModel handler, boolean isReset);
	
}

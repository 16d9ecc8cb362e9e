/*
 * Checked exception whose printStackTrace logs the stored message through NetLogger.logError
 * instead of printing a trace.
 */
package com.f.a.a.c.error;

import com.f.a.a.net.NetLogger;

public class NetworkException extends Exception {

	private static final long serialVersionUID = 1L;
	
	private String logmsg = "";
	
	public NetworkException(String msg) {
		logmsg = msg;
	}
	
	@Override
	public void printStackTrace() {
		NetLogger.logError(logmsg);
	}
}

/*
 * Checked exception holding a message that printStackTrace passes to NetLogger.logError instead of
 * printing a stack trace.
 */
package com.f.a.a.c.error;

import com.f.a.a.net.NetLogger;

public class RequestException  extends Exception {

	private static final long serialVersionUID = 1L;

	private String logmsg = "";
	
	public RequestException(String msg) {
		logmsg = msg;
	}
	
	@Override
	public void printStackTrace() {
		NetLogger.logError(logmsg);
	}
}

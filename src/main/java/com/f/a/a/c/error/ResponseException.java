/*
 * Checked exception keeping a message; printStackTrace logs it with NetLogger.logError rather than
 * printing a trace.
 */
package com.f.a.a.c.error;

import com.f.a.a.net.NetLogger;

public class ResponseException extends Exception {

	private static final long serialVersionUID = 1L;
	
	private String logmsg = "";
	
	public ResponseException(String msg) {
		logmsg = msg;
	}
	
	@Override
	public void printStackTrace() {
		NetLogger.logError(logmsg);
	};
}

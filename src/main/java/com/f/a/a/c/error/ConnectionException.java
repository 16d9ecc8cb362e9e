/*
 * Checked exception that keeps a message and sends it to NetLogger.logError when printStackTrace
 * is called.
 */
package com.f.a.a.c.error;

import com.f.a.a.net.NetLogger;

public class ConnectionException extends Exception {

	private static final long serialVersionUID = 1L;
	
	private String logmsg = "";

	public ConnectionException(String msg) {
		logmsg = msg;
	}
	
	@Override
	public void printStackTrace() {
		NetLogger.logError(logmsg);
	}
}

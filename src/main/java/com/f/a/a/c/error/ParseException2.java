/*
 * Checked exception that stores a message; printStackTrace sends it to NetLogger.logError rather
 * than printing a trace.
 */
package com.f.a.a.c.error;

import com.f.a.a.net.NetLogger;

public class ParseException2 extends Exception {

	private static final long serialVersionUID = 1L;

	private String logmsg = "";

	public ParseException2(String msg) {
		logmsg = msg;
	}
	
	@Override
	public void printStackTrace() {
		NetLogger.logError(logmsg);
	}
}

/*
 * Optional per-report override: a non-null app key here replaces StatConfig's key for that one
 * event.
 */
package com.tencent.omg.stat;

/**
 * Whom a report is made for: the app key it is sent under.
 */
public class StatSpecifyReportedInfo {
	private String appKey = null;

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
}

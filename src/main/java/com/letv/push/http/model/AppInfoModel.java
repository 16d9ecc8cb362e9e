/*
 * Serializable bean holding one app's session id, online flag and package name, with a toString
 * for logging.
 */
package com.letv.push.http.model;

import java.io.Serializable;

public class AppInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Boxed, so it stays null until set and the getter can return null.
	 */
	Long sessionid;
	int online;
	String package_name;

	public Long getSessionid() {
		return sessionid;
	}

	public void setSessionid(Long sessionid) {
		this.sessionid = sessionid;
	}

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	@Override
	public String toString() {
		// Builds sessionid:<v>,online=<v>,package_name=<v> inside braces; null fields print as
		// null.
		StringBuffer ret = new StringBuffer();
		ret.append("AppInfoModel={");
		ret.append("sessionid:" + this.sessionid);
		ret.append(",online=" + this.online);
		ret.append(",package_name=" + this.package_name);
		ret.append("}");
		return ret.toString();
	}
}

/*
 * Mutable holder of name, ver and splatid strings, filled through setters and printed by toString.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class AppInfo  implements Response {
	private String name;
	private String ver;
	private String splatid;

	public AppInfo() {
	}

	public String getName() {
		return name;
	}
	public String getVer() {
		return ver;
	}
	public String getSplatid() {
		return splatid;
	}

	public void setName(String name) {
		this.name = name;
	}
	public void setVer(String ver) {
		this.ver = ver;
	}
	public void setSplatid(String splatid) {
		this.splatid = splatid;
	}

	@Override
	public String toString() {
		// Each value is wrapped in single quotes, so a null field prints as 'null' and an empty
		// one prints as ''.
		return "App{" +
				"name='" + name + '\'' +
				", ver='" + ver + '\'' +
				", splatid='" + splatid + '\'' +
				'}';
	}
}

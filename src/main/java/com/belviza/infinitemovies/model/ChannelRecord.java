/*
 * Holds three strings, records, vt and channelname, through plain getters and setters with no
 * conversion or checks.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class ChannelRecord  implements Response {

	private static final long serialVersionUID = 2787275476135275754L;
    /**
     * Kept as a String, so any numeric use must parse it first.
     */
    private String records;
    private String vt;
    private String channelname;
	public String getRecords() {
		return records;
	}
	public void setRecords(String records) {
		this.records = records;
	}
	public String getVt() {
		return vt;
	}
	public void setVt(String vt) {
		this.vt = vt;
	}
	public String getChannelname() {
		return channelname;
	}
	public void setChannelname(String channelname) {
		this.channelname = channelname;
	}
    
}

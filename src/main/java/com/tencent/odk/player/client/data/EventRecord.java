/*
 * Immutable value for one events row, holding id, decoded content, status, send count and
 * timestamp; only id and content can be read back.
 */
package com.tencent.odk.player.client.data;

public class EventRecord {
	private long id;
	private String content;
	private int status;
	private int sendCount;
	private long timestamp;

	public EventRecord(long id, String cnt, int status, int sendCount, long ts) {
		this.id = id;
		this.content = cnt;
		this.status = status;
		this.sendCount = sendCount;
		this.timestamp = ts;
	}

	public long getId() {
		return this.id;
	}

	public String getContent() {
		return this.content;
	}
}

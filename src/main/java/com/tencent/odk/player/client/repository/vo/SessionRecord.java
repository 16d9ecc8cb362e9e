/*
 * Holds the per-install record that AppInfo reads and writes through DataStoreManager: device id,
 * session type, app version and the time the type last changed.
 */
package com.tencent.odk.player.client.repository.vo;

public class SessionRecord {

	private String deviceId;
	/**
	 * Session type as set by AppInfo: 0 on a new record, 2 after a version change, 1 once a day
	 * has passed.
	 */
	private int state;
	private String version;
	private long timestamp;

	public SessionRecord(String deviceId, int state, String version,
			long timestamp) {
		this.deviceId = deviceId;
		this.state = state;
		this.version = version;
		this.timestamp = timestamp;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public int getState() {
		return state;
	}

	public String getVersion() {
		return this.version;
	}

	/**
	 * getUid, getUserType and getAppVersion are aliases of the three getters above.
	 */
	public String getUid() {
		return getDeviceId();
	}

	public int getUserType() {
		return getState();
	}

	public String getAppVersion() {
		return getVersion();
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

}

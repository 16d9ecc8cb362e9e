/*
 * Event kinds, each with the int code that getCode returns.
 */
package com.tencent.odk.player.client.service.event;

public enum EventType {
	SESSION_ENV(2), ERROR(3), CUSTOM(1000);

	private final int code;

	EventType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}

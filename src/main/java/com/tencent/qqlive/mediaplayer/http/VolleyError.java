/*
 * Checked exception for a failed request. It carries either the server's status and body or the
 * underlying cause, never both.
 */
package com.tencent.qqlive.mediaplayer.http;

/**
 * A failed request: the server's answer when one came, else the cause.
 */
public class VolleyError extends Exception {
	public final NetworkResponse networkResponse;

	public VolleyError(NetworkResponse response) {
		this.networkResponse = response;
	}

	public VolleyError(Throwable cause) {
		super(cause);
		// Null marks that no answer came; check it before reading statusCode.
		this.networkResponse = null;
	}

	public static class NetworkResponse {
		public final int statusCode;
		public final byte[] data;

		public NetworkResponse(int statusCode, byte[] data) {
			this.statusCode = statusCode;
			this.data = data;
		}
	}
}

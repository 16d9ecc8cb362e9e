/*
 * The one callback type through which HttpUtil hands back each request's outcome, on whichever
 * thread ran the request.
 */
package com.tencent.odk.player.client.util;

/**
 * Result of an HttpUtil request: the HTTP status (-1 when no answer came), the response's
 * Content-Encoding and its body.
 */
public interface ResponseCallback {
	void onResponse(int errCode, String encoding, byte[] bytes);
}

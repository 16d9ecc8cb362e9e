/*
 * Two-way result callback. InfoRequester passes the same info object to either side, chosen by
 * that info's code.
 */
package com.tencent.qqlive.mediaplayer.info;

/** The answer of an InfoRequester request: the info parsed, or one holding the error. */
public interface InfoCallback {
	void onSuccess(Object result);

	void onFailure(Object result);
}

/*
 * Every callback carries the play id; onSuccess and onFailure both carry info text, and onFailure
 * also carries an error code.
 */
package com.tencent.httpproxy.apiinner;

/**
 * Results of IPlayManager requests, by play id: info is the play info as the cloud answered it.
 */
public interface IPlayListener {
	/** The play info came from the local cache; videoInfo is the cached entry. */
	void onVideoInfo(int playID, Object videoInfo);

	void onSuccess(int playID, String info);

	void onFailure(int playID, int errorCode, String info);
}

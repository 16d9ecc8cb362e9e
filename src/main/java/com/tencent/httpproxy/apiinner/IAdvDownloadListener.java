/*
 * Called once per ad url, when its download finishes or fails with an error code.
 */
package com.tencent.httpproxy.apiinner;

/**
 * Progress of ad downloads started by IPlayManager.startAdvPlay.
 */
public interface IAdvDownloadListener {
	void onDownloadFinish(String url);

	void onDownloadError(String url, int errorCode);
}

/*
 * The volatile flag makes a cancel on one thread visible to the thread that delivers results.
 */
package com.tencent.qqlive.mediaplayer.vodcgi;

/**
 * Result of a PlayScheduler request; once cancelled it is no longer told.
 */
public abstract class FetchListener {
	private volatile boolean canceled = false;

	public abstract void onSuccess(int playID, VideoInfo videoInfo);

	public abstract void onFailure(int playID, int errorCode, VideoInfo videoInfo);

	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}
}

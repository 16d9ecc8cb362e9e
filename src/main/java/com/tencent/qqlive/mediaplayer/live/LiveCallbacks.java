/*
 * Callback for a live info request's outcome, keyed by the id that request returned.
 */
package com.tencent.qqlive.mediaplayer.live;

public class LiveCallbacks {
	public interface LiveInfoListener {
		void onLiveInfoSucceed(int id, LiveProgInfo info);

		void onLiveInfoFailed(int id, LiveProgInfo info);
	}
}

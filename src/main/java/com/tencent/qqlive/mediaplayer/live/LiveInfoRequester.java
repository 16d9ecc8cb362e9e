/*
 * Sends a live programme info request off the calling thread and reports its outcome to one shared
 * listener. requestLiveInfo numbers the call, builds the query map, queues a task that fetches and
 * parses the answer, and returns the id at once, so a caller holds the id before its callback can
 * arrive. The listener is read when the task finishes, not when it is queued.
 */
package com.tencent.qqlive.mediaplayer.live;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.CgiUrls;
import com.tencent.qqlive.mediaplayer.info.InfoRequester;
import com.tencent.qqlive.mediaplayer.utils.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

/** Asks the video cloud for a live programme's info; the listener hears on a pool thread. */
public class LiveInfoRequester {
	private static LiveInfoRequester instance = null;
	private LiveCallbacks.LiveInfoListener listener;
	private int requestId = 0;

	/**
	 * The context is not consulted; every caller shares the one instance and its listener.
	 */
	public static synchronized LiveInfoRequester getInstance(Context context) {
		if (instance == null) {
			instance = new LiveInfoRequester();
		}
		return instance;
	}

	public void setListener(LiveCallbacks.LiveInfoListener listener) {
		this.listener = listener;
	}

	public int requestLiveInfo(TVK_UserInfo userInfo, String vid, String cid, String defn) {
		// Ids start at 1 and grow by one per call, so they tell overlapping requests apart.
		final int id = ++requestId;
		final Map<String, String> params = new HashMap<String, String>();
		params.put("VID", vid);
		params.put("CID", cid);
		// Without user info an empty UIN is sent rather than leaving the key out.
		params.put("UIN", userInfo == null ? "" : userInfo.getUin());
		// DEFN is sent only when a definition is given.
		if (defn != null) {
			params.put("DEFN", defn);
		}
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				LiveProgInfo info = new LiveProgInfo();
				try {
					info.parse(InfoRequester.get(CgiUrls.LIVE_CGI_URL, params));
				} catch (Exception e) {
					// the info keeps its failure code
				}
				if (listener == null) {
					return;
				}
				// Only a ret of exactly 0 is success; any other value, including the -1 left when
				// fetching or parsing failed, goes to onLiveInfoFailed.
				if (info.getRetCode() == 0) {
					listener.onLiveInfoSucceed(id, info);
				} else {
					listener.onLiveInfoFailed(id, info);
				}
			}
		});
		return id;
	}
}

/*
 * Single static entry point. initSdk stores the application context in TencentVideo, then starts
 * the report config and the daily-use report. The factory it exposes is one shared object that
 * makes a TVK_PlayerVideoView and a VodMediaPlayer bound to a given view, and returns the
 * DlnaManager singleton.
 */
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.dau.DauReporter;
import com.tencent.qqlive.mediaplayer.dlna.DlnaManager;
import com.tencent.qqlive.mediaplayer.logic.VodMediaPlayer;
import com.tencent.qqlive.mediaplayer.renderview.TVK_PlayerVideoView;
import com.tencent.qqlive.mediaplayer.report.ReportConfig;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

/**
 * Entry of the player SDK: initSdk once with the application, then getProxyFactory to make
 * video views and players.
 */
public class TVK_SDKMgr {
	private static boolean debugEnable = false;

	/**
	 * Holds no state, so one instance serves all callers and threads.
	 */
	private static final TVK_IProxyFactory proxyFactory = new TVK_IProxyFactory() {
		@Override
		public IVideoViewBase createVideoView(Context context) {
			return new TVK_PlayerVideoView(context);
		}

		@Override
		public TVK_IMediaPlayer createMediaPlayer(Context context, IVideoViewBase videoView) {
			return new VodMediaPlayer(context, videoView);
		}

		@Override
		public TVK_IDlnaMgr getDlnaInstance() {
			return DlnaManager.getInstance();
		}
	};

	/**
	 * Call before initSdk, because the flag is read there and handed to ReportConfig.init; a later
	 * change does not reach it. It also sets the Logger's max level to 50 when enabled and 40
	 * otherwise.
	 */
	public static void setDebugEnable(boolean enable) {
		debugEnable = enable;
		Logger.setMaxLevel(enable ? 50 : 40);
	}

	/**
	 * Sets up the player for this app: its context, the play stats (configured once) and the
	 * daily-use report (made at most once a day).
	 */
	public static synchronized void initSdk(Context context, String key, String uin) {
		// key and uin are not read by this method; only the context is passed on.
		TencentVideo.setApplicationContext(context);
		// Both reporters receive the application context, not the caller's.
		ReportConfig.init(context.getApplicationContext(), debugEnable);
		DauReporter.start(context.getApplicationContext());
	}

	public static TVK_IProxyFactory getProxyFactory() {
		return proxyFactory;
	}
}

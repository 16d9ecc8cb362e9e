/*
 * Funnels player errors through a Handler: onError posts message 1 carrying the error codes, and
 * handlePlayError decides whether to post message 3 two seconds later as a retry. While the
 * network is up, retries alternate using playErrorRetryCount. uninit clears videoView, after which
 * handlePlayError returns false without scheduling anything.
 */
package com.zalnera.videoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalnera.videoplayer.utils.LogUtils;
import com.zalnera.videoplayer.utils.NetworkUtils;

public class PlayerErrorHandler {

	PPTVVideoView videoView;
	Context context;
	
	int pendingFlagA = 0;
	int pendingFlagB = 0;
	
	public static final int CHECK_REQUEST = 9001;
	public static final int CHECK_RESULT = 9002;
	
	public static final String EXTRA_MESSAGE = "title";
	
	public PlayerErrorHandler(Context ctx, PPTVVideoView vv) {
		context = ctx;
		videoView = vv;
	}
	
	final void scheduleNetworkRetry() {
		// Posts the delayed retry message only while the network is unavailable.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Message m = handler.obtainMessage(3);
			handler.sendMessageDelayed(m, 2000);
		}
	}

	// Returns true when the error is taken over by a delayed network retry
	static boolean handlePlayError(PlayerErrorHandler errorHandler, int what, int extra) {
		boolean handled = false;
		if (errorHandler.videoView != null) {
			LogUtils.debug("what=" + what + ";extra=" + extra);
			if (!NetworkUtils.isNetworkAvailable(errorHandler.context)) {
				// Offline errors restart the count, so alternation begins afresh once connectivity
				// returns.
				errorHandler.playErrorRetryCount = 0;
				Message m = errorHandler.handler.obtainMessage(3);
				errorHandler.handler.sendMessageDelayed(m, 2000);
				handled = true;
			} else {
				errorHandler.playErrorRetryCount++;
				LogUtils.debug("playErrorRetryCount:" + errorHandler.playErrorRetryCount);
				// Odd counts retry: count 1 gives remainder 1, the ternary yields 0, so a retry is
				// posted; count 2 returns false.
				if ((errorHandler.playErrorRetryCount % 2 == 0 ? 1 : 0) == 0) {
					Message m = errorHandler.handler.obtainMessage(3);
					errorHandler.handler.sendMessageDelayed(m, 2000);
					handled = true;
				}
			}
		}
		return handled;
	}

	int playErrorRetryCount = 0;
	Handler handler = new ErrorMessageHandler(this);
	
	public void onError(int what,int extra,int playmode){
		// playmode travels as the boxed Message.obj, while what and extra fill arg1 and arg2.
		Message msg = handler.obtainMessage(1,
				what, extra, playmode);
		handler.sendMessage(msg);
	}
	
	public void uninit() {
		videoView = null;
	}
}

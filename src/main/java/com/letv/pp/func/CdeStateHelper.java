/*
 * Polls a local playback server's state endpoint on a background thread and reports changes in the
 * downloaded duration to a listener. start builds the state URL from a loopback play URL and
 * launches a single polling thread; stop clears the loop flag and interrupts that thread. The loop
 * ends on stop, on interrupt, or after five failures in a row. Each new value is posted through
 * StateHandler, so the listener runs on the handler's looper and not on the polling thread.
 */
package com.letv.pp.func;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.letv.pp.listener.CdeStateListener;
import com.letv.pp.utils.LogTool;
import com.letv.pp.utils.NetworkUtils;

import org.json.JSONObject;

public class CdeStateHelper {
	private static final String TAG = "CdeStateHelper";

	private static final int MSG_STATE_CHANGE = 1;

	private final CdeStateListener mListener;
	private final StateHandler mStateHandler;

	private Thread mStateThread;
	private String mStateUrl;
	private boolean mIsLooper;
	/**
	 * Poll interval in milliseconds; start only replaces it with values of at least 500.
	 */
	private long mSleepTime = 1 * 1000;// 1s
	/**
	 * Last downloaded duration parsed by the polling thread; getDownloadDuration reads it.
	 */
	private long mLastDuration;

	private class StateHandler extends Handler {
		public StateHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_STATE_CHANGE:
				if (mListener != null) {
					mListener.onDownloadDurationChange(msg.arg1);
				}
				break;
			default:
				break;
			}
		}
	}

	public CdeStateHelper(CdeStateListener listener, Looper looper) {
		mListener = listener;
		// A null looper falls back to the calling thread's looper, so listener callbacks run on
		// that thread.
		mStateHandler = new StateHandler(looper != null ? looper : Looper.myLooper());
	}

	public boolean start(String playUrl) {
		return start(playUrl, mSleepTime);
	}

	public synchronized boolean start(String playUrl, long sleepTime) {
		boolean result = false;

		// Only loopback play URLs are accepted; anything else, including null or empty, returns
		// false and clears the state URL.
		if (!TextUtils.isEmpty(playUrl) && playUrl.startsWith("http://127.0.0.1")) {
			mStateUrl = playUrl.replace("/play?", "/state/play?") + "&cde=1&simple=1&maxDuration=1000";

			if (sleepTime >= 500) {
				mSleepTime = sleepTime;
			}

			// Only one polling thread runs at a time, so a second start returns false until stop
			// is called or the loop ends.
			if (mStateThread != null) {
				LogTool.e(TAG, "start. thread already running, play url(%s)", playUrl);
				return result;
			}

			mIsLooper = true;

			mStateThread = new Thread() {
				public void run() {
					LogTool.i(TAG, "start. thread run, state url(%s)", mStateUrl);
					doGetStateHandle();
					LogTool.i(TAG, "start. thread end, state url(%s)", mStateUrl);
					// Clears the URL and thread after the loop ends, unless a newer start has
					// replaced this thread.
					synchronized (CdeStateHelper.this) {
						if (mStateThread == this) {
							mStateThread = null;
							mStateUrl = "";
						}
					}
				}
			};

			try {
				mStateThread.start();

				result = true;
			} catch (Exception e) {
				LogTool.e(TAG, "start. " + e.toString());
			}
		} else {
			LogTool.e(TAG, "start. state url(null), play url(%s)", playUrl);

			mStateUrl = null;
		}

		return result;
	}

	/**
	 * Interrupting wakes the thread from its sleep so it exits at once rather than after the next
	 * interval. Clearing mStateThread lets a new start run right away and keeps the ending thread
	 * from clearing the URL.
	 */
	public synchronized boolean stop() {
		boolean result = false;

		if (mStateThread != null) {
			mIsLooper = false;
			try {
				mStateThread.interrupt();
			} catch (Exception e) {
				// ignore
			}
			mStateThread = null;

			result = true;
		}

		return result;
	}

	public long getDownloadDuration() {
		return mLastDuration;
	}

	private void doGetStateHandle() {
		// The timeouts are passed straight to NetworkUtils.doHttpGet; maxFailCount bounds failures
		// in a row.
		int maxFailCount = 5, connectTimeout = 5, readTimeout = 5, totalTimeout = 10;

		int failCount = 0;
		String stateStr = null;
		int downloadDuration = 0;

		while (mIsLooper) {
			stateStr = NetworkUtils.doHttpGet(mStateUrl, true, connectTimeout, readTimeout, totalTimeout);
			if (TextUtils.isEmpty(stateStr)) {
				failCount++;
				// Empty responses and parse errors share one counter, and any good response resets
				// it. For example, four failures followed by a success start the count over, so
				// only five failures in a row end the loop.
				if (failCount >= maxFailCount) {
					LogTool.e(TAG, "doGetStateHandle. http failed count(%s)", failCount);
					break;
				}
			} else {
				try {
					JSONObject json = new JSONObject(stateStr);
					json = json.getJSONObject("data");
					downloadDuration = json.getInt("downloadedDuration");

					// Only changed values are posted, so a steady duration produces no callbacks.
					if (mLastDuration != downloadDuration) {
						mLastDuration = downloadDuration;

						// Rechecking mIsLooper avoids posting a change when stop was called during
						// the request.
						if (mListener != null && mIsLooper) {
							mStateHandler.sendMessage(mStateHandler.obtainMessage(MSG_STATE_CHANGE, downloadDuration, 0));
						}
					}

					failCount = 0;
				} catch (Exception e) {
					failCount++;
					if (failCount >= maxFailCount) {
						LogTool.e(TAG, "doGetStateHandle. json failed count(%s)", failCount);
						break;
					}
				}
			}

			try {
				Thread.sleep(mSleepTime);
			} catch (InterruptedException e) {
				break;
			}
		}
	}
}

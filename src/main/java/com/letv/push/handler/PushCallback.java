/*
 * Delivers one result to a RegisterCallback, either when doCallback is called or when a timer
 * fires with the code and result stored beforehand. The executed flag, checked under the object's
 * lock, lets only the first path reach the listener, and later calls return false. Call setCode,
 * setResult and setTimeout before startTimer, since the delay and the values are read from these
 * fields.
 */
package com.letv.push.handler;

import java.util.Timer;
import java.util.TimerTask;

import com.letv.push.callback.RegisterCallback;
import com.letv.push.log.Logger;

public class PushCallback {

	private static final int DEFAULT_TIMEOUT = 5;
	private RegisterCallback listener;
	private Timer timer;
	private int timeoutSeconds = DEFAULT_TIMEOUT;
	private Object result;
	private String code;
	private boolean timedOut = false;
	private boolean cancelled = false;
	private boolean executed = false;

	public PushCallback(RegisterCallback listener) {
		this.listener = listener;
	}

	protected void setTimeout(int seconds) {
		timeoutSeconds = seconds;
	}

	public void setCode(String code) {
		this.code = code;
	}

	protected synchronized void setResult(Object result) {
		this.result = result;
		Logger.getLogger().info("mTimeOutResultExtras:" + result);
	}

	public void startTimer() {
		if (timer != null) {
			timer.cancel();
		}

		// when the timeout elapses first, deliver the stored code and result
		timer = new Timer();
		// The delay is timeoutSeconds * 1000 ms, so the default of 5 gives 5000 ms. Calling
		// startTimer again cancels the earlier timer and restarts the count.
		timer.schedule(new TimerTask() {

			public void run() {
				if (cancelled)
					return;
				doCallback(code, result);
				timedOut = true;
			}
		}, timeoutSeconds * 1000);
	}

	private void cancelTimer() {
		try {
			timer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.getLogger().error(e.toString());
		}
		cancelled = true;
	}

	public synchronized boolean doCallback(String code, Object result) {
		boolean success = false;
		Logger.getLogger().debug("doCallback in:" + toString());
		if (executed) {
			Logger.getLogger().info("doCallback already executed exit!");
			return false;
		}
		if (timedOut) {
			Logger.getLogger().debug("doCallback time out called exit");
			return false;
		}

		// The flag is set before the listener runs, so any later call returns false. The listener
		// is then dropped, so onResult reaches it at most once.
		executed = true;
		cancelTimer();
		if (listener != null) {
			Logger.getLogger().info("doCallback code:" + code);
			listener.onResult(code, result);
			listener = null;
		}

		Logger.getLogger().debug("doCallback out");
		success = true;

		return success;
	}

	public boolean onResult(String code, Object result) {
		return doCallback(code, result);
	}

	public boolean isExecuted() {
		return executed;
	}
}

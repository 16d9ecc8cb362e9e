/*
 * countDown runs in finally, so a waiter is released even when compute throws. In that case the
 * error is logged and reported, and result keeps the fallback it started with.
 */
package com.tencent.odk.player.client.store;

import com.tencent.odk.player.client.service.error.ErrorReporter;
import com.tencent.odk.player.client.service.report.OdkManager;
import com.tencent.odk.player.client.util.PlayerLog;

import java.util.concurrent.CountDownLatch;

/**
 * A database step run on the store's handler thread; getResult waits until it has run and gives
 * the step's result, or resultIfInterrupted when the step failed or the wait was interrupted.
 */
abstract class BlockingTask implements Runnable {
	final SqlDataStore target;
	final String name;
	private final Object resultIfInterrupted;
	private Object result;
	private final CountDownLatch done = new CountDownLatch(1);

	BlockingTask(SqlDataStore target, String name, Object resultIfInterrupted) {
		this.target = target;
		this.name = name;
		this.resultIfInterrupted = resultIfInterrupted;
		this.result = resultIfInterrupted;
	}

	public abstract Object compute();

	@Override
	public void run() {
		try {
			result = compute();
		} catch (Throwable e) {
			PlayerLog.error(name, e);
			ErrorReporter.reportError(OdkManager.getAppContext(), e, 7002, name + " " + e.toString());
		} finally {
			// countDown and await give a happens-before edge, so the waiting thread sees result
			// without volatile.
			done.countDown();
		}
	}

	public Object getResult() {
		try {
			// Waits with no timeout. Do not call this on the handler thread before the task has
			// run, because nothing else counts the latch down.
			done.await();
			return result;
		} catch (InterruptedException e) {
			return resultIfInterrupted;
		}
	}
}

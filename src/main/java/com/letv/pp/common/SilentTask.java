/*
 * Base task that runs a subclass's background work at the set thread priority, tracks its status,
 * and logs any exception instead of throwing it.
 */
package com.letv.pp.common;

import com.letv.pp.utils.LogTool;

public abstract class SilentTask implements ITask {
	private static final String TAG = "SilentTask";

	protected volatile boolean mCanceled = false;
	protected int mStatus = Status.PENDING;
	protected volatile int mThreadPriority = 10;

	@Override
	public void run() {
		// The priority is applied to whichever thread runs the task, so setThreadPriority only
		// takes effect if called before run starts.
		android.os.Process.setThreadPriority(mThreadPriority);

		mStatus = Status.RUNNING;

		// A task cancelled before it runs still goes from RUNNING to FINISHED, just without doing
		// its work.
		if (!mCanceled) {
			try {
				runInBackground();
			} catch (Exception e) {
				LogTool.e(TAG, "run", e);
			}
		}

		mStatus = Status.FINISHED;
	}

	public int getStatus() {
		return mStatus;
	}

	@Override
	public boolean isCanceled() {
		return mCanceled;
	}

	@Override
	public final void cancel() {
		mCanceled = true;
	}

	@Override
	public void setThreadPriority(int priority) {
		mThreadPriority = priority;
	}

	public abstract void runInBackground();
}

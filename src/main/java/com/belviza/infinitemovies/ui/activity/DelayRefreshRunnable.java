/*
 * Each run advances activity.pageIndex before building the task, so the new PlaySourceTask asks
 * for the next page. The task is stored on the activity, then started.
 */
package com.belviza.infinitemovies.ui.activity;

/**
 * Requests the next page of episodes of the play source.
 */
class DelayRefreshRunnable implements Runnable {

	private final AddDownLoadActivity activity;

	DelayRefreshRunnable(AddDownLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.pageIndex++;
		activity.playSourceTask = activity.new PlaySourceTask(activity);
		activity.playSourceTask.start();
	}
}

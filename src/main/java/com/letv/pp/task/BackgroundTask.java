/*
 * Runs one HTTP GET against the stored URL when executed as a background task, ignoring whatever
 * the call returns.
 */
package com.letv.pp.task;

import com.letv.pp.common.SilentTask;
import com.letv.pp.utils.NetworkUtils;

public class BackgroundTask extends SilentTask {

	private final String mUrl;

	public BackgroundTask(String reportUrl) {
		mUrl = reportUrl;
	}

	@Override
	public void runInBackground() {
		NetworkUtils.doHttpGet(mUrl, false, 5, 30, 0);
	}
}

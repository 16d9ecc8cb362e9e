/*
 * Posts the stored data to the stored report URL through NetworkUtils.report when run as a
 * background task.
 */
package com.letv.pp.task;

import com.letv.pp.common.SilentTask;
import com.letv.pp.utils.NetworkUtils;

public class ReportTask extends SilentTask {

	private final String mUrl;
	private final String mData;

	public ReportTask(String reportUrl, String data) {
		mUrl = reportUrl;
		mData = data;
	}

	@Override
	public void runInBackground() {
		NetworkUtils.report(mUrl, mData);
	}
}

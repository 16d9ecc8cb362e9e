/*
 * Click handler that forwards the tap to the add-download screen's addSelectedDownloads. It holds
 * the activity and no state of its own.
 */
package com.belviza.infinitemovies.ui.activity;

import android.view.View;

/**
 * "Download all" on the add-download screen.
 */
class AllDownloadClickListener implements View.OnClickListener {

	private final AddDownLoadActivity activity;

	AllDownloadClickListener(AddDownLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.addSelectedDownloads();
	}
}

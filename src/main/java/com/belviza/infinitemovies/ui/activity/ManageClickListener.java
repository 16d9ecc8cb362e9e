/*
 * Opens DownloadActivity, using the AddDownLoadActivity it was given as both the Context and the
 * activity that starts it.
 */
package com.belviza.infinitemovies.ui.activity;

import android.content.Intent;
import android.view.View;

/**
 * "Manage" on the add-download screen: opens the downloads screen.
 */
class ManageClickListener implements View.OnClickListener {

	private final AddDownLoadActivity activity;

	ManageClickListener(AddDownLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, DownloadActivity.class));
	}
}

/*
 * Dismisses the dialog whose button was pressed and takes no other action.
 */
package com.belviza.infinitemovies.ui.activity;

import android.content.DialogInterface;

/**
 * "Pause" in the mobile-network dialog: nothing is added.
 */
class PauseDownloadClickListener implements DialogInterface.OnClickListener {

	private final AddDownLoadActivity activity;

	PauseDownloadClickListener(AddDownLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

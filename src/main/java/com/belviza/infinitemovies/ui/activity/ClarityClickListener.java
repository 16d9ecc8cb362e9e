/*
 * Shared by the three clarity buttons. The clicked view's id picks the code stored in
 * activity.currentClarity; the buttons and both adapters are then brought in line with it.
 */
package com.belviza.infinitemovies.ui.activity;

import android.view.View;

import com.belnodex.video.R;

/**
 * A clarity button of the add-download screen: fluent 252009, common 252021, high 252022.
 */
class ClarityClickListener implements View.OnClickListener {

	private final AddDownLoadActivity activity;

	ClarityClickListener(AddDownLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.adddownload_definition_fluency:
			activity.currentClarity = "252009";
			break;
		case R.id.adddownload_definition_common:
			activity.currentClarity = "252021";
			break;
		case R.id.adddownload_definition_highclear:
			activity.currentClarity = "252022";
			break;
		default:
			// An unknown id returns before any refresh, leaving the clarity as it was.
			return;
		}
		activity.updateClarityButtons();
		// Either adapter may not exist yet, so each is updated only when set.
		if (activity.gridAdapter != null) {
			activity.gridAdapter.setSelectedKey(activity.currentClarity);
		}
		if (activity.listAdapter != null) {
			activity.listAdapter.setSelectedKey(activity.currentClarity);
		}
	}
}

/*
 * Handles a tap on the PAD click area: it dismisses the popup if it is showing, clears the showing
 * flag, then reports and opens the ad as type 2.
 */
package com.valsaro.player.advert;

import android.view.View;

class PadClickListener implements View.OnClickListener{

	final PadLoadTask task;

	PadClickListener(PadLoadTask loadTask) {
		task = loadTask;
	}

	@Override
	public void onClick(View v) {
		if (task.adPlayer.popupWindow != null && task.adPlayer.popupWindow.isShowing()) {
			task.adPlayer.popupWindow.dismiss();
			task.adPlayer.showing = false;
		}
		task.adPlayer.reportAndOpen(2);
	}
}

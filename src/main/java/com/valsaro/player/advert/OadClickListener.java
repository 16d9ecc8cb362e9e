/*
 * Handles a tap on the OAD click area: it reports and opens the ad as type 1, stops the countdown
 * and reports a normal finish to the listener.
 */
package com.valsaro.player.advert;

import android.view.View;

class OadClickListener implements View.OnClickListener{

	final OadLoadTask task;

	OadClickListener(OadLoadTask loadTask) {
		task = loadTask;
	}

	@Override
	public void onClick(View v) {
		task.owner.reportAndOpen(1);
		task.owner.countDown.cancel();
		if (task.callback != null) {
			task.callback.onFinish(true,0);
		}
	}
}

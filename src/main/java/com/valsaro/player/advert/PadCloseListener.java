/*
 * Close button for the PAD: it dismisses the popup if it is showing, without reporting a click or
 * opening the ad.
 */
package com.valsaro.player.advert;

import android.view.View;

class PadCloseListener implements View.OnClickListener{

	final PadLoadTask task;

	PadCloseListener(PadLoadTask loadTask) {
		task = loadTask;
	}

	@Override
	public void onClick(View v) {
		if (task.adPlayer.popupWindow != null && task.adPlayer.popupWindow.isShowing())
			task.adPlayer.popupWindow.dismiss();
	}

}

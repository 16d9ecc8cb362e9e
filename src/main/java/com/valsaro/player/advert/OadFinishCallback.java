/*
 * Runs when the OAD countdown ends: it takes the shared ad container off the parent view, clears
 * the showing flag and reports a normal finish (true, 0) to the listener.
 */
package com.valsaro.player.advert;

class OadFinishCallback implements ServerAdPlayer.FinishCallback{

	final OadLoadTask task;

	OadFinishCallback(OadLoadTask loadTask) {
		task = loadTask;
	}

	@Override
	public void onFinish() {
		
		task.owner.parentView.removeView(ServerAdPlayer.adContainer);
		task.owner.showing = false;
		if (task.callback != null) {
			task.callback.onFinish(true,0);
		}
		task.owner.showing = false;
	}
}

/*
 * Carries a loaded OadLoadTask onto the UI thread and calls its showOad there.
 */
package com.valsaro.player.advert;

class OadShowTask implements Runnable{

	final OadLoadTask task;
	
	OadShowTask(OadLoadTask loadTask) {
		task = loadTask;
	}

	@Override
	public void run() {

		task.showOad();
	}
}

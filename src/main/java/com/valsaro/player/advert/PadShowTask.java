/*
 * Carries a loaded PadLoadTask onto the UI thread and calls its showPad there.
 */
package com.valsaro.player.advert;

class PadShowTask  implements Runnable{
	final PadLoadTask task;

	PadShowTask(PadLoadTask loadTask) {
		task = loadTask;
	}

	@Override
	public void run() {

		task.showPad();
	}
}

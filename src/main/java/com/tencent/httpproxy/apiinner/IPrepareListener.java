package com.tencent.httpproxy.apiinner;

/**
 * Told when IPlayManager.prepareMP4 has data ready for a play id.
 */
public interface IPrepareListener {
	void onPrepareOK(int playID);
}

/*
 * Declares four ad-playback callbacks; implementers decide what each one does.
 */
package com.letv.sdk.listener;

import com.letv.sdk.entity.VideoBean;

public interface AdPlayListener{
	void play(VideoBean videoBean);
	void onClickShipAd();
	void startPlayWith3g();
	void requestErr();
}

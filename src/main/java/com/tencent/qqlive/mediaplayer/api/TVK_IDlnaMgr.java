/*
 * Contract for casting. Listeners registered here hear state, video-info and device-list changes.
 * search fills the device list, cast starts playback on a chosen device, and the remaining calls
 * drive it.
 */
package com.tencent.qqlive.mediaplayer.api;

import java.util.List;

/**
 * Casts a video to a TV on the local network and drives it there; times are in milliseconds.
 */
public interface TVK_IDlnaMgr {

	interface DlnaListener {
		/** 0 casting, 1 the cast ended. */
		void onStateChanged(int state);

		void OnNetVideoInfo(TVK_NetVideoInfo netVideoInfo);

		/**
		 * Signals that the device list changed; read it again through getAvaiableDevice.
		 */
		void onDlnaDeviceChange();
	}

	void register(DlnaListener listener);

	void unRegister(DlnaListener listener);

	/** Looks for devices; refresh drops those found before. */
	void search(boolean refresh);

	/**
	 * True when at least one device is known.
	 */
	boolean isHasDevice();

	List<TVK_DlnaDevice> getAvaiableDevice();

	void cast(TVK_DlnaDevice device, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String definition,
			long startPosition, long skipEndPosition);

	void start();

	void pause();

	void stop();

	void seekTo(long position);

	long getCurrentPostion();

	int getVolume();

	void setVolume(int volume);
}

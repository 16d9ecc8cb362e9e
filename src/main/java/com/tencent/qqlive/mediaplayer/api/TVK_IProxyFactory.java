/*
 * Factory contract the host uses after initSdk. It makes the view, which is then passed to
 * createMediaPlayer so the player draws into it, and it gives out the shared caster.
 */
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

/**
 * Makes the player's parts: the video view first, then a media player drawing into it.
 */
public interface TVK_IProxyFactory {
	IVideoViewBase createVideoView(Context context);

	TVK_IMediaPlayer createMediaPlayer(Context context, IVideoViewBase videoView);

	/** The caster to TVs on the local network. */
	TVK_IDlnaMgr getDlnaInstance();
}

/*
 * Declares the contract a control overlay fulfils for its host. The overlay is attached to a view
 * group and player, then initialized with the user, the video and a start position. After that it
 * receives start, pause, resume, preload, recommendation, mini-window, surface and touch events.
 * The outer class holds nothing but this nested interface.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

/** The SDK's control overlay as its host sees it. */
public class UIControllerApi {
	/** Attach the overlay to the video's view group and player, then tell it what happens. */
	public interface ControllerCallback {
		void attachTo(ViewGroup groupView, TVK_IMediaPlayer mediaPlayer);

		void initController(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String dlnaCid,
				long playSec, long threadId);

		void setOnControllerClickListener(TVK_IMediaPlayer.OnControllerClickListener listener);

		void informJustStart(boolean isAd);

		void informJustPause(boolean isAd);

		void informJustResume(boolean isAd);

		void informPreLoad();

		void InformShowRecommend();

		boolean getIsRecommand();

		void dealMiniWindow(boolean isMini);

		void resetUI();

		void readdUI();

		void onSurfaceCreated();

		void onSurfaceDestoryed();

		boolean ontouchevent(MotionEvent event);
	}
}

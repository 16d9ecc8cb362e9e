/*
 * A RecommendView that can also be handed touches forwarded by the controller.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.recommendController.impl;

import android.content.Context;
import android.view.MotionEvent;

import com.tencent.qqlive.mediaplayer.info.recommend.RecommendInfo;
import com.tencent.qqlive.mediaplayer.uicontroller.UIControllerListener;

/** The recommendations in a frame over the video; while shown it takes the touches. */
public class RecommendFrameView extends RecommendView {
	RecommendFrameView(Context context, RecommendInfo info, UIControllerListener listener) {
		super(context, info, listener);
	}

	public boolean dealTouch(MotionEvent event) {
		// Consumes touches only while attached and shown; otherwise it returns false so the caller
		// handles them.
		return getParent() != null && isShown() && dispatchTouchEvent(event);
	}
}

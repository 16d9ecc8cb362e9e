/*
 * Gives other packages the two package-private recommendation views: the plain one added to a
 * group, and the frame variant that takes forwarded touches.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.recommendController.impl;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.info.recommend.RecommendInfo;
import com.tencent.qqlive.mediaplayer.uicontroller.UIControllerListener;

public class RecommendViewFactory {
	public static RecommendView createRecommendView(Context context, RecommendInfo info, UIControllerListener listener) {
		return new RecommendView(context, info, listener);
	}

	public static RecommendFrameView createRecommendFrameView(Context context, RecommendInfo info,
			UIControllerListener listener) {
		return new RecommendFrameView(context, info, listener);
	}
}

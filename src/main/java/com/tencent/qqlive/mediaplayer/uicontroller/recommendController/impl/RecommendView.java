/*
 * Builds a frame holding one RecommendCoverView for page 0, sized for the current orientation. The
 * cover view gets a main-thread handler, and a tapped cover comes back through it as a message.
 * The handler reopens that cover's vid with play type 2, attaching a recommendation marker built
 * from the same vid.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.recommendController.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.info.recommend.RecommendInfo;
import com.tencent.qqlive.mediaplayer.uicontroller.UIControllerListener;
import com.tencent.qqlive.mediaplayer.uicontroller.Utils;
import com.tencent.qqlive.mediaplayer.uicontroller.recommendController.RecommendCoverView;

/**
 * The recommendations shown when the video ends: the first page of covers. A tapped cover
 * (message 10 with its item) is played next.
 */
public class RecommendView extends FrameLayout {
	RecommendView(Context context, RecommendInfo info, final UIControllerListener listener) {
		super(context);
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Messages with any other code or payload are ignored.
				if (msg.what == 10 && msg.obj instanceof RecommendInfo.CoverItem) {
					String vid = ((RecommendInfo.CoverItem) msg.obj).getVid();
					listener.reOpen(2, vid, null, new TVK_NetVideoInfo.RecommadInfo(vid));
				}
			}
		};
		// Only landscape counts as wide; portrait and undefined orientations pass false.
		boolean wide = Utils.getScreenOrientation(context) == Configuration.ORIENTATION_LANDSCAPE;
		addView(new RecommendCoverView(context, info, 0, listener, handler, wide));
	}

	public void addViewTo(ViewGroup group) {
		group.addView(this);
	}
}

/*
 * Builds a full-size centered notice whose text depends on whether the try is over. It can attach
 * itself to a given group and remove itself again. A tap reopens the current video with its play
 * type through the listener.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.limit.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belnodex.video.R;
import com.tencent.qqlive.mediaplayer.uicontroller.UIControllerListener;

/**
 * The try-play notice: the minutes a guest may watch, or that they are over. A tap asks to play
 * the video again (in full once the user may).
 */
public class LimitView extends FrameLayout {
	LimitView(Context context, final UIControllerListener listener, boolean ended) {
		super(context);
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setText(ended ? context.getString(R.string.tvk_limit_ended)
				: context.getString(R.string.tvk_limit_try, listener.getTryTime() / 60));
		addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener must be non-null, since it is used unchecked both here and in the
				// constructor; only missing video info skips the reopen.
				if (listener.getVideoInfoUI() != null) {
					listener.reOpen(listener.getVideoInfoUI().getPlayType(), null, null, null);
				}
			}
		});
	}

	public void attachTo(ViewGroup group) {
		group.addView(this);
	}

	public void detachFrom(ViewGroup group) {
		group.removeView(this);
	}
}

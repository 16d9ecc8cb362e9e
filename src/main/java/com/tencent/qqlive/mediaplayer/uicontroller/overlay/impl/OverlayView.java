/*
 * Builds a black full-size screen with centered white text and a tap that asks the listener to
 * stop casting. setState fills the text from the device name and a casting or ended string. The
 * listener can be replaced later, and both the tap and setState read the current one.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.overlay.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belnodex.video.R;
import com.tencent.qqlive.mediaplayer.uicontroller.UIControllerListener;

/**
 * Covers the video while it plays on a TV: which device, and whether the cast runs (state 0) or
 * ended (1). A tap stops the cast and plays here again.
 */
public class OverlayView extends FrameLayout {
	private final TextView stateView;
	private UIControllerListener listener;

	OverlayView(Context context, UIControllerListener listener) {
		super(context);
		this.listener = listener;
		setBackgroundColor(0xFF000000);
		stateView = new TextView(context);
		stateView.setGravity(Gravity.CENTER);
		stateView.setTextColor(0xFFFFFFFF);
		addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the field rather than the constructor argument, so a listener given
				// through setListener receives the tap.
				OverlayView.this.listener.stopDlnaByCancel();
			}
		});
	}

	public void setListener(UIControllerListener listener) {
		this.listener = listener;
	}

	public void setState(int state) {
		// A null device name shows as empty text, and any state other than 0 picks the ended
		// string.
		String device = listener.getDlnaDeviceName();
		stateView.setText(getContext().getString(state == 0 ? R.string.tvk_dlna_casting : R.string.tvk_dlna_ended,
				device == null ? "" : device));
	}
}

/*
 * Builds the error tip page. It is a full-size centered text of the title followed by the three
 * codes, with a click handler that reopens the current video through the listener using the
 * video's own play type.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The tip page shown over the video when playing fails: the error (pageId what, pageType extra,
 * pageFlag where) and its text; a tap plays the video again.
 */
public class ContentPageView extends FrameLayout {
	public ContentPageView(Context context, int pageId, int pageType, int pageFlag, String pageTitle, Object pageData,
			final UIControllerListener listener) {
		super(context);
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		// A null title becomes empty so the codes still show; title "Failed" with flag 2, id 101
		// and type 5 gives "Failed (2.101.5)".
		textView.setText((pageTitle == null ? "" : pageTitle) + " (" + pageFlag + "." + pageId + "." + pageType + ")");
		addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener or no video info, the tap does nothing.
				if (listener != null && listener.getVideoInfoUI() != null) {
					listener.reOpen(listener.getVideoInfoUI().getPlayType(), null, null, null);
				}
			}
		});
	}
}

/*
 * Gives other packages access to the package-private OverlayView constructor.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.overlay.impl;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.qqlive.mediaplayer.uicontroller.UIControllerListener;

public class OverlayViewFactory {
	/** The casting screen for the video shown in host. */
	public static OverlayView create(Context context, UIControllerListener listener, ViewGroup host) {
		return new OverlayView(context, listener);
	}
}

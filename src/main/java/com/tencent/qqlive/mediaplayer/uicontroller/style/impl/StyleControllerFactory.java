/*
 * Gives other packages the package-private control and loading-layer constructors; limit is a
 * Boolean object unboxed here, so a null limit throws.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.style.impl;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.uicontroller.UIControllerListener;

public class StyleControllerFactory {
	/** limit: the try-play controls (no seeking); waitStart: shown before the first start. */
	public static StyleController createController(Context context, UIControllerListener listener, Boolean limit,
			boolean waitStart) {
		return new StyleController(context, listener, limit.booleanValue(), waitStart);
	}

	public static ExtraController createExtraController(Context context) {
		return new ExtraController(context);
	}
}

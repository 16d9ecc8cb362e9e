/*
 * Gives other packages access to the package-private LimitView constructor, adding nothing of its
 * own.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.limit.impl;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.uicontroller.UIControllerListener;

public class LimitViewFactory {
	/** ended: the try time is over; else the notice that this is a try. */
	public static LimitView create(Context context, UIControllerListener listener, boolean ended) {
		return new LimitView(context, listener, ended);
	}
}

/*
 * Holds a root frame with a centered progress spinner; attachTo and detachFrom add or remove the
 * root. setViewVisibility switches the whole layer, while show and hide switch only the spinner.
 * The spinner is therefore seen only when both the root and the spinner are visible.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.style.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** The loading circle over the video while the player buffers. */
public class ExtraController {
	private final FrameLayout root;
	private final ProgressBar loading;

	ExtraController(Context context) {
		root = new FrameLayout(context);
		loading = new ProgressBar(context);
		root.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void attachTo(ViewGroup group) {
		group.addView(root);
	}

	public void detachFrom(ViewGroup group) {
		group.removeView(root);
	}

	public void setViewVisibility(int visibility) {
		root.setVisibility(visibility);
	}

	public void show() {
		loading.setVisibility(View.VISIBLE);
	}

	public void hide() {
		loading.setVisibility(View.GONE);
	}
}

/*
 * Immutable pair of layout values read by the renderer; nothing here checks that they are 1 or 2.
 */
package com.tencent.qqlive.mediaplayer.vr;

/**
 * How a VR picture is laid out on the view: mode and view mode 1 show one picture, 2 show one
 * per eye side by side.
 */
public class Projection {
	private final int mode;
	private final int viewMode;

	public Projection(int mode, int viewMode) {
		this.mode = mode;
		this.viewMode = viewMode;
	}

	public int getMode() {
		return mode;
	}

	public int getViewMode() {
		return viewMode;
	}
}

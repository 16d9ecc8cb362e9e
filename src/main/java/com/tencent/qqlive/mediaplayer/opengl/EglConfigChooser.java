/*
 * Asks EGL for at most one config matching the spec's attribute list and keeps it. getChosenConfig
 * is null until chooseConfig succeeds, and a failed call leaves any earlier choice in place.
 */
package com.tencent.qqlive.mediaplayer.opengl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks the display's first EGL config that meets a spec.
 */
public class EglConfigChooser {
	private final EglConfigSpec spec;
	private EGLConfig chosen = null;

	public EglConfigChooser(EglConfigSpec spec) {
		this.spec = spec;
	}

	/** True when a config was found; it is then getChosenConfig(). */
	public boolean chooseConfig(EGL10 egl, EGLDisplay display) {
		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		// Both checks are needed: the call can succeed yet match nothing, leaving count at 0.
		if (!egl.eglChooseConfig(display, spec.attributes, configs, 1, count) || count[0] <= 0) {
			return false;
		}
		chosen = configs[0];
		return true;
	}

	public EGLConfig getChosenConfig() {
		return chosen;
	}
}

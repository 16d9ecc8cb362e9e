package com.tencent.qqlive.mediaplayer.opengl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks the display's first EGL config whose colour sizes are exactly the spec's (EGL takes them as
 * minimums and lists deeper colour buffers first).
 */
public class EglConfigChooser {
	private final EglConfigSpec spec;
	private EGLConfig chosen = null;

	public EglConfigChooser(EglConfigSpec spec) {
		this.spec = spec;
	}

	/** True when a config was found; it is then getChosenConfig(). */
	public boolean chooseConfig(EGL10 egl, EGLDisplay display) {
		int[] count = new int[1];
		if (!egl.eglChooseConfig(display, spec.attributes, null, 0, count) || count[0] <= 0) {
			return false;
		}
		EGLConfig[] configs = new EGLConfig[count[0]];
		if (!egl.eglChooseConfig(display, spec.attributes, configs, configs.length, count)) {
			return false;
		}
		for (int i = 0; i < count[0]; i++) {
			if (sizesMatch(egl, display, configs[i])) {
				chosen = configs[i];
				return true;
			}
		}
		return false;
	}

	private boolean sizesMatch(EGL10 egl, EGLDisplay display, EGLConfig config) {
		int[] value = new int[1];
		for (int i = 0; spec.attributes[i] != EGL10.EGL_NONE; i += 2) {
			int attribute = spec.attributes[i];
			if (attribute == EGL10.EGL_RED_SIZE || attribute == EGL10.EGL_GREEN_SIZE
					|| attribute == EGL10.EGL_BLUE_SIZE || attribute == EGL10.EGL_ALPHA_SIZE) {
				if (!egl.eglGetConfigAttrib(display, config, attribute, value)
						|| value[0] != spec.attributes[i + 1]) {
					return false;
				}
			}
		}
		return true;
	}

	public EGLConfig getChosenConfig() {
		return chosen;
	}
}

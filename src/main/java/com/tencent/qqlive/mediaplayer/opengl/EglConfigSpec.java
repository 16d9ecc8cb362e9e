/*
 * Builds an EGL_NONE-terminated attribute list from a name. Only exactly "BEST", case-sensitive,
 * gets RGBA8888; any other name, null included, gets RGB565 with no alpha.
 */
package com.tencent.qqlive.mediaplayer.opengl;

import javax.microedition.khronos.egl.EGL10;

/**
 * The EGL config attributes wanted: "FASTEST" asks for RGB565, "BEST" for RGBA8888; both
 * window surfaces that GLES 2 can render.
 */
public class EglConfigSpec {
	/**
	 * Value of EGL_OPENGL_ES2_BIT, which EGL10 does not define.
	 */
	private static final int EGL_OPENGL_ES2_BIT = 4;
	final String name;
	final int[] attributes;

	public EglConfigSpec(String name) {
		this.name = name;
		boolean best = "BEST".equals(name);
		attributes = new int[] {
				EGL10.EGL_RED_SIZE, best ? 8 : 5,
				EGL10.EGL_GREEN_SIZE, best ? 8 : 6,
				EGL10.EGL_BLUE_SIZE, best ? 8 : 5,
				EGL10.EGL_ALPHA_SIZE, best ? 8 : 0,
				EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
				EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT,
				EGL10.EGL_NONE};
	}
}

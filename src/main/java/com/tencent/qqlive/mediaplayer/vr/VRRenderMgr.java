/*
 * Drives a VRRender from its own thread. The constructor starts a thread that sets up EGL on
 * surfaceObject and then loops, waiting on frameReady. Other threads hand frames or state (size,
 * rotation, enabled) to the render and call wake, which adds a permit only when none is pending,
 * so a burst of frames collapses into one draw of the latest. pause and release end the loop,
 * after which the thread tears down its EGL surface and context. Offset, scale, color and
 * display-mode calls are accepted and ignored.
 */
package com.tencent.qqlive.mediaplayer.vr;

import com.tencent.qqlive.mediaplayer.opengl.EglConfigChooser;
import com.tencent.qqlive.mediaplayer.opengl.EglConfigSpec;
import com.tencent.qqlive.mediaplayer.opengl.RenderSemaphore;
import com.tencent.qqlive.mediaplayer.renderview.RenderSurfaceCallback;
import com.tencent.qqlive.mediaplayer.utils.Logger;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws YUV frames as a VR sphere into a view's surface (a SurfaceHolder or SurfaceTexture),
 * with a VRRender on its own GL thread. Frames handed over while one is being drawn replace it.
 */
public class VRRenderMgr implements RenderSurfaceCallback {
	private static final String FILE = "VRRenderMgr.java";
	private static final String TAG = "MediaPlayerMgr";
	/**
	 * EGL attribute key for the requested client version, paired with the value 2 in the context
	 * attributes.
	 */
	private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

	private final Object surfaceObject;
	private final VRRender render;
	private final RenderSemaphore frameReady = new RenderSemaphore(0);
	/**
	 * These fields are volatile because caller threads write them and the render thread reads
	 * them.
	 */
	private volatile boolean running = true;
	private volatile boolean enabled = true;
	private volatile int width;
	private volatile int height;
	/**
	 * Starts true so the first pass sets the viewport size before drawing.
	 */
	private volatile boolean sizeChanged = true;

	public VRRenderMgr(Object surfaceObject, int w, int h) {
		this.surfaceObject = surfaceObject;
		this.width = w;
		this.height = h;
		// The projection is fixed at Projection(1, 1) for the life of this manager.
		render = new VRRender(null, new ProjectionProvider() {
			private final Projection projection = new Projection(1, 1);

			@Override
			public Projection getProjection() {
				return projection;
			}
		});
		// Set before the thread starts, so the render mode is in place before onSurfaceCreated.
		render.setRenderMode(0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				renderLoop();
			}
		}, "VRRenderThread").start();
	}

	private void renderLoop() {
		EGL10 egl = (EGL10) EGLContext.getEGL();
		EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		EGLContext context = EGL10.EGL_NO_CONTEXT;
		EGLSurface surface = EGL10.EGL_NO_SURFACE;
		try {
			egl.eglInitialize(display, new int[2]);
			EglConfigChooser chooser = new EglConfigChooser(new EglConfigSpec("BEST"));
			// Any setup failure ends in the catch, is logged and ends the thread; frames handed
			// over afterwards are never drawn.
			if (!chooser.chooseConfig(egl, display)) {
				throw new IllegalStateException("no EGL config");
			}
			context = egl.eglCreateContext(display, chooser.getChosenConfig(), EGL10.EGL_NO_CONTEXT,
					new int[] {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
			// surfaceObject must be something eglCreateWindowSurface accepts, such as a
			// SurfaceHolder or SurfaceTexture.
			surface = egl.eglCreateWindowSurface(display, chooser.getChosenConfig(), surfaceObject, null);
			if (!egl.eglMakeCurrent(display, surface, surface, context)) {
				throw new IllegalStateException("eglMakeCurrent failed: " + egl.eglGetError());
			}
			GL10 gl = (GL10) context.getGL();
			render.onSurfaceCreated(gl, chooser.getChosenConfig());
			while (running) {
				// Blocks until wake, or pause, releases a permit.
				frameReady.acquire();
				// Rechecked after waking so that pause exits without drawing.
				if (!running) {
					break;
				}
				// Applies the latest width and height once per change, before the draw that
				// follows.
				if (sizeChanged) {
					sizeChanged = false;
					render.onSurfaceChanged(gl, width, height);
				}
				// While disabled, the loop still consumes wakes but neither draws nor swaps.
				if (enabled) {
					render.onDrawFrame(gl);
					egl.eglSwapBuffers(display, surface);
				}
			}
		} catch (Throwable e) {
			Logger.log(FILE, 0, 10, TAG, "VR render thread failed: " + e);
		} finally {
			// Teardown runs only when a context was created; the surface is unbound before it is
			// destroyed.
			if (context != EGL10.EGL_NO_CONTEXT) {
				egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
				egl.eglDestroySurface(display, surface);
				egl.eglDestroyContext(display, context);
			}
		}
	}

	private void wake() {
		// Adds a permit only when none is pending, so several wakes before one draw give a single
		// draw.
		if (frameReady.availableCount() <= 0) {
			frameReady.release();
		}
	}

	@Override
	public void release() {
		pause();
	}

	@Override
	public void pause() {
		// Cleared before the release so that the woken loop sees false and exits.
		running = false;
		// Released even when a permit is already pending, so the loop is sure to wake.
		frameReady.release();
	}

	@Override
	public void onSurfaceSizeChanged(int w, int h) {
		width = w;
		height = h;
		sizeChanged = true;
		wake();
	}

	@Override
	public void renderBytes(byte[] yBytes, byte[] uBytes, byte[] vBytes, int w, int h, int strideY, int strideUV,
			float angle, boolean mirrored) {
		// Frame data reaches the render before wake, so the woken thread draws this frame.
		render.renderYuvFrame(yBytes, uBytes, vBytes, w, h, strideY, strideUV);
		wake();
	}

	@Override
	public void renderBuffers(ByteBuffer yBuffer, ByteBuffer uBuffer, ByteBuffer vBuffer, int w, int h,
			int strideY, int strideU, int strideV, float angle, boolean mirrored) {
		try {
			// A failure while handing over is logged and requests no draw.
			render.renderBuffers(yBuffer, uBuffer, vBuffer, w, h, strideY, strideU, 1);
			wake();
		} catch (Exception e) {
			Logger.log(FILE, 0, 10, TAG, "renderBuffers: " + e);
		}
	}

	@Override
	public void redrawLastFrame() {
		wake();
	}

	@Override
	public void setEnabledFlag(boolean enabledFlag) {
		enabled = enabledFlag;
	}

	@Override
	public Object getSurfaceObject() {
		return surfaceObject;
	}

	@Override
	public void setOffsetAndScale(int offsetX, int offsetY, float scaleFactor) {
	}

	/** Turns the view by rotation degrees around the vertical axis. */
	@Override
	public void setRotation(int rotation) {
		// Only the first rotation axis gets a value; the other two are always 0.
		render.updateRotation(rotation, 0, 0);
		wake();
	}

	@Override
	public void setColorParams(float saturation, float brightness, float contrast) {
	}

	@Override
	public void setDisplayMode(int mode) {
	}
}

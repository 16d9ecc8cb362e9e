/*
 * Plays decoded YUV video frames onto an Android surface with OpenGL ES, drawing on a dedicated
 * render thread that owns the EGL display, context and window surface. Callers hand frames to
 * renderBytes or renderBuffers, which copy them into one shared FrameData and wake the thread. Two
 * semaphores pace the handoff: renderLock (one permit) lets only one frame be pending at a time,
 * and frameSemaphore (no permits at start) counts wakes for the thread. The thread sets up EGL
 * lazily on the first frame that has data, and tears it all down once pause moves the state away
 * from running.
 */
package com.tencent.qqlive.mediaplayer.renderview;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.opengl.GLUtils;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.qqlive.mediaplayer.opengl.EglConfigChooser;
import com.tencent.qqlive.mediaplayer.opengl.EglConfigSpec;
import com.tencent.qqlive.mediaplayer.opengl.RenderSemaphore;
import com.tencent.qqlive.mediaplayer.opengl.VideoGLRenderer;
import com.tencent.qqlive.mediaplayer.utils.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderManager implements RenderSurfaceCallback {
	/**
	 * Holds the most recent frame and its display settings. Planes arrive either as byte arrays
	 * (bufferMode 0) or as ByteBuffers (any other bufferMode).
	 */
	public static class FrameData {
		public byte[] yBytes = null;
		public byte[] uBytes = null;
		public byte[] vBytes = null;
		public ByteBuffer yBuffer;
		public ByteBuffer uBuffer;
		public ByteBuffer vBuffer;
		public int bufferMode = 0;
		public int lineStride = 0;
		public int width = 0;
		public int height = 0;
		public int orientation = 0;
		public float saturation = 0.0f;
		public boolean mirrored = false;
		public int cropX = 0;
		public int cropY = 0;
		public float scaleXFactor = 1.0f;
		public float scaleYFactor = 1.0f;
		public int rotationDegrees = 0;
		public boolean empty = true;

		private static FrameData instance = null;

		/**
		 * Lazily created, unsynchronized singleton, so every GLRenderManager in the process shares
		 * one frame slot.
		 */
		public static FrameData getInstance() {
			if (instance == null) {
				instance = new FrameData();
			}
			return instance;
		}

		/**
		 * Keeps references to the caller's arrays rather than copying them, so the caller must not
		 * reuse them until the frame is drawn. If any plane is null, the call returns and the
		 * previous frame stays unchanged.
		 */
		public void setBytes(byte[] yBytes, byte[] uBytes, byte[] vBytes,
							 int height, int orientation, int lineStride, int width, float saturation, boolean mirrored,
							 int cropX, int cropY, float scaleXFactor, float scaleYFactor, int rotationDegrees) {
			if (yBytes == null || uBytes == null || vBytes == null)
				return;

			this.yBytes = yBytes;
			this.uBytes = uBytes;
			this.vBytes = vBytes;
			this.bufferMode = 0;
			this.lineStride = lineStride;
			this.width = width;
			this.height = height;
			this.orientation = orientation;
			this.saturation = saturation;
			this.mirrored = mirrored;
			this.cropX = cropX;
			this.cropY = cropY;
			this.scaleXFactor = scaleXFactor;
			this.scaleYFactor = scaleYFactor;
			this.rotationDegrees = rotationDegrees;
			empty = false;
		}

		/**
		 * Copies the planes into direct buffers owned by FrameData and reuses them while they are
		 * large enough. For example, a first Y plane with limit 1000 allocates 1000 bytes, a later
		 * 800-byte plane reuses that buffer, and a 1200-byte plane replaces it. The V plane is
		 * optional; a null vBuffer leaves the old one untouched.
		 */
		public void setBuffers(ByteBuffer yBuffer, ByteBuffer uBuffer,
							   ByteBuffer vBuffer,
							   int bufferMode, int height, int orientation, int lineStride,
							   int width, float saturation, boolean mirrored, int cropX, int cropY,
							   float scaleXFactor, float scaleYFactor, int rotationDegrees) {

			if (yBuffer == null || uBuffer == null)
				return;

			if ((this.yBuffer == null)
					|| (this.yBuffer != null && this.yBuffer.capacity() < yBuffer
					.limit())) {
				if (this.yBuffer != null)
					this.yBuffer.clear();
				this.yBuffer = ByteBuffer.allocateDirect(yBuffer.limit());
				this.yBuffer.order(ByteOrder.nativeOrder());
			}
			if ((this.uBuffer == null)
					|| (this.uBuffer != null && this.uBuffer.capacity() < uBuffer
					.limit())) {
				if (this.uBuffer != null)
					this.uBuffer.clear();
				this.uBuffer = ByteBuffer.allocateDirect(uBuffer.limit());
				this.uBuffer.order(ByteOrder.nativeOrder());
			}
			if (vBuffer != null
					&& ((this.vBuffer == null) || (this.vBuffer != null && this.vBuffer
					.capacity() < vBuffer.limit()))) {
				if (this.vBuffer != null)
					this.vBuffer.clear();
				this.vBuffer = ByteBuffer.allocateDirect(vBuffer.limit());
				this.vBuffer.order(ByteOrder.nativeOrder());
			}

			// put reads the source from its position to its limit and advances the source's
			// position. Rewinding the copy to 0 lets the renderer read it from the start.
			this.yBuffer.put(yBuffer);
			this.yBuffer.position(0);
			this.uBuffer.put(uBuffer);
			this.uBuffer.position(0);
			if (vBuffer != null) {
				this.vBuffer.put(vBuffer);
				this.vBuffer.position(0);
			}
			this.bufferMode = bufferMode;
			this.lineStride = lineStride;
			this.width = width;
			this.height = height;
			this.orientation = orientation;
			this.saturation = saturation;
			this.mirrored = mirrored;
			this.cropX = cropX;
			this.cropY = cropY;
			this.scaleXFactor = scaleXFactor;
			this.scaleYFactor = scaleYFactor;
			this.rotationDegrees = rotationDegrees;
			empty = false;
		}

		/**
		 * Byte mode needs all three arrays, while buffer mode needs only Y and U, which matches
		 * setBuffers accepting a null V plane.
		 */
		public boolean hasData() {
			return (bufferMode == 0 && yBytes != null && uBytes != null
					&& vBytes != null && !empty)
					|| (bufferMode != 0 && yBuffer != null && uBuffer != null && !empty);
		}

		/**
		 * Drops the byte-array references but keeps the direct buffers, so a later setBuffers can
		 * reuse them. Setting bufferMode back to 0 together with empty makes hasData false.
		 */
		public void reset() {
			this.yBytes = null;
			this.uBytes = null;
			this.vBytes = null;
			this.lineStride = 0;
			this.width = 0;
			this.height = 0;
			this.orientation = 0;
			this.saturation = 0.0f;
			this.mirrored = false;
			this.cropX = 0;
			this.cropY = 0;
			this.scaleXFactor = 1.0f;
			this.scaleYFactor = 1.0f;
			this.rotationDegrees = 0;
			this.empty = true;
			this.bufferMode = 0;
		}
	}

	/**
	 * Static counter whose value is appended to logTag, so each manager logs under its own tag,
	 * such as "GLRenderMgr.java_2".
	 */
	private static int instanceCount = 0;
	private String logTag = "GLRenderMgr.java";
	private EGL10 egl;
	private EGLDisplay eglDisplay = EGL10.EGL_NO_DISPLAY;
	private EGLContext eglContext = EGL10.EGL_NO_CONTEXT;
	private EGLSurface eglSurface = EGL10.EGL_NO_SURFACE;
	private Object surfaceObject = null;
	private Surface surface = null;
	private GL gl;
	private boolean glInitialized = false;

	private FrameData frameData;
	private int initRetryCount = 0;
	/**
	 * 1 means constructed but not running, 2 means the render thread is running, and 3 means
	 * paused. Only pause moves the state out of 2, and the render loop runs only while it stays 2.
	 */
	private int state = 0;
	/**
	 * Records whether the last frame came through renderBuffers; redrawLastFrame does nothing in
	 * that case.
	 */
	private boolean usingByteBuffers = false;
	private int rotation = 0;
	private int surfaceWidth;
	private int surfaceHeight;
	/**
	 * Crop offsets, scales and rotation are read when a frame is submitted, so a change applies
	 * from the next renderBytes or renderBuffers call.
	 */
	private int offsetX;
	private int offsetY;
	private float scaleX;
	private float scaleY;

	private RenderSemaphore renderLock = null;
	private VideoGLRenderer renderer;
	Thread renderThread = null;
	private RenderSemaphore frameSemaphore;

	/**
	 * Resolves a Surface from a Surface, SurfaceHolder or SurfaceTexture. For any other object it
	 * returns with state 1 and no render thread, so later render calls are ignored.
	 */
	public GLRenderManager(Object surfaceObject, int w, int h) {
		state = 1;
		instanceCount++;
		logTag += ("_" + instanceCount);
		frameData = FrameData.getInstance();
		renderLock = new RenderSemaphore(1);
		frameSemaphore = new RenderSemaphore(0);
		surfaceWidth = w;
		surfaceHeight = h;
		initRetryCount = 0;
		offsetX = 0;
		offsetY = 0;
		scaleX = 1f;
		scaleY = 1f;
		rotation = 0;
		this.surfaceObject = surfaceObject;
		if (surfaceObject instanceof Surface) {
			this.surface = (Surface) surfaceObject;
		} else if (android.os.Build.VERSION.SDK_INT >= 14 && surfaceObject instanceof SurfaceHolder) {
			this.surface = ((SurfaceHolder) surfaceObject).getSurface();
		} else if (android.os.Build.VERSION.SDK_INT >= 14 && surfaceObject instanceof SurfaceTexture) {
			this.surface = new Surface((SurfaceTexture)surfaceObject);
		} else {
			Logger.log(logTag, 0, 10, "MediaPlayerMgr",
					"--------GLRenderMgr-------, surface is null");
			return;
		}
		// An invalid surface is only logged here; the render thread checks validity again before
		// each frame.
		if (this.surface != null && !this.surface.isValid()) {
			Logger.log(logTag, 0, 10, "MediaPlayerMgr",
					"--------GLRenderMgr-------, surface not valid");
		}

		state = 2;
		renderThread = new RenderThread("TextureViewGLThread");
		renderThread.start();
		Logger.log(logTag, 0, 40, "MediaPlayerMgr",
				"--------GLRenderMgr-------" + w + " " + h);
	}

	/**
	 * Does nothing; the thread and EGL are torn down after pause.
	 */
	@Override
	public void release() {
	}

	/**
	 * Releasing both semaphores wakes the render thread so it can see the new state and leave its
	 * loop. It also unblocks a producer waiting in acquire.
	 */
	@Override
	public void pause() {
		state = 3;
		usingByteBuffers = false;
		renderLock.release();
		frameSemaphore.release();
	}

	@Override
	public void onSurfaceSizeChanged(int width, int height) {
		Logger.log(logTag, 0, 40, "MediaPlayerMgr",
				"--------onSurfaceSizeChanged-------" + width + " "
						+ height);
		surfaceWidth = width;
		surfaceHeight = height;
		if (renderer != null) {
			renderer.onSurfaceChanged((GL10) gl, width, height);
		}
	}

	/**
	 * Blocks until the previous frame has released renderLock, stores the new frame, and adds one
	 * wake for the render thread. When the state is not 2, the frame is dropped.
	 */
	@Override
	public void renderBytes(byte[] yBytes, byte[] uBytes, byte[] vBytes,
							int height, int orientation, int lineStride, int width, float saturation, boolean mirrored) {
		usingByteBuffers = false;
		if (state == 2) {
			renderLock.acquire();
			frameData.setBytes(yBytes, uBytes, vBytes, height, orientation,
					lineStride, width, saturation, mirrored, offsetX, offsetY,
					scaleX, scaleY, rotation);
			frameSemaphore.release();
		}
	}

	@Override
	public void renderBuffers(ByteBuffer yBuffer, ByteBuffer uBuffer,
							  ByteBuffer vBuffer, int bufferType, int height, int orientation,
							  int lineStride, int width, float saturation, boolean mirrored) {
		usingByteBuffers = true;
		if (state == 2) {
			renderLock.acquire();
			frameData
					.setBuffers(yBuffer, uBuffer, vBuffer, bufferType, height,
							orientation, lineStride, width, saturation,
							mirrored, offsetX, offsetY, scaleX, scaleY,
							rotation);
			frameSemaphore.release();
		}
	}

	@Override
	public void redrawLastFrame() {
		// Redraw is skipped when not running, on the one device model matched below, and for
		// buffer-mode frames.
		if (state != 2)
			return;
		if (Build.MODEL != null && Build.MODEL.equalsIgnoreCase("R7Plus")) {
			return;
		}

		if (usingByteBuffers) {
			return;
		}
		Logger.log(logTag, 0, 40, "MediaPlayerMgr",
				"--------reDrawLastFrame-------" + surfaceWidth + " "
						+ surfaceHeight);
		// Two releases wake the render thread twice to redraw the stored frame. The render thread
		// releases renderLock once a wake, so each redraw takes it first, as a producer frame does.
		if (frameSemaphore.availableCount() <= 0) {
			renderLock.acquire();
			frameSemaphore.release();
			renderLock.acquire();
			frameSemaphore.release();
		}
	}

	@Override
	public void setEnabledFlag(boolean enabledFlag) {
	}

	@Override
	public Object getSurfaceObject() {
		return surfaceObject;
	}

	/**
	 * Scale factors below 1 are clamped to 1. Both axes get the same factor, and any rotation is
	 * cleared.
	 */
	@Override
	public void setOffsetAndScale(int offsetX, int offsetY, float scaleFactor) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		if (scaleFactor < 1f) {
			scaleY = 1f;
			scaleX = 1f;
		} else {
			scaleY = scaleFactor;
			scaleX = scaleFactor;
		}
		rotation = 0;
	}

	@Override
	public void setRotation(int rotation) {
		this.rotation = rotation;
		scaleX = 1f;
		offsetX = 0;
		offsetY = 0;
	}

	private class RenderThread extends Thread {
		public RenderThread(String name) {
			super(name);
		}

		@Override
		public void run() {
			// The renderer is created on this thread, so its GL work runs where the EGL context is
			// current.
			renderer = new VideoGLRenderer(true);
			renderer.setRenderLock(renderLock);
			Logger.log(logTag, 0, 40, "MediaPlayerMgr",
					"--------RenderThread start-------");

			while (state == 2) {
				// Each wake comes from a submitted frame, a redraw, or pause. After a pause wake,
				// the loop condition ends the thread.
				frameSemaphore.acquire();
				if (frameData != null && frameData.hasData()) {
					// Skipping a frame must release renderLock, or the next producer would block
					// forever.
					if (surface != null && !surface.isValid()) {
						Logger.log(logTag, 0, 10, "MediaPlayerMgr",
								"--------surface is invalid-------");
						renderLock.release();
						continue;
					}
					// After three failed initializations, every frame is dropped without drawing
					// until the thread ends, where the count is reset.
					if (initRetryCount >= 3) {
						Logger.log(logTag, 0, 10, "MediaPlayerMgr",
								"--------GL init retry reach max-------");
						renderLock.release();
						continue;
					}
					try {
						if (!glInitialized) {
							Logger.log(logTag, 0, 40, "MediaPlayerMgr",
									"--------initGL start-------");
							egl = (EGL10) EGLContext.getEGL();

							eglDisplay = egl
									.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
							if (eglDisplay == EGL10.EGL_NO_DISPLAY) {
								throw new Exception(
										"eglGetdisplay failed : "
												+ eglErrorString(egl
												.eglGetError()));
							}
							int versions[] = new int[2];
							if (!egl.eglInitialize(eglDisplay, versions)) {
								throw new Exception(
										"eglInitialize failed : "
												+ eglErrorString(egl
												.eglGetError()));
							}

							int[] configAttribs = { EGL10.EGL_BUFFER_SIZE, -1,
									EGL10.EGL_ALPHA_SIZE, 0,
									EGL10.EGL_BLUE_SIZE, 5,
									EGL10.EGL_GREEN_SIZE, 6,
									EGL10.EGL_RED_SIZE, 5,
									EGL10.EGL_RENDERABLE_TYPE, 4,
									EGL10.EGL_SURFACE_TYPE, 4,
									EGL10.EGL_NONE };
							EGLConfig[] eglConfigArray = new EGLConfig[1];
							// Config choice falls back in order: the "FASTEST" spec, then the
							// "BEST" spec, then a plain eglChooseConfig call with configAttribs.
							// Only the last failure throws.
							EglConfigChooser fastestChooser = new EglConfigChooser(
									new EglConfigSpec("FASTEST"));
							if (fastestChooser.chooseConfig(egl, eglDisplay))
								eglConfigArray[0] = fastestChooser.getChosenConfig();
							else {
								Logger.log(logTag, 0, 10,
										"MediaPlayerMgr",
										"setEGLConfigChooser, unable to find fastest EGL config, need not set chooser");
								EglConfigChooser bestChooser = new EglConfigChooser(
										new EglConfigSpec("BEST"));
								if (bestChooser.chooseConfig(egl, eglDisplay))
									eglConfigArray[0] = bestChooser
											.getChosenConfig();
								else {
									Logger.log(logTag, 0, 10,
											"MediaPlayerMgr",
											"setEGLConfigChooser, unable to find best EGL config, need not set chooser");
									int[] configCount = new int[1];
									if (!egl.eglChooseConfig(
											eglDisplay, configAttribs,
											eglConfigArray, 1,
											configCount)) {
										throw new Exception(
												"eglChooseConfig failed : "
														+ eglErrorString(egl
														.eglGetError()));
									}
								}
							}
							int[] attrListContext = { 12440, 2,
									EGL10.EGL_NONE };
							eglContext = egl
									.eglCreateContext(
											eglDisplay,
											eglConfigArray[0],
											EGL10.EGL_NO_CONTEXT,
											attrListContext);

							// Prefers the resolved Surface; if there is none, or creating with it
							// throws, it falls back to the raw surface object.
							try {
								if (surface == null)
									eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfigArray[0], surfaceObject,null);
								else
									eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfigArray[0], surface,null);
							} catch (Throwable e) {
								Logger.logException("MediaPlayerMgr", e);
								eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfigArray[0], surfaceObject,null);
							}

							// A failed context is also caught here, since both come back as
							// sentinel values instead of throwing.
							if (eglSurface == EGL10.EGL_NO_SURFACE
									|| eglContext == EGL10.EGL_NO_CONTEXT) {
								if (egl.eglGetError() == EGL10.EGL_BAD_NATIVE_WINDOW) {
									throw new Exception(
											"eglCreateWindowSurface returned  EGL_BAD_NATIVE_WINDOW. ");
								}
								throw new Exception(
										"eglCreateWindowSurface failed : "
												+ eglErrorString(egl
												.eglGetError()));
							}

							if (!egl.eglMakeCurrent(eglDisplay, eglSurface,
									eglSurface, eglContext)) {
								throw new Exception("eglMakeCurrent failed : "

										+ eglErrorString(egl.eglGetError()));
							}
							// Confirms that the context really became current on this thread
							// before any GL calls are made.
							if (!eglContext.equals(egl.eglGetCurrentContext())) {
								throw new Exception(
										"mEglContext not equal currentcontext : "

												+ eglErrorString(egl
												.eglGetError()));
							}
							gl = eglContext.getGL();

							renderer.onSurfaceCreated((GL10) gl,
									eglConfigArray[0]);
							renderer.onSurfaceChanged((GL10) gl,
									surfaceWidth, surfaceHeight);
							// Sets the lock again after creating the surface; it was first set
							// when the renderer was built.
							renderer.setRenderLock(renderLock);
							glInitialized = true;
							Logger.log(logTag, 0, 40, "MediaPlayerMgr",
									"--------initGL done-------");
						}
					} catch (Throwable e) {
						Logger.log(logTag, 0, 10, "MediaPlayerMgr",
								"--------initGL failed------");
						Logger.logException("MediaPlayerMgr", e);
						renderLock.release();
						initRetryCount++;
						continue;
					}

						// bufferMode 0 selects the byte-array planes; any other value passes the
						// direct buffers and the mode on to the renderer.
						if (frameData.bufferMode == 0) {
							renderer.setYuvBytes(frameData.yBytes, frameData.uBytes,
									frameData.vBytes, frameData.height,
									frameData.orientation,
									frameData.lineStride, frameData.width,
									frameData.saturation, frameData.mirrored,
									frameData.cropX, frameData.cropY,
									frameData.scaleXFactor,
									frameData.scaleYFactor,
									frameData.rotationDegrees);
						} else {
							renderer.setYuvBuffers(frameData.yBuffer,
									frameData.uBuffer, frameData.vBuffer,
									frameData.bufferMode, frameData.height,
									frameData.orientation,
									frameData.lineStride, frameData.width,
									frameData.saturation, frameData.mirrored,
									frameData.cropX, frameData.cropY,
									frameData.scaleXFactor,
									frameData.scaleYFactor,
									frameData.rotationDegrees);
						}
						gl = eglContext.getGL();
						renderer.onDrawFrame((GL10) gl);
						// This path does not release renderLock itself; the renderer holds it from
						// setRenderLock.
						egl.eglSwapBuffers(eglDisplay, eglSurface);
				} else {
					Logger.log(logTag, 0, 10, "MediaPlayerMgr",
							"--------mVideoData is invalid-------");
					renderLock.release();
				}
			}

			// Teardown runs on this thread because the EGL context is current here. It unbinds the
			// context before destroying it and the surface.
			if (renderer != null) {
				renderer.onRenderStop();
				renderer.release();
			}
			glInitialized = false;
			initRetryCount = 0;

			if (egl != null) {
				egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE,
						EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
				egl.eglDestroyContext(eglDisplay, eglContext);
				egl.eglDestroySurface(eglDisplay, eglSurface);
				eglContext = EGL10.EGL_NO_CONTEXT;
				eglSurface = EGL10.EGL_NO_SURFACE;
				egl = null;
			}
			// Clears the shared FrameData, which also affects any other manager using the same
			// singleton.
			frameData.reset();
			Logger.log(logTag, 0, 40, "MediaPlayerMgr",
					"--------destoryGL-------");
			// Frees a producer that may be blocked in renderBytes or renderBuffers after the
			// pause.
			renderLock.release();
		}
	}

	@TargetApi(14)
	private String eglErrorString(int error) {
		if (android.os.Build.VERSION.SDK_INT >= 14) {
			return GLUtils.getEGLErrorString(error);
		} else {
			return "err: " + error;
		}
	}

	@Override
	public void setColorParams(float saturation, float brightness, float contrast) {
	}

	@Override
	public void setDisplayMode (int mode) {
	}


}

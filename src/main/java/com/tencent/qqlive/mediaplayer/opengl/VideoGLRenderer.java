/*
 * setYuvBytes and setYuvBuffers only keep references to the planes, and the GL thread uploads them
 * in onDrawFrame. onSurfaceCreated must run on the GL thread before any draw to build the program
 * and the three textures, and onSurfaceChanged sets the viewport that aspect fitting uses. When a
 * render lock is set, every onDrawFrame call gives one permit back, whether or not a frame was
 * drawn.
 */
package com.tencent.qqlive.mediaplayer.opengl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws I420 frames with GLES 2: the three planes go into luminance textures, a shader turns
 * them into RGB on a full-view quad. The frame lock is released once a frame is uploaded, so the
 * next one may be handed over.
 */
public class VideoGLRenderer {
	private static final String VERTEX_SHADER = "attribute vec4 aPos; attribute vec2 aTex; varying vec2 vTex;"
			+ " void main() { gl_Position = aPos; vTex = aTex; }";
	/**
	 * Limited-range BT.601: Y is lowered by 0.0625 and scaled by 1.164, U and V are centred on
	 * 0.5, so Y 0.0625 with U and V at 0.5 gives black.
	 */
	private static final String FRAGMENT_SHADER = "precision mediump float; varying vec2 vTex;"
			+ " uniform sampler2D sY; uniform sampler2D sU; uniform sampler2D sV;"
			+ " void main() { float y = 1.164 * (texture2D(sY, vTex).r - 0.0625);"
			+ " float u = texture2D(sU, vTex).r - 0.5; float v = texture2D(sV, vTex).r - 0.5;"
			+ " gl_FragColor = vec4(y + 1.596 * v, y - 0.391 * u - 0.813 * v, y + 2.018 * u, 1.0); }";

	private final boolean keepAspect;
	/**
	 * Null means draws release nothing.
	 */
	private RenderSemaphore renderLock = null;
	private int program = 0;
	/**
	 * Texture names for Y, U and V, bound to units 0, 1 and 2 when drawing.
	 */
	private final int[] textures = new int[3];
	private int viewWidth = 0;
	private int viewHeight = 0;
	/**
	 * The byte arrays are wrapped without copying, so writing to them before the next draw changes
	 * what is drawn.
	 */
	private ByteBuffer[] planes = new ByteBuffer[3];
	private int frameWidth = 0;
	private int frameHeight = 0;
	private boolean mirrored = false;
	private float scaleX = 1f;
	/**
	 * Half-extents of the quad in clip space; 1 fills the view on that axis.
	 */
	private float scaleY = 1f;

	public VideoGLRenderer(boolean keepAspect) {
		this.keepAspect = keepAspect;
	}

	public void setRenderLock(RenderSemaphore lock) {
		renderLock = lock;
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Needs a current GLES 2 context; linear filtering and edge clamping keep the half-size
		// chroma planes from wrapping at the borders.
		program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
		GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
		GLES20.glLinkProgram(program);
		GLES20.glGenTextures(3, textures, 0);
		for (int t : textures) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, t);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		}
	}

	private static int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		viewWidth = width;
		viewHeight = height;
		GLES20.glViewport(0, 0, width, height);
	}

	/** One frame as byte planes; width and height are the picture's, strides the rows'. */
	public void setYuvBytes(byte[] y, byte[] u, byte[] v, int width, int height, int strideY, int strideUV,
			float angle, boolean mirrored, int offsetX, int offsetY, float scaleX, float scaleY, int rotation) {
		// A positive strideY becomes the frame width, so padding is uploaded too: width 1280 with
		// strideY 1344 gives textures 1344 and 672 wide.
		setFrame(ByteBuffer.wrap(y), ByteBuffer.wrap(u), ByteBuffer.wrap(v), strideY > 0 ? strideY : width, height,
				mirrored, scaleX, scaleY);
	}

	public void setYuvBuffers(ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height, int strideY,
			int strideU, int strideV, float angle, boolean mirrored, int offsetX, int offsetY, float scaleX,
			float scaleY, int rotation) {
		// Same rule as setYuvBytes: a positive strideY stands in for the width.
		setFrame(y, u, v, strideY > 0 ? strideY : width, height, mirrored, scaleX, scaleY);
	}

	private void setFrame(ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height, boolean mirrored,
			float scaleX, float scaleY) {
		// Only references are stored and each call replaces the last, so a draw always uses the
		// latest frame.
		planes = new ByteBuffer[] {y, u, v};
		frameWidth = width;
		frameHeight = height;
		this.mirrored = mirrored;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public void onDrawFrame(GL10 gl) {
		try {
			GLES20.glClearColor(0f, 0f, 0f, 1f);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			// Before onSurfaceCreated, before any frame and after onRenderStop the view is just
			// cleared black, and the lock is still released.
			if (program == 0 || planes[0] == null || frameWidth <= 0 || frameHeight <= 0) {
				return;
			}
			GLES20.glUseProgram(program);
			// Alignment 1 because plane rows, e.g. half of an odd width, need not be a multiple of
			// four bytes.
			GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
			String[] samplers = {"sY", "sU", "sV"};
			for (int i = 0; i < 3; i++) {
				// I420 chroma is half width and half height with integer division: a 1280x721
				// frame gives 640x360 chroma textures.
				int w = i == 0 ? frameWidth : frameWidth / 2;
				int h = i == 0 ? frameHeight : frameHeight / 2;
				GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
				// glTexImage2D reads from the buffer's position, so it is rewound; a redraw then
				// uploads the same frame again.
				planes[i].position(0);
				GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0, GLES20.GL_LUMINANCE,
						GLES20.GL_UNSIGNED_BYTE, planes[i]);
				GLES20.glUniform1i(GLES20.glGetUniformLocation(program, samplers[i]), i);
			}
			drawQuad();
		} finally {
			// In finally so that an early return or a throwing GL call still hands a permit back
			// to the thread waiting to hand over frames.
			if (renderLock != null) {
				renderLock.release();
			}
		}
	}

	private void drawQuad() {
		float sx = scaleX;
		float sy = scaleY;
		// View 1920x1080 (1.778) with frame 1280x960 (1.333) takes the else branch: sx becomes
		// 0.75 of itself, leaving black bars left and right.
		if (keepAspect && viewWidth > 0 && viewHeight > 0) {
			float viewRatio = (float) viewWidth / viewHeight;
			float frameRatio = (float) frameWidth / frameHeight;
			if (frameRatio > viewRatio) {
				sy *= viewRatio / frameRatio;
			} else {
				sx *= frameRatio / viewRatio;
			}
		}
		// Mirroring swaps the horizontal texture coordinates; vertically the bottom vertices
		// sample t=1 and the top t=0, so the first uploaded row shows at the top.
		float left = mirrored ? 1f : 0f;
		float right = mirrored ? 0f : 1f;
		// Triangle strip order: bottom-left, bottom-right, top-left, top-right.
		float[] pos = {-sx, -sy, sx, -sy, -sx, sy, sx, sy};
		float[] tex = {left, 1f, right, 1f, left, 0f, right, 0f};
		int aPos = GLES20.glGetAttribLocation(program, "aPos");
		int aTex = GLES20.glGetAttribLocation(program, "aTex");
		GLES20.glEnableVertexAttribArray(aPos);
		GLES20.glVertexAttribPointer(aPos, 2, GLES20.GL_FLOAT, false, 0, floats(pos));
		GLES20.glEnableVertexAttribArray(aTex);
		GLES20.glVertexAttribPointer(aTex, 2, GLES20.GL_FLOAT, false, 0, floats(tex));
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

	private static FloatBuffer floats(float[] values) {
		// Client-side vertex arrays must be direct and in native byte order; a new buffer is made
		// on every draw.
		FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		fb.put(values).position(0);
		return fb;
	}

	/** Drops the frame held, so nothing is drawn from it again. */
	public void onRenderStop() {
		// planes[0] becomes null, so onDrawFrame takes its early return.
		planes = new ByteBuffer[3];
	}

	public void release() {
		// Needs the GL thread with its context current; program 0 marks the release, so a second
		// call does nothing and draws stop.
		if (program != 0) {
			GLES20.glDeleteTextures(3, textures, 0);
			GLES20.glDeleteProgram(program);
			program = 0;
		}
	}
}

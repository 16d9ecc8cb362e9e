/*
 * Static matrix state shared by the VR renderers, with no locking. reset and rotate accumulate
 * into model, and getTransformMatrix combines projection, view and model. The getters return the
 * internal arrays, so callers see later changes.
 */
package com.tencent.qqlive.mediaplayer.vr;

import android.opengl.Matrix;

/**
 * The matrices the VR renderers share (all on the GL thread): model rotation, projection and
 * camera make the transform; the texture matrix comes from the SurfaceTexture.
 */
class MatrixUtil {
	private static final float[] model = new float[16];
	private static final float[] projection = new float[16];
	private static final float[] view = new float[16];
	private static final float[] transform = new float[16];
	private static final float[] stMatrix = new float[16];

	static {
		// Starts every matrix as identity so it can be used before perspective, setLookAt or
		// setTextureMatrix is called.
		Matrix.setIdentityM(projection, 0);
		Matrix.setIdentityM(view, 0);
		Matrix.setIdentityM(stMatrix, 0);
		reset();
	}

	static void reset() {
		Matrix.setIdentityM(model, 0);
	}

	static void rotate(float angle, float x, float y, float z) {
		// Rotations compound until reset is called.
		Matrix.rotateM(model, 0, angle, x, y, z);
	}

	static void perspective(float fovy, float aspect, float near, float far) {
		Matrix.perspectiveM(projection, 0, fovy, aspect, near, far);
	}

	static void setLookAt(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ,
			float upX, float upY, float upZ) {
		Matrix.setLookAtM(view, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
	}

	/** projection * view * model. */
	static float[] getTransformMatrix() {
		// A separate array is needed because Matrix.multiplyMM does not allow the result to
		// overlap an input.
		float[] viewModel = new float[16];
		Matrix.multiplyMM(viewModel, 0, view, 0, model, 0);
		Matrix.multiplyMM(transform, 0, projection, 0, viewModel, 0);
		// Returns the same array on every call, so the next call overwrites what an earlier caller
		// holds.
		return transform;
	}

	static void setTextureMatrix(float[] m) {
		// Copies the first 16 values, so m must hold at least 16.
		System.arraycopy(m, 0, stMatrix, 0, 16);
	}

	static float[] getStMatrix() {
		return stMatrix;
	}
}

/*
 * Declares the video view contract. Callers can register for surface events, query readiness and
 * size, choose the display view and take the render object. They can also apply VR, rotation,
 * scaling and subtitle settings, and push YUV frames either as arrays or as ByteBuffers.
 */
package com.tencent.qqlive.mediaplayer.view;

import android.view.View;

import java.nio.ByteBuffer;

/**
 * The video view a player draws into: either it hands out its surface (getRenderObject) for a
 * player that renders itself, or it draws decoded YUV frames (drawFrame).
 */
public interface IVideoViewBase {

	/** Told when the view's surface comes, changes or goes; holder is its SurfaceHolder or null. */
	interface IVideoViewCallBack {
		void onSurfaceCreated(Object holder);

		void onSurfaceChanged(Object holder);

		void onSurfaceDestory(Object holder);
	}

	void addViewCallBack(IVideoViewCallBack callBack);

	void removeViewCallBack(IVideoViewCallBack callBack);

	/**
	 * A player that renders itself should wait for this, or for onSurfaceCreated, before using
	 * getRenderObject, which returns null until then.
	 */
	boolean isSurfaceReady();

	/** The surface to render into (a SurfaceHolder or SurfaceTexture), null until it is ready. */
	Object getRenderObject();

	void chooseDisplayView(int viewID) throws Exception;

	View getCurrentDisplayView();

	void setFixedSize(int videoWidth, int videoHeight);

	int getViewWidth();

	int getViewHeight();

	String getSeriableNO();

	void resetView();

	void setVREnable(boolean enable);

	void setVrViewPattern(int pattern);

	void setGypSensor(boolean isGypOpen);

	void doRotate(float paraX, float paraY, float paraZ);

	void setDegree(int degree);

	void setXYaxis(int value);

	void setScaleParam(int offsetX, int offsetY, float scale);

	void setSubtitleString(String str);

	/**
	 * The array form takes one stride shared by U and V; the buffer form takes separate U and V
	 * strides.
	 */
	void drawFrame(byte[] ydata, byte[] udata, byte[] vdata, int width, int height, int stride_y,
			int stride_uv, float AngleZ, boolean isMgRight) throws Exception;

	void drawFrame(ByteBuffer buffy, ByteBuffer buffu, ByteBuffer buffv, int width, int height,
			int stride_y, int stride_u, int stride_v, float AngleZ, boolean isMgRight) throws Exception;
}

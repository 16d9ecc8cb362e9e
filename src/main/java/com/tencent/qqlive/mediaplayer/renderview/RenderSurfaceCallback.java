/*
 * Frames arrive either as byte arrays sharing one chroma stride or as buffers with separate U and
 * V strides. The two default methods route stopRender to pause and getRenderObject to
 * getSurfaceObject, so an implementation that overrides neither gets those.
 */
package com.tencent.qqlive.mediaplayer.renderview;

import java.nio.ByteBuffer;

/**
 * A renderer bound to a view's surface that draws decoded YUV frames into it.
 */
public interface RenderSurfaceCallback {
	void release();

	void pause();

	/** Stops drawing for good; the surface is given back. */
	default void stopRender() {
		pause();
	}

	/** What the player renders into through this renderer: its surface. */
	default Object getRenderObject() {
		return getSurfaceObject();
	}

	void onSurfaceSizeChanged(int width, int height);

	void renderBytes(byte[] yBytes, byte[] uBytes, byte[] vBytes, int width, int height, int strideY,
			int strideUV, float angle, boolean mirrored);

	void renderBuffers(ByteBuffer yBuffer, ByteBuffer uBuffer, ByteBuffer vBuffer, int width, int height,
			int strideY, int strideU, int strideV, float angle, boolean mirrored);

	void redrawLastFrame();

	void setEnabledFlag(boolean enabledFlag);

	Object getSurfaceObject();

	void setOffsetAndScale(int offsetX, int offsetY, float scaleFactor);

	void setRotation(int rotation);

	void setColorParams(float saturation, float brightness, float contrast);

	void setDisplayMode(int mode);
}

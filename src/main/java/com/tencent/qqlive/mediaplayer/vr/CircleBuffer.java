/*
 * Keeps only the latest decoded frame, as a repacked copy. Every put variant funnels into put,
 * which copies Y at width by height and U and V at half each, dropping row padding. getFrame
 * returns the same Frame until the next put replaces it. All access is synchronized on the buffer,
 * so the reader never sees current half-assigned.
 */
package com.tencent.qqlive.mediaplayer.vr;

import java.nio.ByteBuffer;

/**
 * Hands the newest I420 frame from the decoder's thread to the GL thread. Planes are copied
 * row by row into tight arrays (stride = width); a frame is "released" once it has been drawn,
 * and is drawn again without a texture update until a new one comes.
 */
class CircleBuffer {
	/**
	 * Null until the first put.
	 */
	private Frame current = null;

	static class Frame {
		byte[][] data;
		int format;
		int width;
		int height;
		int stride;
		private boolean released = false;

		boolean isReleased() {
			return released;
		}

		void release() {
			released = true;
		}
	}

	synchronized void putBytes(byte[] y, byte[] u, byte[] v, int format, int width, int height, int stride) {
		// Byte arrays are assumed to have U and V rows half the Y stride.
		put(ByteBuffer.wrap(y), ByteBuffer.wrap(u), ByteBuffer.wrap(v), format, width, height, stride, stride / 2);
	}

	/** One buffer holding the planes one after another; each plane has sliceHeight rows. */
	synchronized void putBuffer(ByteBuffer yuv, int format, int width, int height, int stride, int sliceHeight) {
		ByteBuffer y = yuv.duplicate();
		y.position(0);
		ByteBuffer u = yuv.duplicate();
		// With stride 1280 and sliceHeight 720, U starts at byte 921600 and V at 921600 + 640*360
		// = 1152000.
		u.position(stride * sliceHeight);
		ByteBuffer v = yuv.duplicate();
		v.position(stride * sliceHeight + (stride / 2) * (sliceHeight / 2));
		put(y.slice(), u.slice(), v.slice(), format, width, height, stride, stride / 2);
	}

	synchronized void putPlanes(ByteBuffer y, ByteBuffer u, ByteBuffer v, int format, int width, int height,
			int yRowStride, int uvRowStride) {
		put(y, u, v, format, width, height, yRowStride, uvRowStride);
	}

	private void put(ByteBuffer y, ByteBuffer u, ByteBuffer v, int format, int width, int height, int yStride,
			int uvStride) {
		Frame f = new Frame();
		f.format = format;
		f.width = width;
		f.height = height;
		// Equals width because copy strips the padding.
		f.stride = width;
		f.data = new byte[][] {copy(y, width, height, yStride), copy(u, width / 2, height / 2, uvStride),
				copy(v, width / 2, height / 2, uvStride)};
		current = f;
	}

	private static byte[] copy(ByteBuffer src, int w, int h, int stride) {
		// Row offsets count from index 0 of the buffer, not from its current position, which is
		// why putBuffer slices first. For w 1280 and h 720 the result is 921600 bytes.
		byte[] out = new byte[w * h];
		ByteBuffer b = src.duplicate();
		for (int row = 0; row < h; row++) {
			b.position(row * stride);
			b.get(out, row * w, w);
		}
		return out;
	}

	synchronized Frame getFrame() {
		return current;
	}
}

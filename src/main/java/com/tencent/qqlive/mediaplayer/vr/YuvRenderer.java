/*
 * Takes decoded YUV frames in three layouts (separate byte arrays, one ByteBuffer, or separate
 * plane buffers), queues them in a CircleBuffer, and draws them on a sphere during the GL frame
 * callback. Each copy method stores into frameBuffer and sets dataReady. onDrawFrame first runs
 * the base class work, then takes the next queued frame, passes it to a SphereRenderer and
 * releases it. The sphere is created lazily on the first drawn frame after data arrives, and
 * resetState discards it along with the ready flag.
 */
package com.tencent.qqlive.mediaplayer.vr;

import android.os.Build;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import com.tencent.qqlive.mediaplayer.utils.Logger;

class YuvRenderer extends VRRenderBase {
  /**
   * Shared between the copy methods and onDrawFrame; copied frames wait here until the render
   * callback takes them.
   */
  CircleBuffer frameBuffer = new CircleBuffer();

  private SphereRenderer sphere;

  /**
   * Becomes true with the first copied frame and stays true until resetState.
   */
  private boolean dataReady = false;

  public YuvRenderer(ProjectionProvider projectionProvider) {
    super(projectionProvider);
  }

  /*
   * 拷贝byte数组
   */
  public void copyBytes(byte[] y, byte[] u, byte[] v, int format, int width,
                        int height, int stride) {
    long a = System.currentTimeMillis();
    frameBuffer.putBytes(y, u, v, format, width, height, stride);
    dataReady = true;
    long b = System.currentTimeMillis();
  }

  /*
   * 拷贝byteBuffer
   */
  public void copyBuffer(ByteBuffer yuv, int format, int width, int height,
                         int stride, int sliceHeight) throws Exception {
    String device = Build.MANUFACTURER;
    String model = Build.MODEL;
    String hardware = Build.HARDWARE;
    Logger.log("VRYUVRender.java", 0, 40, "MediaPlayerMgr", "device info, manufacturer: " + device
        + ", model " + model + ", hardware: " + hardware);
    // Rejects the frame before anything is queued, so a buffer without layout data never reaches
    // frameBuffer.
    if (stride <= 0 || sliceHeight <= 0) {
      Logger.log("VRYUVRender.java", 0, 10, "MediaPlayerMgr", model + " stride or slice height error, is "
          + stride + "x" + sliceHeight);
      throw new RuntimeException("Cannot get stride and slice height");
    }
    long a = System.currentTimeMillis();
    frameBuffer.putBuffer(yuv, format, width, height, stride, sliceHeight);
    dataReady = true;
    long b = System.currentTimeMillis();
    Logger.log("VRYUVRender.java", 0, 40, "MediaPlayerMgr", "copyData2Render from MediaCodec Decoder, size "
        + width + "x" + height + ", stride " + stride + ", sliceHeight "
        + sliceHeight + ", format " + format + ", takes " + (b - a) + " ms");
  }

  /**
   * 拷贝平面
   */
  public void copyPlanes(ByteBuffer yByteBuffer, ByteBuffer uByteBuffer,
                         ByteBuffer vByteBuffer, int format, int width, int height,
                         int yRowStride, int uvRowStride) throws Exception {
    long a = System.currentTimeMillis();
    frameBuffer.putPlanes(yByteBuffer, uByteBuffer, vByteBuffer, format, width,
        height, yRowStride, uvRowStride);
    dataReady = true;
    long b = System.currentTimeMillis();
    Logger.log("VRYUVRender.java", 0, 40, "MediaPlayerMgr", "copyData2Render from MediaCodec Decoder, size "
        + width + "x" + height + ", stride " + yRowStride + ", sliceHeight "
        + uvRowStride + ", format " + format + ", takes " + (b - a) + " ms");
  }

  public void renderYuvFrame(byte[] y, byte[] u, byte[] v, int width, int height, int strideY, int strideUV) {
    copyBytes(y, u, v, 0, width, height, strideY);
  }

  public void renderBuffer(ByteBuffer buffer, int width, int height, int strideY, int strideUV,
                           int pixelWidthHeightRatio) throws Exception {
    // strideUV is forwarded as the slice height, so it must be positive or copyBuffer throws.
    copyBuffer(buffer, 0, width, height, strideY, strideUV);
  }

  public void renderBuffers(ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height, int strideY,
                            int strideUV, int pixelWidthHeightRatio) throws Exception {
    copyPlanes(y, u, v, 0, width, height, strideY, strideUV);
  }

  @Override
  public void resetState() {
    super.resetState();
    dataReady = false;
    // Dropping the sphere makes the next drawn frame build a fresh one with the current view size.
    sphere = null;
  }

  @Override
  public void onDrawFrame(GL10 unused) {
    long b = System.currentTimeMillis();
    super.onDrawFrame(unused);

    if (dataReady) {
      // Built here inside the frame callback and sized from the last onSurfaceChanged values.
      if (sphere == null) {
        sphere = new SphereRenderer(1, projectionProvider);
        sphere.setSize(viewWidth, viewHeight);
      }

      // May be null when nothing is queued; then no frame update is pushed this time.
      CircleBuffer.Frame frame = frameBuffer.getFrame();
      if (frame != null) {
        sphere.updateFrame(frame.data, frame.format, frame.width,
            frame.height, frame.stride, !frame.isReleased());
        // Released only after updateFrame has returned with the frame's data.
        frame.release();
      }
    }

    long a = System.currentTimeMillis();
  }

  @Override
  public void onSurfaceCreated(GL10 unused, EGLConfig config) {
  }

  @Override
  public void onSurfaceChanged(GL10 unused, int width, int height) {
    viewWidth = width;
    viewHeight = height;

    // Before the sphere exists the size is only stored; it is applied when the sphere is created.
    if (sphere != null) {
      sphere.setSize(viewWidth, viewHeight);
    }
  }

}

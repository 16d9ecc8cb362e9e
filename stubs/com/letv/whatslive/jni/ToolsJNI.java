package com.letv.whatslive.jni;

/**
 * Stand-in for the native frame tools (com.letv.whatslive.jni): frames pass through unchanged and
 * the RGB output is left as it is.
 */
public class ToolsJNI {
    public void ToolsInit(int width, int height) {
    }

    public void ToolsProcessFrameOutYUV(byte[] in, byte[] out, int rotateDegree, boolean front) {
        if (in != out && in != null && out != null) {
            System.arraycopy(in, 0, out, 0, Math.min(in.length, out.length));
        }
    }

    public void ToolsYUV2RGB(byte[] yuv, int[] rgb) {
    }

    public void ToolsUnInit() {
    }
}

/*
 * Routes a GL view's drawing and rotation to one of two sub-renderers chosen by an integer mode.
 * Mode 0 sends YUV planes to a YuvRenderer, mode 1 draws from a SurfaceTexture through a
 * TextureRenderer, and any other value falls back to the base class. Both sub-renderers are built
 * in onSurfaceCreated and share one ProjectionProvider, so every call before that does nothing,
 * and frame calls also do nothing unless the mode matches their path.
 */
package com.tencent.qqlive.mediaplayer.vr;

import android.graphics.SurfaceTexture;

import com.tencent.qqlive.mediaplayer.utils.Logger;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * @ClassName: VRRender
 * @Description: VR画面渲染
 */
class VRRender extends VRRenderBase {

    /**
     * Starts at -1, which selects the base class's rotation and drawing until setRenderMode is
     * called.
     */
    private int renderMode = -1;

    private TextureRenderer textureRenderer;
    private YuvRenderer planarRenderer;

    private TextureRenderer.FrameListener listener;

    public VRRender(TextureRenderer.FrameListener listener, ProjectionProvider projectionProvider) {
        super(projectionProvider);
        Logger.log("VRRender.java", 0, 50, "MediaPlayerMgr", "VRRender construct, listener " + listener);
        // Both sub-renderers are null here, so this call, like the one the base constructor
        // dispatches to this override, only logs.
        resetState();
        this.listener = listener;
    }

    /**
     * 设置渲染模式：0 使用YUV数据渲染，1 使用SurfaceTexture渲染
     * @param mode 渲染模式
     */
    public void setRenderMode(int mode) {
        Logger.log("VRRender.java", 0, 40, "MediaPlayerMgr", "setRenderMode, " + mode);
        renderMode = mode;
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        Logger.log("VRRender.java", 0, 40, "MediaPlayerMgr", "setSurfaceTexture, " + surfaceTexture);
        // A texture passed before onSurfaceCreated is not kept, so it has to be set again once the
        // surface exists.
        if(textureRenderer != null) {
            Logger.log("VRRender.java", 0, 20, "MediaPlayerMgr", "setSurfaceTexture, set it");
            textureRenderer.setSurfaceTexture(surfaceTexture);
        }
    }

    public void renderYuvFrame(byte[] y, byte[] u, byte[] v, int width, int height, int strideY, int strideUV) {
        // Frames arriving while the mode is not 0 are dropped, not queued.
        if(planarRenderer != null && renderMode == 0) {
            planarRenderer.renderYuvFrame(y, u, v, width, height, strideY, strideUV);
        }
    }

    public void renderBuffer(ByteBuffer buffer, int width, int height, int strideY, int strideUV, int pixelWidthHeightRatio) throws Exception {
        if(planarRenderer != null && renderMode == 0) {
            planarRenderer.renderBuffer(buffer, width, height, strideY, strideUV, pixelWidthHeightRatio);
        }
    }

    public void renderBuffers(ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height, int strideY, int strideUV, int pixelWidthHeightRatio) throws Exception {
        if(planarRenderer != null && renderMode == 0) {
            planarRenderer.renderBuffers(y, u, v, width, height, strideY, strideUV, pixelWidthHeightRatio);
        }
    }

    public void updateTexture() {
        if(textureRenderer != null && renderMode == 1) {
            textureRenderer.updateTexture();
        }
    }

    @Override
    public void updateRotation(float yaw, float pitch, float roll) {
        switch(renderMode) {
            case 0:
                if(planarRenderer != null) {
                    planarRenderer.updateRotation(yaw, pitch, roll);
                }
                break;
            case 1:
                if(textureRenderer != null) {
                    // Yaw is negated for the texture path only: a yaw of 2 reaches the YUV
                    // renderer as 2 and the texture renderer as -2.
                    textureRenderer.updateRotation(-yaw, pitch, roll);
                }
                break;
            default:
                // With no mode set, the angles build up in the base fields that the base
                // onDrawFrame uses.
                super.updateRotation(yaw, pitch, roll);
                break;
        }
    }

    @Override
    public void resetState() {
        Logger.log("VRRender.java", 0, 40, "MediaPlayerMgr", "reset");
        if(planarRenderer != null) {
            planarRenderer.resetState();
        }
        if(textureRenderer != null) {
            textureRenderer.resetState();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Logger.log("VRRender.java", 0, 40, "MediaPlayerMgr", "onSurfaceCreated");
        super.onSurfaceCreated(gl, config);
        // Each new surface replaces any earlier sub-renderers with fresh ones.
        planarRenderer = new YuvRenderer(projectionProvider);
        textureRenderer = new TextureRenderer(listener, projectionProvider);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Logger.log("VRRender.java", 0, 40, "MediaPlayerMgr", "onSurfaceChanged, size " + width + "x" + height);
        // The base call sets the viewport and then calls resetState, so the sub-renderers are
        // reset before they receive the new size.
        super.onSurfaceChanged(gl, width, height);
        if(textureRenderer != null) {
            textureRenderer.onSurfaceChanged(gl, width, height);
        }
        if(planarRenderer != null) {
            planarRenderer.onSurfaceChanged(gl, width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        switch(renderMode) {
            case 0:
                if(planarRenderer != null) {
                    planarRenderer.onDrawFrame(gl);
                }
                break;
            case 1:
                if(textureRenderer != null) {
                    textureRenderer.onDrawFrame(gl);
                }
                break;
            default:
                super.onDrawFrame(gl);
                break;
        }
    }

}

/*
 * Renders frames that arrive through a SurfaceTexture onto a TextureSphere. Any thread may flag a
 * new frame with markFrameUpdate or updateTexture. On the GL thread, onDrawFrame checks the flag
 * under the same lock, latches the newest image, hands its transform matrix to MatrixUtil and
 * clears the flag, then renders the sphere. onSurfaceChanged passes the view size to the sphere.
 */
package com.tencent.qqlive.mediaplayer.vr;

import android.graphics.SurfaceTexture;

import com.tencent.qqlive.mediaplayer.utils.Logger;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class TextureRenderer extends VRRenderBase{
	
	private SurfaceTexture surfaceTexture;

	private TextureSphere sphereRenderer = null;
	/**
	 * Guarded by this: set from any thread, cleared on the GL thread once an image is latched.
	 */
	private boolean updateSurface = false;
	private float[] texMatrix = new float[16];
	private FrameListener callback;

	public TextureRenderer(FrameListener frameListener,
			ProjectionProvider provider) {
		super(provider);
		this.callback = frameListener;
		// The listener is handed to the sphere; this class calls neither of its methods itself.
		sphereRenderer = new TextureSphere(1f, callback, provider);
		updateSurface = false;
	}

	public void setSurfaceTexture(SurfaceTexture st) {
		Logger.printLog("VRTextureRender.java", 0, 50, "MediaPlayerMgr", "setSurfaceTexture, "
				+ st);
		this.surfaceTexture = st;
	}

	public void updateTexture() {
		markFrameUpdate();
	}

	public void markFrameUpdate() {
		synchronized (this) {
			Logger.printLog("VRTextureRender.java", 0, 50, "MediaPlayerMgr", "drawFrame, updateSurface true");
			updateSurface = true;
		}
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		viewWidth = width;
		viewHeight = height;
		if(null != sphereRenderer){
			sphereRenderer.setSize(width, height);
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		super.onDrawFrame(gl);
		synchronized (this) {
			// If updateTexImage throws, the flag stays true and the latch is tried again next
			// frame; without a SurfaceTexture the flag just waits.
			if (updateSurface) {
				if(surfaceTexture != null) {
					try {
						Logger.printLog("VRTextureRender.java", 0, 50, "MediaPlayerMgr", 
								"really draw it");
						surfaceTexture.updateTexImage();
					
						surfaceTexture.getTransformMatrix(texMatrix);
						MatrixUtil.setTextureMatrix(texMatrix);
				
						updateSurface = false;
					} catch (IllegalStateException e) {
						Logger.printLog("VRTextureRender.java", 0, 10, "MediaPlayerMgr", 
								"onDrawFrame, IllegalStateException in updateTextureImage");
					}
				}
			}
		}
		if(null == sphereRenderer){
			sphereRenderer = new TextureSphere(1f, callback, projectionProvider);
		}
		sphereRenderer.render();
	}
	
	@Override
	public void resetState() {
		super.resetState();
		
		// Set after the base reset, so this value replaces whatever super.resetState left.
		pitch = -180;
		
		synchronized (this) {
			// Drops any pending frame notice, so the next draw does not latch until a new update
			// arrives.
			updateSurface = false;
		}
	}
	
	
	public interface FrameListener {
	    void onAngleChanged(int degree);

	    void onTextureCreated(int textureId);
	}

}

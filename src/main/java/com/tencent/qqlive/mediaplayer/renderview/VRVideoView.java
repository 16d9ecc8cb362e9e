/*
 * Hosts one full-size surface view inside a frame layout and drives a VR renderer that draws onto
 * its surface. The surface holder callback creates the renderer when the surface appears, passes
 * it the new size on change, and stops and drops it on destruction, forwarding each event to the
 * registered view callbacks. The drawFrame methods hand decoded planes to whichever renderer is
 * current; the byte-array one also creates a renderer lazily once the surface is ready.
 * chooseDisplayView sets the switching flag, and resetView replaces the surface view only when
 * that flag is set and the surface is ready.
 */
package com.tencent.qqlive.mediaplayer.renderview;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.TaskExecutor;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.mediaplayer.vr.VRRenderMgr;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

@TargetApi(14)
public class VRVideoView extends FrameLayout implements IVideoViewBase {

	private Context appContext;
	private VideoSurfaceView videoView;
	/**
	 * Previous surface view, left attached after a reset when reset_del_view is off; it is removed
	 * at the next reset or chooseDisplayView.
	 */
	private VideoSurfaceView oldView;
	/**
	 * Random, so it is not guaranteed unique; it tags log lines and is returned by getSeriableNO.
	 */
	private int serialNo =0;
	private boolean surfaceReady = false;
	/**
	 * Set by chooseDisplayView and cleared by resetView; it decides whether resetView swaps in a
	 * new surface view or only drops the renderer.
	 */
	private boolean switching = false;
	private List<IVideoViewCallBack> callbacks;
	
	private boolean zOrderOnTop = false;
	private boolean zOrderMedia = false;

	/**
	 * Both the parent and the surface view use the application context; the first view is built
	 * with both z-order flags false, matching the fields.
	 */
	public VRVideoView(Context context) {
		super(context.getApplicationContext());
		this.appContext = context.getApplicationContext();
		Random rand = new Random();
		serialNo = rand.nextInt();
		
		zOrderOnTop = false;
		zOrderMedia = false;
		
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		videoParams.gravity = Gravity.CENTER;
		this.videoView = new VideoSurfaceView(appContext, false, false, true);
		this.videoView.getHolder().addCallback(surfaceCallback);
		this.setLayoutParams(layoutParams);
		this.addView(this.videoView, videoParams);
	}

	@Override
	public void addViewCallBack(IVideoViewCallBack callback) {
		if(callbacks == null) {
			callbacks = new CopyOnWriteArrayList<IVideoViewBase.IVideoViewCallBack>();
		}
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	@Override
	public void removeViewCallBack(IVideoViewCallBack callback) {
		if(callbacks == null) {
			return;
		}
		if (callbacks.contains(callback)) {
			callbacks.remove(callback);
		}
	}

	@Override
	public boolean isSurfaceReady() {
		return this.surfaceReady;
	}
	
	/**
	 * Holds the last id accepted by chooseDisplayView, one of 1, 2 or 3.
	 */
	private int displayViewId = 1;
	@Override
	public void chooseDisplayView(final int viewId) throws Exception {
		Logger.log("TVK_PlayerVideoView_VR_360.java", 0, 40, "MediaPlayerMgr", "chooseDisplayView, viewID: " + viewId +", NO: " + serialNo+ ", w: "+this.videoView.getWidth() +", h: "+this.videoView.getHeight() +", pw: "+this.getWidth() +", ph: "+this.getHeight());
		
		// With reset_del_view on, resetView has already removed the old view, so only the
		// reference is cleared; otherwise the parked view is removed here.
		if (MediaPlayerConfig.PlayerConfig.reset_del_view) {
			this.oldView = null;
		} else {
			if (this.oldView != null) {
				Logger.log("TVK_PlayerVideoView_VR_360.java", 0, 10, "MediaPlayerMgr", "chooseDisplayView, delete last view: " + viewId);
				this.removeView(this.oldView);
			}
			this.oldView = null;
		}

		switching = true;
		this.videoView.setVisibility(View.VISIBLE);

		//view检查
		int w = this.videoView.getWidth();
		int h = this.videoView.getHeight();
		// A zero size means the surface view was never laid out, so it is rebuilt. With viewId 3
		// the rebuild is silent and auto ratio is then set; any other id throws after the rebuild.
		// For example, w=0 with viewId 5 throws the size error, not the unknown-view error.
		if(w <= 0 || h <= 0) {
			Logger.log("TVK_PlayerVideoView_VR_360.java", 0, 10, "MediaPlayerMgr", "chooseDisplayView, view size is error, w: " + w +", h: " + h);
			boolean needThrowException = false;
			if(viewId != 3) {
				needThrowException = true;
			}
			//重新生成视图
			FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			videoParams.gravity = Gravity.CENTER;
			// The renderer is stopped and dropped before its view is removed; a failure to stop is
			// logged and does not halt the rebuild.
			try {
				if(this.glRenderer != null) {
					this.glRenderer.stopRender();
				}
			}catch (Exception e) {
				Logger.logException("MediaPlayerMgr", e);
			}
			this.glRenderer = null;
			this.videoView.getHolder().removeCallback(surfaceCallback);
			this.removeView(this.videoView);
			// Stays false until the new view's surfaceCreated fires; the new view takes the
			// current z-order flags.
			this.surfaceReady = false;
			this.videoView = null;
			this.videoView = new VideoSurfaceView(appContext, this.zOrderOnTop, this.zOrderMedia, true);
			this.videoView.getHolder().addCallback(surfaceCallback);
			this.videoView.setVisibility(View.VISIBLE);
			this.addView(this.videoView, videoParams);
			this.videoView.requestLayout();
			
			if(needThrowException) {
				throw (new Exception("chooseView failed, view size error"));
			}
		}
		
		// Ids 1 and 2 turn auto ratio off and 3 turns it on; any other id throws after the view
		// has been made visible and switching set.
		if(viewId == 1) {
			this.videoView.setAutoRatio(false);
		}else if(viewId == 2) {
			this.videoView.setAutoRatio(false);
		}else if(viewId == 3) {
			this.videoView.setAutoRatio(true);
		}else{
			throw (new Exception("chooseView failed, not contain this view"));
		}
		this.displayViewId = viewId;
		
		//renderer尝试初始化
		if(glRenderer != null) {
			glRenderer.notifyFrame();
		}
	}

	@Override
	public void setVREnable(boolean bVREnable) {

	
	}

	@Override
	public void setFixedSize(int videoWidth, int videoHeight) {
		Logger.log("TVK_PlayerVideoView_VR_360.java", 0, 40, "MediaPlayerMgr", "setFixedSize, vW: " + videoWidth +", vH: " + videoHeight +", NO: " + serialNo);
		// Non-positive sizes are ignored, so a 0x0 report keeps the previous video size.
		if (videoWidth > 0 && videoHeight > 0) {
			this.videoView.setVideoSize(videoWidth, videoHeight);
			this.videoView.requestLayout();
		}
	}
	
	private Object renderObject;
	@Override
	public Object getRenderObject() {
		Object obj = null;
		// Returns null until the surface exists and a renderer is set; a non-null result is also
		// cached in renderObject.
		if (this.surfaceReady && this.glRenderer != null) {
			this.renderObject = glRenderer.getRenderObject();
			obj = this.renderObject;
			Logger.log("TVK_PlayerVideoView_VR_360.java", 0, 40, "MediaPlayerMgr", "getRenderObject, got it, " + this.renderObject);
		}
		return obj;
	}

	@Override
	public void setXYaxis(int rotate) {
		
	}
	
	
	@Override
	public void setVrViewPattern(int pattern) {
		if(this.glRenderer != null) {
			this.glRenderer.setDisplayMode(pattern);
		}
	}



	@Override
	public void setScaleParam(int flag ,int degree, float scale_pos) {
	}



	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			surfaceReady = true;
			Logger.log("TVK_PlayerVideoView_VR_360.java", 0, 40, "MediaPlayerMgr", "surfaceView onsurfaceCreated, NO: " + serialNo);
			// Uses the view size at creation time, which can still be zero before layout;
			// surfaceChanged passes the real size afterward.
			glRenderer = new VRRenderMgr(holder, videoView.getWidth(), videoView.getHeight());
			if(callbacks != null){
				for (IVideoViewCallBack callback : callbacks) {
					if (callback != null) {
						callback.onSurfaceCreated(holder);
					}
				}
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			Logger.log("TVK_PlayerVideoView_VR_360.java", 0, 40, "MediaPlayerMgr", "surfaceView surfaceChanged, NO: " + serialNo+ ", w: "+width +", h: "+height +", pw: "+getWidth() +", ph: "+getHeight());
			if(glRenderer != null) {
				glRenderer.setVideoSize(width, height);
			}
			
			if (callbacks != null) {
				for (IVideoViewCallBack callback : callbacks) {
					if (callback != null) {
						callback.onSurfaceChanged(holder);
					}
				}
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Logger.log("TVK_PlayerVideoView_VR_360.java", 0, 40, "MediaPlayerMgr", "surfaceView surfaceDestroyed, NO: " + serialNo);
			surfaceReady = false;

			// The field is read once so the null check and stopRender act on the same instance.
			RenderSurfaceCallback surfaceCallbackNew = glRenderer;
			try {
				if(surfaceCallbackNew != null) {
					Logger.log("TVK_PlayerVideoView_VR_360.java", 0, 40, "MediaPlayerMgr", "surfaceDestroyed, stop glrender, NO: " + serialNo);
					surfaceCallbackNew.stopRender();
				}
			}catch (Exception e) {
				Logger.logException("MediaPlayerMgr", e);
			}
			glRenderer = null;
			if (callbacks != null) {
				for (IVideoViewCallBack callback : callbacks) {
					if (callback != null) {
						callback.onSurfaceDestory(holder);
					}
				}
			}
		}
	};
	
	
	private int frameCount = 0;
	private int lastWidth = 0;
	private int lastHeight = 0;
	private float scale = 1.0f;
	/**
	 * Replaced by surfaceCreated, the byte-array drawFrame, chooseDisplayView, resetView and
	 * surfaceDestroyed; readers copy it into a local before use.
	 */
	private RenderSurfaceCallback glRenderer = null;
	
	
	@Override
	public void drawFrame(byte[] y, byte[] u, byte[] v, int width, int height, int stride_vy, int stride_uv, float scale, boolean lastFrame) throws Exception {
		
		// Rebuilds the renderer when the surface exists but none is set, as after resetView clears
		// it without switching.
		if(glRenderer == null && this.surfaceReady) {
			Logger.log("TVK_PlayerVideoView_VR_360.java", 0, 40, "MediaPlayerMgr", "-------------drawFrame, create glRender-------------, w: "+this.videoView.getWidth() +", h: "+this.videoView.getHeight() +", pw: "+this.getWidth() +", ph: "+this.getHeight());
			
			// check view
			int w = this.videoView.getWidth();
			int h = this.videoView.getHeight();
			
			// With a zero-sized view the frame is dropped and a relayout to MATCH_PARENT is
			// posted; the next frame retries once the view has a size.
			if(w <= 0 || h <= 0) {
				
					//尝试surface刷新 
					TaskExecutor.post(new Runnable() {
						
						@Override
						public void run() {
							Logger.log("TVK_PlayerVideoView_VR_360.java", 0, 10, "MediaPlayerMgr", "-------------drawFrame, request layout ");
							ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
					    	layoutParams.width = LayoutParams.MATCH_PARENT;
					    	layoutParams.height = LayoutParams.MATCH_PARENT;
					    	videoView.setLayoutParams(layoutParams);
					    	videoView.requestLayout();
					        videoView.requestFocus();
						}
					});
				Logger.log("TVK_PlayerVideoView_VR_360.java", 0, 10, "MediaPlayerMgr", "drawFrame, view size is error, w: " + w +", h: " + h);
				
				return;
			}
			
			if(this.videoView.getHolder() != null) {
				glRenderer = new VRRenderMgr(this.videoView.getHolder(), w, h);
			}
		}
		
		RenderSurfaceCallback renderer = glRenderer;
		if(renderer != null) {
			renderer.drawByteFrame(y, u, v, width, height, stride_vy, stride_uv, scale, lastFrame);
		}
	}
	@Override
	public void drawFrame(ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height, int stride_vy, int stride_u, int stride_v, float scale, boolean lastFrame) throws Exception {	
		RenderSurfaceCallback renderer = glRenderer;
		if(renderer != null) {
			renderer.drawBufferFrame(y, u, v, width, height, stride_vy, stride_u, stride_v, scale, lastFrame);
		}
	}

	@Override
	public int getViewWidth() {
		return this.videoView.getWidth();
	}

	@Override
	public int getViewHeight() {
		return this.videoView.getHeight();
	}

	@Override
	public void resetView() {
		
		//需要先关闭GLRenderingThread
		try {
			if(this.glRenderer != null) {
				Logger.log("TVK_PlayerVideoView_VR_360.java", 0, 40, "MediaPlayerMgr", "resetView, stop glrender, NO: " + serialNo);
				this.glRenderer.stopRender();
			}
		}catch (Exception e) {
			Logger.logException("MediaPlayerMgr", e);
		}
		
		// The new view is added before the old one is removed or parked. Because the old holder no
		// longer reports to surfaceCallback, the stopped renderer stays in the field until the new
		// view's surfaceCreated replaces it.
		if (this.surfaceReady && this.switching) {
			FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			videoParams.gravity = Gravity.CENTER;
			
			this.surfaceReady = false;
			this.videoView.getHolder().removeCallback(surfaceCallback);
			VideoSurfaceView newVideoView = new VideoSurfaceView(appContext, this.zOrderOnTop, this.zOrderMedia, true);
			newVideoView.getHolder().addCallback(surfaceCallback);
			newVideoView.setVisibility(View.VISIBLE);
			this.addView(newVideoView, videoParams);
			
			// With reset_del_view on, the old view goes now; otherwise it becomes oldView and any
			// earlier parked view is removed, so at most one view is parked.
			if (MediaPlayerConfig.PlayerConfig.reset_del_view) {
				this.removeView(this.videoView);
				this.oldView = null;
			} else {
				if(this.oldView != null) {
					this.removeView(this.oldView);
				}
				this.oldView = this.videoView;
			}
			
			this.videoView = newVideoView;
		} else {
			// Without a switch the surface view is kept and the renderer is only dropped; the next
			// byte-array frame recreates it.
			this.glRenderer = null;
		}
		this.switching = false;
		Logger.log("TVK_PlayerVideoView_VR_360.java", 0, 40, "MediaPlayerMgr", "resetView , NO: " + serialNo);
	}

	@Override
	public void doRotate(float pitch,float yaw, float roll) {
		// Does nothing when no renderer exists, and the rotation is not kept for a renderer
		// created later.
		if(this.glRenderer != null) {
			this.glRenderer.setRotation(pitch, yaw, roll);
		}
	}

	@Override
	public View getCurrentDisplayView() {
		return this.videoView;
	}



    @Override
    public void setSubtitleString(String string) {
        
    }
	@Override
	public String getSeriableNO() {
		return String.valueOf(this.serialNo);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches go to the current surface view and are always reported as consumed.
		videoView.onTouchEvent(event);
		return true;
	}

	@Override
	public void setDegree(int vr_degree) {
		
	}
	@Override
	public void setGypSensor(boolean enable) {
		// Like the other renderer setters, this is lost if no renderer exists yet.
		if(this.glRenderer != null) {
			this.glRenderer.setRotationEnabled(enable);
		}
	}

}

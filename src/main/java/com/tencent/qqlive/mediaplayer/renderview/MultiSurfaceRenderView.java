/*
 * Hosts three stacked rendering surfaces, two VideoSurfaceView instances and one GLDisplayView,
 * and shows one at a time under a numeric id (1, 2 or 3) kept in displayViewId. Each surface's
 * SurfaceHolder callback records whether that surface exists and forwards created, changed and
 * destroyed events to the registered IVideoViewCallBack listeners only when that surface is the
 * displayed one. Before chooseDisplayView is first called, creation is reported once both plain
 * surfaces exist. Sizing, scaling, frame drawing and queries all dispatch on displayViewId, and
 * most of them also require the matching ready flag.
 */
package com.tencent.qqlive.mediaplayer.renderview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.qqlive.mediaplayer.opengl.GLDisplayView;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.logic.PlayerEnvironment;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public class MultiSurfaceRenderView extends FrameLayout implements IVideoViewBase
{

	/**
	 * Random per instance and possibly negative; getSeriableNO returns it as text and every log
	 * line carries it, which tells instances apart in logs without guaranteeing uniqueness.
	 */
	private int randomId = 0;
	private VideoSurfaceView surfaceView1;
	private VideoSurfaceView surfaceView2;
	private GLDisplayView glSurfaceView;
	/**
	 * Stays null until the first addViewCallBack, so every dispatch loop checks for null first.
	 */
	private List<IVideoViewCallBack> viewCallbacks;

	private TextView subtitleLabel = null;

	private Handler handler = new Handler();
	private String subtitleText = "";
	private Runnable subtitleTask = new Runnable() {
		public void run() {
			// Here this is the Runnable itself, the same object setSubtitleString locks, so the
			// text cannot be swapped while it is being split.
			synchronized (this) {
				// Strips line-break markers and {\...} override tags from the subtitle text
				String subTileString = "";

				// For example "Hi\Nthere" splits into "Hi" and "there", and the loop rejoins them
				// with a newline; a piece like "{\i1}Hi" loses its brace tag and yields "Hi".
				String[] as = Pattern.compile("\\\\[N|n]").split(subtitleText);
				for (int i = 0; i < as.length; ++i) {
					String[] ss = Pattern.compile("\\{\\\\[^\\}]+\\}").split(as[i]);
					for (int j = 0; j < ss.length; ++j) {
						subTileString += ss[j];
					}
					if (i < as.length - 1) {
						subTileString += "\n";
					}
				}
			}
		}
	};

	/**
	 * Set by each surface's surfaceCreated and cleared by surfaceDestroyed, whether or not that
	 * surface is displayed; most id-based methods check the flag that matches displayViewId.
	 */
	private boolean surfaceReady1 = false;
	private boolean surfaceReady2 = false;
	private boolean surfaceReady3 = false;
	/**
	 * Stays true until chooseDisplayView runs. While it is true, creation is reported only once
	 * both plain surfaces exist, and resetView does nothing.
	 */
	private boolean noViewChosen = true;
	// 1: first surface view, 2: second surface view, 3: GL view
	private int displayViewId = 1;

	public MultiSurfaceRenderView(Context context)
	{
		super(context);
		// The two constructors differ only in the flags passed on to all three child views.
		randomId = (new Random()).nextInt();
		
		setupViews(context, false, false);
	}

	public MultiSurfaceRenderView(Context context, boolean isEnableHardWare, boolean isEnableGLES)
	{
		super(context);
		randomId = (new Random()).nextInt();
		setupViews(context, isEnableHardWare, isEnableGLES);
	}

	private void setupViews(Context context, boolean isEnableHardWare, boolean isEnableGLES)
	{

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		// All three children share these centred full-size parameters, so they overlap exactly;
		// FrameLayout draws later children on top, so only visibility decides which one is seen.
		FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layoutParams2.gravity = Gravity.CENTER;

		surfaceView1 = new VideoSurfaceView(context, isEnableHardWare, isEnableGLES);
		surfaceView2 = new VideoSurfaceView(context, isEnableHardWare, isEnableGLES);
		glSurfaceView = new GLDisplayView(context, isEnableHardWare, isEnableGLES);

		// Callbacks are attached before addView so that the surfaceCreated events the children
		// raise once attached to a window are not missed.
		surfaceView1.getHolder().addCallback(surfaceCallback1);
		surfaceView2.getHolder().addCallback(surfaceCallback2);
		glSurfaceView.getHolder().addCallback(surfaceCallback3);
		
		setLayoutParams(layoutParams);
		addView(surfaceView1, layoutParams2);
		addView(surfaceView2, layoutParams2);
		addView(glSurfaceView, layoutParams2);
	}
	
	@Override
	public void setVREnable(boolean enable) {
		
	}

	@Override
	public void addViewCallBack(IVideoViewCallBack callBack)
	{

		// A CopyOnWriteArrayList lets listeners add or remove themselves during a dispatch loop
		// without a ConcurrentModificationException, and the contains check keeps one entry per
		// listener.
		if (null == viewCallbacks) {
			viewCallbacks = new CopyOnWriteArrayList<IVideoViewCallBack>();
		}
		if (!viewCallbacks.contains(callBack)) {
			viewCallbacks.add(callBack);
		}
	}

	@Override
	public void removeViewCallBack(IVideoViewCallBack callBack)
	{

		if (null != viewCallbacks && viewCallbacks.contains(callBack)) {
			viewCallbacks.remove(callBack);
		}
	}

	@Override
	public boolean isSurfaceReady()
	{
		return ((displayViewId == 1) && surfaceReady1)
				|| ((displayViewId == 2) && surfaceReady2) || ((displayViewId == 3)
				&& surfaceReady3);
	}

	@Override
	public void chooseDisplayView(int viewNO) throws Exception
	{
		// Both fields are assigned before the number is checked, so after the exception the stored
		// id matches none of the three views and the id-based getters return 0 or null.
		noViewChosen = false;
		displayViewId = viewNO;

		Logger.log("TVK_PlayerVideoView_low.java", 0, 40, "MediaPlayerMgr",
				"chooseDisplayView, viewID: " + viewNO);

		if (viewNO == 1) {
			if (surfaceView1.getHolder() != null) {
				// Each surface is switched to a translucent pixel format unless
				// PlayerEnvironment.keepOpaqueSurface is set; the same rule is repeated in
				// resetView.
				if(!PlayerEnvironment.keepOpaqueSurface){
				surfaceView1.getHolder().setFormat(PixelFormat.TRANSLUCENT);
				}
			}
			surfaceView1.setVisibility(View.VISIBLE);
			surfaceView2.setVisibility(View.GONE);
			glSurfaceView.setVisibility(View.GONE);
		} else if (viewNO == 2) {
			if (surfaceView2.getHolder() != null) {
				if(!PlayerEnvironment.keepOpaqueSurface){
					surfaceView2.getHolder().setFormat(PixelFormat.TRANSLUCENT);
					}
			}
			surfaceView2.setVisibility(View.VISIBLE);
			surfaceView1.setVisibility(View.GONE);
			glSurfaceView.setVisibility(View.GONE);
		} else if (viewNO == 3) {
			if (glSurfaceView.getHolder() != null) {
				if(!PlayerEnvironment.keepOpaqueSurface){
					glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
					}
			}
			glSurfaceView.setVisibility(View.VISIBLE);
			surfaceView2.setVisibility(View.GONE);
			surfaceView1.setVisibility(View.GONE);
		} else {
			throw new Exception("chooseView failed, not contain this view");
		}
	}

	@Override
	public void setFixedSize(int videoWidth, int videoHeight)
	{
		// Zero or negative sizes are ignored. Only the first surface also fixes its holder's
		// buffer size; the second only updates its own video size, and the GL view gets no layout
		// request.
		if (videoWidth > 0 && videoHeight > 0) {
			if ((displayViewId == 1) && surfaceReady1) {
				surfaceView1.setVideoSize(videoWidth, videoHeight);
				surfaceView1.getHolder().setFixedSize(videoWidth, videoHeight);
				surfaceView1.requestLayout();
			} else if (displayViewId == 2 && surfaceReady2) {
				surfaceView2.setVideoSize(videoWidth, videoHeight);
				surfaceView2.requestLayout();
			} else if ((displayViewId == 3)
					&& surfaceReady3) {
				glSurfaceView.setVideoSize(videoWidth, videoHeight);
			}
		}
	}

	@Override
	public Object getRenderObject()
	{
		Object result = null;
		// With id 1 the following if fails and the else-if is skipped, so the first holder
		// survives. For id 3 the result stays null, because GL frames arrive through drawFrame
		// rather than through a holder.
		if ((displayViewId == 1) && surfaceReady1) {
			result = (SurfaceHolder) (surfaceView1.getHolder());
		}
		if ((displayViewId == 2) && surfaceReady2) {
			result = (SurfaceHolder) (surfaceView2.getHolder());
		} else if ((displayViewId == 3) && surfaceReady3) {
		}
		return result;
	}

	@Override
	public void setXYaxis(int XYaxis)
	{
		// Scale mode goes to all three views so that a later switch keeps the setting, but only
		// the displayed one is re-laid out.
		surfaceView1.setScaleMode(XYaxis);
		surfaceView2.setScaleMode(XYaxis);

		glSurfaceView.setScaleMode(XYaxis);

		if (displayViewId == 1) {
			surfaceView1.requestLayout();
		} else if (displayViewId == 2) {
			surfaceView2.requestLayout();
		} else if (displayViewId == 3) {
			glSurfaceView.requestLayout();
		}
	}

	@Override
	public void setVrViewPattern(int mode) {
		
	}
	@Override
	public void setScaleParam(int moveX, int moveY, float scale)
	{
		// Every view keeps the latest factor even while hidden; layout is requested only for the
		// displayed view, and only when its surface exists.
		surfaceView1.setScaleFactor(moveX, moveY, scale);
		surfaceView2.setScaleFactor(moveX, moveY, scale);

		glSurfaceView.setScaleFactor(moveX, moveY, scale);

		if (displayViewId == 1 && surfaceReady1) {
			surfaceView1.requestLayout();
		} else if (displayViewId == 2 && surfaceReady2) {
			surfaceView2.requestLayout();
		} else if ((displayViewId == 3)
				&& surfaceReady3) {
			
			// A zero offset on the GL view is replaced with the view centre, so a 1080x1920 view
			// scales about (540, 960); the call above already stored the zero values, and this
			// overwrites them.
			if(moveX == 0 && moveY == 0){
				glSurfaceView.setScaleFactor(glSurfaceView.getWidth()/2, glSurfaceView.getHeight()/2, scale);
			}
			
			glSurfaceView.requestLayout();
		}
	}

	@Override
	public void setSubtitleString(String subtitles)
	{
		synchronized (subtitleTask) {
			subtitleText = subtitles;
		}
		// The post runs the subtitle task on the thread that created this view's Handler, here the
		// constructing thread.
		handler.post(subtitleTask);
	}

	@Override
	public void drawFrame(byte[] yuvData, byte[] uData, byte[] vData, int width,
			int height, int stride, int degrees, float screenRatio, boolean isMirror)
			throws Exception
	{
		// Only the GL view renders frames directly
		if (displayViewId == 1) {
		} else if (displayViewId == 2) {
		} else if (displayViewId == 3) {
			// The GL view gets prepareDraw first on each frame, then the planes; with id 1 or 2
			// the frame is dropped without error.
			glSurfaceView.prepareDraw();
			glSurfaceView.drawFrame(yuvData, uData, vData, width, height, stride, degrees, screenRatio, isMirror);
		}
	}

	@Override
	public void drawFrame(ByteBuffer yuvData, ByteBuffer byteBuffer1,
			ByteBuffer byteBuffer2, int videoWidth, int videoHeight, int ystride, int uvstride,
			int degrees, float screenRatio, boolean isMirror) throws Exception
	{
		// Only the GL view renders frames directly
		if (displayViewId == 1) {
		} else if (displayViewId == 2) {
		} else if (displayViewId == 3) {
			glSurfaceView.prepareDraw();
			glSurfaceView.drawFrame(yuvData, byteBuffer1, byteBuffer2, videoWidth, videoHeight, ystride, uvstride, degrees, screenRatio, isMirror);
		}
	}

	@Override
	public int getViewWidth()
	{
		// Returns 0 whenever the displayed surface does not exist yet, so callers must treat 0 as
		// unknown rather than as a real width.
		int result = 0;
		if (displayViewId == 1 && surfaceReady1)
			result = surfaceView1.getWidth();
		else if (displayViewId == 2 && surfaceReady2)
			result = surfaceView2.getWidth();
		else if (displayViewId == 3 && surfaceReady3)
			result = glSurfaceView.getWidth();
		return result;
	}

	@Override
	public int getViewHeight()
	{
		int result = 0;
		if (displayViewId == 1 && surfaceReady1)
			result = surfaceView1.getHeight();
		else if (displayViewId == 2 && surfaceReady2)
			result = surfaceView2.getHeight();
		else if (displayViewId == 3 && surfaceReady3)
			result = glSurfaceView.getHeight();
		return result;
	}

	@Override
	public void resetView()
	{
		// Moves to the other plain surface (1 to 2, 2 to 1) or from the GL view back to the first;
		// the GL renderer is reset before that view is hidden. noViewChosen is left false.
		if (displayViewId == 1 && !noViewChosen) {
			displayViewId = 2;
			if (surfaceView2.getHolder() != null) {
				if(!PlayerEnvironment.keepOpaqueSurface){
					surfaceView2.getHolder().setFormat(PixelFormat.TRANSLUCENT);
					}
			}
			surfaceView2.setVisibility(View.VISIBLE);
			surfaceView1.setVisibility(View.GONE);
			glSurfaceView.setVisibility(View.GONE);
		} else if (displayViewId == 2 && !noViewChosen) {
			displayViewId = 1;
			if (surfaceView1.getHolder() != null) {
				if(!PlayerEnvironment.keepOpaqueSurface){
					surfaceView1.getHolder().setFormat(PixelFormat.TRANSLUCENT);
					}
			}
			surfaceView1.setVisibility(View.VISIBLE);
			surfaceView2.setVisibility(View.GONE);
			glSurfaceView.setVisibility(View.GONE);
		} else if (displayViewId == 3 && !noViewChosen) {
				displayViewId = 1;
				glSurfaceView.resetRenderer();

				if (surfaceView1.getHolder() != null) {
					if(!PlayerEnvironment.keepOpaqueSurface){
						surfaceView1.getHolder().setFormat(PixelFormat.TRANSLUCENT);
						}
				}
				surfaceView1.setVisibility(View.VISIBLE);
				glSurfaceView.setVisibility(View.GONE);
				surfaceView2.setVisibility(View.GONE);
			}
	}

	@Override
	public View getCurrentDisplayView()
	{
		View v = null;
		// Unlike the size getters this ignores the ready flags, so it may return a view whose
		// surface is not yet created.
		if (displayViewId == 1)
			v = surfaceView1;
		else if (displayViewId == 2)
			v = surfaceView2;
		else if (displayViewId == 3)
			v = glSurfaceView;
		return v;
	}

	@Override
	public String getSeriableNO()
	{
		return String.valueOf(randomId);
	}

	private android.view.SurfaceHolder.Callback surfaceCallback1 = new android.view.SurfaceHolder.Callback() {

		@Override
		public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2,
				int arg3)
		{

			// Surface geometry changes are forwarded only while this surface is displayed; the
			// format, width and height arguments are not passed on.
			if (displayViewId == 1) {
				if (null != viewCallbacks) {
					for (IVideoViewCallBack callback : viewCallbacks) {
						if (callback != null) {
							callback.onSurfaceChanged(arg0);
						}
					}
				}
			}

		}

		@Override
		public void surfaceCreated(SurfaceHolder arg0)
		{
			surfaceReady1 = true;

			Logger.log("TVK_PlayerVideoView_low.java", 0, 40, "MediaPlayerMgr",
					"surfaceView onsurfaceCreated, dispView: " + displayViewId + ", NO: " + randomId);
			// With no view chosen yet, whichever plain surface is created second fires
			// onSurfaceCreated and hands over its own holder; the first one to be created stays
			// silent.
			if (noViewChosen) {
				if (surfaceReady2 && surfaceReady1) {
					if (null != viewCallbacks) {
						for (IVideoViewCallBack callback : viewCallbacks) {
							if (callback != null) {
								callback.onSurfaceCreated(arg0);
							}
						}
					}

				}
			} else if (displayViewId == 1) {
				if (null != viewCallbacks) {
					for (IVideoViewCallBack callback : viewCallbacks) {
						if (callback != null) {
							callback.onSurfaceCreated(arg0);
						}
					}
				}
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder arg0)
		{
			// The flag is cleared before listeners are told, so any query a listener makes from
			// onSurfaceDestory already sees the surface as gone.
			surfaceReady1 = false;

			Logger.log("TVK_PlayerVideoView_low.java", 0, 40, "MediaPlayerMgr",
					"surfaceView surfaceDestroyed, dispView: " + displayViewId + ", NO: " + randomId);
			if (displayViewId == 1) {
				if (null != viewCallbacks) {
					for (IVideoViewCallBack callback : viewCallbacks) {
						if (callback != null) {
							callback.onSurfaceDestory(arg0);
						}
					}
				}
			}
		}
	};

	private SurfaceHolder.Callback surfaceCallback2 = new SurfaceHolder.Callback() {

		
		@Override
		public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2,
				int arg3)
		{

			if (displayViewId == 2) {
				if (null != viewCallbacks) {
					for (IVideoViewCallBack callback : viewCallbacks) {
						if (callback != null) {
							callback.onSurfaceChanged(arg0);
						}
					}
				}
			}

		}

		@Override
		public void surfaceCreated(SurfaceHolder arg0)
		{
			surfaceReady2 = true;

			Logger.log("TVK_PlayerVideoView_low.java", 0, 40, "MediaPlayerMgr",
					"surfaceView_HW onsurfaceCreated, dispView: " + displayViewId + ", NO: " + randomId);

			// Mirrors the first surface's logic: fires only if the first surface already exists or
			// this is the second to be created.
			if (noViewChosen) {
				if (surfaceReady2 && surfaceReady1) {
					if (null != viewCallbacks) {
						for (IVideoViewCallBack callback : viewCallbacks) {
							if (callback != null) {
								callback.onSurfaceCreated(arg0);
							}
						}
					}
				}
			} else if (displayViewId == 2) {
				if (null != viewCallbacks) {
					for (IVideoViewCallBack callback : viewCallbacks) {
						if (callback != null) {
							callback.onSurfaceCreated(arg0);
						}
					}
				}
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder arg0)
		{
			surfaceReady2 = false;

			Logger.log("TVK_PlayerVideoView_low.java", 0, 40, "MediaPlayerMgr",
					"surfaceView_HW surfaceDestroyed, dispView: " + displayViewId + ", NO: " + randomId);
			if (displayViewId == 2) {
				if (null != viewCallbacks) {
					for (IVideoViewCallBack callback : viewCallbacks) {
						if (callback != null) {
							callback.onSurfaceDestory(arg0);
						}
					}
				}
			}
		}
	};

	private SurfaceHolder.Callback surfaceCallback3 = new SurfaceHolder.Callback() {

		@Override
		public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2,
				int arg3)
		{
			if (displayViewId == 3) {
				if (null != viewCallbacks) {
					for (IVideoViewCallBack callback : viewCallbacks) {
						if (callback != null) {
							callback.onSurfaceChanged(arg0);
						}
					}
				}
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder arg0)
		{
			surfaceReady3 = true;

			Logger.log("TVK_PlayerVideoView_low.java", 0, 40, "MediaPlayerMgr",
					"GLSurfaceView surfaceCreated, dispView: " + displayViewId + ", NO: " + randomId);
			// When nothing is chosen yet, the GL view hides itself once its surface exists and
			// never reports creation, so listeners start on the plain surfaces.
			if (noViewChosen) {
				glSurfaceView.setVisibility(View.GONE);
			} else if (displayViewId == 3) {

				if (null != viewCallbacks) {
					for (IVideoViewCallBack callback : viewCallbacks) {
						if (callback != null) {
							callback.onSurfaceCreated(arg0);
						}
					}
				}
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder arg0)
		{
			surfaceReady3 = false;

			Logger.log("TVK_PlayerVideoView_low.java", 0, 40, "MediaPlayerMgr",
					"GLSurfaceView surfaceDestroyed, dispView: " + displayViewId + ", NO: " + randomId);
			if (displayViewId == 3) {
				if (null != viewCallbacks) {
					for (IVideoViewCallBack callback : viewCallbacks) {
						if (callback != null) {
							callback.onSurfaceDestory(arg0);
						}
					}
				}

				// The destroy event is passed to the GL view itself only when it is displayed,
				// after the listeners have been told.
				if (glSurfaceView != null) {
					glSurfaceView.surfaceDestroyed(arg0);
				}
			}
		}
	};

	@Override
	public void setDegree(int degree){}

	@Override
	public void doRotate(float x, float y, float z){}

	@Override
	public void setGypSensor(boolean useGypSensor)
	{
		
	}
}

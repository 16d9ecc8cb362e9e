/*
 * Plays a live RTMP stream onto a TextureView inside a window that is either small or full-screen,
 * and lays that view out to fit the video's shape and the device's orientation. Playback starts in
 * openVideo only when both a SurfaceTexture (from the texture listener) and a Bundle (from
 * setVideoPath) are present, so whichever arrives second starts it. The isOpenVideo flag blocks a
 * second start until the surface is destroyed, destroyVideo runs or the player reports an error.
 * Player callbacks drive the loading text and record the video size, which feeds setVideoLayout.
 * setVideoLayout picks landscape or portrait placement from the current configuration and the
 * sensor angle, and rotates the TextureView by 0, 90 or 270 degrees. The uiFlag value decides
 * which buttons show and whether the lifecycle methods and the orientation sensor act.
 */
package com.ixdeto.sdk.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdeto.sdk.player.Interface.LeVideoView;
import com.ixdeto.sdk.player.LeVideoViewBuilder;
import com.ixdeto.sdk.player.manager.LeMediaPlayerManager;
import com.ixdeto.sdk.player.util.Constants;
import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.header.CmdHeader;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.util.LoginUtil;
import com.ixdeto.sdk.ui.util.SPManager;
import com.ixdeto.sdk.ui.util.UIConstants;
import com.ixdeto.sdk.ui.util.Utils;

/**
 * 观看小窗口
 */
public class LiveViewSub extends RelativeLayout implements View.OnClickListener {
	public enum VideoType {
		VIEWER, LIVE_MASTER, LIVE_DEPUTY;
	}

	/**
	 * SMALL makes the view use the fixed window size from getVideoViewSize and mutes the player in
	 * setSizeModel. MATCH makes it use the full screen size and the system music volume.
	 */
	public enum SizeModel {
		SMALL, MATCH;
	}

	private static final float mHeight = 360;
	private static final float mWidth = 640;
	/** 开播页面UI标识 **/
	private static final String UIFLAG_START_LIVE = "startLive";
	/** 观看页面UI标识 **/
	private static final String UIFLAG_VIEW_LIVE = "videoLive";

	TextureView mPlayView;
	TextView blackBg;

	/**
	 * Last video size reported by the player, zero until the first size callback. The layout
	 * helpers seed these from their arguments while they are still zero.
	 */
	int mVideoWidth = 0;
	int mVideoHeigh = 0;

	private SizeModel mSizeModel = SizeModel.SMALL;
	private OnLiveViewSubCallback onLiveViewSubCallback;
	private TextView mDesciptionTextView;
	private int mStatusBarHeigh;
	private View mCloseImageView;
	private View mChangeImageView;
	private TextureView.SurfaceTextureListener mSurfaceTextureListenerSub;

	/**
	 * Still holds this default while initView runs from the constructors, so the flag checks there
	 * take the start-live branches; setUIFlag only affects checks made afterwards.
	 */
	String uiFlag = UIFLAG_START_LIVE;

	/**
	 * Sensor angle at which the listener last applied a landscape rotation; the listener compares
	 * new readings against it to decide when to re-arm.
	 */
	int mOrientation = 0;
	SurfaceTexture mSurfaceTextureSub;
	private Surface mSurfaceSub;
	/**
	 * Latest sensor angle in degrees. setVideoLayout also overwrites it with its argument, and the
	 * degree choices in onConfiguration and setVideoLayout read it.
	 */
	int mCurrentOrientation;
	/**
	 * Last screen size passed to setVideoLayout. In start-live mode the size-changed callback
	 * reuses it, so it stays 0 until setVideoLayout has been called once.
	 */
	float videoScreenWidth;
	float videoScreenHeight;

	LeMediaPlayerManager mediaManager;

	private boolean isOpenVideo;
	private Bundle mBundle;
	/**
	 * Latch that stops the sensor listener from reapplying the same landscape rotation on every
	 * reading. It is set whenever a 90 or 270 rotation is applied, and it is cleared in portrait
	 * or after the device turns more than 90 degrees.
	 */
	boolean isSetLand180 = false;

	/**
	 * 监听重力方向
	 */
	private OrientationEventListener orientationEventListener = new OrientationEventListener(
			getContext()) {
		// Field initializers run after super(context), so getContext() already returns the
		// constructor's context when this listener is built.
		@Override
		public void onOrientationChanged(int orientation) {
			DebugLog.log("lhq", "LiveView OrientationEventListener orientation"
					+ orientation);
			mCurrentOrientation = orientation;
			// Re-arms the latch once the reading moves more than 90 degrees from the last applied
			// angle. For example, with mOrientation 90 and a new reading of 260, the difference is
			// 170, so the latch clears and the 225..323 branch below applies 270.
			if (Math.abs(mOrientation - orientation) > 90) {
				isSetLand180 = false;
			}
			// Only acts while the configuration is landscape. Readings strictly between 44 and 134
			// select 90 degrees, and readings between 224 and 324 select 270; an unknown reading
			// of -1 matches neither band.
			if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
					&& orientation > 44 && orientation < 134 && !isSetLand180) {
				setLand180Degree(90);
				isSetLand180 = true;
				mOrientation = orientation;
			}
			if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
					&& orientation > 224 && orientation < 324 && !isSetLand180) {
				setLand180Degree(270);
				isSetLand180 = true;
				mOrientation = orientation;
			}
		}
	};

	private int mDegree = 0;
	/**
	 * Stored by setVideoLayout and passed back into later size-changed layouts. In the wide-video
	 * portrait case it decides whether the status bar height is subtracted.
	 */
	boolean isSmallWindow = false;

	public LiveViewSub(Context context) {
		super(context);
		initView();
	}

	public LiveViewSub(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * 设置页面UI标识
	 * 
	 * @param uiFlag
	 *            页面标识
	 */
	public void setUIFlag(String uiFlag) {
		this.uiFlag = uiFlag;
	}

	public void setOnLiveViewSubCallback(
			OnLiveViewSubCallback onLiveViewSubCallback) {
		this.onLiveViewSubCallback = onLiveViewSubCallback;
	}

	public int getVideoWidth() {
		// Returns 0 before any player has been built, even if a size was seeded by a layout call.
		return mediaManager == null ? 0 : mVideoWidth;
	}

	public int getVideoHeight() {
		return mediaManager == null ? 0 : mVideoHeigh;
	}

	private void initView() {

		setChildrenDrawingOrderEnabled(true);
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.lehi_mini_layout_liveviewsub, this, true);
		mPlayView = (TextureView) view
				.findViewById(R.id.subliveview_playerview);
		view.findViewById(R.id.subliveview_close_img).setOnClickListener(this);
		view.findViewById(R.id.subliveview_switch_img)
				.setOnClickListener(this);// 切换大窗口
		mCloseImageView = view.findViewById(R.id.subliveview_close);
		mCloseImageView.setOnClickListener(this);// 关闭
		// The context must be an Activity, because it is cast to one here to read the status bar
		// height; any other context throws ClassCastException.
		mStatusBarHeigh = Utils.getStatusHeight((Activity) getContext());
		mDesciptionTextView = (TextView) view
				.findViewById(R.id.subliveview_description);
		blackBg = (TextView) view.findViewById(R.id.biack_bg);

		mChangeImageView = findViewById(R.id.subliveview_switch);
		mChangeImageView.setOnClickListener(this);
		// uiFlag is still its default at construction, so this branch and the one at the end of
		// initView do not run from the constructors.
		if (!UIFLAG_START_LIVE.equals(uiFlag)) {
			mCloseImageView.setVisibility(GONE);
			mChangeImageView.setVisibility(GONE);
		}
		mSurfaceTextureListenerSub = new TextureView.SurfaceTextureListener() {

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture texture) {
				// Keeps the latest texture so openVideo can still wrap it if setVideoPath is
				// called after the texture became available.
				mSurfaceTextureSub = texture;
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture texture,
					int width, int height) {
				mSurfaceTextureSub = texture;
			}

			// Returning true lets the TextureView release the SurfaceTexture; the surface made for it
			// is released here. The player is released without the flag destroyVideo passes.
			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
				DebugLog.log("LePlayer", "LiveViewSub onSurfaceTextureDestroyed");
				if (mediaManager != null) {
					mediaManager.releasePlayer(false);
				}
				if (mSurfaceSub != null) {
					mSurfaceSub.release();
					mSurfaceSub = null;
				}
				mSurfaceTextureSub = null;
				// Clearing the flag lets openVideo pass its guard again when a new texture becomes
				// available.
				isOpenVideo = false;
				return true;
			}

			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture texture,
					int width, int height) {
				DebugLog.log("LePlayer",
						"LiveViewSub onSurfaceTextureAvailable openVideo");
				// Storing the texture before calling openVideo is needed, because openVideo
				// returns without doing anything while mSurfaceTextureSub is null.
				mSurfaceTextureSub = texture;

				openVideo();
			}

		};
		mPlayView.setSurfaceTextureListener(mSurfaceTextureListenerSub);
		initCloseView();
		mDesciptionTextView.setVisibility(View.GONE);
		if (UIFLAG_VIEW_LIVE.equals(uiFlag)) {
			orientationEventListener.enable();
		}
	}

	/**
	 * 初始化关闭按钮显示
	 */
	private void initCloseView() {
		if (UIFLAG_START_LIVE.equals(uiFlag)) {
			mCloseImageView.setVisibility(View.VISIBLE);
		} else {
			mCloseImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏关闭按钮
	 */
	public void hideCloseView() {
		if (mCloseImageView != null) {
			// INVISIBLE keeps the button's layout space, so the other children do not move.
			// Turning off clickable also stops a hidden button from taking taps.
			mCloseImageView.setVisibility(INVISIBLE);
			mCloseImageView.setClickable(false);
		}
	}

	/**
	 * 显示关闭按钮
	 */
	public void showCloseView() {
		if (mCloseImageView != null) {
			mCloseImageView.setVisibility(View.VISIBLE);
			mCloseImageView.setClickable(true);
		}
	}

	/**
	 * 隐藏切换按钮
	 */
	public void hideChangeImageView() {
		if (mChangeImageView != null) {
			mChangeImageView.setVisibility(INVISIBLE);
			mChangeImageView.setClickable(false);
		}
	}

	/**
	 * 显示切换按钮
	 */
	public void showChangeImageView() {
		if (mChangeImageView != null) {
			mChangeImageView.setVisibility(View.VISIBLE);
			mChangeImageView.setClickable(true);
		}
	}

	/**
	 * Stores the play parameters and tries to start. If the texture is not ready yet, the later
	 * onSurfaceTextureAvailable call starts playback with this bundle.
	 */
	public void setVideoPath(Bundle bundle) {
		this.mBundle = bundle;
		openVideo();
	}

	public void onStart() {

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Turns on the orientation sensor only for pages other than the start-live page;
		// onDetachedFromWindow turns it off with the same condition.
		if (!UIFLAG_START_LIVE.equals(uiFlag)) {
			orientationEventListener.enable();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (!UIFLAG_START_LIVE.equals(uiFlag)) {
			orientationEventListener.disable();
		}
	}

	public void onResume() {
		// Resumes only outside the start-live page and only once a player exists; it does not
		// reopen a player that has been released.
		if (!UIFLAG_START_LIVE.equals(uiFlag)) {
			if(mediaManager!=null)
				mediaManager.start();
		}
	}

	public void onPause() {
		if (!UIFLAG_START_LIVE.equals(uiFlag)) {
			pauseVideo();
		}
	}

	public void onStop() {

	}

	public void onDestroy() {
		destroyVideo();
	}

	public void pauseVideo() {
		if (mediaManager != null) {
			mediaManager.pause();
		}

	}

	/**
	 * Shows the black cover before releasing, so the last frame is hidden. Exceptions are
	 * swallowed, so a failed release still leaves isOpenVideo false.
	 */
	public void destroyVideo() {
		try{
			DebugLog.log("LePlayer", "LiveViewSub destroyVideo");
			isOpenVideo = false;
			if (mediaManager != null) {
				blackBg.setVisibility(VISIBLE);
				mediaManager.releasePlayer(true);
			}
		}catch(Exception e){
			
		}
		
	}

	final void openVideo() {
		DebugLog.log("LePlayer", "LiveViewSub openVideo:mSurfaceTexture=" + mSurfaceTextureSub + ",isOpenVideo=" + isOpenVideo);
		// All three conditions must hold: a texture, a bundle and no open session. A repeated call
		// while playing returns at once, without rebuilding.
		if (mSurfaceTextureSub != null && mBundle != null && !isOpenVideo) {

			// Any earlier manager is released and dropped before a new one is built, so only one
			// player is ever bound to the surface.
			if (mediaManager != null) {
				DebugLog.log("LePlayer", "LiveViewSub:releasePlayer");
				mediaManager.releasePlayer(false);
				mediaManager = null;
			}
			mediaManager = new LeMediaPlayerManager();
			mediaManager.setCanWriteLog(true);
			// Configuration and playback run only when build returns 1; for any other result
			// nothing is played and isOpenVideo stays false, so a later trigger can retry.
			if (mediaManager.build(getContext(), LeVideoViewBuilder.Type.RTMP) == 1) {
				mediaManager.setAppId(Integer.parseInt(UIConstants.APP_ID));
				mediaManager.setEncodeType(Constants.EncodeType.SOFT);
				CmdHeader header = new CmdHeader(getContext(), SPManager
						.getTimeCost(getContext(), "programDetail"));
				mediaManager.setCmdHeader(header);
				// Reads the "programId" key from the bundle for reporting; a user id is added only
				// when a login record exists.
				mediaManager.getReportInfo().setProgramId(mBundle.getString("programId"));
				if (LoginUtil.getLoginUserInfo(getContext()) != null) {
					mediaManager.getReportInfo().setUserId(LoginUtil.getLoginUserInfo(getContext()).getUid());
				}
				mediaManager.getReportInfo().setVideoType(com.ixdeto.sdk.player.manager.util.Constants.VideoType.Live);
				mediaManager.getReportInfo().setVer(Utils.getVersionName(getContext()));

				// Listeners are attached before playVideo so the prepared, size and error
				// callbacks of this session are not missed. They read the mediaManager field
				// rather than a captured reference, so they act on whichever manager is current
				// when they fire.
				initPlayerListener();
				// The Surface wraps the current texture and is kept so that
				// onSurfaceTextureDestroyed can release it.
				mSurfaceSub = new Surface(mSurfaceTextureSub);
				mediaManager.setSurface(mSurfaceSub);
				
				if (mBundle != null) {
					DebugLog.log("LePlayer", "LiveViewSub:mBundle=" + mBundle);
					mediaManager.playVideo(mBundle);
				}
				isOpenVideo = true;

			}

		}

	}

	private void initPlayerListener() {
		mediaManager.setOnPreparedListener(new LeVideoView.OnPreparedListener() {

			@Override
			public void callBack() {
				// Playback starts as soon as the stream is prepared; nothing waits for the view to
				// be shown.
				mediaManager.start();
			}
		});
		mediaManager.setOnFirstFrameListener(new LeVideoView.OnFirstFrameListener() {

			@Override
			public void callBack() {

			}
		});
		mediaManager.setOnFirstPicListener(new LeVideoView.OnFirstPicListener() {

			@Override
			public void callBack() {
				DebugLog.log("LePlayer", "LiveViewSub:OnFirstPicListener");
				// The black cover stays until the first picture arrives, so no empty or stale
				// frame shows while connecting.
				blackBg.setVisibility(GONE);
				hideLoading();
			}
		});
		mediaManager.setOnVideoSizeChangedListener(new LeVideoView.OnVideoSizeChangedListener() {

			@Override
			public void callBack(int[] size) {
				hideLoading();
				// The size is stored before layout so that switchSize, onConfiguration and the
				// sensor path reuse it. The start-live page lays out against the last size given
				// to setVideoLayout, and other pages use the window size from getVideoViewSize.
				if (mPlayView != null && mediaManager != null) {
					mVideoWidth = size[0];
					mVideoHeigh = size[1];
					if (UIFLAG_START_LIVE.equals(uiFlag)) {
						setVideoLayout(videoScreenWidth, videoScreenHeight,
								size[0], size[1], isSmallWindow,
								mCurrentOrientation);
					} else {
						setVideoLayout(getVideoViewSize()[0],
								getVideoViewSize()[1], size[0], size[1],
								isSmallWindow, mCurrentOrientation);
					}
				}
			}
		});
		mediaManager.setOnErrorListener(new LeVideoView.OnErrorListener() {

			@Override
			public void callBack(String errCode, int n) {
				// On error the player is released and the connecting text is shown. Clearing
				// isOpenVideo lets a later setVideoPath or a new texture open a fresh session;
				// nothing here retries by itself.
				showLoading(getContext().getResources().getString(R.string.connecting_holdon), 0);
				mediaManager.releasePlayer(true);
				isOpenVideo = false;
			}
		});
		mediaManager.setOnBlockListener(new LeVideoView.OnBlockListener() {

			@Override
			public void onBlock() {

			}
		});
		mediaManager.setOnBufferingStartListener(new LeVideoView.OnBufferingStartListener() {

			@Override
			public void callBack() {
				// Buffering start and end toggle the same description text that the error path
				// uses.
				showLoading(getContext().getResources().getString(R.string.connecting_holdon), 0);
			}
		});

		mediaManager.setOnBufferingEndListener(new LeVideoView.OnBufferingEndListener() {

			@Override
			public void callBack() {
				hideLoading();
			}
		});
		mediaManager.setOnCompletionListener(new LeVideoView.OnCompletionListener() {

			@Override
			public void callBack() {
				hideLoading();
			}
		});
	}

	/**
	 * 停止播放视频，并释放资源
	 */
	private void stopAndReleaseSub() {
		DebugLog.log(
				"lhq",
				"LiveViewSub stopAndReleaseSub mPlayerSub == null?"
						+ (mediaManager == null));
		// Releases the player behind the black cover in the same way as destroyVideo, but leaves
		// isOpenVideo unchanged and swallows any exception.
		try {
			if (mediaManager != null) {
				DebugLog.log("lhq", "LiveViewSub stopAndRelease ");
				blackBg.setVisibility(VISIBLE);
				mediaManager.releasePlayer(true);
			}
		} catch (Exception e) {
		}

	}

	public void onConfiguration(Configuration newConfig) {
		DebugLog.log("lhq", "LiveViewSub onConfiguration:"
				+ newConfig.orientation + " mOrientation: " + mCurrentOrientation);

		// In landscape the default is 270 degrees. Sensor readings strictly between 45 and 135
		// select 90, and readings between 225 and 315 select 270; either case sets the latch so
		// the sensor listener does not apply the same turn again.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			int degree = 270;
			if (mCurrentOrientation > 45 && mCurrentOrientation < 135) {
				degree = 90;
				isSetLand180 = true;
			} else if (mCurrentOrientation > 225 && mCurrentOrientation < 315) {
				degree = 270;
				isSetLand180 = true;
			}

			// Passes the stored video size as the size to fit, so the fit uses the video's shape
			// against the window or screen size chosen inside.
			setLandScapeParams(mVideoWidth, mVideoHeigh, degree);

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setPortraitParams(mVideoWidth, mVideoHeigh);
			isSetLand180 = false;
		}
	}

	/**
	 * The sensor listener calls this. It refits with the stored video size and the given rotation.
	 */
	final void setLand180Degree(int degree) {
		DebugLog.log("lhq", "LiveView setLand180Degree");
		setLandScapeParams(mVideoWidth, mVideoHeigh, degree);
	}

	/**
	 * TextureView 设置显示Layout
	 * 
	 * @param screenSizeWidth
	 *            屏幕（View）宽度
	 * @param screenSizeHeight
	 *            屏幕（View）高度
	 * @param videoWidth
	 *            视频宽度
	 * @param videoHeight
	 *            视频高度
	 * @param isSmallWindow
	 *            是否小窗口
	 * @param mCurrentOrientation
	 *            当前重力方向角度
	 */
	public void setVideoLayout(float screenSizeWidth, float screenSizeHeight,
			int videoWidth, int videoHeight, boolean isSmallWindow,
			final int mCurrentOrientation) {
		// Stores the window size, the small-window flag and the angle so that later size callbacks
		// and switchSize can repeat the layout.
		this.isSmallWindow = isSmallWindow;
		videoScreenWidth = screenSizeWidth;
		videoScreenHeight = screenSizeHeight;
		this.mCurrentOrientation = mCurrentOrientation;
		// 视频尺寸未知时按竖屏 360x640 处理
		if (videoWidth == 0 || videoHeight == 0) {
			videoWidth = 360;
			videoHeight = 640;
		}
		// Unlike onConfiguration, the default rotation here is 0, so a landscape screen with a
		// sensor angle outside both bands shows the video unrotated.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			DebugLog.log("LiveViewSubRotationScreen", "mCurrentOrientation="
					+ this.mCurrentOrientation);
			int degree = 0;

			if (this.mCurrentOrientation > 45 && this.mCurrentOrientation < 135) {
				degree = 90;
				isSetLand180 = true;
			} else if (this.mCurrentOrientation > 225
					&& this.mCurrentOrientation < 315) {
				degree = 270;
				isSetLand180 = true;
			}
			setLandScapeParams(screenSizeWidth, screenSizeHeight,
					videoWidth, videoHeight, degree, isSmallWindow);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Portrait placement clears the latch so the next landscape turn is applied again.
			setPortraitParams(screenSizeWidth, screenSizeHeight, videoWidth, videoHeight, isSmallWindow);
			isSetLand180 = false;
		}

	}

	/**
	 * 大小窗口切换
	 */
	public void switchSize() {
		// Does nothing until the player has reported a size. The small-window flag passed on is
		// true exactly when the current model is SMALL.
		if (mVideoHeigh != 0 && mVideoWidth != 0) {
			setVideoLayout(getVideoViewSize()[0], getVideoViewSize()[1],
					mVideoWidth, mVideoHeigh, mSizeModel == SizeModel.SMALL,
					mCurrentOrientation);
		}
	}

	/**
	 * Fits the given size into the root area for landscape. In MATCH mode the navigation bar
	 * height is added to the width, and SMALL uses the window size.
	 */
	private void setLandScapeParams(float screenSizeWidth,
			float screenSizeHeight, int degrees) {
		DebugLog.log("LiveViewSub", "LiveViewSub setLandScapeParams");

		int viewRootWidth = 0;
		int viewRootHeight = 0;

		int values[] = null;
		if (mSizeModel == SizeModel.MATCH) {
			viewRootWidth = Utils.getScreenWidth(getContext()) + Utils.getNavigationBarHeight(getContext());
			viewRootHeight = Utils.getScreenHeight(getContext());
		} else {
			values = getVideoViewSize();
			viewRootWidth = values[0];
			viewRootHeight = values[1];
		}

		RelativeLayout.LayoutParams vParams = new RelativeLayout.LayoutParams(
				viewRootWidth, viewRootHeight);

		// A zero size returns before any layout change, which also keeps the divisions below from
		// dividing by zero.
		if (screenSizeWidth == 0 || screenSizeHeight == 0) {
			return;
		}

		if (mVideoWidth == 0 || mVideoHeigh == 0) {
			mVideoWidth = (int) screenSizeWidth;
			mVideoHeigh = (int) screenSizeHeight;
		}
		// screenScale is the root's height over its width, and previewScale is the width over the
		// height of the size being fitted. A value of 1 or less means a portrait-shaped source,
		// which is laid out tall and then rotated to fill the landscape root.
		float screenScale = (float) viewRootHeight / (float) viewRootWidth;
		float previewScale = screenSizeWidth
				/ screenSizeHeight;

		if (previewScale <= 1) {
			int layoutWidth = viewRootWidth;
			int layoutheight = viewRootHeight;

			// Example: root 1920x1080 and source 360x640 give screenScale 0.5625 and previewScale
			// 0.5625. The first branch makes the view 1080 wide and 1080*640/360 = 1920 tall,
			// which turned by 90 or 270 covers the 1920x1080 root.
			if (screenScale >= previewScale) {
				layoutWidth = viewRootHeight;
				layoutheight = (int) ((layoutWidth * screenSizeHeight) / screenSizeWidth);

			} else {
				layoutheight = viewRootWidth;
				layoutWidth = (int) ((layoutheight * screenSizeWidth) / screenSizeHeight);
			}
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					0, 0);
			layoutParams.width = layoutWidth;
			layoutParams.height = layoutheight;
			DebugLog.log("lhq", "LiveViewsub setLandScapeParams  layoutParams.width:"
					+ layoutParams.width
					+ " layoutParams.height:"
					+ layoutParams.height
					+ " screenScale :"
					+ screenScale
					+ " previewScale :"
					+ previewScale
					+ " screenHeight" + viewRootHeight + " screenWith"
					+ viewRootWidth + " degress" + degrees);
			if (screenScale < previewScale) {
				DebugLog.log("lhq", "LiveViewsub setLandScapeParams  screenScale < previewScale");
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				// Negative margins let the tall view extend past the root before rotation. For the
				// 1920x1080 example tm is -(1920-1080)/2 = -420 and lm is -(1080-1080)/2 = 0. Both
				// branches set the same rules and margins.
				int tm = (int) (-(float) (viewRootWidth - viewRootHeight) / 2);
				int lm = -(int) (((float) (layoutWidth - viewRootHeight)) / 2);

				DebugLog.log("lhq", "LiveViewsub setLandScapeParams  tm:" + tm
						+ " lm:" + lm);
				layoutParams.topMargin = tm;
				layoutParams.bottomMargin = tm;
				layoutParams.leftMargin = lm;
				layoutParams.rightMargin = lm;
				mPlayView.setLayoutParams(layoutParams);

				mPlayView.setRotation(degrees);
			} else {
				DebugLog.log("lhq", "LiveViewsub setLandScapeParams  screenScale > previewScale");
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				int tm = (int) (-(float) (viewRootWidth - viewRootHeight) / 2);
				int lm = -(int) (((float) (layoutWidth - viewRootHeight)) / 2);
				DebugLog.log("lhq", "LiveViewsub setLandScapeParams tm = " + tm
						+ " lm =" + lm);
				layoutParams.topMargin = tm;
				layoutParams.bottomMargin = tm;
				layoutParams.leftMargin = lm;
				layoutParams.rightMargin = lm;
				mPlayView.setLayoutParams(layoutParams);
				mPlayView.setRotation(degrees);
			}
		} else {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					0, 0);
			int layoutWidth = viewRootWidth;
			int layoutheight = viewRootHeight;

			// For a wide source, 1/screenScale is the root's width over its height. If the root is
			// at least as wide as the source, the width fills and the height is
			// width/previewScale; otherwise the height fills. The centering margins may come out
			// negative and trim the overflowing side.
			if (1.f / screenScale >= previewScale) {
				layoutWidth = viewRootWidth;
				layoutheight = (int) ((float) layoutWidth / previewScale);
			} else {
				layoutheight = viewRootHeight;
				layoutWidth = (int) ((float) layoutheight * previewScale);

			}

			layoutParams.width = layoutWidth;
			layoutParams.height = layoutheight;
			int lm = (int) ((float) (viewRootWidth - layoutWidth) / 2);

			int tb = (int) ((float) (viewRootHeight - layoutheight) / 2);

			layoutParams.leftMargin = lm;
			layoutParams.rightMargin = lm;
			layoutParams.topMargin = tb;
			layoutParams.bottomMargin = tb;
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			mPlayView.setLayoutParams(layoutParams);

			mPlayView.setRotation(0);
		}
	}

	/**
	 * Fits the given size into the root for portrait. MATCH adds the navigation bar height to the
	 * screen height, and SMALL uses the window size.
	 */
	private void setPortraitParams(float videoScreenWidth,
			float videoScreenHeight) {
		int viewRootWidth = 0;
		int viewRootHeight = 0;
		int values[] = null;
		if (mSizeModel == SizeModel.MATCH) {
			viewRootWidth = Utils.getScreenWidth(getContext());
			viewRootHeight = Utils.getScreenHeight(getContext()) + Utils.getNavigationBarHeight(getContext());
		} else {
			values = getVideoViewSize();
			viewRootWidth = values[0];
			viewRootHeight = values[1];
		}

		RelativeLayout.LayoutParams vParams = new RelativeLayout.LayoutParams(
				viewRootWidth, viewRootHeight);
		if (videoScreenWidth == 0 || videoScreenHeight == 0) {
			Log.e("lhq", "LiveViewsub setPortraitParams videoWidth = " + videoScreenWidth
					+ " videoHeight =" + videoScreenHeight);
			return;
		}

		if (mVideoWidth == 0 || mVideoHeigh == 0) {
			mVideoWidth = (int) videoScreenWidth;
			mVideoHeigh = (int) videoScreenHeight;
		}

		mPlayView.setRotation(0);
		float screenScale = (float) viewRootWidth / (float) viewRootHeight;
		float previewScale = videoScreenWidth
				/ videoScreenHeight;

		// Both branches size a portrait source to the full root width, with height =
		// rootWidth*h/w. Only the margins and alignment differ: a wider root centres it vertically
		// and aligns it left, and otherwise it is aligned top with left and right margins of 0.
		if (previewScale <= 1) {
			int layoutWidth = viewRootWidth;
			int layoutheight = viewRootHeight;

			if (screenScale > previewScale) {
				layoutWidth = viewRootWidth;
				layoutheight = (int) ((videoScreenHeight * viewRootWidth) / videoScreenWidth);

			} else {
				layoutWidth = viewRootWidth;
				layoutheight = (int) ((videoScreenHeight * viewRootWidth) / videoScreenWidth);
			}
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					0, 0);
			layoutParams.width = layoutWidth;
			layoutParams.height = layoutheight;
			int tb = (int) ((float) (viewRootHeight - layoutheight) / 2);
			int lm = (int) ((float) (viewRootWidth - layoutWidth) / 2);

			if (screenScale > previewScale) {
				layoutParams.topMargin = tb;
				layoutParams.bottomMargin = tb;
				layoutParams.leftMargin = 0;
				layoutParams.rightMargin = 0;
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else {
				layoutParams.leftMargin = lm;
				layoutParams.rightMargin = lm;
				layoutParams.topMargin = 0;
				layoutParams.bottomMargin = 0;
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			}
			mPlayView.setLayoutParams(layoutParams);
		} else {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					0, 0);
			int layoutWidth = viewRootWidth;
			int layoutheight = viewRootHeight;

			// A wide source is shown turned 90 degrees, so the computed height is used as the
			// view's width and the other way round. Example: root 1080x1920 and video 1280x720
			// take the else branch: 1080 by 1080*1.777 = 1920, which gives a view 1920 wide and
			// 1080 tall, lm = (1080-1920)/2 = -420, which after rotation fills 1080x1920.
			if (screenScale < 1.f / previewScale) {
				// Only in this branch is the status bar height subtracted from the usable height.
				layoutheight = viewRootHeight - mStatusBarHeigh;
				layoutWidth = (int) ((float) layoutheight * (videoScreenHeight / videoScreenWidth));
			} else {
				layoutWidth = viewRootWidth;
				layoutheight = (int) ((float) layoutWidth * previewScale);
			}

			int tb = 0;

			int lm = (int) ((float) (viewRootWidth - layoutheight) / 2);

			layoutParams.width = layoutheight;
			layoutParams.height = layoutWidth;
			layoutParams.topMargin = tb;
			layoutParams.bottomMargin = tb;
			layoutParams.leftMargin = lm;
			layoutParams.rightMargin = lm;
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			mPlayView.setLayoutParams(layoutParams);

			mPlayView.setRotation(90);
		}
	}

	/**
	 * Same fitting as the three-argument version, but it uses the explicit screen size and video
	 * size. It centres the view in the parent, and the rotation can be 0 when setVideoLayout found
	 * no matching sensor band.
	 */
	private void setLandScapeParams(float screenSizeWidth,
			float screenSizeHeight, float videoWidth, float videoHeight,
			int degrees, boolean isSmallWindow) {
		DebugLog.log("LiveViewSub", "LiveViewSub setLandScapeParams");

		if (videoWidth == 0 || videoHeight == 0) {
			DebugLog.log("lhq", "LiveViewSub setLandScapeParams videoWidth == 0");
			return;
		}

		float screenScale = screenSizeHeight / screenSizeWidth;
		float previewScale = videoWidth / videoHeight;
		if (previewScale <= 1) {
			int layoutWidth = (int) screenSizeWidth;
			int layoutheight = (int) screenSizeHeight;
			/*
			 * 预览宽高约束计算
			 */
			if (screenScale >= previewScale) {
				layoutWidth = (int) screenSizeHeight;
				layoutheight = (int) ((layoutWidth * videoHeight) / videoWidth);

			} else {
				layoutheight = (int) screenSizeWidth;
				layoutWidth = (int) ((layoutheight * videoWidth) / videoHeight);

			}

			/*
			 * 预览布局约束计算
			 */
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					layoutWidth, layoutheight);
			if (screenScale < previewScale) {
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

				int ta = (int) (-(screenSizeWidth - screenSizeHeight)/ 2);
				int la = -(int) (((layoutWidth - screenSizeHeight)) / 2);

				layoutParams.topMargin = ta;
				layoutParams.bottomMargin = ta;
				layoutParams.leftMargin = la;
				layoutParams.rightMargin = la;
				mPlayView.setLayoutParams(layoutParams);

				mPlayView.setRotation(degrees);

			} else {
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

				int ta = (int) (-(screenSizeWidth - screenSizeHeight)/ 2);
				int la = -(int) (((layoutWidth - screenSizeHeight)) / 2);

				layoutParams.topMargin = ta;
				layoutParams.bottomMargin = ta;
				layoutParams.leftMargin = la;
				layoutParams.rightMargin = la;

				mPlayView.setLayoutParams(layoutParams);

				mPlayView.setRotation(degrees);
			}
		}
		// 视频是宽屏视频
		else {
			int layoutWidth = (int) screenSizeWidth;
			int layoutheight = (int) screenSizeHeight;

			// Wide video fills whichever side keeps the aspect ratio at or beyond the screen, is
			// centred with half the difference as margins and is never rotated.
			if (1.f / screenScale >= previewScale) {
				layoutWidth = (int) screenSizeWidth;
				layoutheight = (int) ((float) layoutWidth / previewScale);
			} else {
				layoutheight = (int) screenSizeHeight;
				layoutWidth = (int) ((float) layoutheight * previewScale);
			}

			int la = (int) ((screenSizeWidth - layoutWidth) / 2);
			int ta = (int) ((screenSizeHeight - layoutheight) / 2);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					layoutWidth, layoutheight);
			layoutParams.topMargin = ta;
			layoutParams.bottomMargin = ta;
			layoutParams.leftMargin = la;
			layoutParams.rightMargin = la;
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			mPlayView.setLayoutParams(layoutParams);

			mPlayView.setRotation(0);
		}
	}

	/**
	 * Portrait fit using explicit sizes; isSmallWindow only matters in the wide-video branch where
	 * the screen is narrower than the video's turned shape.
	 */
	private void setPortraitParams(float screenSizeWidth,
			float screenSizeHeight, float videoWidth, float videoHeight,
			boolean isSmallWindow) {
		if (videoWidth == 0 || videoHeight == 0) {
			DebugLog.log("lhq",
					"LiveViewSub setPortraitParams videoWidth == 0");
			return;
		}

		mPlayView.setRotation(0);

		float screenScale = screenSizeWidth / screenSizeHeight;
		float previewScale = videoWidth / videoHeight;

		// A portrait video always takes the full screen width, with height =
		// screenWidth*videoHeight/videoWidth. Example: screen 1080x1920 and video 360x640 give
		// 1080x1920 with no margins.
		if (previewScale <= 1) {
			int layoutWidth = (int) screenSizeWidth;
			int layoutheight = (int) screenSizeHeight;

			/*
			 * 预览宽高约束计算
			 */
			if (screenScale > previewScale) {
				layoutWidth = (int) screenSizeWidth;
				layoutheight = (int) ((videoHeight * screenSizeWidth) / videoWidth);

			} else {
				layoutWidth = (int) screenSizeWidth;
				layoutheight = (int) ((videoHeight * screenSizeWidth) / videoWidth);
			}

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					0, 0);
			layoutParams.width = layoutWidth;
			layoutParams.height = layoutheight;
			int tb = (int) ((screenSizeHeight - layoutheight) / 2);
			int lm = (int) ((screenSizeWidth - layoutWidth) / 2);

			/*
			 * 预览布局约束计算
			 */
			if (screenScale > previewScale) {// 预览界面宽撑满父布局
				layoutParams.topMargin = tb;
				layoutParams.bottomMargin = tb;
				layoutParams.leftMargin = 0;
				layoutParams.rightMargin = 0;

			} else {
				layoutParams.leftMargin = lm;
				layoutParams.rightMargin = lm;
				layoutParams.topMargin = 0;
				layoutParams.bottomMargin = 0;

			}
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			mPlayView.setLayoutParams(layoutParams);
		} else {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					0, 0);
			int layoutWidth = (int) screenSizeWidth;
			int layoutheight = (int) screenSizeHeight;

			// The comparison here is >=, while the two-argument version uses <, so the case where
			// the two ratios are equal takes the width-filling branch in both.
			if (screenScale >= 1.f / previewScale) {
				layoutWidth = (int) screenSizeWidth;
				layoutheight = (int) ((float) layoutWidth * previewScale);
			} else {
				if (isSmallWindow) {
					// A small window uses its whole height. Full screen subtracts the status bar
					// so the turned video stays below it.
					layoutheight = (int) screenSizeHeight;
				} else {
					layoutheight = (int) (screenSizeHeight - mStatusBarHeigh);
				}
				layoutWidth = (int) ((float) layoutheight * (videoHeight / videoWidth));
			}

			int lm = (int) ((screenSizeWidth - layoutheight) / 2);

			// Width and height are swapped because the view is turned 90 degrees below. The left
			// and right margins use the swapped width, centring it within the screen width.
			layoutParams.width = layoutheight;
			layoutParams.height = layoutWidth;
			layoutParams.topMargin = 0;
			layoutParams.bottomMargin = 0;
			layoutParams.leftMargin = lm;
			layoutParams.rightMargin = lm;
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			mPlayView.setLayoutParams(layoutParams);

			mPlayView.setRotation(90);
		}
	}

	public void switchLive() {
	}

	/**
	 * When length is positive, the first length characters are coloured with a
	 * ForegroundColorSpan. length must not exceed the text's length, or setSpan throws. With 0 or
	 * a negative value the text is set plain.
	 */
	public void showLoading(CharSequence source, int length) {
		if (mDesciptionTextView != null) {
			if (mDesciptionTextView.getVisibility() != View.VISIBLE) {
				mDesciptionTextView.setVisibility(View.VISIBLE);
			}
			if (length > 0) {
				SpannableStringBuilder builder = new SpannableStringBuilder(
						source);
				builder.setSpan(new ForegroundColorSpan(Color
						.parseColor("#e05348")), 0, length,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mDesciptionTextView.setText(builder);
			} else {
				mDesciptionTextView.setText(source);
			}
		}
	}

	final void hideLoading() {
		if (mDesciptionTextView != null
				&& mDesciptionTextView.getVisibility() != View.GONE) {
			mDesciptionTextView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The container view and its inner image both route to the same callback, so a tap on
		// either closes or switches.
		if ((v.getId() == R.id.subliveview_close)
				|| (v.getId() == R.id.subliveview_close_img)) {
			if (onLiveViewSubCallback != null) {
				onLiveViewSubCallback.onSubLiveViewClose();
			}
		} else if ((v.getId() == R.id.subliveview_switch)
				|| (v.getId() == R.id.subliveview_switch_img)) {
			if (onLiveViewSubCallback != null) {
				onLiveViewSubCallback.onSubLiveViewSwitch();
			}
		}
	}

	/**
	 * Updates the text only while it is visible, so a tip never reveals a hidden description.
	 */
	public void setTipText(CharSequence tip) {
		if (mDesciptionTextView != null
				&& mDesciptionTextView.getVisibility() == View.VISIBLE) {
			mDesciptionTextView.setText(tip);
		}
	}

	public interface OnLiveViewSubCallback {
		void onSubLiveViewClose();

		void onSubLiveViewSwitch();
	}

	/**
	 * 设置小窗口模式还是全屏模式
	 * 
	 * @param sizeModel
	 */
	public void setSizeModel(SizeModel sizeModel) {
		// The model is stored even when no player exists. The volume is applied only to a current
		// player, and openVideo does not apply it when it builds a new one.
		mSizeModel = sizeModel;
		try{
			if(mediaManager!=null)
			{
				if (mSizeModel == SizeModel.SMALL) {
					
					mediaManager.setVolume(0f);
					
				} else {
					AudioManager max = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
					int volumn = max.getStreamVolume(AudioManager.STREAM_MUSIC);
					// Full-screen volume follows the system music stream as a fraction. For
					// example, level 9 of maximum 15 sets 0.6.
					mediaManager.setVolume(volumn / (float) max.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
				}
			}
		}catch(Exception e){
			
		}
		
	}

	public SizeModel getSizeModel() {
		return mSizeModel;
	}

	final int[] getVideoViewSize() {

		int values[] = new int[2];
		// MATCH returns the raw screen size without the navigation bar, unlike the MATCH paths in
		// the three- and two-argument layout methods.
		if (mSizeModel == SizeModel.MATCH) {
			values[0] = Utils.getScreenWidth(getContext());
			values[1] = Utils.getScreenHeight(getContext());
		} else {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				float mDensity = getResources().getDisplayMetrics().densityDpi / 120;
				mDensity = mDensity < 1 ? 1 : mDensity;
				DebugLog.log("lhq", "ViewLive showSubLive getResources().getDisplayMetrics().densityDpi ="
								+ getResources().getDisplayMetrics().densityDpi);
				int w = (int) (99 * mDensity);
				int h = (int) (150 * mDensity);
				// In landscape the two window dimension resources are read swapped relative to
				// portrait, so the small window's long side follows the screen's long side.
				int landW = getResources().getDimensionPixelSize(
						R.dimen.subliveview_window_heigh);
				int landH = getResources().getDimensionPixelSize(
						R.dimen.subliveview_window_width);
				values[0] = landW;
				values[1] = landH;
			} else {
				float mDensity = getResources().getDisplayMetrics().densityDpi / 120;
				mDensity = mDensity < 1 ? 1 : mDensity;
				DebugLog.log("lhq", "ViewLive showSubLive getResources().getDisplayMetrics().densityDpi ="
								+ getResources().getDisplayMetrics().densityDpi);
				int w = (int) (99 * mDensity);
				int h = (int) (150 * mDensity);

				int landW = getResources().getDimensionPixelSize(
						R.dimen.subliveview_window_width);

				int landH = getResources().getDimensionPixelSize(
						R.dimen.subliveview_window_heigh);
				values[0] = landW;
				values[1] = landH;
			}

		}
		return values;
	}

	/**
	 * Returns null until openVideo has built a player. Callers get the live manager that this view
	 * also releases, not a copy.
	 */
	public LeMediaPlayerManager getPlayer() {
		return mediaManager;
	}
}

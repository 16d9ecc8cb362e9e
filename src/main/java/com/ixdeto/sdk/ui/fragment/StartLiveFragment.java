/*
 * Runs the anchor side of a live broadcast. It opens the camera through the LiveManager singleton,
 * creates or starts the programme on the server, pushes the stream, and runs chat, sharing and a
 * two-anchor double live in which the other anchor's video plays in LiveViewSub. onCreateView
 * reads the launch Bundle to pick the role (deputy only when isMaster is false), builds the views
 * and starts the camera preview. The preview callback starts the live, the server reply goes
 * through responsePushUrlInfo or responseSchedulePushUrlInfo, and a "200" result leads to
 * startPushStream, which connects the chat socket. Double-live state is held in mLiveType,
 * liveRole, inviteStatus and isPushStreamWindowSmall; socket messages and doubleLiveHandler's
 * delayed messages change it, and switchLayoutParams must run after each change to the
 * small-window flag. onPause tears everything down and finishes the activity.
 */
package com.ixdeto.sdk.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.letv.component.datastatistics.manager.LetvDatastatisticsManager;
import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.common.request.cmd.bean.CmdBody;
import com.ixdeto.sdk.core.common.request.cmd.bean.CmdData;
import com.ixdeto.sdk.core.http.exception.HttpException;
import com.ixdeto.sdk.player.manager.LeMediaPlayerManager;
import com.ixdeto.sdk.pushstream.camera.view.LeHaiSurfaceView;
import com.ixdeto.sdk.pushstream.manager.LiveManager;
import com.ixdeto.sdk.pushstream.manager.PushStreamExpandController;
import com.ixdeto.sdk.pushstream.manager.bean.LiveParamsInfo;
import com.ixdeto.sdk.pushstream.manager.bean.StartLiveInfo;
import com.ixdeto.sdk.pushstream.manager.callback.OnLiveManagerCallbackListener;
import com.ixdeto.sdk.pushstream.manager.request.CloseLiveRequest;
import com.ixdeto.sdk.pushstream.manager.request.StartLiveRequest;
import com.ixdeto.sdk.pushstream.manager.request.StartPushLiveRequest;
import com.ixdeto.sdk.pushstream.processing.IDataProcessing;
import com.ixdeto.sdk.pushstream.util.Constants;
import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.bean.ChatEvent;
import com.ixdeto.sdk.ui.bean.DoubleLiveInviteInfo;
import com.ixdeto.sdk.ui.bean.DoubleLiveInviteResultInfo;
import com.ixdeto.sdk.ui.bean.DoubleLivePush;
import com.ixdeto.sdk.ui.bean.FixedProgramInfo;
import com.ixdeto.sdk.ui.bean.InvitedPersonInfo;
import com.ixdeto.sdk.ui.bean.LiveInfo;
import com.ixdeto.sdk.ui.bean.LoginUserInfo;
import com.ixdeto.sdk.ui.bean.UserInfo;
import com.ixdeto.sdk.ui.header.CmdHeader;
import com.ixdeto.sdk.ui.request.DoubleLiveInviteRequest;
import com.ixdeto.sdk.ui.request.GetDoubleLiveStatusRequest;
import com.ixdeto.sdk.ui.request.InvitedUsersRequest;
import com.ixdeto.sdk.ui.request.LiveInfoRequest;
import com.ixdeto.sdk.ui.request.SwitchDoubleLiveScreenRequest;
import com.ixdeto.sdk.ui.request.UserInfoRequest;
import com.ixdeto.sdk.ui.util.CoverUtil;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.util.DoubleLiveManager;
import com.ixdeto.sdk.ui.util.FavorIconUtils;
import com.ixdeto.sdk.ui.util.LiveConstants;
import com.ixdeto.sdk.ui.util.LoginUtil;
import com.ixdeto.sdk.ui.util.NetWorkTypeUtils;
import com.ixdeto.sdk.ui.util.PreferenceUtil;
import com.ixdeto.sdk.ui.util.SPManager;
import com.ixdeto.sdk.ui.util.ToastUtil;
import com.ixdeto.sdk.ui.util.UIConstants;
import com.ixdeto.sdk.ui.util.Utils;
import com.ixdeto.sdk.ui.util.VideoBitrate;
import com.ixdeto.sdk.ui.view.ChatView;
import com.ixdeto.sdk.ui.view.EndLiveTopView;
import com.ixdeto.sdk.ui.view.LiveViewSub;
import com.ixdeto.sdk.ui.view.LoadingView;
import com.ixdeto.sdk.ui.view.MRelativelayout;
import com.ixdeto.sdk.ui.view.RepertoireView;
import com.ixdeto.sdk.ui.view.TitleBarCenterView;
import com.ixdeto.sdk.ui.view.UnshieldView;
import com.ixdeto.sdk.ui.window.CustomDialog;
import com.ixdeto.sdk.ui.window.CustomProgressDialog;
import com.ixdeto.sdk.ui.window.DoubleLiveGuideDialog;
import com.ixdeto.sdk.ui.window.FollowDialog;
import com.ixdeto.sdk.ui.window.InvitedUserListDialog;
import com.ixdeto.sdk.ui.window.ShareDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 直播页面入口
 * */
public class StartLiveFragment extends LiveFragment implements
		View.OnClickListener, OnLiveManagerCallbackListener,
		DoubleLiveManager.OnDoubleLiveListener, ChatView.OnAddFavorCallBack,
		ChatView.OnChatViewListener, LiveViewSub.OnLiveViewSubCallback,
		RepertoireView.RepertCallBack1, UnshieldView.ShieldListener {

	private static final int LOGIN_OK = 200;
	private static final String TAG = "StartLiveFragment";
	/**
	 * isSupportSwitchCamera compares LiveManager.isSupportedSwitchCamera() against this value; on
	 * a match it shows a toast and refuses the switch.
	 */
	public static final int NOT_SURPPORT_FRONT_CAMERA = 400;

	/**
	 * 首次onResume时不重新开启预览
	 */
	private boolean isFirst = true;

	/**
	 * 标题栏正常情况下的高度
	 */
	public int initTitleHeight = 0;

	/**
	 * 推流控制器
	 */
	LiveManager recorderController;

	/**
	 * 标题
	 */
	private String title = "My broadcast";
	/**
	 * 描述
	 */
	private String description = "description";

	/**
	 * 地址
	 */
	private String mProvince;
	private String mCity;

	/**
	 * 推流错误码
	 */
	String closeActivity;
	/**
	 * programId
	 */
	int roomId = -1;
	/**
	 * Stays -1 when the bundle has no planProgramId. onResponseCameraOpen treats both 0 and -1 as
	 * "no plan" and calls setPlanProgramId for any other value.
	 */
	int planProgramId = -1;
	/**
	 * 推流的url
	 */
	String mPushUrl = "";
	/**
	 * Stream ids of the two double-live windows. A deputy takes them from mDoubleLiveInfo in
	 * onCreateView, and a "200" start reply overwrites them. handleVieoSwitch sends one of them as
	 * mainScreenStreamId, and a deputy plays streamId1 in LiveViewSub on resume.
	 */
	private String streamId1 = "";
	String streamId2 = "";
	/**
	 * Result code string of the last start reply. "200" leads to startPushStream; "601" and every
	 * other value end in a finish or a delayed error dialog.
	 */
	private String mPushResult = "";
	/**
	 * Set in onPause and cleared only in onCreateView. Late start replies and the 3-second
	 * error-dialog runnables check it, so nothing starts or pops up once the page is leaving.
	 */
	boolean hasPaused = false;

	/**
	 * 本次直播间的节目ID
	 */
	private int sharePorgramId = 0;
	/**
	 * 是否需要上传自定义封面
	 */
	private boolean needUploadCustomCover = false;
	/**
	 * Repeating cover upload that uploadLiveCover creates when no cover name is cached for the
	 * room. onPause cancels it and drops the reference.
	 */
	private Timer uploadCoverTimer;
	/**
	 * 推流code 1成功,0失败
	 */
	private String pushCode = "0";
	/**
	 * Holds the error code as a string, but only for code 304.
	 */
	private String errorMsg = "";
	/**
	 * Last error code passed to onLiveErrorEvent, as a string.
	 */
	private String runState = "";
	private String dnsStatus = "";
	/**
	 * Makes the code-305 handling in onLiveErrorEvent (loading view, delayed alert, log report)
	 * run at most once per fragment.
	 */
	private boolean hasReceiveStopPushFault = false;

	private String codeReasonString = "";

	/**
	 * Read from the "campainId" argument and sent as actId when not empty.
	 */
	private String campaginId;
	/**
	 * Read from the "isPrivacy" argument, default 0, and sent as a string in the create-programme
	 * parameters.
	 */
	private int isPrivacy;
	private String liveId;
	/**
	 * Resized to the full screen size in initViews and again on every configuration change.
	 */
	RelativeLayout doubleLiveRootView;
	/**
	 * Programme detail from the last successful programDetail request. Its logo, when present,
	 * becomes the watermark.
	 */
	LiveInfo mLiveInfo;
	private Timer mLiveStatusTimer;
	/**
	 * Created in addBtnView, so showLoading and hideLoading need initRecordController to have run
	 * first.
	 */
	LoadingView mLoadingView;
	/**
	 * Device model string. getLayoutParams compares it to pick a per-model margin.
	 */
	private String phoneModle;
	private String retryCode;
	/**
	 * Computed once in onCreateView from the screen size and status bar height (see the example
	 * there).
	 */
	private int rotateLeftAndRight;
	private int rotateTopAndBottom;
	private int statusBarHeight;
	/**
	 * activityId, uid and sid are overwritten only by non-empty values from a start reply. sid is
	 * passed to reportLiveConnectLog.
	 */
	private String activityId = "";
	private String uid = "";
	private String sid = "";
	private String mIps = "";
	private String mIp = "";
	private String copyWriter = "";
	private String tokenSecret = "";
	/**
	 * At most one follow dialog is kept: requestUserInfo dismisses the old one before it builds a
	 * new one, and onConfigurationChanged forwards orientation to it.
	 */
	FollowDialog mFollowDialog = null;
	boolean mScreenProtrait = true;
	boolean mCurrentOrient = false;
	/**
	 * Starts true and becomes false in onResume, then true again in onDestroy. Every dialog show
	 * in this class is skipped while it is true, so dialogs requested before the first resume
	 * never appear.
	 */
	boolean isDestroyed = true;
	/**
	 * Set to 3 when chat action 7 ends the stream.
	 */
	int endStreamCause = 0;
	boolean closeself = false;
	int retrytime = 0;
	/**
	 * Guard for handleVieoSwitch. It is set at the start of a switch and cleared in that method's
	 * finally block.
	 */
	private boolean isVideoSwitch = false;

	/**
	 * isDoubleLive is true only for LIVE_TYPE_DOUBLE. Invitations, peer messages and closes move
	 * mLiveType between the two values.
	 */
	public enum LiveType {
		LIVE_TYPE_SINGLE, LIVE_TYPE_DOUBLE;
	}

	/**
	 * LIVE_MASTER creates and closes the programme. LIVE_DEPUTY joins another anchor's room with
	 * the pushUrl, roomId and stream ids passed in the arguments.
	 */
	public enum LiveRole {
		LIVE_MASTER, LIVE_DEPUTY;
	}

	/**
	 * Stays LIVE_MASTER unless onCreateView finds isMaster=false in the arguments. isMaster()
	 * returns true for any value other than LIVE_DEPUTY.
	 */
	private LiveRole liveRole = LiveRole.LIVE_MASTER;
	LiveType mLiveType = LiveType.LIVE_TYPE_SINGLE;

	/**
	 * Target name for copyCover, which writes it as "cover.png" under the pictures folder.
	 */
	public static String FILE_NAME = "cover";
	/**
	 * Plays the other anchor's video. switchLayoutParams swaps its size with the camera window.
	 */
	LiveViewSub mLiveViewSub = null;

	/**
	 * Last parameters computed by switchLayoutParams: parentSmall and parentLarge size the two
	 * window containers, and childSmall and childLarge size the camera surface inside its
	 * container.
	 */
	RelativeLayout.LayoutParams childSmall = null;
	RelativeLayout.LayoutParams childLarge = null;
	RelativeLayout.LayoutParams parentSmall = null;
	RelativeLayout.LayoutParams parentLarge = null;

	/** Clears isShowingDialog however a close dialog goes, outside touches included. */
	private final DialogInterface.OnDismissListener clearShowingDialog = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface d) {
			isShowingDialog = false;
		}
	};

	/**
	 * Every close path calls doBeforeCloseLive before it finishes the activity. Passing null
	 * throws NullPointerException here, because Java evaluates the receiver of a bound method
	 * reference when the reference is created.
	 */
	public void setOnCloseLiveListener(CloseLiveListener l) {
		onCloseLiveListener = l::doBeforeCloseLive;
	}

	/**
	 * 水印
	 */
	ImageView mWaterMark;
	private View rootView;

	/** 预览画面比例 */
	private static final float mWidth = 640f;
	/**
	 * mHeight / mWidth = 360 / 640 = 0.5625. getLayoutParams compares the screen's width/height
	 * ratio against this 9:16 value.
	 */
	private static final float mHeight = 360f;
	private static final float mHeight2 = 480f;
	private ImageView mCloseIV;
	TitleBarCenterView mLoverPersView;// title主播信息
	TextView closeView;// 关闭
	TextView mLookInfo;// 查看信息按钮
	ChatView mChatView;// chat 信息
	/**
	 * Full-screen overlay, shown while the camera starts or switches. Its touch listener returns
	 * true, so taps never reach the views below it.
	 */
	RelativeLayout live_loading;

	/** 推流结束时是否打开结束页 */
	static boolean openPushEndActivityWhenPushEnd = true;
	/** 屏幕方向监听 */
	private OrientationEventListener orientationEventListener;

	/**
	 * Kept in a field so onConfigurationChanged can pass the new orientation to the guide dialog
	 * while the "isGuideing" preference is true.
	 */
	private DoubleLiveGuideDialog.Builder builder;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters. initViews finds mCameraRecordLayout, initRecordController adds the camera
		// surface and the overlay buttons to it, and only then can initLiveView and
		// switchLayoutParams lay out both windows without null views.
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.lehi_mini_fragment_startlive,
				container, false);
		DebugLog.log("LeMiFragment", "container=" + container);
		DebugLog.log("LeMiFragment", "rootView=" + rootView);

		// Checks whether the microphone can record before the camera and the push start, and
		// stores the answer in Utils.
		initAudio();
		// Raises the current brightness by 51 and caps it at 255. A current value of 230 gives
		// 281, which is clamped to 255; the value is applied further down.
		int brightness = (int) (Utils.getScreenBrightness(getActivity()) + 51f);
		if (brightness > 255) {
			brightness = 255;
		}
		hasPaused = false;

		// Only reset and logged here; nothing in this class branches on it.
		connectTime = 1;
		// The fragment must be created with arguments: a null bundle throws NullPointerException
		// at the first containsKey.
		Bundle bundle = getArguments();
		// 副主播参数
		if (bundle.containsKey("isMaster")) {
			// Only an explicit isMaster=false makes this a deputy. Without the key, or with true,
			// the role stays master and the type stays single.
			if (!bundle.getBoolean("isMaster", false)) {
				if (bundle.containsKey("doubleLiveInfo"))
					mDoubleLiveInfo = (DoubleLiveInviteResultInfo) bundle
							.getSerializable("doubleLiveInfo");
				if (bundle.containsKey("pushUrl")) {
					mPushUrl = bundle.getString("pushUrl");
					DebugLog.log("PUSHURL", mPushUrl);
				}
				if (bundle.containsKey("roomId"))
					roomId = bundle.getInt("roomId", -1);
				liveRole = LiveRole.LIVE_DEPUTY;
				mLiveType = LiveType.LIVE_TYPE_DOUBLE;
				if (mDoubleLiveInfo != null) {
					streamId1 = mDoubleLiveInfo.streamId;
					streamId2 = mDoubleLiveInfo.streamId2;
				}
			}
		}

		// 双直播
		DoubleLiveManager.getInstance().init(getActivity());
		// Double-live events from the manager come back to this fragment's OnDoubleLiveListener
		// methods.
		DoubleLiveManager.getInstance().setOnDoubleLiveListener(this);
		copyWriter = bundle.getString("copyWriter");
		title = bundle.getString("title");
		mProvince = bundle.getString("province");
		mCity = bundle.getString("city");
		sharePorgramId = bundle.getInt("shareProgramId", 0);

		description = bundle.getString("description");
		// A missing description becomes an empty string, because initRecordController sends it as
		// the location.
		description = description == null ? "" : description;
		planProgramId = bundle.getInt("planProgramId", -1);

		needUploadCustomCover = bundle.getBoolean("needuploadcustomcover",
				false);
		campaginId = bundle.getString("campainId");
		isPrivacy = bundle.getInt("isPrivacy", 0);
		Utils.setScreenBrightness(getActivity(), brightness);

		/** 获取状态栏的高 */
		statusBarHeight = Utils.getRealStatusBarHeight(getActivity()) / 2;
		/** 得到左右边距 */
		int difference = Math.abs(Utils.getScreenHeight(getActivity())
				- Utils.getScreenWidth(getActivity()));
		// Example: on a 1080x1920 screen the difference is 840, so this is 420. With a 72-px
		// status bar, statusBarHeight is 36 and rotateTopAndBottom becomes -36 - 420 = -456.
		rotateLeftAndRight = (int) (difference / 2f);
		/** 得到上下边距（负数） */
		rotateTopAndBottom = -statusBarHeight - (int) (difference / 2f);

		phoneModle = android.os.Build.MODEL;

		DebugLog.log("LeMiFragment", "R=" + R.class.getName());

		// Finds the views and sets the listeners. It must run before initRecordController, which
		// adds the camera surface to mCameraRecordLayout.
		initViews();
		// Sets the static preview size, resolution and bitrate before initRecordController reads
		// VideoBitrate.VIDEO_ENCODE_BITRATE as the default bitrate.
		setPushDefinition();

		initRecordController();
		// 方向改变监听
		startOrientationChangeListener();
		// A master starts with its own camera full screen. A deputy starts with its camera in the
		// small window and the master's video large.
		if (isMaster()) {
			isPushStreamWindowSmall = false;
		} else {
			isPushStreamWindowSmall = true;
		}
		// switchLayoutParams needs mLiveViewSub (found here), plus cs and both overlay buttons
		// from initRecordController, so it cannot move earlier.
		initLiveView();
		switchLayoutParams();
		return rootView;
	}

	/**
	 * 显示分享按钮
	 */
	private boolean isShowShareBtn = true;

	/**
	 * The flag is kept even when mChatView is still null. initViews reads it later, so a hide
	 * requested before the views exist still takes effect.
	 */
	public void showBtnShare() {
		isShowShareBtn = true;
		if (!chatClosing) {
			if (null != mChatView) {
				mChatView.showBtnShare();
			}
		}
	}

	public void hideBtnShare() {
		isShowShareBtn = false;
		if (!chatClosing) {
			if (null != mChatView) {
				mChatView.hideBtnShare();
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Writes static fields in Constants and VideoBitrate, so the choice applies to every later
	 * user of those classes. When "iswhite" is true and the stored bitrate is neither 614400 nor
	 * 1024000 (for example 65535), no branch runs and the previous static values stay.
	 */
	private void setPushDefinition() {
		if (PreferenceUtil.getBoolean("iswhite", false, getActivity())) {
			int mBitrateFlag = PreferenceUtil.getInt("videoBitrate",
					614400, getActivity());
			// 614400 selects a 640x480 preview (360 for the second height field) at 480P; 1024000
			// selects 1280x720 at 720P.
			if (mBitrateFlag == 614400) {
				Constants.CAMERA_DEFAULT_PREVIEWSIZE_WIDTH = 640;
				Constants.CAMERA_DEFAULT_PREVIEWSIZE_HEIGHT = 480; // 640*480
				Constants.CAMERA_DEFAULT_PREVIEWSIZE_HEIGHT_HARD = 360;
				Constants.setResolution(Constants.ResolutionType.P480);
				VideoBitrate.VIDEO_ENCODE_BITRATE = 614400;
			} else if (mBitrateFlag == 1024000) {
				Constants.CAMERA_DEFAULT_PREVIEWSIZE_WIDTH = 1280;
				Constants.CAMERA_DEFAULT_PREVIEWSIZE_HEIGHT = 720;
				Constants.CAMERA_DEFAULT_PREVIEWSIZE_HEIGHT_HARD = 720;
				Constants.setResolution(Constants.ResolutionType.P720);
				VideoBitrate.VIDEO_ENCODE_BITRATE = 1024000;
			}
		} else {
			// 默认480P
			Constants.CAMERA_DEFAULT_PREVIEWSIZE_WIDTH = 640;
			Constants.CAMERA_DEFAULT_PREVIEWSIZE_HEIGHT = 480; // 640*480
			Constants.CAMERA_DEFAULT_PREVIEWSIZE_HEIGHT_HARD = 360;
			Constants.setResolution(Constants.ResolutionType.P480);
			VideoBitrate.VIDEO_ENCODE_BITRATE = 614400;
		}
	}

	/**
	 * 屏幕旋转监听
	 */
	private void startOrientationChangeListener() {
		// Created only once per fragment. onDestroy disables it through disableOrientation.
		if (orientationEventListener == null) {
			orientationEventListener = new OrientationEventListener(getActivity()) {
				@Override
				public void onOrientationChanged(int rotation) {
					// The sensor reports ORIENTATION_UNKNOWN when the device lies flat. Such
					// readings are dropped, so mCurrentRotation keeps its last value.
					if (rotation == ORIENTATION_UNKNOWN)
						return;
					// Round to the nearest multiple of 90: 44 gives 0, 50 gives 90 and 350 gives
					// 360. Only 0, 180 and 360 count as upright.
					rotation = (rotation + 45) / 90 * 90;
					// 90 for a sideways device (rotation 90 or 270), 0 for upright or upside down.
					int pushOrientation = 0;
					if (rotation == 0 || rotation == 180 || rotation == 360) {
						pushOrientation = 0;
					} else {
						pushOrientation = 90;

					}
					// Saved for normalPushLand, which picks the landscape direction, and for the
					// video layout call in switchLayoutParams.
					mCurrentRotation = rotation;
					// Only a sideways reading rotates the camera view; an upright reading leaves
					// the view's rotation as it was.
					if (pushOrientation != 0
							&& recorderController != null) {
						LeHaiSurfaceView lhCameraView = (LeHaiSurfaceView) recorderController
								.getView();
						lhCameraView.setRotation(pushOrientation);
					}
				}
			};
			orientationEventListener.enable();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// On each configuration change it resizes the root to the new screen, tells the chat view,
		// the open dialogs and the watermark, and relays out both windows for the new orientation.
		super.onConfigurationChanged(newConfig);

		// 双直播根布局铺满屏幕
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				Utils.getScreenWidth(getActivity().getApplicationContext()),
				Utils.getScreenHeight(getActivity().getApplicationContext()));
		// The root is sized to the new screen width and height taken from Utils.
		doubleLiveRootView.setLayoutParams(layoutParams);
		mChatView.onConfigurationChange(newConfig);

		// dialog is the share dialog created by initDialog.
		if (dialog != null && dialog.isShowing())
			dialog.onConfigurationChange(newConfig);

		// 刷水印位置
		ModifyWaterMarkLoaction(newConfig);

		// Both branches end in switchLayoutParams, so the windows are laid out again for the new
		// orientation.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			normalPushLand();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setPortrait();
		}
		
		// The guide dialog is told only while the "isGuideing" preference says it is open. Any
		// exception from it is swallowed so the rest of the change still runs.
		try
		{
			if(null!=builder && PreferenceUtil.getBoolean("isGuideing", false, getActivity()))
			{
				builder.onConfigurationChange(newConfig);
			}
		}catch(Exception e)
		{
			
		}
		
		// Open follow and invite-list dialogs are rotated along with the page.
		if (mFollowDialog != null && mFollowDialog.isShowing()) {
			mFollowDialog.onConfigurationChange(newConfig);
		}

		if (mInvitedUserListDialog != null && mInvitedUserListDialog.isShowing()) {
			mInvitedUserListDialog.OnConfigurationChange(newConfig);
		}

	}

	/**
	 * mCurrentRotation 90 (strictly between 0 and 180) rotates the camera view +90; 270, or any
	 * other value, rotates it -90.
	 */
	private void normalPushLand() {
		if (mCurrentRotation > 0 && mCurrentRotation < 180) {
			DebugLog.log("configurationOrientation", "3");
			setLand(true);
		} else {
			DebugLog.log("configurationOrientation", "4");
			setLand(false);
		}
	}

	
	/**
	 * Lays out again and returns the camera view to rotation 0.
	 */
	private void setPortrait() {
		switchLayoutParams();
		cs.setRotation(0);

	}

	/**
	 * The camera surface stays laid out in portrait proportions and is turned ±90 degrees here,
	 * which is why the landscape size helpers swap width and height.
	 */
	final void setLand(boolean rotateRight) {
		switchLayoutParams();
		if (rotateRight) {
			cs.setRotation(90);
		} else {
			cs.setRotation(-90);
		}
	}

	/**
	 * 推流窗口父布局参数
	 */
	private RelativeLayout.LayoutParams getPushStreamParentLayoutParams(boolean isSmall, boolean isLand) {
		// Without isSmall it returns full-screen parameters. With isSmall it returns a 99:150 box,
		// scaled by screen density and pinned to the top-right in landscape or the top-left in
		// portrait.
		float scale = 1.0f;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				Utils.getScreenWidth(getActivity().getApplicationContext()),
				Utils.getScreenHeight(getActivity().getApplicationContext()));
		if (isSmall) {
			// densityDpi / 120 is integer division before the float conversion. 480 dpi gives 4,
			// 320 dpi gives 2, and anything below 120 gives 0, which the next check turns back
			// into a scale of 1.
			float densityScale = getResources().getDisplayMetrics().densityDpi / 120;
			if (!(densityScale < 1.0f)) {
				scale = densityScale;
			}
			DebugLog.log("lhq",
					"ViewLive showSubLive getResources().getDisplayMetrics().densityDpi ="
							+ getResources().getDisplayMetrics().densityDpi);
			// Example: at 480 dpi the scale is 4, so the sides are 396 and 600 px. In portrait
			// that is 396 wide and 600 tall; in landscape it is 600 wide and 396 tall.
			int shortSide = (int) (99.0f * scale);
			int longSide = (int) (scale * 150.0f);
			if (isLand) {
				layoutParams.width = longSide;
				layoutParams.height = shortSide;
				layoutParams.rightMargin = getResources().getDimensionPixelSize(
						R.dimen.double_live_small_window_margin_right);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			} else {
				layoutParams.width = shortSide;
				layoutParams.height = longSide;
				layoutParams.leftMargin = getResources().getDimensionPixelSize(
						R.dimen.double_live_small_window_margin_left);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}
			layoutParams.topMargin = getResources().getDimensionPixelSize(
					R.dimen.double_live_small_window_margin_top);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}
		return layoutParams;
	}

	/**
	 * 副画面父布局参数
	 */
	private RelativeLayout.LayoutParams getVideoParentLayoutParams(boolean isSmall, boolean isLand) {
		// Same sizes as getPushStreamParentLayoutParams, but it always adds CENTER_IN_PARENT, so
		// the full-size video container is centred rather than top-aligned.
		float scale = 1.0f;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				Utils.getScreenWidth(getActivity().getApplicationContext()),
				Utils.getScreenHeight(getActivity().getApplicationContext()));
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		if (isSmall) {
			float densityScale = getResources().getDisplayMetrics().densityDpi / 120;
			if (!(densityScale < 1.0f)) {
				scale = densityScale;
			}
			DebugLog.log("lhq",
					"ViewLive showSubLive getResources().getDisplayMetrics().densityDpi ="
							+ getResources().getDisplayMetrics().densityDpi);
			int shortSide = (int) (99.0f * scale);
			int longSide = (int) (scale * 150.0f);
			if (isLand) {
				layoutParams.width = longSide;
				layoutParams.height = shortSide;
				layoutParams.rightMargin = getResources().getDimensionPixelSize(
						R.dimen.double_live_small_window_margin_right);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			} else {
				layoutParams.width = shortSide;
				layoutParams.height = longSide;
				layoutParams.leftMargin = getResources().getDimensionPixelSize(
						R.dimen.double_live_small_window_margin_left);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}
			layoutParams.topMargin = getResources().getDimensionPixelSize(
					R.dimen.double_live_small_window_margin_top);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}
		return layoutParams;
	}

	/**
	 * Fits a 9:16 surface to the given box. Example for a 198x300 box: the ratio 0.66 is above
	 * 0.5625, so the height becomes 640*198/360 = 352, and the top and bottom margins are 300 -
	 * 352 = -52, letting the surface overflow the box.
	 */
	private RelativeLayout.LayoutParams getPushStreamViewLayoutParamsPortraitSmall(float width, float height) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, 0);
		if (width / height > 0.5625f) {
			int layoutHeight = (int) (640.0f * width / 360.0f);
			layoutParams.width = (int) width;
			layoutParams.height = layoutHeight;
			layoutParams.topMargin = (int) (height - layoutHeight);
			layoutParams.bottomMargin = (int) (height - layoutHeight);
			layoutParams.leftMargin = 0;
			layoutParams.rightMargin = 0;
		} else {
			int layoutWidth = (int) (360.0f * height / 640.0f);
			layoutParams.width = layoutWidth;
			layoutParams.height = (int) height;
			layoutParams.topMargin = 0;
			layoutParams.bottomMargin = 0;
			layoutParams.leftMargin = (int) (width - layoutWidth);
			layoutParams.rightMargin = (int) (width - layoutWidth);
		}
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		return layoutParams;
	}

	/**
	 * Fills the screen with a 3:4 surface. Example for a 1080x1920 screen: the ratio 0.5625 is not
	 * above 0.75, so the height is 1920 and the width is 480*1920/640 = 1440.
	 */
	private RelativeLayout.LayoutParams getPushStreamViewLayoutParamsPortraitLarge(float width, float height) {
		int layoutWidth;
		int layoutHeight;
		if (width / height > 0.75f) {
			layoutWidth = (int) width;
			layoutHeight = (int) (640.0f * width / 480.0f);
		} else {
			layoutHeight = (int) height;
			layoutWidth = (int) (480.0f * height / 640.0f);
		}
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
		layoutParams.topMargin = (int) -(height - layoutWidth);
		layoutParams.bottomMargin = (int) -(height - layoutWidth);
		layoutParams.leftMargin = 0;
		layoutParams.rightMargin = 0;
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		return layoutParams;
	}

	/**
	 * Sizes the surface in portrait proportions for the ±90 degree rotation set by setLand.
	 * Example for a full 1920x1080 landscape screen: rate is exactly 0.5625, so the size is
	 * 1080x1920, the second test is false, the vertical margin is -(840 + 840)/2 = -840, and the
	 * horizontal margin is 0.
	 */
	private RelativeLayout.LayoutParams getPushStreamViewLayoutParamsLand(float width, float height) {
		float rate = height / width;
		int layoutWidth;
		int layoutHeight;
		if (rate >= 0.5625f) {
			layoutWidth = (int) height;
			layoutHeight = (int) (layoutWidth * 640.0f / 360.0f);
		} else {
			layoutHeight = (int) width;
			layoutWidth = (int) (layoutHeight * 360.0f / 640.0f);
		}
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
		// Example for a 300x198 small box: rate 0.66 gives a size of 198x352, the vertical margin
		// is -(352 - 300 + 300 - 198)/2 = -77, and the horizontal margin is 0.
		if (rate > 0.5625f) {
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			layoutParams.topMargin = -(int) ((layoutHeight - width + width - height) / 2.0f);
			layoutParams.bottomMargin = -(int) ((layoutHeight - width + width - height) / 2.0f);
			layoutParams.leftMargin = -(int) ((layoutWidth - height) / 2.0f);
			layoutParams.rightMargin = -(int) ((layoutWidth - height) / 2.0f);
		} else {
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			int verticalMargin = (int) (-(width - height + width - height) / 2.0f);
			int horizontalMargin = -(int) ((layoutWidth - height) / 2.0f);
			layoutParams.topMargin = verticalMargin;
			layoutParams.bottomMargin = verticalMargin;
			layoutParams.leftMargin = horizontalMargin;
			layoutParams.rightMargin = horizontalMargin;
		}
		return layoutParams;
	}

	public void reportLiveConnectLog(String pushcode, String sid,
			String pushurl, String uip, String delayTime) {
	}

	/**
	 * Copies the app-private file filename to a PNG named descfilename, on external storage when
	 * Utils reports an SD card and in the app's private pictures directory otherwise. Any
	 * exception is swallowed.
	 */
	public void copyCover(String filename, String descfilename) {
		try {
			FileInputStream file = getActivity().openFileInput(filename);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			File f;
			if (Utils.isSdcardExist()) {
				f = new File(
						LiveConstants.rootFolder
								+ "/"
								+ Environment.DIRECTORY_PICTURES
								+ File.separator + descfilename + ".png");
			} else {
				f = new File(getActivity().getApplicationContext()
						.getDir(Environment.DIRECTORY_PICTURES,
								Context.MODE_PRIVATE).getAbsolutePath()
						+ descfilename + ".png");
			}
			// Deletes an existing target first so the copy replaces it.
			if (f.exists()) {
				f.delete();
			}
			int len = 0;
			int BUFFER_LEN = 1024;
			byte[] data = new byte[BUFFER_LEN];
			FileOutputStream outStream = new FileOutputStream(f);
			// Copies in 1 KB chunks until read returns -1 at end of file.
			while (true) {
				len = file.read(data, 0, data.length);
				if (len == -1)
					break;
				outStream.write(data, 0, len);
			}
			outStream.flush();
			outStream.close();
		} catch (Exception e) {
		}
	}

	String thumbnailFileName = "";

	/**
	 * With a custom cover it uploads the stored cover bitmap now and copies "livecover" to
	 * "cover". Otherwise it reuses a cover name cached under the room id, and when there is none
	 * it uploads on a timer.
	 */
	private void uploadLiveCover() {
		if (needUploadCustomCover) {
			Bitmap coverBitmap = CoverUtil.getCoverBitmap(getActivity());
			thumbnailFileName = CoverUtil.uploadCoverBitmap(getActivity(),
					coverBitmap, roomId);
			copyCover("livecover", FILE_NAME);
		} else {
			// The cache key is the room id as a string, so the lookup needs roomId to be set
			// already; startPushStream calls this only after a start reply.
			String temp = PreferenceUtil.getString(roomId + "", "",
					getActivity());
			if (!TextUtils.isEmpty(temp)) {
				thumbnailFileName = temp;
			} else {
				uploadCoverTimer = new Timer();
				// First upload after 5 seconds, then every 300 seconds, until onPause cancels the
				// timer.
				uploadCoverTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						thumbnailFileName = CoverUtil.uploadCoverBitmap(getActivity(),
								CoverUtil.getCoverBitmap(getActivity()), roomId);
					}
				}, 5 * 1000, 300 * 1000);
			}
		}
	}

	int connectTime;

	/**
	 * 预约节目获得推流URL之后的操作
	 * 
	 * @param result
	 * @param startTime
	 */
	private void responseSchedulePushUrlInfo(Object result, long startTime) {

		// Handles the reply to starting a scheduled programme. Elapsed time goes to SPManager
		// under "startPlanProgram", and is sent back in the next request header under that key.
		long endTime = System.currentTimeMillis();
		SPManager.setTimeCost(getActivity().getApplicationContext(), "startPlanProgram", startTime, endTime);

		// A missing reply or a failed parse shows the error dialog after 3 seconds, unless the
		// page has paused by then.
		if (result == null) {
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!hasPaused)
						showAlertDialog();
				}
			}, 3000);
			return;
		}
		StartPushLiveRequest request = new StartPushLiveRequest();
		StartLiveInfo startLiveInfo = (StartLiveInfo) request.parser(result);
		if (startLiveInfo == null) {
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!hasPaused)
						showAlertDialog();
				}
			}, 3000);
			return;
		}

		// 显示双直播
		if (startLiveInfo.sourceType == 3)
			mChatView.setBtnInviteGone();
		else
			mChatView.setBtnInviteVisible();

		// Loads the like icons named in the reply, or resets them when the URL or md5 is empty.
		downLoadIcons(startLiveInfo.likeIconUrl, startLiveInfo.likeIconMd5);

		// Only non-empty values overwrite mPushUrl, sid, uid and activityId, so a deputy keeps the
		// pushUrl it got from its arguments.
		if (!TextUtils.isEmpty(startLiveInfo.pushurl)) {
			mPushUrl = startLiveInfo.pushurl;
			DebugLog.log("LePushStream", "6:connectTime=" + connectTime);
		}

		if (!TextUtils.isEmpty(startLiveInfo.sid)) {
			sid = startLiveInfo.sid;
		}

		if (!TextUtils.isEmpty(startLiveInfo.uid)) {
			uid = startLiveInfo.uid;
		}

		if (!TextUtils.isEmpty(startLiveInfo.activityId)) {
			activityId = startLiveInfo.activityId;
		}

		// A reply that arrives after onPause must not start pushing. A master also closes the room
		// this reply just created.
		if (hasPaused) {
			DebugLog.log("LePushStream", "7:hasPaused=" + hasPaused);
			if (isMaster()) {
				requestCloseLive(startLiveInfo.roomId);
			}
			return;
		}
		// A roomId of 0 in the reply keeps the current value, such as the one a deputy got from
		// its arguments.
		if (startLiveInfo.roomId != 0) {
			DebugLog.log("LePushStream", "8:hasPaused=" + hasPaused);
			roomId = startLiveInfo.roomId;
		}
		mPushResult = startLiveInfo.result;

		// "601" with error "E004" finishes at once, with a toast and no end page. Any other "601",
		// or any result other than "200", shows the delayed error dialog.
		if ("601".equals(mPushResult)) {
			DebugLog.log("LePushStream", "9:hasPaused=" + hasPaused);
			if ("E004".equals(startLiveInfo.error)) {
				// The field is static, so the false value carries over to later instances in the
				// same process; nothing here sets it back to true.
				openPushEndActivityWhenPushEnd = false;
				ToastUtil.showMessage(getActivity(),
						R.string.broadcasting);

				if (onCloseLiveListener != null)
					onCloseLiveListener.doBeforeCloseLive();
				getActivity().finish();
			} else
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

					@Override
					public void run() {
						if (!hasPaused)
							showAlertDialog();
					}
				}, 3000);

			return;
		} else if (!"200".equals(mPushResult)) {
			DebugLog.log("LePushStream", "11:hasPaused=" + hasPaused);
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!hasPaused)
						showAlertDialog();
				}
			}, 3000);
			return;
		} else {
			// Only a "200" reply takes the new stream ids and goes on to push.
			streamId1 = startLiveInfo.streamId1;
			streamId2 = startLiveInfo.streamId2;
		}
		DebugLog.log("LePushStream", "12:hasPaused=" + hasPaused);
		// Connects chat, loads the programme detail and, for a master, handles the cover.
		startPushStream();
	}

	/**
	 * 获得推流URL之后的操作
	 * 
	 * @param result
	 * @param startTime
	 */
	private void responsePushUrlInfo(Object result, long startTime) {
		// Same flow as responseSchedulePushUrlInfo, with two differences: time is recorded under
		// "createProgram", and the room id is reported to onFragmentInfoCallback before the result
		// is checked.
		long endTime = System.currentTimeMillis();
		SPManager
				.setTimeCost(getActivity(), "createProgram", startTime, endTime);

		if (result == null) {
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!hasPaused)
						showAlertDialog();
				}
			}, 3000);
			return;
		}
		StartLiveRequest request = new StartLiveRequest();
		StartLiveInfo startLiveInfo = (StartLiveInfo) request.parser(result);
		if (startLiveInfo == null) {
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!hasPaused)
						showAlertDialog();
				}
			}, 3000);
			return;
		}
		// 显示双直播
		if (startLiveInfo.sourceType == 3)
			mChatView.setBtnInviteGone();
		else
			mChatView.setBtnInviteVisible();

		downLoadIcons(startLiveInfo.likeIconUrl, startLiveInfo.likeIconMd5);

		if (!TextUtils.isEmpty(startLiveInfo.pushurl)) {
			mPushUrl = startLiveInfo.pushurl;
		}

		if (!TextUtils.isEmpty(startLiveInfo.sid)) {
			sid = startLiveInfo.sid;
		}

		if (!TextUtils.isEmpty(startLiveInfo.uid)) {
			uid = startLiveInfo.uid;
		}

		if (!TextUtils.isEmpty(startLiveInfo.activityId)) {
			activityId = startLiveInfo.activityId;
		}

		if (hasPaused) {
			if (isMaster()) {
				requestCloseLive(startLiveInfo.roomId);
			}
			return;
		}
		if (startLiveInfo.roomId != 0) {
			roomId = startLiveInfo.roomId;

		}

		// Runs after the paused check, so a page that already paused never reports the id.
		if (onFragmentInfoCallback != null) {
			onFragmentInfoCallback
					.onLiveProgramIdCallback(String.valueOf(roomId));
		}

		mPushResult = startLiveInfo.result;

		if ("601".equals(mPushResult)) {
			if ("E004".equals(startLiveInfo.error)) {
				openPushEndActivityWhenPushEnd = false;
				ToastUtil.showMessage(getActivity(),
						R.string.broadcasting);
				if (onCloseLiveListener != null)
					onCloseLiveListener.doBeforeCloseLive();
				getActivity().finish();
			} else
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

					@Override
					public void run() {
						if (!hasPaused)
							showAlertDialog();
					}
				}, 3000);
			return;
		} else if (!"200".equals(mPushResult)) {
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!hasPaused) {
						showAlertDialog();
					}
				}
			}, 3000);
			return;
		} else {
			streamId1 = startLiveInfo.streamId1;
			streamId2 = startLiveInfo.streamId2;
		}
		startPushStream();
		return;
	}

	/**
	 * 
	 * 直播间ID获取成功之后，进行连接服务器
	 */
	final void startPushStream() {

		// Without a push URL nothing starts: no programme detail, no chat socket and no cover
		// upload.
		if (TextUtils.isEmpty(mPushUrl))
			return;

		// Programme detail fills the title bar counts and, for a guest, the chat history and the
		// watermark.
		requestLiveInfo(roomId);
		LoginUserInfo user = LoginUtil.getLoginUserInfo(getActivity()
				.getApplicationContext());
		if (null != user) {
			DebugLog.log("SocketConnect", "MyStartLive");
			// connectToServer gets the user's id, picture and nickname plus "1" for a master or
			// "0" for a deputy. mChatView then uses the same mSocket and room id.
			String isMaster = (isMaster()) ? "1" : "0";
			connectToServer(user.getUid(), roomId, user.getPicture(),
					user.getNickName(), isMaster);
			mChatView.initSocket(mSocket);
			FixedProgramInfo mInfo = new FixedProgramInfo();
			mInfo.setId(roomId);
			mChatView.setmInfo(mInfo);
		}
		// Only the master uploads or schedules a cover, because the room belongs to it.
		if (isMaster()) {
			uploadLiveCover();
		}
	}

	public TitleBarCenterView getTitleBar() {
		return this.mLoverPersView;
	}

	/**
	 * 点赞图标下载
	 * 
	 * @param urlStr
	 * @param md5
	 */
	final void downLoadIcons(String urlStr, String md5) {
		// Empty URL or md5 resets the icons with an empty time. A cached md5 folder uses the time
		// stored under that md5; otherwise the icons are downloaded first and applied in the
		// success callback.
		if (TextUtils.isEmpty(urlStr) || TextUtils.isEmpty(md5)) {
			FavorIconUtils.setFavorIcon(mChatView, "", getActivity());
			return;
		}
		if (!FavorIconUtils.isExistFavorFolder(md5, getActivity())) {
			FavorIconUtils.downloadFavorIcon(urlStr, md5, getActivity(),
					new LetvCallback.OnLetvSuccessListener() {

						@Override
						public void onSuccess(Object result) {
							// The download callback hands back the md5, which is also the
							// preference key for the icon time.
							String md5 = (String) result;
							String time = PreferenceUtil.getString(md5, "",
									getActivity());
							FavorIconUtils.setFavorIcon(mChatView, time,
									getActivity());
						}
					});
		} else {
			String time = PreferenceUtil.getString(md5, "", getActivity());
			FavorIconUtils.setFavorIcon(mChatView, time, getActivity());
		}
	}

	/**
	 * 关闭直播
	 * 
	 * @param roomId
	 */
	private void requestCloseLive(final int roomId) {
		// -1 means no room was ever assigned, so no request is sent.
		if (roomId == -1)
			return;
		 Map<String, String> data = new HashMap<String, String>();
		 data.put("roomId", roomId + "");

		CmdBody mainBody = new CmdBody();
		mainBody.cmd = "closeProgram";
		mainBody.data = data;
		List<CmdBody> bodys = new ArrayList<CmdBody>();
		bodys.add(mainBody);
		// The header carries a time cost of 0 here instead of a stored SPManager value.
		CmdHeader header = new CmdHeader(getActivity()
				.getApplicationContext(), 0);
		CmdData cmdData = new CmdData(bodys, header);
		// Sent without waiting: both callbacks are empty, so the outcome does not affect closing.
		new CloseLiveRequest().execute(cmdData, null, new LetvCallback.OnLetvSuccessListener() {

			@Override
			public void onSuccess(Object result) {
			}
		}, new LetvCallback.OnLetvErrorListener() {

			@Override
			public void onError(HttpException error) {
			}
		});
	}

	/**
	 * Probes the microphone by recording 44.1 kHz mono 16-bit PCM with the minimum buffer size,
	 * checking that recording really started, then stopping and releasing. Any exception records
	 * false.
	 */
	private void initAudio() {    
		try {
			int bufferSize = AudioRecord.getMinBufferSize(44100,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			AudioRecord mRecord = new AudioRecord(
					MediaRecorder.AudioSource.MIC, 44100,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
					bufferSize);
			mRecord.startRecording();
			// A recorder can construct yet fail to enter the recording state, for example when
			// another app holds the microphone, so the state is checked rather than assumed.
			if (mRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
				Utils.setStartRecordingState(true);
			} else {
				Utils.setStartRecordingState(false);
			}
			mRecord.stop();
			mRecord.release();
		} catch (Exception e) {
			Utils.setStartRecordingState(false);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Set first so pending runnables and late replies see it during the teardown below.
		hasPaused = true;

		if (uploadCoverTimer != null) {
			uploadCoverTimer.cancel();
		}
		uploadCoverTimer = null;
		// Drops the pending hide of the camera-switch overlay; the page is leaving anyway.
		if (handler.hasMessages(SWITCH_CAMERA)) {
			handler.removeMessages(SWITCH_CAMERA);
		}
		closeFlashLight();
		if (TextUtils.isEmpty(mIp)) {
		}

		// Reports the end of the push with the title bar's duration and closeActivity, which is
		// "100" after a user close, "305" after that error code, and otherwise unset.
		String durationTimeLongTime = String.valueOf(mLoverPersView
				.getDurationTime());
		LiveManager.getInstance().reportPushEndLog(
				getActivity().getApplicationContext(), durationTimeLongTime,
				closeActivity);
		// Ends any double live before the recorder is released; for a deputy this also releases
		// the camera through forceClose.
		closeDoubleLive(false);
		DebugLog.log("LePushStream", "onPause");
		releaseRecorderController();
		mLoverPersView.stopChrono();
		// Only the master closes the room on the server.
		if (isMaster()) {
			requestCloseLive(roomId);
		}
		mChatView.pause();
		mChatView.stop();
		// The chat view is stopped before the socket is disconnected.
		disconnectFromServer();
		int delayTime = 0;
		// The first pause without a user close waits 1000 ms before finishing; once
		// immediateFinish is true the delay is 0.
		if (!immediateFinish) {
			delayTime = 1000;
			immediateFinish = true;
		}

		// Posted on a Handler tied to the main thread, and skipped when the fragment already has
		// no activity.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isMaster()) {
					if (getActivity() != null)
						getActivity().finish();
				} else {
					if (getActivity() != null)
						getActivity().finish();
				}

			}
		}, delayTime);
	}

	/**
	 * 切换摄像头消息
	 */
	private static final int SWITCH_CAMERA = 4009;

	/**
	 * 是否是前置，闪光灯是否显示
	 * 
	 * @return
	 */
	final int isShowSwitchFlashImg() {
		// Hides the flash toggle for the front camera or when flash is not supported, and resets
		// its icon in that case. With no controller it returns VISIBLE.
		int ret = View.VISIBLE;
		if (recorderController != null) {
			if (recorderController.isFrontCamera()) {
				ret = View.GONE;
			} else if (!recorderController.isSupportedFlashMode()) {
				ret = View.GONE;
			}
			if (ret == View.GONE) {
				mFlashIV.setImageResource(R.drawable.lehi_mini_unbolt_background);
			}
		}
		return ret;
	}

	boolean mFlashLight;// 闪光灯

	/**
	 * Handles SWITCH_CAMERA, posted 500 ms after a camera switch, by hiding the loading overlay.
	 * Returning false lets any other handling continue.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case SWITCH_CAMERA:
				live_loading.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			return false;
		}
	});
	boolean isUserCloseSub = false;

	/**
	 * 关闭闪光灯
	 */
	private void closeFlashLight() {
		// Turns the flash off only when it is on, so the icon, the flag and the controller stay in
		// step.
		if (mFlashLight) {
			mFlashIV.setImageResource(R.drawable.lehi_mini_icon_flashlight_nm);
			mFlashLight = !mFlashLight;
			if (recorderController != null) {
				recorderController.setCameraFlashMode(mFlashLight);
			}
		}
	}

	/**
	 * 安卓硬编开关
	 */
	private boolean isSuppotHardencode() {
		String modle = android.os.Build.MODEL;
		if (!TextUtils.isEmpty(modle) && !"Letv X600".equalsIgnoreCase(modle)
				&& !"X600".equalsIgnoreCase(modle) && "Le 1".equalsIgnoreCase(modle)) {
		}
		return false;
	}

	/**
	 * 请求节目详情，用于标题栏展示
	 * 
	 * @param roomid
	 */
	private void requestLiveInfo(final int roomid) {
		// Requests the programme detail for roomid. The header carries the last measured
		// "programDetail" time, and the new elapsed time is stored on success and on error.
		final long startTime = System.currentTimeMillis();

		Map<String, String> data = new HashMap<String, String>();
		data.put("id", roomid + "");

		CmdBody mainBody = new CmdBody();
		mainBody.cmd = "programDetail";
		mainBody.data = data;
		List<CmdBody> bodys = new ArrayList<CmdBody>();
		bodys.add(mainBody);
		CmdHeader header = new CmdHeader(getActivity()
				.getApplicationContext(), SPManager
				.getTimeCost(getActivity().getApplicationContext(),
						"programDetail"));
		CmdData cmdData = new CmdData(bodys, header);
		final LiveInfoRequest request = new LiveInfoRequest();
		request.execute(cmdData, null, new LetvCallback.OnLetvSuccessListener() {

			@Override
			public void onSuccess(Object result) {
				long endTime = System.currentTimeMillis();
				SPManager.setTimeCost(
						getActivity().getApplicationContext(), "programDetail", startTime,
						endTime);
				mLiveInfo = (LiveInfo) request.parser(result);
				if (mLiveInfo != null) {
					// Passes 1 as the during value for the title bar's start time.
					setInitData(1, mLiveInfo.getProgram());
					// A guest's chat shows the room's system tip and recent comments and its like
					// icons; the programme's logo becomes the watermark.
					FixedProgramInfo program = mLiveInfo.getProgram();
					if (!isMaster() && program != null) {
						if (program.getRecentSystemComment() != null) {
							mChatView.setCmsTipsSwitch(true);
							mChatView.setCmsTipsData(program.getRecentSystemComment());
						}
						if (program.getRecentComment() != null && program.getRecentComment().size() > 0) {
							for (ChatEvent event : program.getRecentComment()) {
								mChatView.addMessage(event);
							}
							mChatView.addMessageFinish();
						}
						downLoadIcons(mLiveInfo.getLikeIconUrl(), mLiveInfo.getLikeIconMd5());
					}
					// The watermark is positioned for the current orientation before the logo
					// image loads into it.
					if (!TextUtils.isEmpty(mLiveInfo.getLogo())) {
						ModifyWaterMarkLoaction(getResources().getConfiguration());
						ImageLoader.getInstance().displayImage(mLiveInfo.getLogo(), mWaterMark);
					}
				}
			}
		}, new LetvCallback.OnLetvErrorListener() {

			@Override
			public void onError(HttpException error) {
				// A failed request only records timing; the title bar keeps the values set in
				// initViews.
				long endTime = System.currentTimeMillis();
				SPManager.setTimeCost(
						getActivity().getApplicationContext(), "programDetail", startTime,
						endTime);
			}
		});

	}

	/**
	 * 设置头部数据
	 */
	final void setInitData(int during, FixedProgramInfo info) {
		// Null info leaves the title bar and counts as they are.
		if (info != null) {
			if (info.getPlayTime() != null) {
				long playTime = 0;
				try {
					// A non-numeric play time falls back to 0 instead of throwing.
					playTime = Long.parseLong(info.getPlayTime());
				} catch (Exception e) {

				}
				mLoverPersView.setStartDuring(playTime, during);
			}
			if (info.getUser() != null && info.getUser().getNickName() != null)
				mLoverPersView.setLiverName(info.getUser().getNickName());
			if (info.getUser() != null && info.getUser().getUserIcon() != null)
				mLoverPersView.setLiverIcon(info.getUser().getUserIcon());
			// Current viewers, total viewers and likes from the programme.
			mChatView.setPersonsNum(info.getWatchNum());
			mChatView.setViewersTotal(info.getWatchCount());
			mChatView.setLoversNum(info.getLikeNum());
			// Starts the duration clock. onPause and the double-live close paths stop it.
			mLoverPersView.startChrono();
			mChatView.initViewerData(info.getId() + "");
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Sends one page-view statistic on each resume.
		LetvDatastatisticsManager.getInstance().sendPushLivePv(getActivity(), "pushLiveCount=1", TAG, UIConstants.APP_ID);
		isDestroyed = false;

		// The first resume skips this because initRecordController already started the preview in
		// onCreateView; later resumes restart it.
		if (!isFirst) {
			if (recorderController != null) {
				recorderController.startLive(LiveManager.LivePattern.LIVE_PREVIEW, false);
			}
		} else {
			isFirst = false;
		}

		// The loading view covers the camera while the network is down.
		if (!Utils.isNetworkConnected(getActivity())) {
			showLoading();

		} else {
			hideLoading();
		}

		mChatView.resume();
		// Syncs the video view's size model with the current window state: MATCH when the camera
		// is the small window, SMALL otherwise.
		if (isDoubleLive()) {
			if (isPushStreamWindowSmall)
				mLiveViewSub.setSizeModel(LiveViewSub.SizeModel.MATCH);
			else
				mLiveViewSub.setSizeModel(LiveViewSub.SizeModel.SMALL);
		}
		// A deputy shows "connecting" and starts the master's stream 500 ms later.
		if (!isMaster() && mDoubleLiveInfo != null) {
			mLiveViewSub.showLoading(
					getActivity().getResources().getString(
							R.string.connecting), 0);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					playVideoByStreamId(streamId1);
				}
			}, 500);
		}

	}

	/**
	 * 停止录制
	 */
	private void stopRecorder() {
		// Stops all live work but keeps the controller reference.
		if (recorderController != null) {
			recorderController.stopLive(LiveManager.LivePattern.LIVE_DESTROY_ALL);
		}
	}

	/**
	 * Stops all live work and clears the field, so later null checks skip the controller and
	 * initRecordController starts fresh.
	 */
	private void releaseRecorderController() {
		if (recorderController != null) {
			recorderController.stopLive(LiveManager.LivePattern.LIVE_DESTROY_ALL);
			recorderController = null;

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugLog.log("LeFragment", "StartLiveFragment onDestroy");

		if (mChatView != null) {
			// Sends the number of comments the anchor made, if any, as a statistic.
			int count = mChatView.getCommentNumbers(ChatView.LiveMode.LIVER);
			if (count > 0) {
				DebugLog.log(TAG, "LIVER LetvData:count " + count);
				LetvDatastatisticsManager.getInstance().sendConmmentCount(getActivity(), "commentCount=" + count, TAG, UIConstants.APP_ID);
			}
		}
		isDestroyed = true;
		// Stops sensor callbacks so they no longer reach the camera view.
		disableOrientation();

	}

	public void disableOrientation() {
		if (orientationEventListener != null) {
			orientationEventListener.disable();
		}
	}

	/**
	 * 显示loading
	 */
	public void showLoading() {
		// Shows the view only when it is hidden, so repeated calls do not restart it.
		if (mLoadingView.getState() == LoadingView.VisiableState.Hide) {
			mLoadingView.show(false, true);
		}
	}

	/**
	 * 隐藏loading
	 */
	public void hideLoading() {
		
		// Hides the view only when it is showing.
		if (mLoadingView.getState() == LoadingView.VisiableState.Show) {
			mLoadingView.hide();
		}
	}

	/**
	 * 初始化界面控件及监听
	 */
	private void initViews() {
		// Finds the views and sets their listeners, then fills the title bar from the logged-in
		// user (master) or the inviter in mDoubleLiveInfo (deputy).
		doubleLiveRootView = (RelativeLayout) rootView
				.findViewById(R.id.double_live_layout);
		DebugLog.log("LeMiFragment",
				"doubleLiveRootView=" + doubleLiveRootView);
		mWaterMark = (ImageView) rootView.findViewById(R.id.water_mark_iv);
		// 双直播根布局铺满屏幕
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				Utils.getScreenWidth(getActivity().getApplicationContext()),
				Utils.getScreenHeight(getActivity().getApplicationContext()));
		doubleLiveRootView.setLayoutParams(layoutParams);
		mRootRel = (MRelativelayout) rootView.findViewById(R.id.mystartlive_mrel);
		closeView = (TextView) rootView.findViewById(R.id.close_view);
		// showCloseLiveDialog itself refuses to open a second dialog, so this click needs no guard
		// of its own.
		closeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCloseLiveDialog(
						new CustomDialog.Builder(getActivity()),
						getActivity()
								.getResources().getString(
										R.string.finish_thislive_title), getActivity()
								.getResources().getString(R.string.cancel),
						getActivity()
								.getResources().getString(R.string.confirm),
						true, false);
			}
		});
		// The root does not scroll; the keyboard listener passes keyboard state changes on to the
		// chat view.
		mRootRel.setCanScroll(false);
		mRootRel.setOnkbdStateListener(new MRelativelayout.onKybdsChangeListener() {
			public void onKeyBoardStateChange(int state, int keyBordHeight,
					int totalHeight) {
				mChatView.OnkybdState(state);
			}
		});
		// 顶部布局
		mEndLiveTopView = new EndLiveTopView(getActivity());
		mEndLiveTopView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		// Stopping from the top view calls the close listener and finishes. Errors, such as the
		// activity already being gone, are swallowed.
		mEndLiveTopView
				.setOnStopLiveListener(new EndLiveTopView.OnStopLiveListener() {
					@Override
					public void onStopLive() {
						try {
							if (onCloseLiveListener != null)
								onCloseLiveListener.doBeforeCloseLive();

							getActivity().finish();
						} catch (Exception e) {
						}
					}
				});
		// The top view is both the root's head view and its vertical-scroll listener.
		mRootRel.setHeadView(mEndLiveTopView);
		mRootRel.setOnScrollVerticalListener(mEndLiveTopView);

		mCameraRecordLayout = (RelativeLayout) rootView
				.findViewById(R.id.camera_record_layout);
		// The chat view is set to anchor mode, with this fragment as its invite, like, chat and
		// look-info listener.
		mChatView = (ChatView) rootView.findViewById(R.id.id_chat_view);
		 mChatView.setUIFlag("startLive");
		mChatView.setOnInviteClickListener(this);

		mChatView.setLiveMode(ChatView.LiveMode.LIVER);
		mChatView.showBottomBtns();
		// 注：点赞
		mChatView.setOnAddFavorCallBack(this);
		mChatView.setOnChatViewListener(this);
		mLookInfo = (TextView) rootView.findViewById(R.id.live_lookinfo);
		// Shows the unread count on mLookInfo as "<n>条新消息".
		mChatView.setLookInfo(new ChatView.UnReadMsgListener() {

			@Override
			public void setUnReadMsgCount(int sum) {
				mLookInfo.setText(sum + "条新消息");
			}
		});
		// Applies a hideBtnShare call that came before the views existed.
		if(isShowShareBtn==false)
			mChatView.hideBtnShare();
		// Tapping the unread hint hides it and scrolls chat to the newest message, unless chat is
		// closed.
		mLookInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!chatClosing) {
					mLookInfo.setVisibility(View.GONE);
					mChatView.scrollToLast();
				}
			}
		});
		mLoverPersView = (TitleBarCenterView) rootView
				.findViewById(R.id.startlive_titlebar_center);
		mLoverPersView.setUIFlag("startLive");
		initTitleHeight = mLoverPersView.getHeight();
		mLoverPersView.setVisibleName(true);

		// The tag holds "open" or "closed"; onClick flips it along with the icon.
		mUnshieldIV = (ImageView) rootView.findViewById(R.id.unshield_iv);
		mUnshieldIV.setVisibility(View.GONE);
		String string = android.os.Build.MODEL;
		mUnshieldIV.setImageResource(R.drawable.lehi_mini_eye_background);
		mUnshieldIV.setTag(R.id.unshield_iv, "open");
		// 小于18 API隐藏美颜按钮
		if (Build.VERSION.SDK_INT < 18) {
			mUnshieldIV.setVisibility(View.GONE);
		}
		// The flash toggle stays hidden until the camera opens; onResponseCameraOpen decides then.
		mFlashIV = (ImageView) rootView.findViewById(R.id.bolt_iv);
		mFlashIV.setVisibility(View.GONE);

		mSwitchCameraIV = (ImageView) rootView
				.findViewById(R.id.camera_switch_iv);

		// 加载遮罩拦截触摸事件
		live_loading = (RelativeLayout) rootView.findViewById(R.id.live_load_bg);
		live_loading.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});

		mCloseIV = (ImageView) rootView.findViewById(R.id.close_stream_iv);
		// Unlike closeView, this button checks isShowingDialog before asking for the close dialog.
		mCloseIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!isShowingDialog) {
					showCloseLiveDialog(
							new CustomDialog.Builder(getActivity()),
							getActivity()
									.getResources().getString(
											R.string.finish_thislive_title), getActivity()
									.getResources().getString(R.string.cancel),
							getActivity()
									.getResources().getString(R.string.confirm),
							true, false);
				}
			}
		});
		setListeners();
		LoginUserInfo loginUserInfo = LoginUtil
				.getLoginUserInfo(getActivity().getApplicationContext());
		// The title starts at duration "0". The real start time arrives later through setInitData.
		if (isMaster()) {
			if (loginUserInfo != null) {
				mLoverPersView.setStartDuring("0");
				if (loginUserInfo.getNickName() != null) {
					mLoverPersView.setLiverName(loginUserInfo.getNickName());
				}
				if (loginUserInfo.getPicture() != null) {
					mLoverPersView.setLiverIcon(loginUserInfo.getPicture());
				}
			}
		} else {
			if (mDoubleLiveInfo != null) {
				mLoverPersView.setStartDuring("0");
				if (mDoubleLiveInfo.uName != null) {
					mLoverPersView.setLiverName(mDoubleLiveInfo.uName);
				}
				if (mDoubleLiveInfo.uPic != null) {
					mLoverPersView.setLiverIcon(mDoubleLiveInfo.uPic);
				}
			}
		}
		// Counts start at zero until the programme detail arrives.
		mChatView.setPersonsNum(0);
		mChatView.setLoversNum(0);
		// 注：分享
		mChatView.setShareOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initDialog();
			}
		});

		// Tapping the title bar opens the anchor's follow dialog.
		mLoverPersView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestUserInfo();
			}
		});
		// A notice is shown when Utils reports no voice permission.
		if (Utils.hasVoicePermissionOps(getActivity().getApplicationContext())) {
			rootView.findViewById(R.id.novoice_rel).setVisibility(View.GONE);
		} else {
			rootView.findViewById(R.id.novoice_rel).setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 请求主播用户信息
	 */
	private void requestUserInfo() {
		// Fetches the anchor's account: the logged-in user for a master (userId is left out when
		// not logged in), or the inviter in mDoubleLiveInfo for a deputy.
		final long startTime = System.currentTimeMillis();
		Map<String, String> data = new HashMap<String, String>();
		if (isMaster()) {
			if (LoginUtil.getLoginUserInfo(getActivity()
					.getApplicationContext()) != null)
				data.put("userId",
						LoginUtil.getLoginUserInfo(
								getActivity().getApplicationContext()).getUid());
		} else {
			data.put("userId", mDoubleLiveInfo.uid);
		}

		CmdBody mainBody = new CmdBody();
		mainBody.cmd = "userAccount";
		mainBody.data = data;
		List<CmdBody> bodys = new ArrayList<CmdBody>();
		bodys.add(mainBody);
		// The header carries the last "userAccount" time, and the new elapsed time is stored on
		// both callbacks.
		CmdHeader header = new CmdHeader(getActivity()
				.getApplicationContext(), SPManager.getTimeCost(
				getActivity(), "userAccount"));
		CmdData cmdData = new CmdData(bodys, header);
		final UserInfoRequest request = new UserInfoRequest();
		request.execute(cmdData, null, new LetvCallback.OnLetvSuccessListener() {

			@Override
			public void onSuccess(Object result) {
				// A reply that arrives after the fragment left its activity is dropped.
				if (getActivity() == null) {
					return;
				}
				long endTime = System.currentTimeMillis();
				SPManager
						.setTimeCost(getActivity(), "userAccount", startTime,
								endTime);
				// The anchor's card opens in the follow dialog.
				UserInfo userInfo = (UserInfo) request.parser(result);
				if (userInfo == null) {
					ToastUtil.showMessage(getActivity(), R.string.error_toast_message_net_connect);
					return;
				}
				// Dismisses the previous dialog so that only one follow dialog exists.
				if (mFollowDialog != null) {
					mFollowDialog.dismiss();
				}
				LoginUserInfo self = LoginUtil.getLoginUserInfo(getActivity().getApplicationContext());
				mFollowDialog = new FollowDialog(getActivity(), userInfo, self == null ? null : self.getUid(), false);
				// The dialog is built even after destruction but shown only while the fragment is
				// live.
				if (!isDestroyed) {
					mFollowDialog.show();
					mFollowDialog.onConfigurationChange(getResources().getConfiguration());
				}
			}
		}, new LetvCallback.OnLetvErrorListener() {

			@Override
			public void onError(HttpException error) {
				// Errors are silent apart from the timing record.
				if (getActivity() == null) {
					return;
				}
				long endTime = System.currentTimeMillis();
				SPManager
						.setTimeCost(getActivity(), "userAccount", startTime,
								endTime);
			}
		});
	}

	/**
	 * The video view reports close and switch taps back through OnLiveViewSubCallback.
	 */
	private void initLiveView() {
		mLiveViewSub = (LiveViewSub) rootView.findViewById(R.id.double_live_view);
		mLiveViewSub.setUIFlag("startLive");
		mLiveViewSub.setOnLiveViewSubCallback(this);
		setDoubleLiveVisibility();
	}

	/**
	 * 根据是否双直播设置副画面显示
	 */
	final void setDoubleLiveVisibility() {
		// Shows the video view only in a double live, and does nothing before the view exists.
		if(null!=mLiveViewSub)
		if (isDoubleLive())
			mLiveViewSub.setVisibility(View.VISIBLE);
		else
			mLiveViewSub.setVisibility(View.GONE);
	}

	private void setListeners() {

		// Sets the same share listener that initViews set.
		mChatView.setShareOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initDialog();
			}
		});
		mUnshieldIV.setOnClickListener(this);
		// Toggles on ACTION_DOWN and returns true so the gesture is consumed; other actions return
		// false.
		mFlashIV.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					mFlashLight = !mFlashLight;
					if (recorderController != null) {
						recorderController.setCameraFlashMode(mFlashLight);
					}

					mFlashIV.setImageResource(!mFlashLight ? R.drawable.lehi_mini_icon_flashlight_nm
							: R.drawable.lehi_mini_icon_flashlight_sel);

					return true;
				}
				return false;
			}
		});

		// Switching shows the touch-blocking overlay, which the SWITCH_CAMERA message hides 500 ms
		// later.
		mSwitchCameraIV.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (isSupportSwitchCamera()) {
						recorderController.switchCamera();
						handler.sendEmptyMessageDelayed(SWITCH_CAMERA, 500);
						live_loading.setVisibility(View.VISIBLE);
					}
					return true;
				}
				return false;
			}
		});
		// A tap on the root hides the chat input; configuration changes from the root also reach
		// the chat view.
		mRootRel.setMOnClickListener(new MRelativelayout.onMclickListener() {
			public void onconfigurationChanged(Configuration newConfig) {
				mChatView.onConfigurationChange(newConfig);

			}

			public void onClick(View v) {
				mChatView.hideChatView();
			}
		});
	}

	/**
	 * 是否显示查看信息
	 * 
	 * @return
	 */
	@Override
	public boolean isShowLookInfo() {
		return mLookInfo.getVisibility() == View.VISIBLE ? true : false;
	}

	@Override
	public void setShowLookInfo(boolean show) {
		// The hint shows only when asked, when the chat adapter allows display, and when chat is
		// not closed; otherwise it is hidden.
		if (show && mChatView.getAdapter().getShouldDisplay()) {
			if (!chatClosing) {
				mLookInfo.setVisibility(View.VISIBLE);
			} else {
				mLookInfo.setVisibility(View.GONE);
			}
		} else {
			mLookInfo.setVisibility(View.GONE);
		}

	}

	@Override
	public void hideLookInfo() {
		mLookInfo.setVisibility(View.GONE);
	}

	// is show share button
	@Override
	public boolean isShowShare() {
		// Share is offered only to a master.
		if (isMaster()) {
			return true;
		}
		return false;
	}

	// is show invite button
	@Override
	public boolean isShowInvite() {
		// Returns true only for a deputy.
		if (!isMaster()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isAddPersonNum() {
		// Only a master counts people joining.
		if (isMaster()) {
			return true;
		}
		return false;
	}

	/**
	 * 是否支持切换摄像头
	 * 
	 * @return
	 */
	final boolean isSupportSwitchCamera() {
		// Shows a toast and returns false when the controller reports NOT_SURPPORT_FRONT_CAMERA.
		// recorderController must be non-null.
		if (recorderController.isSupportedSwitchCamera() == NOT_SURPPORT_FRONT_CAMERA) {
			ToastUtil.showMessage(getActivity().getApplicationContext(), R.string.no_support_camera);
			return false;
		}
		return true;
	}

	/**
	 * 初始化拍摄控制器，并开始拍摄
	 */
	private void initRecordController() {

		DebugLog.log("LePushStream", "initRecordController");

		// Stops and drops any controller from before, since the instance is a singleton.
		releaseRecorderController();

		recorderController = LiveManager.getInstance(); // 初始化拍摄控制器
		recorderController.setAppId(UIConstants.APP_ID);
		LoginUserInfo info = LoginUtil.getLoginUserInfo(getActivity()
				.getApplicationContext());
		if (info != null) {
			recorderController.setUid(info.getUid());
		}
		// An empty processing list is handed to the controller before init.
		dataProcessingList = new ArrayList<IDataProcessing>();
		HashMap<String, String> initParams = new HashMap<String, String>();
		recorderController.setDataProcessingList(dataProcessingList);
		recorderController.init(getActivity(), PushStreamExpandController.PushStreamType.LEHAI,
				1);

		LiveParamsInfo startLiveParams = new LiveParamsInfo();// 用于创建节目
		// The millisecond clock serves as both sid and start time. onStartLiveInfoResponseEvent
		// parses startTime back to measure the request.
		startLiveParams.sid = String.valueOf(System.currentTimeMillis());
		startLiveParams.liveName = title;// 节目名称
		startLiveParams.location = description;// 地址
		startLiveParams.startTime = String.valueOf(System.currentTimeMillis());
		// The end time is the start plus 86,400,000 ms, one day.
		startLiveParams.endTime = String.valueOf(Long
				.parseLong(startLiveParams.startTime)
				+ (long) (1000 * 60 * 60 * 24));
		// A programme id is sent only when a nonzero shareProgramId came in the arguments.
		if (sharePorgramId != 0) {
			startLiveParams.programId = String.valueOf(sharePorgramId);
		}

		if (!TextUtils.isEmpty(campaginId)) {
			startLiveParams.actId = campaginId;
		}


		// Missing province or city is sent as an empty string.
		String province = mProvince;
		if (TextUtils.isEmpty(province))
			province = "";
		String city = mCity;
		if (TextUtils.isEmpty(city))
			city = "";
		startLiveParams.province = province;
		startLiveParams.city = city;
		startLiveParams.desc = "";// 描述
		startLiveParams.timeCost = String.valueOf(SPManager.getTimeCost(getActivity().getApplicationContext(), "createProgram"));
		startLiveParams.isPrivacy = String.valueOf(isPrivacy);
		// "1" when a custom cover will be uploaded, otherwise "0".
		startLiveParams.uploadPic = (needUploadCustomCover) ? "1" : "0";
		if(!TextUtils.isEmpty(""))
			startLiveParams.source = "";

		recorderController.setParamsInfo(startLiveParams);
		CmdHeader header = new CmdHeader(getActivity().getApplicationContext(),
				SPManager.getTimeCost(
						getActivity().getApplicationContext(),
						"createProgram"));
		// The header carries the last "createProgram" time.
		recorderController.setPublicBody(header);
		recorderController.setOnLiveManagerListener(StartLiveFragment.this); // 设置拍摄监听器
		// The default is the bitrate setPushDefinition just chose.
		int bitrate = PreferenceUtil.getInt("videoBitrate",
				VideoBitrate.VIDEO_ENCODE_BITRATE, getActivity());
		// A stored 65535 chooses by network: 1024000 on Wi-Fi, otherwise VIDEO_ENCODE_BITRATE.
		if (bitrate == 65535) {
			if (NetWorkTypeUtils.isWifi(getActivity())) {
				recorderController.setVideoBitrate(1024000);
			} else {
				recorderController.setVideoBitrate(VideoBitrate.VIDEO_ENCODE_BITRATE);
			}
		} else {
			recorderController.setVideoBitrate(bitrate);
		}

		// Only the preview starts here. onCameraPreviewStartSuccessEvent then triggers the real
		// start through onResponseCameraOpen.
		recorderController.startLive(LiveManager.LivePattern.LIVE_PREVIEW, false);

		// The surface is added first so the buttons and the loading view added by addBtnView draw
		// on top of it, since RelativeLayout draws later children over earlier ones.
		RelativeLayout.LayoutParams layoutParams = getLayoutParams();
		cs = (LeHaiSurfaceView) recorderController.getView();
		mCameraRecordLayout.addView(cs, layoutParams);
		DebugLog.log("SurfaceViewSize", "cs width:" + layoutParams.width);
		DebugLog.log("SurfaceViewSize", "cs height:" + layoutParams.height);

		addBtnView();
	}

	/**
	 * 添加小窗关闭、切换按钮及loading
	 */
	private void addBtnView() {
		// Adds three overlays to the camera container: a close button at the top right, a switch
		// button at the bottom right, and a full-size loading view. All start hidden, and
		// switchLayoutParams decides which button shows.
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
				getResources().getDimensionPixelSize(
						R.dimen.double_live_small_window_btn_width),
				getResources().getDimensionPixelSize(
						R.dimen.double_live_small_window_btn_height));
		containerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		containerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The container and the image both handle taps, so the whole button area responds.
		mPushStreamCloseView = new RelativeLayout(getActivity()
				.getApplicationContext());
		mPushStreamCloseView.setVisibility(View.GONE);
		mPushStreamCloseView
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Lays the windows out again before the confirm dialog opens.
						switchLayoutParams();
						if (!isShowingDialog) {
							showClosePutyLiveDialog(
									new CustomDialog.Builder(getActivity()),
									getActivity()
											.getResources()
											.getString(
													R.string.finish_this_invitation),
									getActivity().getResources().getString(
											R.string.confirm),
									getActivity().getResources().getString(
											R.string.cancel), true, false);
						}
					}
				});
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		ImageView closeImg = new ImageView(getActivity()
				.getApplicationContext());
		closeImg.setScaleType(ImageView.ScaleType.CENTER);
		closeImg.setImageResource(R.drawable.lehi_mini_sr_btn_close);
		closeImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchLayoutParams();
				if (!isShowingDialog) {
					showClosePutyLiveDialog(
							new CustomDialog.Builder(getActivity()),
							getActivity()
									.getResources()
									.getString(
											R.string.finish_this_invitation),
							getActivity().getResources().getString(
									R.string.confirm),
							getActivity().getResources().getString(
									R.string.cancel), true, false);
				}
			}
		});
		mPushStreamCloseView.addView(closeImg, imageParams);
		mCameraRecordLayout.addView(mPushStreamCloseView, containerParams);

		RelativeLayout.LayoutParams changeContainerParams = new RelativeLayout.LayoutParams(
				getResources().getDimensionPixelSize(
						R.dimen.double_live_small_window_btn_width),
				getResources().getDimensionPixelSize(
						R.dimen.double_live_small_window_btn_height));
		changeContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		changeContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Switch tap target at the bottom right. The tap goes to handleVieoSwitch.
		mPushStreamChangeView = new RelativeLayout(getActivity()
				.getApplicationContext());
		mPushStreamChangeView.setVisibility(View.GONE);
		mPushStreamChangeView
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						handleVieoSwitch();
					}
				});
		RelativeLayout.LayoutParams imageParams1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		imageParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imageParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ImageView changeImg = new ImageView(getActivity()
				.getApplicationContext());
		changeImg.setScaleType(ImageView.ScaleType.CENTER);
		changeImg.setImageResource(R.drawable.lehi_mini_sr_btn_change);
		changeImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				handleVieoSwitch();
			}
		});
		mPushStreamChangeView.addView(changeImg, imageParams1);
		mCameraRecordLayout.addView(mPushStreamChangeView,
				changeContainerParams);

		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The loading view used by showLoading and hideLoading. It fills the camera container and
		// starts gone.
		mLoadingView = new LoadingView(getActivity().getApplicationContext(),
				null);
		mLoadingView.setVisibility(View.GONE);
		mCameraRecordLayout.addView(mLoadingView, layoutParams1);

	}

	/**
	 * Sizes the camera surface to cover the screen at 9:16 and centres it with equal, possibly
	 * negative, margins.
	 */
	private RelativeLayout.LayoutParams getLayoutParams() {

		// 屏幕尺寸
		float deviceWidth = Utils.getScreenWidth(getActivity()
				.getApplicationContext());
		float deviceHeight = Utils.getScreenHeight(getActivity()
				.getApplicationContext());
		RelativeLayout.LayoutParams layoutParams;
		float deviceRate = deviceWidth / deviceHeight;
		int layoutWidth;
		int layoutHeight;

		// Example: 1200x1920 has a ratio of 0.625, above 0.5625, so the height is 640*1200/360 =
		// 2133 and the margins are (1920 - 2133)/2 = -106. For 1080x2160 (0.5) the width is 1215
		// and the side margins are -67.
		if (deviceRate > (mHeight / mWidth)) {
			// 以屏宽为主，高需要裁剪
			layoutWidth = (int) deviceWidth;
			layoutHeight = (int) (mWidth * deviceWidth / mHeight);
		} else {
			// 以屏高为主，宽需要裁剪
			layoutHeight = (int) deviceHeight;
			layoutWidth = (int) (mHeight * deviceHeight / mWidth);

		}
		layoutParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);

		if (deviceRate > (mHeight / mWidth)) {
			// On one specific device model the full height difference is used for each margin
			// instead of half.
			if ("HUAWEI GRA-TL00".equals(phoneModle)) {
				layoutParams.topMargin = (int) (deviceHeight - layoutHeight);
				layoutParams.bottomMargin = (int) (deviceHeight - layoutHeight);
			} else {
				layoutParams.topMargin = (int) ((deviceHeight - layoutHeight) / 2f);
				layoutParams.bottomMargin = (int) ((deviceHeight - layoutHeight) / 2f);
			}
		} else {
			layoutParams.leftMargin = (int) ((deviceWidth - layoutWidth) / 2f);
			layoutParams.rightMargin = (int) ((deviceWidth - layoutWidth) / 2f);
		}

		return layoutParams;
	}

	/**
	 * Last rounded sensor rotation (0 to 360 in steps of 90), written by the orientation listener.
	 */
	int mCurrentRotation;
	/**
	 * Container for the camera surface, its overlay buttons and the loading view.
	 * switchLayoutParams moves and resizes it as the large or small window.
	 */
	RelativeLayout mCameraRecordLayout;
	/**
	 * Camera surface from recorderController.getView(). It is laid out by the size helpers and
	 * rotated by setLand and setPortrait.
	 */
	private LeHaiSurfaceView cs;
	private MRelativelayout mRootRel;
	/**
	 * Empty list passed to the controller in initRecordController.
	 */
	private List<IDataProcessing> dataProcessingList;

	private EndLiveTopView mEndLiveTopView;

	/** 推送流窗口小 */
	boolean isPushStreamWindowSmall = false;

	/** 用户小窗幕显示 */
	public void showDoubleliveview() {
		// Shows whichever window is currently small, the one hideDoubleLive hides.
		if (isDoubleLive()) {
			if (isPushStreamWindowSmall)
				mCameraRecordLayout.setVisibility(View.VISIBLE);
			else
				mLiveViewSub.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Overlay buttons on the small camera window. A master sees the switch button, a deputy the
	 * close button.
	 */
	private RelativeLayout mPushStreamCloseView;
	private RelativeLayout mPushStreamChangeView;
	private ImageView mUnshieldIV;// 美颜
	ImageView mFlashIV;// 闪光灯
	private ImageView mSwitchCameraIV;// 切换摄像头

	
	/**
	 * 关闭直播对话框
	 */
	final void showCloseLiveDialog(
			CustomDialog.Builder builder, String title,
			String leftButton, String rightButton,
			boolean isCanceledOnTouchOutside, boolean isLiveFinishEnd) {
		// isShowingDialog makes sure only one close dialog is open at a time. Both buttons clear
		// it, as does dismissing the dialog by an outside touch.
		if (!isShowingDialog) {
			// Set before the dialog is built so a second tap during creation is refused.
			isShowingDialog = true;
			builder.setTitle(title)
					.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
					.setLeftButton(leftButton, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							isShowingDialog = false;
						}
					})
					.setRightButton(rightButton, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							isShowingDialog = false;
							// Closed by the user ("100" in the push end log), so the live ends at once.
							immediateFinish = true;
							closeActivity = "100";
							try {
								if (onCloseLiveListener != null)
									onCloseLiveListener.doBeforeCloseLive();
								getActivity().finish();
							} catch (Exception e) {
							}
						}
					});

			// Created even when not shown. The dismiss listener clears the flag however the dialog
			// goes away.
			final CustomDialog dialog = builder.create();
			builder.setContentViewGone();
			try {
				dialog.setOnDismissListener(clearShowingDialog);
				if (!isDestroyed) {
					dialog.show();
				}
			} catch (Exception e) {
				DebugLog.log("PushStream", "activity has been destroyed");
			}

		}
	}

	boolean isShowingDialog = false;

	/**
	 * 结束连麦对话框
	 */
	final void showClosePutyLiveDialog(
			CustomDialog.Builder builder, String title,
			String leftButton, String rightButton,
			boolean isCanceledOnTouchOutside, boolean isLiveFinishEnd) {
		// Confirm-to-end dialog for a double live. Call sites pass confirm as the left button,
		// which runs closeDoubleLive(false), and cancel as the right.
		if (!isShowingDialog) {
			isShowingDialog = true;
			builder.setTitle(title)
					.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
					.setLeftButton(leftButton, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							isShowingDialog = false;
							closeDoubleLive(false);
						}
					})
					.setRightButton(rightButton, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							isShowingDialog = false;
						}
					});

			final CustomDialog dialog = builder.create();
			builder.setContentViewGone();
			try {
				dialog.setOnDismissListener(clearShowingDialog);
				if (!isDestroyed) {
					dialog.show();
				}
			} catch (Exception e) {
				DebugLog.log("PushStream", "activity has been destroyed");
			}

		}
	}

	/**
	 * Same layout as showClosePutyLiveDialog but without the isShowingDialog guard. The left
	 * button ends the double live.
	 */
	private void showCloseDoubleLiveDialog(
			CustomDialog.Builder builder, String title,
			String leftButton, String rightButton,
			boolean isCanceledOnTouchOutside, boolean isLiveFinishEnd) {

		builder.setTitle(title)
				.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
				.setLeftButton(leftButton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						closeDoubleLive(false);
					}
				})
				.setRightButton(rightButton, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		final CustomDialog dialog = builder.create();
		builder.setContentViewGone();
		try {
			if (!isDestroyed) {
				dialog.show();
			}
		} catch (Exception e) {
			DebugLog.log("PushStream", "activity has been destroyed");
		}
	}

	/**
	 * 关闭双直播
	 * 
	 * @param delay
	 *            是否延时转向直播间
	 */
	final void closeDoubleLive(boolean delay) {
		// No effect outside a double live.
		if (!isDoubleLive())
			return;
		if (!isMaster()) {
			// A deputy ends its side with finish code 3, releases its camera through forceClose
			// and hides the camera controls.
			inviteStatus = 7;
			DoubleLiveManager.getInstance().finshInvitation(
					String.valueOf(mDoubleLiveInfo.programId),
					3);
			forceClose();
			mLoverPersView.stopChrono();
			mSwitchCameraIV.setVisibility(View.GONE);
			mFlashIV.setVisibility(View.GONE);
			mUnshieldIV.setVisibility(View.GONE);
			DebugLog.log("DoubleLive", "preLiveId is " + mDoubleLiveInfo.preLiveId);
			// With delay it schedules the finish 1 s later. Without delay it finishes at once, but
			// only when mDoubleLiveInfo has a preLiveId other than -1.
			if (delay) {
				preLiveId = mDoubleLiveInfo.programId;
				liverToViewer(1000);
			} else if (mDoubleLiveInfo.preLiveId != -1) {
				preLiveId = mDoubleLiveInfo.preLiveId + "";
				liverToViewer(0);
			}
		} else {
			// A master returns to single live and keeps pushing.
			masterClosePuty();
		}
	}

	/**
	 * Ends with code 1 while an invitation is pending (inviteStatus 1), code 2 otherwise. Then it
	 * returns to single live, cancels the invitation timeout and stops the video view.
	 */
	private void masterClosePuty() {
		if (inviteStatus == 1) {
			inviteStatus = 7;
			DoubleLiveManager.getInstance().finshInvitation(
					String.valueOf(roomId), 1);
		} else {
			inviteStatus = 7;
			DoubleLiveManager.getInstance().finshInvitation(
					String.valueOf(roomId), 2);
		}
		// 恢复推送流窗口
		mLiveType = LiveType.LIVE_TYPE_SINGLE;
		doubleLiveHandler.removeMessages(DOUBLE_LIVE_TIMER_END);
		mLiveViewSub.destroyVideo();
		setDoubleLiveVisibility();
	}

	// chat view
	public boolean chatClosing = false;

	/**
	 * 显示chat窗口
	 */
	public void showChat() {
		// Opens chat only when the list is hidden, lays it out for the current orientation and
		// clears chatClosing.
		if (mChatView != null) {
			if (mChatView.getRecycleView().getVisibility() != View.VISIBLE) {
				mChatView.showChatView();
				mChatView.onConfigurationChange(getResources()
						.getConfiguration());
				chatClosing = false;
			}
		}
	}

	/**
	 * 关闭chat窗口
	 */
	public void closeChat() {
		// Shows the small double-live window again, hides the chat list and its unread hint, and
		// marks chat as closing.
		showDoubleliveview();
		if (mChatView.getRecycleView().getVisibility() == View.VISIBLE) {
			// Tells the adapter to stop displaying, which setShowLookInfo checks before showing
			// the unread hint.
			mChatView.getAdapter().setShouldDisplay(false);
			mChatView.hideChatView();
			if (mLookInfo.getVisibility() == View.VISIBLE) {
				mLookInfo.setVisibility(View.GONE);
			}
		}
		chatClosing = true;
	}

	/**
	 * 按键监听事件
	 */
	@Override
	public void onClick(View v) {
		// Only the unshield and invite ids do anything here; the other ids match empty branches.
		int id = v.getId();
		if (id == R.id.id_video_info_right_btn) {
		} else if (id == R.id.bolt_iv) {
		} else if (id == R.id.camera_switch_iv) {
		} else if (id == R.id.unshield_iv) {
			// Flips the tag and icon, then calls closeShied or shield.
			if ("closed".equals(mUnshieldIV.getTag(R.id.unshield_iv))) {
				mUnshieldIV.setTag(R.id.unshield_iv, "open");
				mUnshieldIV
						.setImageResource(R.drawable.lehi_mini_eye_background);
				closeShied();
			} else {
				mUnshieldIV.setTag(R.id.unshield_iv, "closed");
				mUnshieldIV
						.setImageResource(R.drawable.lehi_mini_unshield_background);
				shield();
			}
		} else if (id == R.id.chatview_invite) {// 邀请

			// The first invite tap shows the guide instead, and marks "isGuideing" for rotation
			// handling. Later taps act on inviteStatus.
			if (PreferenceUtil.getBoolean("isDoubleLiveGuide", true,
					getActivity())) {
				PreferenceUtil.putBoolean("isDoubleLiveGuide", false,
						getActivity());
				PreferenceUtil.putBoolean("isGuideing",true,getActivity());
				initGuideDialog();
			} else {
				// inviteStatus is -1 at first; 1 after an invitation is sent; 2 when the peer
				// accepts; 3 on refusal; 4 when the peer cannot accept; 6 once connected; 7 after
				// any end. Status 1 here offers to cancel the pending invitation.
				if (inviteStatus == 1) {
					CustomDialog.Builder builder = new CustomDialog.Builder(
							getActivity());
					builder.setTitle(
							getActivity().getResources().getString(
									R.string.finish_this_inviting))
							.setCanceledOnTouchOutside(false)
							.setLeftButton(
									getActivity().getResources().getString(
											R.string.cancel),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									})
							.setRightButton(
									getActivity().getResources().getString(
											R.string.confirm),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											DoubleLiveManager
													.getInstance()
													.finshInvitation(
															String.valueOf(roomId),
															1);
											// Cancelling an invitation moves to 7, which allows a
											// new invitation.
											inviteStatus = 7;
										}
									});

					final CustomDialog dialog = builder.create();
					builder.setContentViewGone();
					try {
						if (!isDestroyed) {
							dialog.show();
						}
					} catch (Exception e) {
						DebugLog.log("PushStream",
								"activity has been destroyed");
					}
				} else if (inviteStatus == -1
						|| inviteStatus == 3
						|| inviteStatus == 4
						|| inviteStatus == 7) {
					// From the idle, refused, unavailable or ended states a new invitation can
					// start.
					getCanInvitedUsers();
				} else {
					// Statuses 2 and 6, a joint live being set up or running, only show a toast.
					ToastUtil.showMessage(
							getActivity().getApplicationContext(),
							getActivity().getResources().getString(
									R.string.on_2people_report));
				}
			}

		}
	}

	
	@Override
	public void shield() {
	}

	@Override
	public void closeShied() {
	}

	/**
	 * 弹幕
	 */
	@Override
	public void dealMessage(ChatEvent event) {

		DebugLog.log("DoubleLiveMessage", "processDoubleLivePushMsg-action123:"
				+ event.getAction());
		DebugLog.log("DoubleLiveMessage",
				"processDoubleLivePushMsg-type123:" + event.getType());
		// Routes chat events by action: 1, 2, 4, 5, 6 and 9 to 11 become chat lines; 3 and 7 end
		// the page; 8 carries double-live control. The second argument to addOneMessage is false
		// while the unread hint is showing.
		if (event.getAction() == 1 || event.getAction() == 2
				|| event.getAction() == 6) {
			if (mChatView != null) {
				if (mLookInfo.getVisibility() == View.VISIBLE) {
					mChatView.addOneMessage(event, false);
				} else {
					mChatView.addOneMessage(event, true);
				}
			}
		} else if (event.getAction() == 4 || event.getAction() == 5) {
			if (mChatView != null) {
				if (mLookInfo.getVisibility() == View.VISIBLE) {
					mChatView.addOneMessage(event, false);
				} else {
					mChatView.addOneMessage(event, true);
				}
			}
		} else if (event.getAction() == 3) {
			// Action 3 finishes only a deputy, at once, and cancels any finish already scheduled.
			if (!isMaster()) {
				doubleLiveHandler.removeMessages(DOUBLE_LIVE_MSG_FINISH);
				immediateFinish = true;
				DebugLog.log("DoubleLive", "activity finish 13");
				if (onCloseLiveListener != null)
					onCloseLiveListener.doBeforeCloseLive();
				getActivity().finish();
			}
		} else if (event.getAction() == 7) {
			// Action 7 finishes the page for either role, with endStreamCause 3.
			endStreamCause = 3;
			DebugLog.log("MyStartLiveActivity", "endStreamCause" + endStreamCause);
			immediateFinish = true;
			DebugLog.log("DoubleLive", "activity finish 14");
			if (onCloseLiveListener != null)
				onCloseLiveListener.doBeforeCloseLive();
			getActivity().finish();
		} else if (event.getAction() == 8) {
			// Action 8 carries double-live control; its type field picks the step in
			// processDoubleLivePushMsg.
			processDoubleLivePushMsg(event);
		} else if (event.getAction() == 9) {
			if (mChatView != null) {
				mChatView.addOneMessage(event, true);
			}
		} else if (event.getAction() == 10) {
			if (mChatView != null) {
				mChatView.addOneMessage(event, true);
			}
		} else if (event.getAction() == 11) {
			if (mChatView != null) {
				mChatView.addOneMessage(event, true);
			}
		}

	}

	@Override
	public void favorCallBack() {

	}

	@Override
	public void repertCallBack() {

	}

	// 分享的dialog
	ShareDialog dialog = null;

	/**
	 * 分享dialog初始化
	 */
	private void initDialog() {

		// Replaces any open share dialog. The new dialog is built and shown only for a logged-in
		// user, and only while the fragment is live.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		dialog = null;

		View view = LayoutInflater.from(getActivity().getApplicationContext())
				.inflate(R.layout.lehi_mini_liver_share_dialog, null);
		ImageView weiboIco = (ImageView) view
				.findViewById(R.id.share_liver_id_weibo_ico);
		TextView cancelButton = (TextView) view
				.findViewById(R.id.share_liver_cancel);
		// 分享
		LinearLayout mForegin = (LinearLayout) view
				.findViewById(R.id.share_liver_foreign);
		LinearLayout mContent = (LinearLayout) view
				.findViewById(R.id.share_liver_content);

		// The overseas flag chooses which sharing panel is visible.
		if (LiveConstants.IS_OVERSEAS) {
			mContent.setVisibility(View.GONE);
			mForegin.setVisibility(View.VISIBLE);
		} else {
			mContent.setVisibility(View.VISIBLE);
			mForegin.setVisibility(View.GONE);
		}

		if (LoginUtil.getLoginUserInfo(getActivity().getApplicationContext()) != null) {
			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog = new ShareDialog.Builder(getActivity())
					.setContentView(view).create();
			if (!isDestroyed) {
				dialog.show();
			}
		}
	}

	/**
	 * 直播报错对话框
	 */
	final void showAlertDialog() {
		// Not cancelable, so the only way out is the button, which closes chat, calls the close
		// listener and finishes. Errors during finishing are swallowed.
		AlertDialog alert = new AlertDialog.Builder(getActivity())
				.setMessage(R.string.error)
				.setCancelable(false)
				.setPositiveButton(R.string.error_confirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							closeChat();
							if (onCloseLiveListener != null)
								onCloseLiveListener.doBeforeCloseLive();
							getActivity().finish();
						} catch (Exception e) {
						}
					}
				}).create();
		try {
			if (!isDestroyed) {
				alert.show();
			}
		} catch (Exception e) {
			DebugLog.log("PushStream", "activity has been destroyed");
		}
	}

	/**
	 * 发送分享的信息
	 * 
	 * @param sb
	 */
	protected void sendShareChatEvent(String sb) {
		// Sends a share notice as a chat message only when the socket is connected, the room is
		// known and the user is logged in; otherwise nothing happens.
		ChatEvent event = new ChatEvent();
		String uid = null;

		if (LoginUtil.getLoginUserInfo(getActivity().getApplicationContext()) != null)
			uid = LoginUtil.getLoginUserInfo(
					getActivity().getApplicationContext()).getUid();

		if (mSocket != null
				&& mSocket.connected()
				&& mChatView.getmInfo() != null
				&& LoginUtil.getLoginUserInfo(getActivity()
						.getApplicationContext()) != null && uid != null) {
			// Action 1, type 1 and version 101 mark the event as an ordinary chat line.
			event.setAction(1);
			event.setPicture(LoginUtil.getLoginUserInfo(
					getActivity().getApplicationContext()).getPicture());
			event.setContent(sb);
			event.setDate(System.currentTimeMillis());
			event.setRoomId(mChatView.getmInfo().getId() + "");
			event.setUid(uid);
			event.setNickName(LoginUtil.getLoginUserInfo(
					getActivity().getApplicationContext()).getNickName());
			event.setType(1);
			event.setVersion(101);
			// The message is added locally first, then sent as Gson JSON on the "message" channel.
			if (mChatView != null)
				mChatView.addShareMessage(event);
			String messageString = new Gson().toJson(event);
			mSocket.sendMessage("message", messageString);
		}
	}

	/**
	 * 获取邀请用户
	 */
	final void getCanInvitedUsers() {
		// Reuses one progress dialog, shows it if it is not already up, and then requests the
		// list.
		if (mLoadingDialog == null) {
			mLoadingDialog = CustomProgressDialog.createDialog(getActivity());
		}
		if (!mLoadingDialog.isShowing()) {
			try {
				if (!isDestroyed) {
					mLoadingDialog.show();
				}
			} catch (Exception e) {
				DebugLog.log("PushStream", "activity has been destroyed");
			}
		}
		requestInvitedUsers();
	}

	/**
	 * 请求可邀请的用户
	 */
	public void requestInvitedUsers() {
		// Asks for users who can be invited to this room. A missing login sends a null userId,
		// which HashMap accepts.
		final long startTime = System.currentTimeMillis();

		Map<String, String> data = new HashMap<String, String>();
		data.put("userId", LoginUtil.getLoginUserInfo(
				getActivity().getApplicationContext()) == null ? null
				: LoginUtil.getLoginUserInfo(
						getActivity().getApplicationContext()).getUid());
		data.put("programId", roomId + "");

		CmdBody mainBody = new CmdBody();
		mainBody.cmd = "getInvitedUserList";
		mainBody.data = data;
		List<CmdBody> bodys = new ArrayList<CmdBody>();
		bodys.add(mainBody);
		CmdHeader header = new CmdHeader(getActivity().getApplicationContext(), SPManager.getTimeCost(getActivity().getApplicationContext(), "getInvitedUserList"));
		CmdData cmdData = new CmdData(bodys, header);
		final InvitedUsersRequest request = new InvitedUsersRequest();
		request.execute(cmdData, null, new LetvCallback.OnLetvSuccessListener() {

			@Override
			public void onSuccess(Object result) {
				long endTime = System.currentTimeMillis();
				SPManager
						.setTimeCost(getActivity().getApplicationContext(), "getInvitedUserList", startTime,
								endTime);
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				// A null parse shows a failure tip; a list opens in the invite dialog.
				InvitedPersonInfo info = (InvitedPersonInfo) request.parser(result);
				if (info == null) {
					showTip(getActivity().getResources().getString(
							R.string.invitation_failed_tosend));
					return;
				}
				mInvitedUserListDialog = new InvitedUserListDialog(getActivity());
				// setNoData is true when both the online friends and the viewers are null or
				// empty.
				mInvitedUserListDialog.setNoData((info.onlineFriendList == null || info.onlineFriendList.isEmpty())
						&& (info.viewerList == null || info.viewerList.isEmpty()));
				// The list dialog gets the shared invite callbacks, which handle the result of the
				// invitation it sends.
				if (!isDestroyed) {
					mInvitedUserListDialog.show();
					mInvitedUserListDialog.OnConfigurationChange(getResources().getConfiguration());
					mInvitedUserListDialog.setData(info, roomId);
					mInvitedUserListDialog.setSuccessTaskCallback(mSendSuccessInvite);
					mInvitedUserListDialog.setErrorTaskCallback(mSendErrorInvite);
				}
			}
		}, new LetvCallback.OnLetvErrorListener() {

			@Override
			public void onError(HttpException error) {
				long endTime = System.currentTimeMillis();
				SPManager
						.setTimeCost(getActivity().getApplicationContext(), "getInvitedUserList", startTime,
								endTime);
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
			}
		});
	}

	/**
	 * 关闭聊天页面
	 */
	@Override
	public void onCloseChatEvent() {
		closeChat();
	}

	/**
	 * 显示聊天页面
	 */
	@Override
	public void onShowChatEvent() {

		showChat();
	}

	@Override
	public void onShowLookInfoEvent() {
	}

	/**
	 * 标题偏移距离
	 */
	@Override
	public int getTitleBarTop() {
		return 0;
	}

	/**
	 * 查询双直播状态
	 */
	public void getDoubleLiveStatusRequest() {
		// Asks for the double-live status of this room. It only reports failures: a null parse
		// shows a tip, and an error also closes the invite dialog.
		final long startTime = System.currentTimeMillis();

		Map<String, String> data = new HashMap<String, String>();
		data.put("programId", roomId + "");

		CmdBody mainBody = new CmdBody();
		mainBody.cmd = "getDoubleLiveStatus";
		mainBody.data = data;
		List<CmdBody> bodys = new ArrayList<CmdBody>();
		bodys.add(mainBody);

		CmdHeader header = new CmdHeader(getActivity().getApplicationContext(), SPManager.getTimeCost(getActivity().getApplicationContext(), "getDoubleLiveStatus"));
		CmdData cmdData = new CmdData(bodys, header);
		final GetDoubleLiveStatusRequest request = new GetDoubleLiveStatusRequest();
		request.execute(cmdData, null, new LetvCallback.OnLetvSuccessListener() {

			@Override
			public void onSuccess(Object result) {
				long endTime = System.currentTimeMillis();
				SPManager
						.setTimeCost(getActivity().getApplicationContext(), "getDoubleLiveStatus", startTime,
								endTime);
				if (request.parser(result) == null) {
					showTip(getActivity().getResources().getString(
							R.string.invitation_failed_tosend));
				}
			}
		}, new LetvCallback.OnLetvErrorListener() {

			@Override
			public void onError(HttpException error) {
				long endTime = System.currentTimeMillis();
				SPManager
						.setTimeCost(getActivity().getApplicationContext(), "getDoubleLiveStatus", startTime,
								endTime);
				if (mInvitedUserListDialog != null) {
					mInvitedUserListDialog.dismissLoadingDialog();
					mInvitedUserListDialog.dismiss();
				}
				showTip(getActivity().getResources().getString(
						R.string.invitation_failed_tosend));
			}
		});
	}

	/**
	 * 消息延时发送处理类
	 * 
	 * @param msgType
	 */
	final void postDelayDoubleLiveMsg(int msgType, int delay) {
		// Messages go to doubleLiveHandler, so they run on that handler's thread after delay ms.
		Message msg = new Message();
		msg.what = msgType;
		doubleLiveHandler.sendMessageDelayed(msg, delay);
	}

	private void showTip(String tip) {
		ToastUtil.showMessage(getActivity(), tip);
	}

	/**
	 * Posts the switch with no delay, so it runs after the current event finishes rather than
	 * inside it.
	 */
	private void switchVideo() {
		postDelayDoubleLiveMsg(DOUBLE_LIVE_SWITCH_VIDEO, 0);
	}

	/**
	 * 根据大小窗状态和屏幕方向设置推流与副画面布局
	 */
	final void switchLayoutParams() {
		// Lays out both windows for the current isPushStreamWindowSmall and orientation, shows the
		// buttons that fit the role, sets the z-order so the small window is on top, and then
		// gives the video view its drawing size.
		float videoWidth;
		float videoHeight;
		// Camera small: the video fills the screen and its own buttons are hidden.
		if (isPushStreamWindowSmall) {
			mLiveViewSub.hideCloseView();
			mLiveViewSub.hideChangeImageView();
			// A master can switch from the small camera window; a deputy can only close it.
			if (isMaster()) {
				mPushStreamChangeView.setVisibility(View.VISIBLE);
				mPushStreamCloseView.setVisibility(View.GONE);
			} else {
				mPushStreamChangeView.setVisibility(View.GONE);
				mPushStreamCloseView.setVisibility(View.VISIBLE);
			}
			mLiveViewSub.setSizeModel(LiveViewSub.SizeModel.MATCH);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				DebugLog.log("configurationOrientation", "ORIENTATION_LANDSCAPE");
				parentSmall = getPushStreamParentLayoutParams(true, true);
				parentLarge = getVideoParentLayoutParams(false, true);
				// Both landscape helpers get the small container's size, so the camera surface
				// fills the small box with the rotation set by setLand.
				childSmall = getPushStreamViewLayoutParamsLand(parentSmall.width, parentSmall.height);
				// The full-screen video is given the screen size plus the navigation and status
				// bar heights, added to the long side.
				videoWidth = Utils.getScreenWidth(getActivity().getApplicationContext())
						+ Utils.getNavigationBarHeight(getActivity().getApplicationContext())
						+ Utils.getStatusHeight(getActivity());
				videoHeight = Utils.getScreenHeight(getActivity().getApplicationContext());
			} else {
				DebugLog.log("configurationOrientation", "竖屏");
				parentSmall = getPushStreamParentLayoutParams(true, false);
				parentLarge = getVideoParentLayoutParams(false, false);
				childSmall = getPushStreamViewLayoutParamsPortraitSmall(parentSmall.width, parentSmall.height);
				videoWidth = Utils.getScreenWidth(getActivity().getApplicationContext());
				videoHeight = Utils.getScreenHeight(getActivity().getApplicationContext())
						+ Utils.getNavigationBarHeight(getActivity().getApplicationContext())
						+ Utils.getStatusHeight(getActivity());
			}
			ModifyWaterMarkLoaction(getResources().getConfiguration());
			rootView.findViewById(R.id.novoice_rel).bringToFront();
			// novoice_rel is raised first and the camera container last, so the small window sits
			// above the notice.
			mCameraRecordLayout.bringToFront();
			mCameraRecordLayout.setBackgroundResource(R.drawable.lehi_mini_double_video_bg);
			mCameraRecordLayout.setLayoutParams(parentSmall);
			cs.setLayoutParams(childSmall);
			mLiveViewSub.setBackground(null);
			mLiveViewSub.setLayoutParams(parentLarge);
		} else {
			// Camera large: the camera container fills the screen and the video becomes the small
			// window.
			mPushStreamChangeView.setVisibility(View.GONE);
			mPushStreamCloseView.setVisibility(View.GONE);
			if (isMaster()) {
				mLiveViewSub.showCloseView();
				mLiveViewSub.showChangeImageView();
			} else {
				mLiveViewSub.hideCloseView();
				mLiveViewSub.hideChangeImageView();
			}
			// SMALL matches the video's small-window role in this branch.
			mLiveViewSub.setSizeModel(LiveViewSub.SizeModel.SMALL);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				parentSmall = getVideoParentLayoutParams(true, true);
				parentLarge = getPushStreamParentLayoutParams(false, true);
				childLarge = getPushStreamViewLayoutParamsLand(
						Utils.getScreenWidth(getActivity().getApplicationContext()),
						Utils.getScreenHeight(getActivity().getApplicationContext()));
				videoWidth = parentSmall.width;
				videoHeight = parentSmall.height;
			} else {
				parentSmall = getVideoParentLayoutParams(true, false);
				parentLarge = getPushStreamParentLayoutParams(false, false);
				childLarge = getPushStreamViewLayoutParamsPortraitLarge(
						Utils.getScreenWidth(getActivity().getApplicationContext()),
						Utils.getScreenHeight(getActivity().getApplicationContext()));
				videoWidth = parentSmall.width;
				videoHeight = parentSmall.height;
			}
			// The video view is raised last so it sits above the full-screen camera.
			rootView.findViewById(R.id.novoice_rel).bringToFront();
			mLiveViewSub.bringToFront();
			mCameraRecordLayout.setBackgroundResource(R.color.transparent);
			mCameraRecordLayout.setLayoutParams(parentLarge);
			cs.setLayoutParams(childLarge);
			mLiveViewSub.setBackgroundResource(R.drawable.lehi_mini_double_video_bg);
			mLiveViewSub.setLayoutParams(parentSmall);
		}
		// The last argument pair tells the video view whether it is the small window and the
		// current sensor rotation.
		mLiveViewSub.setVideoLayout(videoWidth, videoHeight, mLiveViewSub.getVideoWidth(),
				mLiveViewSub.getVideoHeight(), !isPushStreamWindowSmall, mCurrentRotation);
	}

	/**
	 * 切换主副画面
	 */
	final void handleVieoSwitch() {
		// Swaps the large and small windows. For a master it also tells the server which stream is
		// now on the main screen.
		try {
			if (!isVideoSwitch) {
				isVideoSwitch = true;
				// Chosen before the flag flips: streamId1 when the camera was small, streamId2
				// when it was large.
				String mainStreamId = isPushStreamWindowSmall ? streamId1 : streamId2;
				// A hidden small window stays hidden after the swap: the window that becomes large
				// is shown, and the one that becomes small is hidden.
				if (isPushStreamWindowSmall) {
					if (mCameraRecordLayout.getVisibility() == View.GONE) {
						mCameraRecordLayout.setVisibility(View.VISIBLE);
						mLiveViewSub.setVisibility(View.GONE);
					} else {
						mCameraRecordLayout.setVisibility(View.VISIBLE);
						mLiveViewSub.setVisibility(View.VISIBLE);
					}
				} else if (mLiveViewSub.getVisibility() == View.GONE) {
					mLiveViewSub.setVisibility(View.VISIBLE);
					mCameraRecordLayout.setVisibility(View.GONE);
				} else {
					mCameraRecordLayout.setVisibility(View.VISIBLE);
					mLiveViewSub.setVisibility(View.VISIBLE);
				}
				// The new layout follows the flipped flag.
				isPushStreamWindowSmall = !isPushStreamWindowSmall;
				switchLayoutParams();
				if (isMaster()) {
					final long startTime = System.currentTimeMillis();
					Map<String, String> data = new HashMap<String, String>();
					data.put("sid", String.valueOf(System.currentTimeMillis()));
					data.put("programId", roomId + "");
					data.put("mainScreenStreamId", mainStreamId);
					// The timeCost in the body is read under "starUserListV", while the header
					// uses "switchDoubleLiveScreen".
					data.put("timeCost", String.valueOf(SPManager.getTimeCost(
							getActivity().getApplicationContext(), "starUserListV")));
					CmdBody mainBody = new CmdBody();
					mainBody.cmd = "switchDoubleLiveScreen";
					mainBody.data = data;
					List<CmdBody> bodys = new ArrayList<CmdBody>();
					bodys.add(mainBody);
					CmdHeader header = new CmdHeader(getActivity().getApplicationContext(),
							SPManager.getTimeCost(getActivity().getApplicationContext(), "switchDoubleLiveScreen"));
					CmdData cmdData = new CmdData(bodys, header);
					final SwitchDoubleLiveScreenRequest request = new SwitchDoubleLiveScreenRequest();
					request.execute(cmdData, null, new LetvCallback.OnLetvSuccessListener() {

						@Override
						public void onSuccess(Object result) {
							long endTime = System.currentTimeMillis();
							SPManager.setTimeCost(getActivity().getApplicationContext(),
									"switchDoubleLiveScreen", startTime, endTime);
						}
					}, new LetvCallback.OnLetvErrorListener() {

						@Override
						public void onError(HttpException error) {
							long endTime = System.currentTimeMillis();
							SPManager.setTimeCost(getActivity().getApplicationContext(),
									"switchDoubleLiveScreen", startTime, endTime);
						}
					});
				}
			} else {
				// While a switch is marked in progress, the request is retried in 500 ms, and only
				// one retry stays queued.
				doubleLiveHandler.removeMessages(DOUBLE_LIVE_SWITCH_VIDEO);
				postDelayDoubleLiveMsg(DOUBLE_LIVE_SWITCH_VIDEO, 500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Cleared on every exit, including after an exception.
			isVideoSwitch = false;
		}
	}

	@Override
	public void onSubLiveViewClose() {
		// The title depends on the state: a deputy gets "finish live with him", a master with a
		// pending invitation gets "finish this invitation", anything else gets "finish this live
		// with him".
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		String defaultTitle = getActivity().getResources().getString(R.string.finish_thislive_withhim);
		String title;
		if (isDoubleLive()) {
			if (!isMaster()) {
				title = getActivity().getResources().getString(R.string.finish_live_withhim);
			} else if (inviteStatus == 1) {
				title = getActivity().getResources().getString(R.string.finish_this_invitation);
			} else {
				title = getActivity().getResources().getString(R.string.finish_thislive_withhim);
			}
		} else {
			title = defaultTitle;
		}
		// Confirm is the left button and ends the double live. The dialog does not close on an
		// outside touch.
		showCloseDoubleLiveDialog(builder, title,
				getActivity().getResources().getString(R.string.confirm),
				getActivity().getResources().getString(R.string.cancel), false, true);
	}

	@Override
	public void onSubLiveViewSwitch() {
		// Switching from the video view works only for a master with the peer connected (status
		// 6).
		if (isMaster() && inviteStatus == 6) {
			switchVideo();
		}
	}

	@Override
	public void onPushStreamStartSuccessEvent() {
		DebugLog.log("LePushStream", "onPushStreamStartSuccessEvent");
		// A deputy answers the invitation with code 2 once its own push is up.
		if (!isMaster()) {
			DoubleLiveManager.getInstance().responseInvitation(2, String.valueOf(mDoubleLiveInfo.programId));
		}
		pushCode = "1";
		// Push callbacks may come on a worker thread, so view changes are posted to the UI thread.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				hideLoading();
			}
		});
		reportLiveConnectLog("1", sid, mPushUrl, mIp, "0");
	}

	@Override
	public void onPushStreamStopSuccessEvent() {
	}

	@Override
	public void onLiveErrorEvent(Exception e, int errorCode) {
		// Handles push errors by code: 304 alerts at once; 305 shows loading and alerts 5 seconds
		// later, only once; 303 hides loading; 103, 104, 107, 108, 109 and 110 alert; 101, 102,
		// 105, 106 and 111 show a toast. Other codes are only logged.
		e.printStackTrace();
		DebugLog.log("LePushStream", "errorCode:" + errorCode);
		runState = errorCode + "";
		if (errorCode == 304) {
			errorMsg = errorCode + "";
			pushCode = "0";
			codeReasonString = "800";
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showAlertDialog();
				}
			});
			reportLiveConnectLog("0", sid, mPushUrl, mIp, "0");
		} else if (errorCode == 305) {
			// The code becomes closeActivity for the end report in onPause, and is saved under
			// "pushStreamError".
			closeActivity = errorCode + "";
			if (!TextUtils.isEmpty(errorCode + "")) {
				PreferenceUtil.putString("pushStreamError", errorCode + "",
						getActivity());
			}
			// Repeated 305 errors do nothing after the first.
			if (!hasReceiveStopPushFault) {
				hasReceiveStopPushFault = true;
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showLoading();
					}
				});
				// The alert is not gated on hasPaused, unlike the start-reply alerts.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

					@Override
					public void run() {
						showAlertDialog();
					}
				}, 5000);
				reportLiveConnectLog("0", sid, mPushUrl, mIp,
						mLoverPersView.getDurationTime() + "");
			}
		} else if (errorCode == 303) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					hideLoading();
				}
			});
		} else if (errorCode == 103 || errorCode == 104 || errorCode == 108
				|| errorCode == 109 || errorCode == 110 || errorCode == 107) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showAlertDialog();
				}
			});
		} else if (errorCode == 101 || errorCode == 102 || errorCode == 105
				|| errorCode == 106 || errorCode == 111) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ToastUtil.showMessage(getActivity(), R.string.error);
				}
			});
		}
	}

	@Override
	public void onLiveStatusChangedEvent(String status) {
	}

	@Override
	public void onRequestPushUrlSuccessEvent(StartLiveInfo info) {
	}

	@Override
	public void onCameraPreviewStartSuccessEvent() {
		onResponseCameraOpen();
	}

	@Override
	public void onCameraPreviewStopSuccessEvent() {
	}

	@Override
	public void onStartLiveInfoResponseEvent(String result, LiveParamsInfo info, boolean isSchedule) {
		// Routes the reply by isSchedule. info.startTime is the millisecond string set in
		// initRecordController, so parsing it measures the request.
		if (isSchedule) {
			responseSchedulePushUrlInfo(result, Long.parseLong(info.startTime));
		} else {
			responsePushUrlInfo(result, Long.parseLong(info.startTime));
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public int getTitleHeight() {
		return initTitleHeight;
	}

	private void onResponseCameraOpen() {
		// Posted to the UI thread because preview callbacks may come from the camera thread.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				live_loading.setVisibility(View.GONE);
				// Flash visibility can only be decided once the camera is open.
				mFlashIV.setVisibility(isShowSwitchFlashImg());
				// With the camera open, a guest pushes through startPushStream; the master asks
				// recorderController to start, with the plan id set only when it is valid.
				if (!isMaster()) {
					startPushStream();
				} else if ((planProgramId == 0) || (planProgramId == -1)) {
					recorderController.startLive(LiveManager.LivePattern.LIVE_START, false);
				} else {
					recorderController.setPlanProgramId(String.valueOf(planProgramId));
					recorderController.startLive(LiveManager.LivePattern.LIVE_START, false);
				}
			}
		});
	}

	@Override
	public void onPushStreamTimeout() {
	}

	@Override
	public void onDoubleLiveFinished() {
	}

	@Override
	public void onRequestFailed(int code, String msg) {
	}

	/**
	 * Invitation result handler shared by every invite sent from the list dialog. request and
	 * startTime must be set before onSuccess runs, because it parses with request and records time
	 * from startTime.
	 */
	public class DoubleLiveTaskSuccessCallBack implements LetvCallback.OnLetvSuccessListener {
		public String invitedUserName = "";
		public DoubleLiveInviteRequest request = null;
		public long startTime = 0;

		@Override
		public void onSuccess(Object result) {
			long endTime = System.currentTimeMillis();
			SPManager
					.setTimeCost(getActivity(), "doubleLiveInvite", startTime,
							endTime);
			// The list dialog closes whatever the result.
			if (mInvitedUserListDialog != null) {
				mInvitedUserListDialog.dismissLoadingDialog();
				mInvitedUserListDialog.dismiss();
			}
			if (result != null) {
				DebugLog.log("DoubleLiveTaskSuccessCallBack", "response is "
						+ result);
				// The reply is parsed twice: once to test for null and once to read the status.
				if (request.parser(result) != null) {
					int status = ((DoubleLiveInviteInfo) request
							.parser(result)).invitedUserStatus;
					// Status 1: the invitation is out. The page becomes a double live in waiting,
					// and DOUBLE_LIVE_TIMER_END is posted to end the wait after
					// DOUBLE_LIVE_DELAY_TIME.
					if (status == 1) {
						mLiveType = LiveType.LIVE_TYPE_DOUBLE;
						inviteStatus = 1;
						// 显示正在邀请
						showTip(getActivity().getResources().getString(
								R.string.invitation_has_sended));
						mLiveViewSub.showLoading(
								getActivity().getResources().getString(
										R.string.wait_invitation), 0);
						setDoubleLiveVisibility();
						postDelayDoubleLiveMsg(DOUBLE_LIVE_TIMER_END,
								DOUBLE_LIVE_DELAY_TIME);
					} else if (status == 2) {
						// Statuses 2 and 3 both set inviteStatus 4 and show different tips.
						inviteStatus = 4;
						showTip(getActivity().getResources().getString(
								R.string.other_offline_notaccept_invitation));
					} else if (status == 3) {
						inviteStatus = 4;
						showTip(getActivity().getResources()
								.getString(
										R.string.otherreporting_notaccept_invitation));
					}
				} else {
					// An unreadable reply shows the failure tip; a null result does nothing beyond
					// closing the dialog.
					if (mInvitedUserListDialog != null) {
						mInvitedUserListDialog.dismissLoadingDialog();
						mInvitedUserListDialog.dismiss();
					}
					showTip(getActivity().getResources().getString(
							R.string.invitation_failed_tosend));
				}
			}
		}
	}

	/**
	 * Records the elapsed time under "doubleLiveInvite", closes the list dialog and shows the
	 * failure tip.
	 */
	public class DoubleLiveTaskErrorCallBack implements LetvCallback.OnLetvErrorListener {
		public String invitedUserName = "";
		public long startTime = 0;

		@Override
		public void onError(HttpException error) {
			long endTime = System.currentTimeMillis();
			SPManager
					.setTimeCost(getActivity(), "doubleLiveInvite", startTime,
							endTime);
			if (mInvitedUserListDialog != null) {
				mInvitedUserListDialog.dismissLoadingDialog();
				mInvitedUserListDialog.dismiss();
			}
			showTip(getActivity().getResources().getString(
					R.string.invitation_failed_tosend));
		}
	}

	/**
	 * Single instances reused for every invite, so invitedUserName keeps the last invited user's
	 * name for processDoubleLivePushMsg.
	 */
	DoubleLiveTaskSuccessCallBack mSendSuccessInvite = new DoubleLiveTaskSuccessCallBack();
	DoubleLiveTaskErrorCallBack mSendErrorInvite = new DoubleLiveTaskErrorCallBack();
	/**
	 * Progress dialog created once by getCanInvitedUsers and dismissed by both list callbacks.
	 */
	CustomProgressDialog mLoadingDialog = null;

	private static final int DOUBLE_LIVE_TIMER_END = 0x01;
	private static final int DOUBLE_LIVE_SWITCH_VIDEO = 0x02;
	private static final int DOUBLE_LIVE_MSG_FINISH = 0x03;

	/**
	 * 1 * 60 * 1000 = 60,000 ms, the time an invitation may stay pending.
	 */
	private static final int DOUBLE_LIVE_DELAY_TIME = 1 * 60 * 1000;
	/**
	 * When false, onPause waits 1000 ms before finishing. The close paths set it true so the
	 * finish comes at once.
	 */
	boolean immediateFinish = false;
	boolean hasStartViewLiveActivity = false;
	/**
	 * Runs the delayed double-live steps: ending an unanswered invitation, retrying or running a
	 * window switch, and finishing a deputy.
	 */
	Handler doubleLiveHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// The timeout acts only if the invitation is still pending (status 1); an accept or
			// refusal in the meantime makes it a no-op.
			if (msg.what == DOUBLE_LIVE_TIMER_END) {
				if (inviteStatus == 1) {
					inviteStatus = 7;
					// 恢复推送流窗口
					DoubleLiveManager.getInstance().finshInvitation(String.valueOf(roomId), 1);
					doubleLiveHandler.removeMessages(DOUBLE_LIVE_TIMER_END);
					mLiveViewSub.destroyVideo();
					mLiveType = LiveType.LIVE_TYPE_SINGLE;
					setDoubleLiveVisibility();
					reInvite(getActivity().getResources().getString(R.string.wait_master));
				}
			} else if (msg.what == DOUBLE_LIVE_SWITCH_VIDEO) {
				// A switch message marks a master as connected before swapping, then drops any
				// duplicate switch still queued.
				if (isMaster()) {
					inviteStatus = 6;
				}
				handleVieoSwitch();
				doubleLiveHandler.removeMessages(DOUBLE_LIVE_SWITCH_VIDEO);
			} else if (msg.what == DOUBLE_LIVE_MSG_FINISH) {
				// The scheduled finish applies only to a deputy, and only while attached to an
				// activity.
				if (!isMaster()) {
					if (getActivity() !=null)
					{
						getActivity().finish();
					}
						
				}

			}
			return false;
		}
	});
	/**
	 * Invitation data for a deputy, read from the "doubleLiveInfo" argument. It supplies stream
	 * ids, the inviter's name and picture, programId, preLiveId and uid.
	 */
	DoubleLiveInviteResultInfo mDoubleLiveInfo;
	InvitedUserListDialog mInvitedUserListDialog;

	/**
	 * 按streamId播放副画面
	 */
	final void playVideoByStreamId(String streamId) {
		// Plays streamId in the video view by stream id, within this room.
		Log.e("lhq", "ViewLiveActivity playVideo PLAYER_ACTION_LIVE");
		Bundle bundle = new Bundle();
		bundle.putSerializable("playMode", LeMediaPlayerManager.PlayMode.PLAY_STREAMID);
		bundle.putString("programId", roomId + "");
		bundle.putString("streamId", streamId);
		mLiveViewSub.setVideoPath(bundle);

	}

	final boolean isDoubleLive() {
		return mLiveType == LiveType.LIVE_TYPE_DOUBLE;
	}

	/**
	 * 判断当前是不是主播
	 * 
	 * @return
	 */
	public boolean isMaster() {
		// True for LIVE_MASTER, the default role.
		return !(liveRole == LiveRole.LIVE_DEPUTY);
	}

	/**
	 * 邀请状态
	 */
	int inviteStatus = -1;
	private String preLiveId = "";

	/**
	 * 解析双直播信息
	 * 
	 * @param event
	 */
	private void processDoubleLivePushMsg(ChatEvent event) {
		// Handles double-live control by event type: 2 peer accepted, 4 peer closed video, 5 peer
		// loaded, 6 switch windows, 7 peer left (master side), 8 master ended the invitation
		// (deputy side).
		DebugLog.log("DoubleLiveMessage", "processDoubleLivePushMsg-action:"
				+ event.getAction());

		DebugLog.log("DoubleLiveMessage", "processDoubleLivePushMsg-type:"
				+ event.getType());
		switch (event.getType()) {
		case 2: // 对方接受邀请
			if (isMaster()) {
				// The inviter's name starts the loading text, and its length is passed alongside
				// it.
				inviteStatus = 2;
				mLiveViewSub.showLoading(mSendSuccessInvite.invitedUserName
						+ getActivity().getResources().getString(
								R.string.joined_connecting),
						mSendSuccessInvite.invitedUserName.length());
			}
			break;
		case 4: // 对方关闭视频
			// Any role records the end. forceClose releases the camera only for a deputy.
			inviteStatus = 7;
			forceClose();
			break;
		case 5: // 对方加载完成
			// A master marks the peer connected, shows "connecting", and after 2 s swaps windows
			// if still connected.
			if (isDoubleLive()) {
				if (isMaster()) {// 显示视频连接情况
					inviteStatus = 6;
					mLiveViewSub.showLoading(getActivity().getResources().getString(R.string.connecting),0);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (inviteStatus == 6) {
								postDelayDoubleLiveMsg(DOUBLE_LIVE_SWITCH_VIDEO, 0);
							}
						}
					}, 2000);
				}
			}
			break;
		case 6:
			// Only a deputy in a double live follows the master's window switch.
			if (isDoubleLive() && !isMaster()) {
				switchVideo();
			}
			break;

		case 7:
			// The master shows a re-invite dialog, makes its camera the large window again and
			// returns to single live.
			inviteStatus = 7;
			if (isDoubleLive() && isMaster()) {
				reInvite(getActivity().getResources().getString(
						R.string.other_finish_thislive));
				// 恢复推送流窗口
				mCameraRecordLayout.setVisibility(View.VISIBLE);
				isPushStreamWindowSmall = false;
				switchLayoutParams();
				mLiveType = LiveType.LIVE_TYPE_SINGLE;
				doubleLiveHandler.removeMessages(DOUBLE_LIVE_TIMER_END);
				mLiveViewSub.destroyVideo();
				setDoubleLiveVisibility();
			}
			break;
		case 8:
			// A deputy releases its camera, hides its controls, and finishes 1 s later.
			if (isDoubleLive() && !isMaster()) {
				inviteStatus = 7;
				ToastUtil.showMessage(
						getActivity().getApplicationContext(),
						getActivity().getResources().getString(
								R.string.zb_finish_this_invitataion));

				// The windows are laid out before the flag is set to true.
				if (!isPushStreamWindowSmall) {
					switchLayoutParams();
					isPushStreamWindowSmall = true;
				}
				mLiveType = LiveType.LIVE_TYPE_SINGLE;
				// Releasing clears recorderController, so flash and camera handlers skip it
				// afterwards.
				releaseRecorderController();
				mCameraRecordLayout.setVisibility(View.GONE);
				mLoverPersView.stopChrono();
				mSwitchCameraIV.setVisibility(View.GONE);
				mFlashIV.setVisibility(View.GONE);
				mUnshieldIV.setVisibility(View.GONE);
				if (mDoubleLiveInfo != null)
					preLiveId = mDoubleLiveInfo.programId;
				liverToViewer(1000);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 重新邀请对话框
	 */
	final void reInvite(String tip) {
		// Offers to invite again (left button), which reopens the invitable list, or to close. It
		// does not close on an outside touch.
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle(tip)
				.setCanceledOnTouchOutside(false)
				.setLeftButton(getActivity().getResources().getString(R.string.repeate_inviting),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								getCanInvitedUsers();
							}
						})
				.setRightButton(getActivity().getResources().getString(R.string.close),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

		final CustomDialog dialog = builder.create();
		builder.setContentViewGone();
		try {
			if (!isDestroyed) {
				dialog.show();
			}
		} catch (Exception e) {
			DebugLog.log("PushStream", "activity has been destroyed");
		}
	}

	private void forceClose() {
		// Applies only to a deputy: its camera becomes the small window, is made invisible and
		// released, and its camera controls are hidden.
		if (!isMaster()) {
			isPushStreamWindowSmall = true;
			switchLayoutParams();
			// INVISIBLE keeps the container's space in the layout, unlike GONE.
			mCameraRecordLayout.setVisibility(View.INVISIBLE);
			releaseRecorderController();
			mSwitchCameraIV.setVisibility(View.GONE);
			mFlashIV.setVisibility(View.GONE);
			mUnshieldIV.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏双直播
	 */
	@Override
	public void hideDoubleLive() {
		// Hides whichever window is small: the camera container when it is small, otherwise the
		// video view.
		if (isDoubleLive()) {
			if (isPushStreamWindowSmall)
				mCameraRecordLayout.setVisibility(View.GONE);
			else {
				if (mLiveViewSub!=null)
				mLiveViewSub.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public void showDoubleLive() {
		// Shows again the window hideDoubleLive hid.
		if (isDoubleLive()) {
			if (isPushStreamWindowSmall)
				mCameraRecordLayout.setVisibility(View.VISIBLE);
			else {
				
				if (mLiveViewSub!=null)
				mLiveViewSub.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void processPushSuccessMsg(String text) {

		// Parses the pushed JSON with Gson and acts on its action field. Actions 3 and 10 return
		// to single live, cancel the invitation timeout and offer a re-invite.
		DoubleLivePush push = new Gson().fromJson(text, DoubleLivePush.class);
		DebugLog.log("DoubleLiveMessage",
				"processPushSuccessMsg-action:" + push.getAction());
		switch (push.getAction()) {
		case 9:
			mLiveType = LiveType.LIVE_TYPE_SINGLE;
			ToastUtil.showMessage(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.zb_finished_this_live));
			forceClose();
		case 3:// 拒绝邀请
			// Refusal: inviteStatus 3 allows a new invitation from onClick.
			inviteStatus = 3;
			mLiveType = LiveType.LIVE_TYPE_SINGLE;
			setDoubleLiveVisibility();
			doubleLiveHandler.removeMessages(DOUBLE_LIVE_TIMER_END);
			reInvite(getActivity().getResources()
					.getString(R.string.other_refused_yourinvitation));
			break;
		case 10:
			// Action 10 ends with status 7 and the R.string.mobile_notsurported_retry prompt.
			inviteStatus = 7;
			mLiveType = LiveType.LIVE_TYPE_SINGLE;
			setDoubleLiveVisibility();
			doubleLiveHandler.removeMessages(DOUBLE_LIVE_TIMER_END);
			reInvite(getActivity().getResources().getString(R.string.mobile_notsurported_retry));
			break;
		default:
			break;
		}
	}

	/**
	 * 引导dialog
	 */
	private void initGuideDialog() {
		// Builds the three-page guide with portrait and landscape image sets and three indicator
		// dots, the first one red.
		builder = new DoubleLiveGuideDialog.Builder(getActivity());
		// 添加小圆点
		ArrayList<View> mIndicatorDots = new ArrayList<View>();
		for (int j = 0; j < 3; j++) {
			ImageView mImageView = new ImageView(getActivity());
			if (j == 0) {
				mImageView.setBackgroundResource(R.drawable.lehi_mini_redindicator_background);
			} else {
				mImageView.setBackgroundResource(R.drawable.lehi_mini_grayindicator_background);
			}
			mIndicatorDots.add(mImageView);
		}

		// 添加详情
		ArrayList<View> mGuideContentViews = new ArrayList<View>();

		ArrayList<View> mGuideContentViews_h = new ArrayList<View>();

		ImageView img1 = new ImageView(getActivity());

		ImageView img2 = new ImageView(getActivity());

		ImageView img3 = new ImageView(getActivity());

		img1.setBackgroundResource(R.drawable.lehi_mini_guide01);
		img2.setBackgroundResource(R.drawable.lehi_mini_guide02);
		img3.setBackgroundResource(R.drawable.lehi_mini_guide03);

		mGuideContentViews.add(img1);
		mGuideContentViews.add(img2);
		mGuideContentViews.add(img3);

		ImageView img1_h = new ImageView(getActivity());

		ImageView img2_h = new ImageView(getActivity());

		ImageView img3_h = new ImageView(getActivity());

		img1_h.setBackgroundResource(R.drawable.lehi_mini_guide_h_01);
		img2_h.setBackgroundResource(R.drawable.lehi_mini_guide_h_02);
		img3_h.setBackgroundResource(R.drawable.lehi_mini_guide_h_03);

		mGuideContentViews_h.add(img1_h);
		mGuideContentViews_h.add(img2_h);
		mGuideContentViews_h.add(img3_h);

		// Start clears "isGuideing" and goes on to fetch invitable users; close only clears the
		// flag.
		builder.setIndicatorDots(mIndicatorDots)
				.setPortPagerAdapterList(mGuideContentViews)
				.setLandPagerAdapterList(mGuideContentViews_h)
				.setStartButton("", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						PreferenceUtil.putBoolean("isGuideing", false, getActivity());
						getCanInvitedUsers();
					}
				}).setCloseButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						PreferenceUtil.putBoolean("isGuideing", false, getActivity());
					}
				});

		// The dialog is shown only while the fragment is live; the builder stays in its field for
		// rotation.
		DoubleLiveGuideDialog dialog = builder.create();

		try {
			if (!isDestroyed) {
				dialog.show();
			}
		} catch (Exception e) {
			DebugLog.log("PushStream", "activity has been destroyed");
		}
	}

	/**
	 * setOnCloseLiveListener takes this callback, which runs before each user or server close
	 * finishes the activity.
	 */
	public interface CloseLiveListener {
		public void doBeforeCloseLive();
	}

	private void liverToViewer(int delay) {
		// Any finish already scheduled is replaced, so only the latest delay counts.
		doubleLiveHandler.removeMessages(DOUBLE_LIVE_MSG_FINISH);
		doubleLiveHandler.sendEmptyMessageDelayed(DOUBLE_LIVE_MSG_FINISH, delay);
	}

	// 水印
	final void ModifyWaterMarkLoaction(Configuration newConfig) {
		// Landscape places the watermark left of the camera-switch button. Portrait places it
		// below the close button and right-aligned with it. Margins come from orientation-specific
		// dimens.
		if (mWaterMark != null) {
			// Below API 18 the old rules are cleared with addRule(verb, 0); from 18 on removeRule
			// is used.
			if (Build.VERSION.SDK_INT < 18) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWaterMark
						.getLayoutParams();
				if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					layoutParams.topMargin = getResources()
							.getDimensionPixelSize(
									R.dimen.water_mark_margin_top_land);
					layoutParams.rightMargin = getResources()
							.getDimensionPixelSize(
									R.dimen.water_mark_margin_right_land);
					layoutParams.addRule(RelativeLayout.BELOW, 0);
					layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
					layoutParams.addRule(RelativeLayout.LEFT_OF,
							R.id.camera_switch_iv);
				} else {
					layoutParams.topMargin = getResources()
							.getDimensionPixelSize(
									R.dimen.water_mark_margin_top_portrait);
					layoutParams.rightMargin = getResources()
							.getDimensionPixelSize(
									R.dimen.water_mark_margin_right_portrait);
					layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
					layoutParams.addRule(RelativeLayout.BELOW,
							R.id.close_stream_iv);
					layoutParams.addRule(RelativeLayout.ALIGN_RIGHT,
							R.id.close_stream_iv);
				}
				mWaterMark.setLayoutParams(layoutParams);

			} else {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWaterMark
						.getLayoutParams();
				if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					layoutParams.topMargin = getResources()
							.getDimensionPixelSize(
									R.dimen.water_mark_margin_top_land);
					layoutParams.rightMargin = getResources()
							.getDimensionPixelSize(
									R.dimen.water_mark_margin_right_land);
					layoutParams.removeRule(RelativeLayout.BELOW);
					layoutParams.removeRule(RelativeLayout.ALIGN_RIGHT);
					layoutParams.addRule(RelativeLayout.LEFT_OF,
							R.id.camera_switch_iv);
				} else {
					layoutParams.topMargin = getResources()
							.getDimensionPixelSize(
									R.dimen.water_mark_margin_top_portrait);
					layoutParams.rightMargin = getResources()
							.getDimensionPixelSize(
									R.dimen.water_mark_margin_right_portrait);
					layoutParams.removeRule(RelativeLayout.LEFT_OF);
					layoutParams.addRule(RelativeLayout.BELOW,
							R.id.close_stream_iv);
					layoutParams.addRule(RelativeLayout.ALIGN_RIGHT,
							R.id.close_stream_iv);
				}
				mWaterMark.setLayoutParams(layoutParams);
			}
		}

	}

	/**
	 * Writes the bitmap as name.png to the same folder that copyCover uses, replacing any existing
	 * file. File and IO errors are only printed.
	 */
	public void saveBitmap(Bitmap bitmap, String picName) {
		try {
			File f;
			if (Utils.isSdcardExist()) {
				f = new File(
						LiveConstants.rootFolder
								+ "/"
								+ Environment.DIRECTORY_PICTURES
								+ File.separator + picName + ".png");
			} else {
				f = new File(getActivity().getApplicationContext()
						.getDir(Environment.DIRECTORY_PICTURES,
								Context.MODE_PRIVATE).getAbsolutePath()
						+ picName + ".png");
			}
			if (f.exists()) {
				f.delete();

			}
			FileOutputStream fOut = new FileOutputStream(f);
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void onBackgroundPushEndInTimeEvent() {
	}

	
	@Override
	public void onCmsTipsUrlCallback(String tipsUrl) {
		// Passed on only when a fragment info callback is set.
		if (onFragmentInfoCallback!=null) {
			onFragmentInfoCallback.onCmsTipsUrlCallback(tipsUrl);
		}
	}

}

/*
 * Plays one live programme, chosen by the programId argument, in a LiveView and lays chat, a title
 * bar with a timer, a report button, a watermark and share and follow dialogs over it.
 * onCreateView reads the arguments and calls initPlayer, which registers the player listeners
 * before it starts playback. The first live info callback keeps the programme response in
 * sourceData, and dealSourceData later feeds it to dealSuccessResponse, which parses mInfos,
 * builds the chat view, connects the chat socket and fills the title bar. Player completion or
 * errors either queue a 60-second restart through mHandler or end the live through liveOver, which
 * fetches the host account and shows a StreamEndDialog. Chat socket events reach dealMessage,
 * whose action 8 drives a second, small player, mLiveViewSub, that can be swapped with the main
 * one; mInfos, currentId, isFirstLoad, chatClosing and mIsRunning are shared by all these paths.
 */
package com.ixdeto.sdk.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.google.gson.Gson;
import com.letv.component.datastatistics.manager.LetvDatastatisticsManager;
import com.ixdeto.sdk.core.common.request.RequestErrorListener;
import com.ixdeto.sdk.core.common.request.RequestSuccessListener;
import com.ixdeto.sdk.core.common.request.cmd.bean.CmdBody;
import com.ixdeto.sdk.core.common.request.cmd.bean.CmdData;
import com.ixdeto.sdk.player.manager.LeMediaPlayerManager;
import com.ixdeto.sdk.player.manager.bean.ActivityInfo;
import com.ixdeto.sdk.player.manager.bean.Lives;
import com.ixdeto.sdk.player.manager.bean.Streams;
import com.ixdeto.sdk.player.manager.pool.LeMediaPlayerManagerPool;
import com.ixdeto.sdk.player.manager.pool.LeMediaPlayerManagerPool2;
import com.ixdeto.sdk.player.manager.pool.LeMediaPlayerManagerPool3;
import com.ixdeto.sdk.player.manager.util.Constants;
import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.bean.ChatEvent;
import com.ixdeto.sdk.ui.bean.DoubleLivePush;
import com.ixdeto.sdk.ui.bean.FixedProgramInfo;
import com.ixdeto.sdk.ui.bean.LiveInfo;
import com.ixdeto.sdk.ui.bean.LiveLookerInfo;
import com.ixdeto.sdk.ui.bean.LiveLookerListInfo;
import com.ixdeto.sdk.ui.bean.OrderRemindInfo;
import com.ixdeto.sdk.ui.bean.Report;
import com.ixdeto.sdk.ui.bean.StreamInfo;
import com.ixdeto.sdk.ui.bean.User;
import com.ixdeto.sdk.ui.bean.UserInfo;
import com.ixdeto.sdk.ui.header.CmdHeader;
import com.ixdeto.sdk.ui.request.FixedProgramRequest;
import com.ixdeto.sdk.ui.request.LiveInfoRequest;
import com.ixdeto.sdk.ui.request.ReportRequest;
import com.ixdeto.sdk.ui.request.UserInfoRequest;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.util.FavorIconUtils;
import com.ixdeto.sdk.ui.util.LiveConstants;
import com.ixdeto.sdk.ui.util.LoginUtil;
import com.ixdeto.sdk.ui.util.PreferenceUtil;
import com.ixdeto.sdk.ui.util.SPManager;
import com.ixdeto.sdk.ui.util.ShareUtils;
import com.ixdeto.sdk.ui.util.ToastUtil;
import com.ixdeto.sdk.ui.util.UIConstants;
import com.ixdeto.sdk.ui.util.UIUtil;
import com.ixdeto.sdk.ui.util.Utils;
import com.ixdeto.sdk.ui.view.ChatView;
import com.ixdeto.sdk.ui.view.LiveOnScrollHorizontalListener;
import com.ixdeto.sdk.ui.view.LiveView;
import com.ixdeto.sdk.ui.view.LiveViewSub;
import com.ixdeto.sdk.ui.view.MRelativelayout;
import com.ixdeto.sdk.ui.view.NoWifiSlideToastHelper;
import com.ixdeto.sdk.ui.view.OperatorToast;
import com.ixdeto.sdk.ui.view.TitleBarCenterView;
import com.ixdeto.sdk.ui.view.TopActionView;
import com.ixdeto.sdk.ui.window.CustomDialog;
import com.ixdeto.sdk.ui.window.FollowDialog;
import com.ixdeto.sdk.ui.window.ShareDialog;
import com.ixdeto.sdk.ui.window.StreamEndDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the chat view, live view and layout callbacks, so those views ask this fragment for
 * look-info state, title bar position, slip distance and system bar heights, and report chat open
 * and close events back to it.
 */
public class ViewLiveFragment extends LiveFragment implements ChatView.OnChatViewListener, LiveView.OnLiveViewCallback,
	MRelativelayout.OnMRelativeLayoutCallback{
	private final String TAG = "ViewLiveActivity";
	private View mView;
	private View rootView;
	/**
	 * Host user taken from the latest parsed programme; liveOver needs it, together with mInfos,
	 * to fetch the host account, and shows the error dialog instead when either is null.
	 */
	private User mLiverUserInfo = null;


	private RelativeLayout mLiveViewLayout;

	/**
	 * Latest parsed programme detail, set by prepareDealData and dealSuccessResponse and set back
	 * to null in onStop; the click handlers here test it for null before use.
	 */
	FixedProgramInfo mInfos = null;
	private RelativeLayout mTitleLayout;

	/**
	 * Set when the viewer leaves from the no-WiFi toast; the live info callbacks return early once
	 * it is true.
	 */
	boolean mIsFinish = false;
	/**
	 * Set by setInitData once the title bar and chat counters have been filled from a response.
	 */
	boolean mFinishGetData = false;
	private ImageView mCloseImageView;
	FollowDialog mFollowDialog = null;
	private StreamEndDialog mStreamEndDialog;
	private long duration = 500;

	Context mContext;
	private MRelativelayout mMainLayout;
	LiveView mLiveView;
	/**
	 * Message code for the delayed player restart; retryLater posts it and onPause removes it, so
	 * no restart fires while paused.
	 */
	private final static int CHECK_LIVE_STATUS = 1000;
	/**
	 * Programme id given to the player and to the detail and report requests; it starts from the
	 * programId argument, is replaced by the parsed id after each detail response that has a host
	 * user, and is emptied in onDestroy.
	 */
	public String currentId = "";
	/**
	 * Blocks a second stream-end dialog; a new detail response and an action-7 chat event clear it
	 * again.
	 */
	boolean hasShowStreamEndDialog = false;
	AnimationDrawable loading;
	ImageView loadingIV;
	ImageView mReportIV;
	ImageView mWaterMark;
	/**
	 * True after closeChat and false after showChat; it picks which follow-dialog path a tap takes
	 * and whether share button and look-info changes reach the chat view.
	 */
	public boolean chatClosing = false;
	/**
	 * Set while showErrorDialog's dialog is up so a second error opens no other; the live info
	 * callback dismisses that dialog and clears the flag.
	 */
	boolean isShowingDialog = false;
	private TopActionView mTopActionView;
	/**
	 * Key in the "ViewLive" preferences file that isFirstOpen reads and then sets to false.
	 */
	public static final String OPEN_FRIST = "VIEWLIVE_FIRST";
	/**
	 * Distance handed to the layout through getSlipDistance.
	 */
	public static int slip_distance = 150;
	/**
	 * True until the first live info callback; while true the detail of that callback is kept for
	 * the first frame, and onResume skips its own detail request unless the player pool already
	 * has the programme or a play URL was given.
	 */
	boolean isFirstLoad = true;
	TitleBarCenterView mCenterView;

	/**
	 * Chooses which player pool isPreLoading asks: 0, 1 and 2 map to the three pools, and the
	 * default -1, used when the argument is absent, matches none.
	 */
	private int businessType = -1;
	private int position;
	private String playVideoPath;

	private String shareUrl;// 分享地址

	/**
	 * Likes counted on this screen; onDestroy reports the total to statistics when it is above
	 * zero.
	 */
	int addFavorNums = 0;
	/**
	 * Share button state last asked for by the horizontal scroll; initChatView re-applies a hidden
	 * state to a chat view created later.
	 */
	private boolean isShowShareBtn = true;

	TextView mLookInfo;
	CustomDialog.Builder builder;
	CustomDialog customDialog;

	ChatView mChatView;

	/**
	 * 监听视频结束界面的切换操作，主动触发界面切换操作
	 */
	private BroadcastReceiver orderRemindReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Registered in onResume and unregistered in onPause, so reminders arrive only while
			// the fragment is resumed; the reminder extra is kept in mOrderRemindInfo and the live
			// is ended through liveOver(7).
			if (intent.getAction().equals("com.letv.whatslive.orderremind")) {
				mOrderRemindInfo = (OrderRemindInfo) intent.getSerializableExtra("orderRemind");
				liveOver(7);
			}
		}

	};

	String copyWriter;
	OrderRemindInfo mOrderRemindInfo;
	String picUrl;
	String sourceData;
	/**
	 * Time taken just before the player starts; both detail response handlers record their time
	 * cost from it under the action name.
	 */
	long startTime;

	/**
	 * True between onAttach and onDetach; the player callbacks and showErrorDialog return early
	 * when false.
	 */
	private boolean mIsRunning = false;

	/**
	 * Handles only CHECK_LIVE_STATUS, which retryLater queues; the restart runs on the thread that
	 * created this handler.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The delayed retry: show loading, then re-create the player.
			if (msg.what == CHECK_LIVE_STATUS) {
				mLiveView.showLoading(false, false, false);
				loading.start();
				loadingIV.setVisibility(View.VISIBLE);
				// Passing true goes to setVideoParameter as the playback flag; initPlayer
				// registers its listeners again before playing.
				initPlayer(true);
			}
		}
	};

	/**
	 * Builds the view tree once per call: window flags for the current orientation, arguments, the
	 * LiveView, player start, views and listeners, then the no-WiFi toast.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Landscape gets a fullscreen window without layout limits and portrait has both cleared;
		// onConfigurationChanged applies the same rule on later rotations.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			WindowManager.LayoutParams lay = getActivity().getWindow().getAttributes();
			lay.flags |= (WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getActivity().getWindow().setAttributes(lay);
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		}else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			WindowManager.LayoutParams lay = getActivity().getWindow().getAttributes();
			lay.flags &= ~(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getActivity().getWindow().setAttributes(lay);
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}

		super.onCreateView(inflater,container,savedInstanceState);
		rootView = inflater.inflate(R.layout.lehi_mini_fragment_viewlive, container, false);

		// Arguments must be set; each key is optional, and an absent one leaves its field at the
		// default.
		Bundle bundle = getArguments();
		if (bundle.containsKey("playUrl")) {
			playVideoPath = bundle.getString("playUrl");
		}
		if (bundle.containsKey("businessType")) {
			businessType = bundle.getInt("businessType", 0);
		}

		if (bundle.containsKey("position")) {
			position = bundle.getInt("position", 0);
		}
		if (bundle.containsKey("programId")) {
			currentId = bundle.getString("programId");
		}

		if (bundle.containsKey("copyWriter")) {
			copyWriter = bundle.getString("copyWriter");
		}
		if (bundle.containsKey("picUrl")) {
			picUrl = bundle.getString("picUrl");
		}


		mLiveViewLayout = (RelativeLayout) rootView.findViewById(R.id.viewlive_liveview_layout);
		mMainLayout = (MRelativelayout)rootView.findViewById(R.id.viewlive_ll);

		// The LiveView is built only while mLiveView is null, so this fragment keeps one player
		// view, created with the application context and filling mLiveViewLayout.
		if (mLiveView == null) {
			mLiveView = new LiveView(getActivity().getApplicationContext());
			mLiveView.setUIFlag("live");
			mLiveView.setBusinessType(businessType);
			mLiveView.setPosition(position);
			if (playVideoPath != null) {
				mLiveView.setPlayVideoPath(playVideoPath);
				DebugLog.log("LePlayer", "RTMPPlay playVideoPath=" + playVideoPath);
			}
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mLiveViewLayout.addView(mLiveView, lp);
		}

		Log.i("LePlayer", "ViewLiveActivity new mLiveView end:" + System.currentTimeMillis());

		// Taken before initPlayer so the recorded time cost covers player start up to the detail
		// response.
		startTime = System.currentTimeMillis();
		// 初始化播放器,外部完成播放器属性设置
		initPlayer(false);

		// Before the first frame arrives the cover image from the arguments serves as the loading
		// background.
		if (!TextUtils.isEmpty(picUrl)) {
			mLiveView.setLoadingBg(picUrl, currentId + "", picUrl);
		}

		hideNavigation();

		// Runs after the player is set up because initView configures mLiveView.
		initView();

		showNoWifiToast();

		return rootView;
	}

	/**
	 * Removes any earlier toast first so at most one is shown; when WiFi is not active, the
	 * toast's button marks the fragment finished, drops the chat connection and closes the
	 * activity.
	 */
	private void showNoWifiToast() {
		hideNoWifiToast();
		if (!Utils.isWiFiActive(getActivity().getApplicationContext())) {
				NoWifiSlideToastHelper.getToastHelper(getActivity(), getString(R.string.notwifi), new OperatorToast.OnToastOperatorBtnClickLister() {

				@Override
				public void onBtnClick() {
					mIsFinish = true;
					disconnectFromServer();
					getActivity().finish();
				}
				}).show();
		}
	}

	private void hideNoWifiToast() {
		// Any exception from removeView is ignored, so onPause and showNoWifiToast can call this
		// without checking whether a toast is up.
		try {
			NoWifiSlideToastHelper.removeView();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Binds the title, report, watermark, close and look-info views, sets TopActionView as the
	 * scrolling head view, and wires the click, scroll and keyboard listeners; it also sets
	 * mContext, which reportRequest and initDialog use later.
	 */
	void initView() {

		mContext = getActivity().getApplicationContext();
		mTopActionView = new TopActionView(getActivity());
		mTopActionView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		mReportIV = (ImageView) rootView.findViewById(R.id.viewlive_report_iv);
		mWaterMark = (ImageView) rootView.findViewById(R.id.viewlive_water_mark);
		mCenterView = (TitleBarCenterView) rootView.findViewById(R.id.viewlive_titlebar_left);


		mCenterView.setUIFlag("videoLive");
		mCloseImageView = (ImageView) rootView.findViewById(R.id.viewlive_close);
		mTitleLayout = (RelativeLayout) rootView.findViewById(R.id.viewlive_title_layout);
		mLookInfo = (TextView) rootView.findViewById(R.id.viewlive_lookinfo);
		if (LiveConstants.IS_OVERSEAS) {
			mMainLayout.setHeadScale(1);
		} else {
			mMainLayout.setHeadScale(1);
		}
		// Horizontal scrolling drives the share button below; vertical scrolling is turned off.
		mMainLayout.setmCanScrollH(true);
		mMainLayout.setCanScroll(false);
		mLiveView.setUseDefaultAnim(false);
		loadingIV = (ImageView) rootView.findViewById(R.id.viewlive_loading_iv);
		// The loading image's background must be an AnimationDrawable; it runs until
		// dealSourceData stops it.
		loading = (AnimationDrawable) loadingIV.getBackground();
		loading.start();

		// TopActionView is both the head view and the vertical scroll listener, so it tracks the
		// layout's vertical scroll.
		mMainLayout.setHeadView(mTopActionView);
		mMainLayout.setOnScrollVerticalListener(mTopActionView);

		mReportIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing until a programme is parsed; an IsReport of 1, which reportRequest
				// sets after a successful report, shows the already-reported dialog with no
				// action, otherwise confirming sends reportRequest for currentId.
				if (mInfos != null) {
					if (mInfos.getIsReport() != 1) {
						showDialog(getResources().getString(R.string.report_title),
								null,
								getResources().getColor(R.color.bar_select),
								12.0f,
								true,
								true,
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										reportRequest(currentId);
									}
								},
								getResources().getDrawable(R.drawable.localreport_success)
						);
					} else {
						showDialog(getResources().getString(R.string.report_already),
								null,
								getResources().getColor(R.color.bar_light_red),
								12.0f,
								true,
								true,
								null,
								getResources().getDrawable(R.drawable.icon_dialog_14)
						);
					}
				}

			}
		});
		// Only the end of a scroll matters: a negative distance shows the share button, a positive
		// one hides it, and zero changes nothing.
		mMainLayout.setOnScrollHorizontalListener(new LiveOnScrollHorizontalListener() {

			@Override
			public void onScrollEnd(int moveScreenH) {
				if (moveScreenH < 0) {
					showBtnShare();
				} else if (moveScreenH > 0) {
					hideBtnShare();
				}

			}

			@Override
			public void onScrollChangeValue(int completelyVisableH) {

			}

			@Override
			public void onScrollBegin() {

			}
		});
		// Keeps the chat input in step with the soft keyboard once the chat view exists.
		mMainLayout.setOnkbdStateListener(new MRelativelayout.OnkbdStateListener() {
			@Override
			public void onState(boolean isSoftOpen) {
				if (mChatView != null) {
					if (isSoftOpen) {
						mChatView.showInputAndKb();

					} else {
						mChatView.hidInputAndKb();
					}
				}
			}
		});

		mLookInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With chat closed, a tap always replaces the follow dialog and hides the
				// look-info bar; with chat open it does so only while the chat view is visible,
				// and it needs a parsed programme either way.
				if (mInfos != null)
					if (chatClosing) {
						if (mFollowDialog != null && mFollowDialog.isShowing()) {
							mFollowDialog.dismiss();
							mFollowDialog = null;
						}
						mFollowDialog = new FollowDialog(getActivity(), mInfos, false);
						mFollowDialog.show();
						mLookInfo.bringToFront();
						mLookInfo.setVisibility(View.GONE);
					} else {
						if (mChatView != null && mChatView.getVisibility() == View.VISIBLE) {
							mLookInfo.setVisibility(View.GONE);
							if (mFollowDialog != null && mFollowDialog.isShowing()) {
								mFollowDialog.dismiss();
								mFollowDialog = null;
							}
							mFollowDialog = new FollowDialog(getActivity(), mInfos, false);
							mFollowDialog.show();
							mLookInfo.bringToFront();
						}
					}
			}
		});

		// 处理事件分发
		mMainLayout.setMOnClickListener(new OnClickListener() {

			// With chat closed, a tap only rebuilds a follow dialog that is already showing; with
			// chat open, it opens a new one unless the look-info bar is visible.
			@Override
			public void onClick(View view) {
				if (mInfos == null) {
					return;
				}

				if (chatClosing) {
					if (mFollowDialog == null || !mFollowDialog.isShowing()) {
						return;
					}

					if (mFollowDialog != null) {
						mFollowDialog.dismiss();
					}

					mFollowDialog = new FollowDialog(getActivity(), mInfos, true);
					mFollowDialog.show();
					mFollowDialog.bringToFront();
				} else {
					if (isShowLookInfo()) {// 已关注
						return;
					}

					if (mFollowDialog != null) {
						mFollowDialog.dismiss();
					}

					mFollowDialog = new FollowDialog(getActivity(), mInfos, true);
					mFollowDialog.show();
					mFollowDialog.bringToFront();
				}

			}
		});

		// The title bar and the close icon both close the host activity.
		mCenterView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		mCloseImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}

		});

		// A schedule item from TopActionView is handed to UIUtil.playBroadSchedule with the
		// application context.
		mTopActionView.setOnScheduleBroadcastListener(new TopActionView.OnScheduleBroadcastListener() {
			@Override
			public void gotoPlayer(OrderRemindInfo orderRemindInfo) {
				UIUtil.playBroadSchedule(getActivity().getApplicationContext(), orderRemindInfo);
			}
		});

		// Scrolling the head view to its end resumes the player and the chat; mChatView must exist
		// by then.
		mTopActionView.setOnScrollToEndListener(new TopActionView.OnScrollToEndListener() {
			@Override
			public void onScrollToEnd() {
				mLiveView.setBusinessPaused(false);
				mChatView.resume();
			}
		});
	}

	/**
	 * Registers the completion, error, first-frame and live info listeners, then starts the
	 * programme in PLAY_PROGRAMID mode; onCreateView calls it with false and the delayed retry
	 * with true, so the listeners are in place before either playback begins.
	 */
	final void initPlayer(boolean isplayback) {
		Log.i("LePlayer", "ViewLiveActivity initPlayer:" + System.currentTimeMillis());
		mLiveView.setOutCompletionListener(new LiveView.OnCompletionListener() {

			@Override
			public void onCompletion() {
				// mIsRunning is tested first, so getActivity() is not used after onDetach; the
				// work is posted to the UI thread because player callbacks may come from another
				// thread.
				if (!mIsRunning || getActivity().isDestroyed()) {
					return;
				}

				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Only source types 2 and 4 keep the room open and retry; others end it.
						if (mInfos == null || (mInfos.getSourceType() != 2 && mInfos.getSourceType() != 4)) {
							liveOver(7);
						} else {
							retryLater();
						}
					}
				});

			}
		});

		// Example: with source type 1, error 201 refetches the programme detail for currentId,
		// while error 500 opens the error dialog unless one is already showing.
		mLiveView.setOutErrorListener(new LiveView.OnErrorListener() {

			@Override
			public void onError(final int errMsg) {
				if (!mIsRunning || getActivity().isDestroyed()) {
					return;
				}
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Source types 2 and 4 keep the room open and retry. For the others codes 700,
						// 201 and 203 refetch the programme; a second player error does not open
						// another dialog while one is already showing.
						if (mInfos != null && (mInfos.getSourceType() == 2 || mInfos.getSourceType() == 4)) {
							retryLater();
						} else if (errMsg == 700 || errMsg == 201 || errMsg == 203) {
							requestNoIdData(currentId);
						} else if(customDialog == null || !customDialog.isShowing()) {
							showErrorDialog();
						}
					}
				});
			}
		});

		mLiveView.setOutFirstPicListener(new LiveView.OnFirstFrameListener() {

			@Override
			public void onFrameStart() {
				// The state is tested here and again inside the posted runnable, because the
				// fragment may detach between the callback and the UI thread running it.
				if (!mIsRunning || getActivity().isDestroyed()) {
					return;
				}

				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (!mIsRunning || getActivity().isDestroyed()) {
							return;
						}

						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Hides the player's loading view and applies any programme detail
								// the live info callback held back.
								mLiveView.showLoading(false, false);
								dealSourceData();
							}
						});
					}
				});

			}
		});

		mLiveView.setOutLiveInfoListener(new LiveView.OnLiveInfoListener() {

			// Only logs, and returns early once the viewer has chosen to leave.
			@Override
			public void onLiveInfo(final com.ixdeto.sdk.player.manager.bean.LiveInfo lInfo, LiveView liveView) {
				if (mIsFinish) {
					return;
				}
				Log.i("ViewLive", "ViewLive initPlayer onLiveInfo:" + System.currentTimeMillis());
			}

			@Override
			public void callback(final com.ixdeto.sdk.player.manager.bean.LiveInfo lInfo, final String sourceResponse) {
				onLiveInfo(lInfo, mLiveView);
				if (mIsFinish || getActivity() == null) {
					return;
				}
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isShowingDialog && customDialog != null) {
							customDialog.dismiss();
							customDialog = null;
						}
						isShowingDialog = false;
						// Only the first load keeps the programme detail, which the first frame,
						// completion or error applies once.
						if (isFirstLoad) {
							isFirstLoad = false;
							if (!TextUtils.isEmpty(sourceResponse)) {
								sourceData = sourceResponse;
								// Parsing mInfos now lets the completion and error listeners see
								// the source type before the first frame; a pType of 3 or error
								// code E005 with a host user ends the live at once.
								prepareDealData(sourceData);
								// The same response is parsed a second time as a LiveInfo, which
								// supplies the cover picture and the watermark logo.
								LiveInfo info = (LiveInfo) new LiveInfoRequest().parser(sourceData);
								if (info == null) {
									return;
								}
								updateProgramDetail(info);
								if (!TextUtils.isEmpty(info.getLogo())) {
									// The watermark is placed for the current orientation before
									// its image loads.
									ModifyWaterMarkLoaction(getResources().getConfiguration());
									ImageLoader.getInstance().displayImage(info.getLogo(), mWaterMark);
								}
							}
						}
						// Checked on every callback, not only the first: with more than one
						// machine and no small window yet, the second player is started.
						if (lInfo != null && lInfo.getMachineCount() > 1 && mLiveViewSub == null) {
							startSubLiveWithBegin(lInfo);
						}
					}
				});
			}

		});

		// The player is driven by programme id; currentId is passed as a string.
		Bundle bundle = new Bundle();
		bundle.putSerializable("playMode", LeMediaPlayerManager.PlayMode.PLAY_PROGRAMID);
		bundle.putString("programId", String.valueOf(currentId));
		mLiveView.setVideoParameter(bundle, Constants.VideoType.Live, isplayback);
	}

	/**
	 * Applies the programme detail held back by the live info listener once, then stops the
	 * loading animation and shows the chat.
	 */
	final void dealSourceData() {
		// Clearing sourceData after use means the held-back detail is applied once, even when the
		// first frame and a retry both call this.
		if (!TextUtils.isEmpty(sourceData)) {
			dealSuccessResponse(sourceData, "programDetail");
			sourceData = "";
		}
		// Loading ends here whether or not there was detail to apply.
		loading.stop();
		loadingIV.setVisibility(View.GONE);
		if (mChatView != null) {
			mChatView.setVisibility(View.VISIBLE);
			mChatView.setStartVoiceGuide();
		}
	}

	/**
	 * Shows the cover and the held-back detail, then restarts the player 60 s later (one retry
	 * queued).
	 */
	final void retryLater() {
		// The cover is set again so the retry shows the programme picture while waiting.
		if (!TextUtils.isEmpty(picUrl)) {
			mLiveView.setLoadingBg(picUrl, currentId, picUrl);
		}
		mLiveView.hideLoading();
		mLiveView.showLoading(false, false, true);
		dealSourceData();
		mCenterView.reStartChrono();
		// Removing first keeps one restart queued; example: two completions 10 s apart restart the
		// player 60 s after the second.
		mHandler.removeMessages(CHECK_LIVE_STATUS);
		mHandler.sendEmptyMessageDelayed(CHECK_LIVE_STATUS, 60000L);
	}

	/**
	 * Builds the chat view on the first call only, 345 dp high at the bottom of the main layout,
	 * with the look-info bar placed above it; the mode and listeners below are set again on every
	 * call, so a repeated detail response rebinds them.
	 */
	private void initChatView() {
		DebugLog.log("LePlayer", "try to init ChatView");
		if (mChatView == null) {
			DebugLog.log("LePlayer", "begin init ChatView");
			mChatView = new ChatView(getActivity().getApplicationContext());
			mChatView.setUIFlag("videoLive");
			mChatView.setId(R.id.my_chatview);
			mChatView.setOnChatViewListener(this);
			mChatView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
			LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, Utils.dipToPx(getActivity(), 345));
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mMainLayout.addView(mChatView, lp);
			LayoutParams lp2 = (LayoutParams) mLookInfo.getLayoutParams();
			// The ABOVE rule relies on the chat view having the my_chatview id set just before.
			lp2.addRule(RelativeLayout.ABOVE, R.id.my_chatview);
			mLookInfo.setLayoutParams(lp2);
			DebugLog.log("LePlayer", "finish init ChatView");
		}
		// Re-applies a hidden share button that was requested before the chat view existed.
		if(!isShowShareBtn) {
			mChatView.hideBtnShare();
		}
		mChatView.onConfigurationChange(getResources().getConfiguration());
		mChatView.setLiveMode(ChatView.LiveMode.VIEWER);
		mChatView.setOnAddFavorCallBack(new ChatView.OnAddFavorCallBack() {

			@Override
			public void onAddFavor() {
				ViewLiveFragment.this.getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Counted on the UI thread, so the total reported in onDestroy includes
						// each like passed to frameOnAddFavor.
						addFavorNums++;
						frameOnAddFavor();
					}
				});

			}
		});
		mChatView.setLookInfo(new ChatView.LookInfoCallBack() {
			@Override
			public void showLookInfo(final boolean isShow) {
				ViewLiveFragment.this.getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The flag is inverted here: true hides the bar, and false shows it
						// through setShowLookInfo unless it is already visible.
						if (isShow) {
							hideLookInfo();
						} else if (isShowLookInfo()) {
							return;
						} else {
							setShowLookInfo(true);
						}
					}
				});
			}
		});

		mChatView.setShareOnClickListener(new ChatView.ShareOnClickListener() {

			@Override
			public void onShare() {
				// Sharing opens only when the programme has a non-empty share URL.
				if (mInfos != null) {
					String url = mInfos.getShareUrl();
					if (url != null && !"".equals(url)) {
						initDialog();
					}
				}
			}
		});
		Log.i("LePlayer", "ViewLiveActivity new mChatView2:" + System.currentTimeMillis());
	}

	/**
	 * Parses the held-back response into mInfos ahead of the first frame; when the programme has a
	 * host user, error code E005 or pType 3 ends the live, and nothing else is set up here.
	 */
	final void prepareDealData(String sourceData) {

		// 正式解析
		mInfos = (FixedProgramInfo) new FixedProgramRequest().parser(sourceData);
		if (mInfos != null && mInfos.getUser() != null) {
			mLiverUserInfo = mInfos.getUser();
			// 提前直播赋值
			if(!TextUtils.isEmpty(mInfos.getErrorCode()) && mInfos.getErrorCode().equals("E005")){
				liveOver(7);
			} else if (mInfos.getpType() == 3) {
				liveOver(7);
			}
		}
	}

	/**
	 * Sends a userAccount command for the host in mInfos, which must be non-null with a user, and
	 * records the round-trip time under "userAccount" on success and on error alike.
	 */
	private void requestUserInfo() {
		final long mDateTime1 = System.currentTimeMillis();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", mInfos.getUser().getUserId() + "");
		CmdBody body = new CmdBody();
		body.cmd = "userAccount";
		body.data = map;
		List<CmdBody> mList = new ArrayList<CmdBody>();
		mList.add(body);
		// Each request header carries the last recorded time cost for its command.
		CmdHeader header = new CmdHeader(getActivity().getApplicationContext(), SPManager.getTimeCost(getActivity()
				.getApplicationContext(), "userAccount"));
		CmdData data = new CmdData(mList, header);
		final UserInfoRequest request = new UserInfoRequest();
		request.execute(data, null, new RequestSuccessListener() {
			@Override
			public void onResponse(Object response) {
				long mDateTime2 = System.currentTimeMillis();
				SPManager.setTimeCost(getActivity().getApplicationContext(), "userAccount", mDateTime1, mDateTime2);
				String sourceData = (String) response;
				if (response != null && !"".equals(response)) {
					request.parser(sourceData);
				}

			}
		}, new RequestErrorListener() {
			@Override
			public void onErrorResponse(String errorInfo, int statusCode) {
				long mDateTime2 = System.currentTimeMillis();
				SPManager.setTimeCost(getActivity().getApplicationContext(),
						"userAccount", mDateTime1, mDateTime2);
			}
		});
	}

	public TitleBarCenterView getTitleBar() {
		return this.mCenterView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Marks the fragment live for the player callbacks and the error dialog; onDetach clears
		// it.
		mIsRunning = true;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mIsRunning = false;
    }

	/**
	 * Returns when detached or while a dialog is already flagged; both the OK button and the back
	 * key close the activity.
	 */
	final void showErrorDialog() {
		// 如果该界面已经销毁了，就直接忽略
		if(!mIsRunning || isShowingDialog) {
			return ;
		}
		isShowingDialog = true;
		builder = new CustomDialog.Builder(getActivity());
		builder.setTitle(getActivity().getResources().getString(R.string.play_video_error_title))
		.setContent(getResources().getString(R.string.play_video_error_content), Color.BLACK, 16.0f, false)
		.setCanceledOnTouchOutside(false)
		.setLeftButton(getActivity().getResources().getString(R.string.play_video_error_ok), new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		customDialog = builder.create();
		customDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
				// Back closes the activity, and returning false still lets the dialog handle the
				// key.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					getActivity().finish();
				}
				return false;
			}
		});
		customDialog.show();
	}

	public TextView getLookInfo() {
		return this.mLookInfo;
	}

	@Override
	public boolean isShowLookInfo() {
		// The look-info bar counts as shown only while it is VISIBLE.
		return this.mLookInfo.getVisibility() == View.VISIBLE;
	}

	@Override
	public void setShowLookInfo(boolean showLookInfo) {
		// The bar shows only when asked and the chat view exists, is visible and is not closed;
		// any other case hides it.
		if (showLookInfo && mChatView != null && mChatView.getVisibility() == View.VISIBLE && !chatClosing) {
			mLookInfo.setVisibility(View.VISIBLE);
		} else {
			mLookInfo.setVisibility(View.GONE);
		}
	}

	@Override
	public void hideLookInfo() {
		mLookInfo.setVisibility(View.GONE);
	}

	@Override
	public boolean isShowShare() {
		// Fixed answers to the chat view: share is offered, invite is not, and the person count is
		// not raised.
		return true;
	}

	@Override
	public boolean isShowInvite() {
		return false;
	}

	@Override
	public boolean isAddPersonNum() {
		return false;
	}

	/**
	 * Requests the programme detail for programId and hands the answer, on the UI thread, to
	 * dealSuccessResponse or dealFailedResponse; onResume and player errors 700, 201 and 203 call
	 * it.
	 */
	void requestNoIdData(String programId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", programId);
		CmdBody body = new CmdBody();
		body.cmd = "programDetail";
		body.data = map;
		List<CmdBody> mList = new ArrayList<CmdBody>();
		mList.add(body);
		CmdHeader header = new CmdHeader(getActivity().getApplicationContext(), SPManager.getTimeCost(getActivity()
				.getApplicationContext(), "programDetail"));
		CmdData data = new CmdData(mList, header);
		DebugLog.log("lhq","ViewLiveActivity requestNoIdData request data "+new Gson().toJson(data));
		String requestData = new Gson().toJson(data);
		new Thread(
				new Runnable() {
					public void run() {
					}
		}).start();
		FixedProgramRequest request = new FixedProgramRequest();
		request.execute(data, null, new RequestSuccessListener(){

			@Override
			public void onResponse(final Object response) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						dealSuccessResponse(response, "programDetail");
					}

				});
			}
		}
		,new RequestErrorListener() {
			@Override
			public void onErrorResponse(final String message,final int statusCode) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						dealFailedResponse(message, statusCode, "programDetail");
					}

				});

			}
		});
	}

	/**
	 * Example: with businessType 1 and currentId "42", true means the second pool already holds a
	 * player keyed "42".
	 */
	private boolean isPreLoading() {
		if (businessType == 1) {
			return LeMediaPlayerManagerPool2.getInstance().hasKey((String.valueOf(currentId)));
		} else if (businessType == 0) {
			return LeMediaPlayerManagerPool.getInstance().hasKey((String.valueOf(currentId)));
		} else if (businessType == 2) {
			return LeMediaPlayerManagerPool3.getInstance().hasKey((String.valueOf(currentId)));
		} else {
			return false;
		}
	}

	/**
	 * Records the time cost, logs the message, shows a no-network toast and hides the loading
	 * view.
	 */
	final void dealFailedResponse(String message, int errorCode, String actionId) {
		long EndTime = System.currentTimeMillis();
		SPManager.setTimeCost(getActivity(), actionId, startTime, EndTime);
		com.ixdeto.sdk.core.util.DebugLog.logErr(TAG, message);
		ToastUtil.showMessage(getActivity().getApplicationContext(), R.string.nonetwork);
		mLiveView.showLoading(false, false);
		switch (errorCode) {
		case 1:
			break;
		case 2:
			break;
		case 3:
			break;
		default:
			break;
		}
	}

	/**
	 * Main handler of a programme detail: after recording the time cost it parses mInfos and, when
	 * a host user is present, either ends the live or sets up chat, like icon, socket, history,
	 * title bar, stored play values, current id, share URL, second player, cover and watermark;
	 * with no host user nothing beyond the parse happens.
	 */
	final void dealSuccessResponse(Object response, String actionId) {
		DebugLog.log("FixedProgramRequest","response is "+ response);

		long EndTime = System.currentTimeMillis();
		SPManager.setTimeCost(getActivity(), actionId, startTime, EndTime);

		String responseData = (String) response;

		new Thread(
			new Runnable() {
				public void run() {
				}
		}).start();

		// An empty response or a missing LiveView leaves the screen as it is.
		if (response == null || "".equals(response)
				|| mLiveView == null) {
			return;
		}
		// 正式解析
		mInfos = (FixedProgramInfo) new FixedProgramRequest().parser(response);
		// A response that does not parse keeps mInfos null and shows a no-network toast.
		if (mInfos == null) {
			ToastUtil.showMessage(getActivity().getApplicationContext(), R.string.nonetwork);
		} else if (mInfos.getUser() != null) {
			mLiverUserInfo = mInfos.getUser();
			// 提前直播赋值
			if(!TextUtils.isEmpty(mInfos.getErrorCode()) && mInfos.getErrorCode().equals("E005")){
				liveOver(7);
			}
			else if (mInfos.getpType() == 3) {
				liveOver(7);
			} else {
				DebugLog.log("lhq", "请求数据返回:" + new Gson().toJson(mInfos));
				// 展示image && favor
				initChatView();
				// With an icon URL, a copy already kept for its MD5 is read from preferences,
				// otherwise it is downloaded and set on the UI thread; without a URL the chat view
				// gets an empty path.
				if (!TextUtils.isEmpty(mInfos.getLikeIconUrl())) {
					if (!FavorIconUtils.isExistFavorFolder(mInfos.getLikeIconMd5(),getActivity())) {
						// 下载
						FavorIconUtils.downloadFavorIcon(mInfos.getLikeIconUrl(), mInfos.getLikeIconMd5(),getActivity(),
								new FavorIconUtils.DownIconListener() {
									@Override
									public void downLoadSuceess(final String iconUrl) {
										// 使用
										getActivity().runOnUiThread(new Runnable() {

											@Override
											public void run() {
												if (mChatView != null) {
													FavorIconUtils.setFavorIcon(mChatView, iconUrl, getActivity());
												}
											}
										});
									}
								});
					} else {
						// 本地读取路径
						String iconPath = PreferenceUtil.getString(mInfos.getLikeIconMd5(),
								"",
								getActivity());
						// 使用
						if (mChatView != null) {
							FavorIconUtils.setFavorIcon(mChatView, iconPath, getActivity());
						}
					}
				} else {
					if (mChatView != null) {
						FavorIconUtils.setFavorIcon(mChatView, "", getActivity());
					}
				}

				// 根据是否登录 展示关注 还是关注dialog
				String portrait = "";
				String nickName = "";
				String uid = "";
				// The login info is read afresh for each field; a viewer who is not signed in
				// joins with empty strings.
				if (LoginUtil.getLoginUserInfo(getActivity().getApplicationContext()) != null) {
					portrait = LoginUtil
							.getLoginUserInfo(getActivity().getApplicationContext()).getPicture();
					nickName = LoginUtil.getLoginUserInfo(getActivity().getApplicationContext())
							.getNickName();
					uid = LoginUtil.getLoginUserInfo(getActivity().getApplicationContext())
							.getUid();
				}

				com.ixdeto.sdk.core.util.DebugLog.log("SocketConnect","ViewLive");
				// Joins the chat room of the parsed programme id; initSocket below hands the
				// resulting mSocket to the chat view.
				connectToServer(uid, mInfos.getId(), portrait, nickName, "0");
				if (mChatView != null) {

					mChatView.initSocket(mSocket);
					mChatView.setmInfo(mInfos);
					// 更新置顶tips
					ChatEvent tipsData = mInfos.getRecentSystemComment();
					// The pinned tip is switched on only when the response has one.
					if (tipsData != null) {
						mChatView.setCmsTipsSwitch(true);
						mChatView.setCmsTipsData(tipsData);
					}

					// 更新历史聊天信息
					ArrayList<ChatEvent> list = mInfos.getRecentComment();
					// History is added one message at a time and finished once, so an empty
					// history leaves the chat untouched.
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							mChatView.addMessage(list.get(i));
						}
						mChatView.addMessageFinish();
					}
					// setInitData runs only inside this block because it uses mChatView.
					setInitData(mInfos.getIsCarousel());
				}

				// 恢复界面
				if (String.valueOf(mInfos.getId()).equals(currentId)) {
					if (mStreamEndDialog != null && mStreamEndDialog.isShowing()) {
						mStreamEndDialog.dismiss();
					}
				}

				// Uses currentId before it is replaced below.
				setPlayVideoValues();

				// A fresh detail lets the next live end show its dialog again.
				hasShowStreamEndDialog = false;
				currentId = String.valueOf(mInfos.getId());
				shareUrl = mInfos.getShareUrl();
				// The same response parsed as a LiveInfo; if that fails, a network toast is shown
				// and the cover, second player and watermark are left as they are.
				LiveInfo info = (LiveInfo) new LiveInfoRequest().parser(response);
				if(info == null){
					ToastUtil.showMessage(mContext, R.string.error_toast_message_net_connect);
				}else {
					//设置直播信息
					if(mLiveViewSub == null) {
						final com.ixdeto.sdk.player.manager.bean.LiveInfo lInfo = (com.ixdeto.sdk.player.manager.bean.LiveInfo) new
								com.ixdeto.sdk.player.manager.request.LiveInfoRequest().parser(response);
						if (lInfo != null) {
							if(lInfo.getMachineCount() > 1) {
								startSubLiveWithBegin(lInfo);
							}
						}
					}
					updateProgramDetail(info);
					// 加载水印
					if (!TextUtils.isEmpty(info.getLogo())) {
						ImageLoader.getInstance().displayImage(info.getLogo(), mWaterMark);
					}
				}
			}
		}
	}

	/**
	 * Stores the "progremID" preference from currentId: "live_42_s1" for id 42 with stream id s1,
	 * or "roll_mp4_42_L7" when there is no stream id but live info L7; with neither, nothing is
	 * written.
	 */
	private void setPlayVideoValues() {
		if (!TextUtils.isEmpty(mInfos.getStreamId())) {
			PreferenceUtil.putString("progremID", "live_" + currentId + "_" + mInfos.getStreamId(), getActivity());
		} else if (mInfos.getLiveInfo() != null) {
			PreferenceUtil.putString("progremID", "roll_mp4_" + currentId + "_" + mInfos.getLiveInfo().getLiveId(), getActivity());
			Log.e("lhq","ViewLiveActivity playVideo PLAYER_LIVE");
		}
	}

	/**
	 * Sends a watch page view, registers the reminder receiver that onPause unregisters, maybe
	 * refetches the detail, then resumes the chat, the second player and the main player.
	 */
	@Override
	public void onResume() {
		super.onResume();
		DebugLog.log("LePlayer", "-------------------->onResume");
		LetvDatastatisticsManager.getInstance().sendWatchLivePv(getActivity(),
				"watchLiveCount=1", "ViewLiveFragment",
				UIConstants.APP_ID);
		IntentFilter filter = new IntentFilter("com.letv.whatslive.orderremind");
		getActivity().registerReceiver(orderRemindReceiver, filter);

		DebugLog.log("LePlayer", "ViewLive onResume:pool contained key:"+isPreLoading()+",currentId="+currentId);
		// Example: a first open with no pooled player and no play URL skips this, since the live
		// info callback brings the detail; after any pause isFirstLoad is false, so resuming
		// always refetches.
		if (!isFirstLoad || isPreLoading() || !TextUtils.isEmpty(playVideoPath)) {
			requestNoIdData(currentId);
		}


		if (mChatView != null) {
			mChatView.resume();
		}
		if(mLiveViewSub != null) {
			mLiveViewSub.onResume();

		}
		if (mLiveView != null) {
			DebugLog.log("LePlayer", "ViewLive onResume:start Video");
			mLiveView.setBusinessPaused(false);
			mLiveView.startVideo();
		}
	}

	/**
	 * Cancels the queued restart, stops the timer, pauses the chat and both players, removes the
	 * no-WiFi toast and unregisters the reminder receiver.
	 */
	@Override
	public void onPause() {
		super.onPause();
		DebugLog.log("LePlayer", "ViewLive onPause");
		if (mHandler.hasMessages(CHECK_LIVE_STATUS)) {
			mHandler.removeMessages(CHECK_LIVE_STATUS);
		}
		if (mCenterView != null) {
			mCenterView.stopChrono();
		}
		if (mChatView != null) {
			mChatView.pause();
		}
		if(mLiveViewSub != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					mLiveViewSub.getPlayer().pause();
				}
			}).run();
		}
		if (mLiveView != null) {
			// Flagged as paused by the business before playback stops; onResume and the head
			// view's scroll-to-end clear the flag.
			mLiveView.setBusinessPaused(true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					mLiveView.stopPlayback();
				}
			}).run();
			mLiveView.pause();
		}
		hideNoWifiToast();

		getActivity().unregisterReceiver(orderRemindReceiver);
	}

	/**
	 * Drops the chat connection and clears mInfos and mLiverUserInfo, so handlers running after
	 * this see no programme until the next detail response; the share dialog is closed.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (mCenterView != null) {
			mCenterView.stopChrono();
		}

		if (mChatView != null) {
			mChatView.stop();
		}
		disconnectFromServer();

		mInfos = null;
		mLiverUserInfo = null;
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

	}

	/**
	 * The wanted state is kept even while chat is closed or not built; the chat view is told only
	 * when it exists and chat is open.
	 */
	public void showBtnShare() {
		isShowShareBtn = true;
		if (!chatClosing) {
			if(mChatView != null) {
				mChatView.showBtnShare();
			}
		}
	}

	/**
	 * As with showBtnShare, the state is kept so initChatView can re-apply a hidden button later.
	 */
	public void hideBtnShare() {
		isShowShareBtn = false;
		if (!chatClosing) {
			if(mChatView != null) {
				mChatView.hideBtnShare();
			}
		}
	}

	/**
	 * Reports comment and like counts when above zero, mutes and destroys the main player and
	 * removes the second one; any exception is swallowed so super.onDestroy still runs.
	 */
	@Override
	public void onDestroy() {
		DebugLog.log(TAG, "onDestroy");
		try{
			if (mChatView != null) {

				int commentNums = mChatView.getCommentNumbers(ChatView.LiveMode.VIEWER);
				DebugLog.log(TAG, "VIEWER LetvData:count "+commentNums);
				if (commentNums > 0) {
					// 发送评论数
					LetvDatastatisticsManager.getInstance().sendConmmentCount(
							getActivity(), "commentCount=" + commentNums, "ViewLiveFragment",
							UIConstants.APP_ID);
				}
			}

			if (addFavorNums > 0) {
				LetvDatastatisticsManager.getInstance()
					.sendLikeConunt(
							getActivity(), "likeCount=" + addFavorNums, "ViewLiveFragment",
							UIConstants.APP_ID);
			}

			currentId = "";
			mLiveView.setVolume(0);
			mLiveView.destroyVideo();
			if(mLiveViewSub != null) {
				mLiveViewLayout.removeView(mLiveViewSub);
				mLiveViewSub.onDestroy();
				mLiveViewSub = null;
			}

		}catch(Exception e){}
		super.onDestroy();
	}

	/**
	 * Passes the new configuration to the share dialog, the small-window and watermark layouts,
	 * the main layout, the window flags, both players, the chat and the follow dialog.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (dialog != null && dialog.isShowing()) {
			dialog.onConfigurationChange(newConfig);
		}

		ModifySubLiveLoaction(newConfig);
		ModifyWaterMarkLoaction(newConfig);
		mMainLayout.onConfigurationChange(newConfig);

		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			WindowManager.LayoutParams lay = getActivity().getWindow().getAttributes();
			lay.flags |= (WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getActivity().getWindow().setAttributes(lay);
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		}else{
			WindowManager.LayoutParams lay = getActivity().getWindow().getAttributes();
			lay.flags &= ~(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getActivity().getWindow().setAttributes(lay);
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}

		if (mLiveView != null) {
			mLiveView.onConfiguration(newConfig);
		}

		if (mLiveViewSub != null) {
			mLiveViewSub.onConfiguration(newConfig);
		}
		if (mChatView != null) {
			mChatView.onConfigurationChange(newConfig);
		}
		if (mFollowDialog != null && mFollowDialog.isShowing()) {
			mFollowDialog.onConfigurationChange(newConfig);
		}
	}

	/**
	 * Holds one bitmap with a getter and setter.
	 */
	public class UrlToBitMap {
		private Bitmap mBitMap;

		public Bitmap getmBitMap() {
			return mBitMap;
		}

		public void setmBitMap(Bitmap mBitMap) {
			this.mBitMap = mBitMap;
		}
	}

	public void showChat() {
		// Opens the chat only when its message list is hidden, and marks chat as open.
		if (mChatView != null && mChatView.getRecycleView().getVisibility() != View.VISIBLE) {
			mChatView.showChatView();
			mChatView.onConfigurationChange(getResources().getConfiguration());
			chatClosing = false;
		}
	}

	/**
	 * Needs a built chat view; hides the message list and the look-info bar, marks chat closed,
	 * then makes the small player window visible again.
	 */
	public void closeChat() {
		if (mChatView.getRecycleView().getVisibility() == View.VISIBLE) {
			mChatView.getAdapter().setShouldDisplay(false);
			mChatView.hideChatView();
			if (mLookInfo.getVisibility() == View.VISIBLE) {
				mLookInfo.setVisibility(View.GONE);
			}
		}
		mChatView.setIsPop(false);
		chatClosing = true;

		showDoubleLive();
	}

	private TranslateAnimation mTranslateAnimation;

	/**
	 * Slides a view horizontally by fractions of its parent's width; example: fromX 0 and toX 1
	 * move it one parent width right over duration ms.
	 */
	private void setAnim(View view, long duration, float fromX, float toX) {
		mTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT,
				toX, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
		mTranslateAnimation.setDuration(duration);
		view.startAnimation(mTranslateAnimation);
	}

	/**
	 * Routes chat socket events by action: 1, 2, 4, 5 and 6 add a message, passing false while the
	 * look-info bar is visible and true otherwise; 3 and 7 end the live; 8 drives the second
	 * player; 9 to 11 add with true; other actions are ignored.
	 */
	@Override
	public void dealMessage(ChatEvent info) {
		if (info.getAction() == 1 || info.getAction() == 2 || info.getAction() == 6) {
			if (mChatView != null) {
				if (mLookInfo.getVisibility() == View.VISIBLE) {
					mChatView.addOneMessage(info, false);
				} else {
					mChatView.addOneMessage(info, true);
				}
			}
		} else if (info.getAction() == 4
				|| info.getAction() == 5) {
			if (mChatView != null) {
				if (mLookInfo.getVisibility() == View.VISIBLE) {
					mChatView.addOneMessage(info, false);
				} else {
					mChatView.addOneMessage(info, true);
				}
			}
		} else if (info.getAction() == 3) {
			liveOver(info.getAction());
		} else if (info.getAction() == 7) {
			// Clearing the guard first lets this end show its dialog even when one was already
			// shown.
			hasShowStreamEndDialog = false;
			liveOver(info.getAction());
		} else if (info.getAction() == 8) {
			processDoubleLivePushMsg(info);
		} else if (info.getAction() == 9) {
			if (mChatView != null) {
				mChatView.addOneMessage(info, true);
			}
		} else if (info.getAction() == 10) {
			if (mChatView != null) {
				mChatView.addOneMessage(info, true);
			}
		} else if (info.getAction() == 11) {
			if (mChatView != null) {
				mChatView.addOneMessage(info, true);
			}
		}
	}

	// 更新直播界面发送的信息数据
	final void updateProgramDetail(LiveInfo mInfo) {
		// Without a picture nothing changes; otherwise the big picture, when present, becomes the
		// loading background and the small one the cover, and picUrl keeps the chosen image for
		// retryLater.
		if (mInfo == null || TextUtils.isEmpty(mInfo.getPicture())) {
			return;
		}
		// 换取缩略图地址
		String coverUrl = mInfo.getPicture();
		picUrl = mInfo.getPicture();
		if (!TextUtils.isEmpty(mInfo.getBigPicture())) {
			picUrl = mInfo.getBigPicture();
		}
		mLiveView.setLoadingBg(picUrl, mInfo.getLiveId(), coverUrl);
	}

	/**
	 * Shows the chat and stops the timer, then shows the host's end dialog when both the host and
	 * programme are known, or the error dialog otherwise.
	 */
	void liveOver(int type) {
		if (mChatView != null) {
			mChatView.setVisibility(View.VISIBLE);
		}
		if (mCenterView != null) {
			mCenterView.stopChrono();
		}
		if (mLiverUserInfo != null && mInfos != null) {
			requestUserInfo(mLiverUserInfo.getUserId() + "", type);
		} else {
			// 主播不在  退出
			showErrorDialog();
		}
	}

	/**
	 * Fetches the account of userId; a parsed reply opens the stream-end dialog with type 7, and
	 * the time cost is recorded on success and on error.
	 */
	private void requestUserInfo(String userId, int flag) {
		final long mDateTime1 = System.currentTimeMillis();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		CmdBody body = new CmdBody();
		body.cmd = "userAccount";
		body.data = map;
		List<CmdBody> mList = new ArrayList<CmdBody>();
		mList.add(body);
		CmdHeader header = new CmdHeader(getActivity(), SPManager.getTimeCost(getActivity(), "userAccount"));
		CmdData data = new CmdData(mList, header);
		final UserInfoRequest request = new UserInfoRequest();
		request.execute(data, null, new RequestSuccessListener() {
			@Override
			public void onResponse(Object response) {
				long mDateTime2 = System.currentTimeMillis();
				SPManager.setTimeCost(getActivity(), "userAccount", mDateTime1, mDateTime2);
				String sourceData = (String) response;
				if (response != null && !"".equals(response)) {
					UserInfo sourceInfo = (UserInfo) request.parser(sourceData);
					if (sourceInfo != null) {
						showStreamEndedDialog(sourceInfo, 7);
					}
				}

			}
		}, new RequestErrorListener() {
			@Override
			public void onErrorResponse(String errorInfo, int statusCode) {
				long mDateTime2 = System.currentTimeMillis();
				SPManager.setTimeCost(getActivity(), "userAccount", mDateTime1, mDateTime2);
			}
		});
	}

	/**
	 * isDestroyed needs API 17, which the lint suppression covers; the dialog is skipped for a
	 * null user, a destroyed activity or one already shown.
	 */
	@SuppressLint("NewApi")
	void showStreamEndedDialog(UserInfo mInfo, final int type) {
		// 如果该界面已经销毁了，就直接忽略
		if (mInfo == null || getActivity().isDestroyed() || hasShowStreamEndDialog) {
			return;
		}
		LiveLookerInfo lookerInfo = null;
		LiveLookerListInfo data = new LiveLookerListInfo();
		lookerInfo = new LiveLookerInfo();
		lookerInfo.portrait = mInfo.getUserIconUrl();
		lookerInfo.nickname = mInfo.getUserName();
		lookerInfo.uid = mInfo.getUserId() + "";
		try {
			// A status that is not a number, such as "abc", falls back to 0.
			lookerInfo.status = Integer.parseInt(mInfo.getStatus());
		} catch (Exception ignored) {
			lookerInfo.status = 0;
		}
		data.add(lookerInfo);
		StreamEndDialog.StreamEndData sendData = new StreamEndDialog.StreamEndData();
		sendData.title = getString(R.string.streamenddia_title);
		sendData.listInfo = data;

		// Any dialog still showing is replaced, so one is on screen at a time.
		if (mStreamEndDialog != null && mStreamEndDialog.isShowing()) {
			mStreamEndDialog.dismiss();
			mStreamEndDialog = null;
		}
		mStreamEndDialog = new StreamEndDialog(getActivity());
		mStreamEndDialog.show();
		hasShowStreamEndDialog = true;
		// Only type 3 makes the stay option clickable.
		mStreamEndDialog.setStayClickable(type == 3);

		mStreamEndDialog.setShowData(sendData);
		mStreamEndDialog.setmOnSwitchListener(new StreamEndDialog.OnSwitchListener() {

			@Override
			public void onSwitch(final StreamInfo info) {
			}
		});
	}

	/**
	 * Removes the second player when it is visible and, if the main player is in the small window,
	 * returns it to full size with the chat and title placed above it.
	 */
	final void processSubLiveWhenSwitch() {
		if(mLiveViewSub != null && mLiveViewSub.getVisibility() == View.VISIBLE) {
			mLiveViewLayout.removeView(mLiveViewSub);
			mLiveViewSub.onDestroy();
			mLiveViewSub = null;
		}
		if(mLiveView.getSizeModel() == LiveView.SizeModel.SMALL) {
			mLiveView.setSizeModel(LiveView.SizeModel.MATCH);
			LayoutParams lp = getMatchParams(0);
			mLiveView.setLayoutParams(lp);
			mLiveView.switchSize();
			if(mChatView != null) {
				mChatView.bringToFront();
			}
			mTitleLayout.bringToFront();
			DebugLog.log("lhqlhq", "processSubLiveWhenSwitch");
		}
	}

	/*
	 * 设置通过请求返回的初始值
	 */
	private void setInitData(int isCarousel) {
		// Expects mChatView to exist, which dealSuccessResponse ensures before calling; it fills
		// the title bar and counters, then starts the timer.
		if (mInfos != null) {
			if (mInfos.getPlayTime() != null) {
				long startTime = 0;
				try {
					// A play time of "1700" gives 1700; a value that is not a number leaves 0.
					startTime = Long.parseLong(mInfos.getPlayTime());
				} catch (Exception ignored) {
				}
				mCenterView.setStartDuring(startTime, isCarousel);
			}
			if (mInfos.getUser() != null) {
				if (mInfos.getUser().getNickName() != null) {
					mCenterView.setLiverName(mInfos.getUser().getNickName());
				}
				if (mInfos.getUser().getUserIcon() != null) {
					mCenterView.setLiverIcon(mInfos.getUser().getUserIcon());
				}

				mCenterView.setAuthIcon(mInfos.getUser().getRole());
			}

			mChatView.setViewersTotal(mInfos.getWatchCount());
			mChatView.setLoversNum(mInfos.getLikeNum());

			mCenterView.startChrono();
			mFinishGetData = true;
			mChatView.initViewerData(currentId);

			// The icon shows whether this viewer already reported the programme.
			if (mInfos != null) {
				if (mInfos.getIsReport() != 1) {
					mReportIV.setImageResource(R.drawable.lehi_mini_report_selector);
				} else {
					mReportIV.setImageResource(R.drawable.lehi_mini_icon_reported);
				}
			}
		}
	}

	protected void sendShareChatEvent(String text) {
		ChatEvent event = new ChatEvent();
		// A viewer who is not signed in sends no share event.
		String uid = LoginUtil.getLoginUserInfo(getActivity().getApplicationContext()) == null ? null
				: LoginUtil.getLoginUserInfo(getActivity().getApplicationContext()).getUid();
		// An action-1, type-1 chat message is sent only when the socket is connected, a programme
		// is parsed and the viewer is signed in with a uid.
		System.out.println("ViewLiveActivity.sendShareChatEvent() userId:" + uid);
		if (mSocket != null && mSocket.connected()) {
			if (mInfos != null && LoginUtil.getLoginUserInfo(getActivity().getApplicationContext()) != null) {
				if (uid != null) {
					event.setAction(1);
					event.setPicture(LoginUtil.getLoginUserInfo(getActivity().getApplicationContext())
							.getPicture());
					event.setContent(text);

					event.setDate(System.currentTimeMillis());
					event.setRoomId(mInfos.getId() + "");
					event.setUid(uid);
					event.setNickName(LoginUtil.getLoginUserInfo(getActivity().getApplicationContext())
							.getNickName());
					event.setType(1);
					event.setVersion(101);
					mSocket.sendMessage("message", new Gson().toJson(event));
				}
			}
		}
	}

	/**
	 * Sends a report with the current time as sid; a result of 0 marks mInfos reported and swaps
	 * the icon, so the next tap shows the already-reported dialog.
	 */
	final void reportRequest(final String programId) {
		final long mDateTime1 = System.currentTimeMillis();
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", System.currentTimeMillis() + "");
		map.put("programId", programId);
		CmdBody body = new CmdBody();
		body.cmd = "report";
		body.data = map;
		List<CmdBody> mList = new ArrayList<CmdBody>();
		mList.add(body);
		CmdHeader header = new CmdHeader(mContext, SPManager.getTimeCost(mContext, "report"));
		CmdData data = new CmdData(mList, header);
		final ReportRequest request = new ReportRequest();
		request.execute(data, null, new RequestSuccessListener() {
			@Override
			public void onResponse(Object response) {
				long mDateTime2 = System.currentTimeMillis();
				SPManager.setTimeCost(mContext, "report", mDateTime1, mDateTime2);
				String sourceData = (String) response;
				if (response != null && !"".equals(response)) {
					Report mReport = (Report) request.parser(sourceData);
					if (mReport != null) {
						if (mReport.getResult() == 0) {
							if (mInfos != null) {
								mInfos.setReport(1);
							}
							mReportIV.setImageResource(R.drawable.lehi_mini_icon_reported);
						}
					}
				}
			}
		}, new RequestErrorListener() {
			@Override
			public void onErrorResponse(String errorInfo, int statusCode) {
				long mDateTime2 = System.currentTimeMillis();
				SPManager.setTimeCost(mContext, "report", mDateTime1, mDateTime2);
			}
		});
	}

	@Override
	public void onCloseChatEvent() {
		// The chat view's close and open events go through closeChat and showChat.
		closeChat();
	}

	@Override
	public void onShowChatEvent() {
		showChat();
	}

	@Override
	public void onShowLookInfoEvent() {

	}

	@Override
	public int getTitleBarTop() {
		int[] titleBarLoc = new int[2];
		mCenterView.getLocationOnScreen(titleBarLoc);

		return titleBarLoc[1]+mCenterView.getHeight();
	}

	@Override
	public int getSlipDistance() {
		return ViewLiveFragment.slip_distance;
	}

	@Override
	public int getStatusHeight() {
		return Utils.getStatusHeight(getActivity());
	}

	@Override
	public int getNavigationBarHeight() {
		return Utils.getNavigationBarHeight(getActivity());
	}

	/**
	 * Replaces any earlier share dialog; overseas builds show the foreign row and others the
	 * default row. Each share button posts a share chat event, launches sharing with the
	 * programme's URL, id, title, picture, host nickname and copyWriter, then closes the dialog.
	 */
	private void initDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
		mView = LayoutInflater.from(mContext).inflate(R.layout.lehi_mini_viewer_share_dialog, null);

		ImageView weibo = (ImageView) mView.findViewById(R.id.share_id_weibo_ico);
		ImageView weixin = (ImageView) mView.findViewById(R.id.share_id_weixin_ico);
		ImageView circle = (ImageView) mView.findViewById(R.id.share_id_friend_ico);
		ImageView qq = (ImageView) mView.findViewById(R.id.share_id_qq_ico);
		TextView cancel = (TextView) mView.findViewById(R.id.share_cancel);
		LinearLayout layout_foreign = (LinearLayout) mView.findViewById(R.id.share_foreign);
		LinearLayout layout_content = (LinearLayout) mView.findViewById(R.id.share_content);

		if (LiveConstants.IS_OVERSEAS) {
			layout_content.setVisibility(View.GONE);
			layout_foreign.setVisibility(View.VISIBLE);
		} else {
			layout_content.setVisibility(View.VISIBLE);
			layout_foreign.setVisibility(View.GONE);
		}
		weibo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mInfos != null) {
					sendShareChatEvent(getString(R.string.viewer_share_weibo));
					ShareUtils.launchShare(
							getActivity(),
							ShareUtils.SINA,
							mInfos.getShareUrl(),
							String.valueOf(mInfos.getId()),
							mInfos.getTitle(),
							mInfos.getPicture(),
							mInfos.getUser().getNickName(),
							copyWriter);
				}
				dialog.dismiss();
			}
		});
		weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mInfos != null) {
					sendShareChatEvent(getString(R.string.viewer_share_wxfriend));
					ShareUtils.launchShare(
							getActivity(),
							ShareUtils.WEIXIN,
							mInfos.getShareUrl(),
							String.valueOf(mInfos.getId()),
							mInfos.getTitle(),
							mInfos.getPicture(),
							mInfos.getUser().getNickName(),
							copyWriter);
				}
				dialog.dismiss();
			}
		});
		circle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mInfos != null) {

					sendShareChatEvent(getString(R.string.viewer_share_wxqone));
					ShareUtils.launchShare(
							getActivity(),
							ShareUtils.FRIEND,
							mInfos.getShareUrl(),
							String.valueOf(mInfos.getId()),
							mInfos.getTitle(),
							mInfos.getPicture(),
							mInfos.getUser().getNickName(),
							copyWriter);
				}
				dialog.dismiss();
			}
		});

		qq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mInfos != null) {
					sendShareChatEvent(getString(R.string.viewer_share_qqfriend));
					ShareUtils.launchShare(
							getActivity(),
							ShareUtils.QQ,
							mInfos.getShareUrl(),
							String.valueOf(mInfos.getId()),
							mInfos.getTitle(),
							mInfos.getPicture(),
							mInfos.getUser().getNickName(),
							copyWriter);
				}
				dialog.dismiss();
			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// The field is set before any button can be tapped, so the click handlers above can
		// dismiss it.
		dialog = new ShareDialog.Builder(getActivity()).setContentView(mView).create();
		dialog.show();
	}

	/**
	 * Share dialog in use; onStop dismisses it and onConfigurationChanged passes it the new
	 * configuration.
	 */
	ShareDialog dialog = null;

	/**
	 * Sets the title, outside-touch cancelling and a cancel button whose handler does nothing on
	 * the given builder.
	 */
	private void showDialogBase(CustomDialog.Builder builder, String title, boolean canceledOnTouchOutside,
			boolean hasCancel) {
		builder.setTitle(title)
				.setCanceledOnTouchOutside(canceledOnTouchOutside)
				.setCancelButton(hasCancel, new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
	}

	/**
	 * Sends an action-2 like event when a socket exists, a programme is parsed, the chat list is
	 * visible and the viewer is signed in; the like animation plays only while the chat view
	 * itself is visible.
	 */
	final void frameOnAddFavor() {

		if (mSocket != null) {
			if (mInfos != null) {
				if (mChatView.getRecycleView().getVisibility() == View.VISIBLE
						&& LoginUtil.getLoginUserInfo(getActivity().getApplicationContext()) != null) {
					ChatEvent mEvent = new ChatEvent();
					mEvent.setContent("");
					mEvent.setRoomId(mInfos.getId() + "");
					mEvent.setUid(LoginUtil.getLoginUserInfo(getActivity().getApplicationContext()).getUid());
					mEvent.setNickName(LoginUtil.getLoginUserInfo(getActivity().getApplicationContext())
							.getNickName());
					mEvent.setDate(System.currentTimeMillis());
					mEvent.setAction(2);
					mSocket.sendMessage("message", new Gson().toJson(mEvent));

					if (mChatView.getVisibility() == View.VISIBLE) {
						mChatView.addFavor();
						mChatView.AddFavorText();
					}
				}
			}
		}

	}

	/**
	 * Returns the stored flag, true when absent, and writes false at once with commit, so only the
	 * first call returns true until the preferences are cleared.
	 */
	protected boolean isFirstOpen() {
		SharedPreferences sp = getActivity().getSharedPreferences("ViewLive", Context.MODE_PRIVATE);
		boolean one = sp.getBoolean(OPEN_FRIST, true);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(OPEN_FRIST, false);
		edit.commit();
		return one;
	}

	Runnable mHideRunnable = new Runnable() {

		@Override
		public void run() {

		}

	};

	/**
	 * Static handler created by hideNavigation in onCreateView; startSubLiveWithBegin posts its
	 * delayed swap on it, so that call must come first.
	 */
	static Handler sHandler;

	/**
	 * Second, smaller player; null whenever no double live is on screen.
	 */
	LiveViewSub mLiveViewSub = null;

	public void hideNavigation() {
		onSystemUiVisibilityChangeListener();
		sHandler = new Handler();
		sHandler.post(mHideRunnable);
	}

	private void onSystemUiVisibilityChangeListener() {
		if(getActivity()!=null){
			getActivity().getWindow().getDecorView()
				.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {

					}
				});
		}
	}

	private void processDoubleLivePushMsg(ChatEvent mInfo) {
		DebugLog.log("lhq", "processDoubleLivePushMsg" + new Gson().toJson(mInfo));
		// By push type: 2 adds the small window with a joined message and the nickname length, 5
		// starts its stream, 6 swaps the two players, 7 and 8 close the small window; other types
		// are ignored.
		switch (mInfo.getType()) {
		case 2:
			startSubLiveView();
			if(mLiveViewSub != null) {
				if(mInfo != null) {
					mLiveViewSub.showLoading(mInfo.getNickName() + getActivity().getResources().getString
							(R.string.joined_connecting), mInfo.getNickName().length());
				}
			}
			break;
		case 5:
			startSubPlay(mInfo);
			if(mLiveViewSub != null) {
				mLiveViewSub.showLoading(getActivity().getResources().getString
						(R.string.connecting), 0);
			}
			break;
		case 6:
			switchVideo();
			break;
		case 7:
			closeSubLiveSelf(mInfo);
			break;
		case 8:
			closeSubLiveMain(mInfo);
			break;
		default:
			break;
		}
	}

	/**
	 * Reuses the existing small player or makes one, detaching it from any old parent, because
	 * adding a view that still has a parent throws.
	 */
	private void showSubLive() {
		if(mLiveViewSub == null) {
			mLiveViewSub = new LiveViewSub(getActivity());
		}
		mLiveViewSub.setUIFlag("videoLive");
		ViewParent parent = mLiveViewSub.getParent();
		if(parent != null) {
			((RelativeLayout)parent).removeView(mLiveViewSub);
		}
		mLiveViewLayout.addView(mLiveViewSub, getSmallParams());
		mLiveViewSub.setTipText("");
	}

	private void startSubLiveView() {
		showSubLive();
	}

	// 连麦成功
	private void startSubPlay(ChatEvent mInfo) {
		DebugLog.log("lhq", "Viewliveactivity startSubPlay");
		// Plays the programme's second stream id in PLAY_STREAMID mode; mInfos must be parsed by
		// then.
		if(mLiveViewSub != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("playMode", LeMediaPlayerManager.PlayMode.PLAY_STREAMID);
			bundle.putString("programId", String.valueOf(mInfos.getId()));
			bundle.putString("streamId", String.valueOf(mInfos.getStreamId2()));
			mLiveViewSub.setVideoPath(bundle);
		}
	}

	/**
	 * First sets visibility, then swaps sizes: whichever player fills the layout becomes the small
	 * window and the other takes full size, with the chat and title kept on top and the visibility
	 * from the first step restored.
	 */
	final void switchVideo() {

		if(mLiveViewSub != null) {
			// With the second player small: if hidden it shows alone, else both show; with it full
			// size, a hidden main player brings the main back alone, else both show.
			if(mLiveViewSub.getSizeModel() == LiveViewSub.SizeModel.SMALL) {
				if(mLiveViewSub.getVisibility() == View.GONE) {
					mLiveViewSub.setVisibility(View.VISIBLE);
					mLiveView.setVisibility(View.GONE);
				}else {
					mLiveViewSub.setVisibility(View.VISIBLE);
					mLiveView.setVisibility(View.VISIBLE);
				}
			} else if(mLiveView.getVisibility() == View.GONE){
				mLiveViewSub.setVisibility(View.GONE);
				mLiveView.setVisibility(View.VISIBLE);
			} else{
				mLiveViewSub.setVisibility(View.VISIBLE);
				mLiveView.setVisibility(View.VISIBLE);
			}
		}

		if(mLiveViewSub != null) {
			int mainVisibility = mLiveView.getVisibility();
			int subVisibility = mLiveViewSub.getVisibility();
			int bottomMargin = 0;
			if(mLiveView.getSizeModel() == LiveView.SizeModel.MATCH) {
				RelativeLayout.LayoutParams params = (LayoutParams) mLiveView.getLayoutParams();
				bottomMargin = params.bottomMargin;
				mLiveView.setSizeModel(LiveView.SizeModel.SMALL);
				mLiveViewSub.setSizeModel(LiveViewSub.SizeModel.MATCH);
				mLiveView.setLayoutParams(getSmallParams());
				mLiveViewSub.setLayoutParams(getMatchParams(bottomMargin));
			} else {
				RelativeLayout.LayoutParams params = (LayoutParams) mLiveViewSub.getLayoutParams();
				bottomMargin = params.bottomMargin;
				mLiveView.setSizeModel(LiveView.SizeModel.MATCH);
				mLiveViewSub.setSizeModel(LiveViewSub.SizeModel.SMALL);
				mLiveView.setLayoutParams(getMatchParams(bottomMargin));
				mLiveViewSub.setLayoutParams(getSmallParams());

			}
			// The small window is raised above the full-size one so it stays in sight.
			if(mLiveView.getSizeModel() == LiveView.SizeModel.MATCH) {
				mLiveViewSub.bringToFront();
			} else {
				mLiveView.bringToFront();
			}
			mLiveView.switchSize();
			mLiveViewSub.switchSize();
			if(mChatView != null) {
				mChatView.bringToFront();
			}
			mTitleLayout.bringToFront();
			mLiveView.setVisibility(mainVisibility);
			mLiveViewSub.setVisibility(subVisibility);
		}
	}

	/**
	 * Full-size layout for whichever player fills the layout.
	 */
	private LayoutParams getMatchParams(int bottomMargin) {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * Small window from dimension resources: portrait uses width by height at the left below the
	 * title layout, landscape swaps the two and aligns right; example: 90 by 140 px in portrait
	 * becomes 140 by 90 px in landscape.
	 */
	private LayoutParams getSmallParams() {
		float density = getResources().getDisplayMetrics().densityDpi / 120;
		if (density < 1) {
			density = 1;
		}
		DebugLog.log("lhq",
				"ViewLive showSubLive getResources().getDisplayMetrics().densityDpi ="
						+ getResources().getDisplayMetrics().densityDpi);
		int m_width = (int) (99 * density);
		int m_height = (int) (150 * density);
		int width = getResources().getDimensionPixelSize(R.dimen.subliveview_window_width);
		int heigth = getResources().getDimensionPixelSize(R.dimen.subliveview_window_heigh);
		LayoutParams lp = new LayoutParams(1, 1);
		int live_height = width;
		int live_width = heigth;
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			lp.width = live_width;
			lp.height = live_height;
			lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.double_live_small_window_margin_right);
			lp.leftMargin = 0;
			lp.addRule(RelativeLayout.BELOW, R.id.viewlive_title_layout_2);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}else{
			lp.width = width;
			lp.height = heigth;
			lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.double_live_small_window_margin_left);
			lp.rightMargin = 0;
			lp.addRule(RelativeLayout.BELOW, R.id.viewlive_title_layout_2);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
		lp.topMargin = getResources().getDimensionPixelSize(R.dimen.double_live_small_window_view_margin_top);
		return lp;
	}

	private void closeSubLiveSelf(ChatEvent mInfo) {
		// Restores the main player to full size first, then destroys the second player and removes
		// it from the layout.
		processSubLiveWhenSwitch();
		if(mMainLayout != null && mLiveViewSub != null) {
			mLiveViewSub.onDestroy();
			mLiveViewLayout.removeView(mLiveViewSub);
			mLiveViewSub = null;
		}
	}

	private void closeSubLiveMain(ChatEvent mInfo) {
		// Same as closeSubLiveSelf except the view is removed before the player is destroyed.
		processSubLiveWhenSwitch();
		if(mMainLayout != null && mLiveViewSub != null) {
			mLiveViewLayout.removeView(mLiveViewSub);
			mLiveViewSub.onDestroy();
			mLiveViewSub = null;
		}
	}

	/**
	 * Shows the small window with a connecting message, then for each live whose machine is "2"
	 * plays the first stream with code rate 0 as a direct URL; the break ends only the stream
	 * loop.
	 */
	final void startSubLiveWithBegin(com.ixdeto.sdk.player.manager.bean.LiveInfo lInfo) {
		if (lInfo != null) {
			showSubLive();
			mLiveViewSub.showLoading(getActivity().getResources().getString
					(R.string.connecting), 0);
			ActivityInfo info = lInfo.getActivityInfo();
			if(info != null){
				List<Lives> lives = info.getLivesList();
				for(int i = 0 ; i < lives.size(); i++){
					Lives live = lives.get(i);
					if(live != null) {
						if("2".equals(live.getMachine())) {
							List<Streams> list = live.getStreamList();
							if(list != null) {
								for(int j = 0 ; j < list.size(); j++) {
									Streams s = list.get(j);
									if(s != null) {
										if(s.getCodeRate() == 0) {
											Bundle bundle = new Bundle();
											bundle.putSerializable("playMode", LeMediaPlayerManager.PlayMode.PLAY_URL_NO_CDE);
											bundle.putString("playUrl", s.getStreamUrl());
											mLiveViewSub.setVideoPath(bundle);
											break;
										}
									}
								}
							}
						}
					}
				}
			}

			// When the main-screen stream is the second stream, the players are swapped 500 ms
			// later so that stream fills the screen.
			if(lInfo.getMainScreenStreamId() != null && lInfo.getStreamId2() != null) {
				if(lInfo.getMainScreenStreamId().equals(lInfo.getStreamId2())) {
					sHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							switchVideo();
						}
					}, 500);

				}
			}
		}
	}

	@Override
	public void processPushSuccessMsg(String message) {
		// Parses the push into a DoubleLivePush and logs its action.
		final DoubleLivePush push = new Gson().fromJson(message,DoubleLivePush.class);
		com.ixdeto.sdk.core.util.DebugLog.log("DoubleLiveMessage", "processPushSuccessMsg-action:"+push.getAction());
		push.getAction();
	}

	/**
	 * Rebuilds the small-window layout for the new orientation, with the same sizes and margins as
	 * getSmallParams, and applies it to whichever player is currently small.
	 */
	private void ModifySubLiveLoaction(Configuration newConfig) {
		if(mLiveViewSub != null) {
			LayoutParams lp = new LayoutParams(0, 0);
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				int live_height = lp.width;
				int live_width = lp.height;
				lp.width = getResources().getDimensionPixelSize(R.dimen.subliveview_window_heigh);
				lp.height = getResources().getDimensionPixelSize(R.dimen.subliveview_window_width);
				lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.double_live_small_window_margin_right);
				lp.leftMargin = 0;
				lp.addRule(RelativeLayout.BELOW, R.id.viewlive_title_layout_2);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			} else {
				int live_height = lp.width;
				int live_width = lp.height;
				lp.width = getResources().getDimensionPixelSize(R.dimen.subliveview_window_width);
				lp.height = getResources().getDimensionPixelSize(R.dimen.subliveview_window_heigh);
				lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.double_live_small_window_margin_left);
				lp.rightMargin = 0;
				lp.addRule(RelativeLayout.BELOW, R.id.viewlive_title_layout_2);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}
			lp.topMargin = getResources().getDimensionPixelSize(R.dimen.double_live_small_window_view_margin_top);
			if(mLiveView.getSizeModel() == LiveView.SizeModel.MATCH) {
				mLiveViewSub.setLayoutParams(lp);
			} else {
				mLiveView.setLayoutParams(lp);
			}
		}
	}

	@Override
	public void hideDoubleLive() {
		if(mLiveView != null) {
			if (mLiveView.getSizeModel() == LiveView.SizeModel.MATCH) {
				if(mLiveViewSub != null) {
					mLiveViewSub.setVisibility(View.GONE);
				}
			} else {
				if(mLiveView != null) {
					mLiveView.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void showDoubleLive() {
		if(mLiveView != null) {
			if (mLiveView.getSizeModel() == LiveView.SizeModel.MATCH) {
				if(mLiveViewSub != null) {
					mLiveViewSub.setVisibility(View.VISIBLE);
				}
			} else {
				if(mLiveView != null) {
					mLiveView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Closes the small window, then finishes the activity, waiting 300 ms to destroy the second
	 * player's engine first when mLiveViewSub is still set.
	 */
	final void closeDoubleLive() {
		closeSubLiveSelf(null);
		if(mLiveViewSub != null) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mLiveViewSub.getPlayer().destroy();
					getActivity().finish();
				}
			}, 300);
		}else {
			getActivity().finish();
		}
	}

	/**
	 * Landscape places the watermark left of the report icon with landscape margins; portrait
	 * places it below and right-aligned to the close icon with portrait margins.
	 */
	final void ModifyWaterMarkLoaction(Configuration newConfig) {
		if(mWaterMark != null) {

            RelativeLayout.LayoutParams lp = (LayoutParams) mWaterMark.getLayoutParams();

			if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
				lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.water_mark_margin_right_land);
                lp.topMargin =  getResources().getDimensionPixelSize(R.dimen.water_mark_margin_top_land);
				lp.addRule(RelativeLayout.BELOW, -1);
				lp.addRule(RelativeLayout.ALIGN_RIGHT, -1);
				lp.addRule(RelativeLayout.LEFT_OF, R.id.viewlive_report_iv);
			}else{
				lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.water_mark_margin_right_portrait);
                lp.topMargin =  getResources().getDimensionPixelSize(R.dimen.water_mark_margin_top_portrait);
				lp.addRule(RelativeLayout.LEFT_OF, -1);
				lp.addRule(RelativeLayout.BELOW, R.id.viewlive_close);
				lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.viewlive_close);
			}
			mWaterMark.setLayoutParams(lp);
		}
	}

	@Override
	public void onCmsTipsUrlCallback(String url) {
		// Passes a tip URL from the chat view to the host's callback, if one is set.
		if (onFragmentInfoCallback != null) {
			onFragmentInfoCallback.onCmsTipsUrlCallback(url);
		}
	}

}

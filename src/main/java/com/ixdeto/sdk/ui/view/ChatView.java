/*
 * Runs the chat panel of a live room: a message list backed by mChatMessageList and
 * RecyclerViewAdapter, a text input bar, hold-to-talk voice recording, a like counter with
 * floating hearts, viewer counts and a pinned system-tip bar. Incoming socket events enter through
 * addOneMessage and addMessage, while the user's own text and voice are built by createSendData
 * and SendVoiceMessage and pass through sendMessage, which appends them locally and emits JSON on
 * the LeSocket. Layout height is corrected after most list changes by the debounced message 1000
 * that setCmsTipsLayout posts, and the pre-correction height is kept in initHeight so
 * resetChatRoomHeight can restore it. Sending needs initSocket and setmInfo called first, and
 * resume and stop pair the add and remove of the send button's layout listener.
 */
package com.ixdeto.sdk.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdeto.sdk.socket.expand.LeSocket;
import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.adapter.RecyclerViewAdapter;
import com.ixdeto.sdk.ui.bean.ChatEvent;
import com.ixdeto.sdk.ui.bean.FixedProgramInfo;
import com.ixdeto.sdk.ui.util.CustomClickSpan;
import com.ixdeto.sdk.ui.util.CustomURLSpan;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.util.FileManager;
import com.ixdeto.sdk.ui.util.LiveConstants;
import com.ixdeto.sdk.ui.util.LoginUtil;
import com.ixdeto.sdk.ui.util.PreferenceUtil;
import com.ixdeto.sdk.ui.util.ToastUtil;
import com.ixdeto.sdk.ui.util.Utils;
import com.ixdeto.sdk.ui.util.VerticalImageSpan;
import com.ixdeto.sdk.ui.util.VoiceToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint({ "NewApi", })
public class ChatView extends RelativeLayout {
	private Context context;
	MRecyclerView chatRV;
	private RelativeLayout chatOnlineUserLayout;
	private RelativeLayout chatBtns;
	
	private OnLineUserView mOnLineUserView;
	private ImageView btnShare;
	ImageView btnVoice;
	
	private ImageView btnInvite;
	EditText mMessageEditText;
	private ImageView btnSender;
	private ImageView btnSendMsg;
	private ImageView fullScreen;
	ImageView btnFullScreen;
	RelativeLayout voiceTips;
	private TextView viewersTotal;

	RecyclerViewAdapter adapter;
	
	LinearLayout mCmsTips;
	private RelativeLayout mCmsTipsView;
	
	LinearLayout mMsgLayout;
	private FavorLayout mFavorLayout;
	private ImageView mPraiseIV;
	private LinearLayout mPraiseLayout;
	private TextView debugTV;
	private TextView mViewerNumTV;
	private TextView mPraiseNumTV;
	
	View mRootView;
	
	// The adapter is built over this same list, so every add or clear here must be followed by a
	// notify call before the adapter sees it.
	List<ChatEvent> mChatMessageList = new ArrayList<ChatEvent>();
	Animation animationVoice;
	private Animation animationIn;
	LeSocket mSocket;
	private int mViewerNum;
	// Item heights that the first layout pass adds to the header height, only on API levels below
	// Honeycomb; nothing in the shown code fills it.
	private List<Integer> mItemHeightlist = new ArrayList<>();
	FixedProgramInfo mInfo;
	private boolean mIsCanChat = true;

	byte[] mVoicebytes = null;
	// Runs both the one-second countdown and the microphone level polling for voice recording, on
	// the thread that created the view.
	Handler mVoiceHander = new Handler();
	private boolean isText = true;
	// Gate checked on every down and move touch of the voice button; when false, the touch is
	// refused and no recording starts.
	boolean mIsCanSendMessage = true;

	// Wall-clock time at the last startRecord, used by completeRecord to work out how long the
	// recording lasted.
	private long mStartRecord = 0;
	// Whole seconds counted by countDownTime since the last startRecord. It is reset to 0 on each
	// start, ends the level meter at 6 and triggers the automatic send at 10.
	int maxSecond = 0;
	MediaRecorder mediaRecorder = null;

	// Set once a recording has been completed, so a later ACTION_UP after the automatic send at 10
	// seconds does not complete the recording a second time.
	private boolean mIsMsgSendOut = false;
	private int mPraiseNum = 0;
	// Filled only by resume, so until resume runs every recording touch is refused.
	private boolean mHasRecordAudioPermission = false;
	private int mNavigationBarHeigh = 0;
	// Last measured height of the tip bar, copied into the placeholder view by getCmsTipsHeight;
	// the height checks subtract it from the tip bar's layout height.
	int mCmsTipsViewHeight;
	// Once true, hideChatView and showChatView also toggle the tip bar, and orientation changes
	// re-show or hide it.
	private boolean cmsTipsSwitch = false;
	// Read by initView, scrollChatViewBottom, showBottomBtns and addOneMessage; initView runs
	// inside the constructor, so it always sees this default.
	private String uiFlag = UIFLAG_START_LIVE;
	private static final String UIFLAG_VIEW_LIVE = "videoLive";//视频直播
	private static final String UIFLAG_START_LIVE = "startLive";//开始直播
	// Newest system tip of type 1 or 4, kept so onConfigurationChange can show it again after
	// rotation.
	private ChatEvent recentSystemComment;
	public AudioRecord mAudioRecord;
	private long mRecordDur;
	private RelativeLayout sendMessageLayout;
	/** 第一滑动边界 **/
	public static float scroll_first = 0.3f;
	/** 第二滑动边界 */
	public static float scroll_second = 0.6f;
	/** 最高边界 */
	public static float scroll_third = 0.9f;
	// Text shown in place of each link found in a tip message; its characters are also excluded
	// from the link pattern in setupMessage2.
	private static final String URL_REPLACE_WORD = "网址链接";
	// Voice-comment tallies; only SendVoiceMessage raises the first pair, and getCommentNumbers
	// adds half of the second pair to the first.
	int liveCommentNumbers = 0;
	int viewerCommentNumbers = 0;
	int liveCommentNumbers2 = 0;
	int viewerCommentNumbers2 = 0;
	private OnAddFavorCallBack mAddFavorCallBack;
	private VoiceToast mVoiceToast;

	public interface OnAddFavorCallBack {
        default void favorCallBack() {
        }

        /** A like of the viewer's own, to be sent to the room. */
        default void onAddFavor() {
        }
    }

	// Keeps the context for the input manager and animations, then inflates and wires every child
	// view through init.
	public ChatView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ChatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

    // Only affects checks made after this call, because initView has already run in the
    // constructor using the default flag.
    public void setUIFlag(String flag) {
    	uiFlag = flag;
    }

    public void setOnChatViewListener(OnChatViewListener onChatViewListener) {
		this.onChatViewListener = onChatViewListener;
	}

    OnChatViewListener onChatViewListener;

    public interface OnChatViewListener {
		/** 显示自见 */
		void onShowLookInfoEvent();

		/** ui是否已显示自见 */
		boolean isShowLookInfo();

		/** 显示邀请按钮 */
		boolean isShowInvite();

		/** 显示分享按钮 */
		boolean isShowShare();

		/** 是否增加人数 */
		boolean isAddPersonNum();

		/** 设置自见 */
		void setShowLookInfo(boolean flag);

		/** 标题栏top值 */
		int getTitleBarTop();

		/** 隐藏自见 */
		void hideLookInfo();

		void onCmsTipsUrlCallback(String url);

		/**
		 * 关闭ChatView
		 */
		void onCloseChatEvent();
		
		/**
		 * 打开ChatView
		 */
		void onShowChatEvent();

	}

	// The input method manager calls in the click listeners set by initView use the context field,
	// which each constructor assigns before calling here.
	private void init() {
		initView();
		sendMessageCount = 0;
		mVoiceToast = new VoiceToast(getContext());
		maxSecond = 0;
	}

	public void setRegisterFavorDrawables(FavorLayout.RegisterFavorDrawables registerFavorDrawables) {
		mFavorLayout.setFavorDrawables(registerFavorDrawables);
	}

	public RecyclerViewAdapter getAdapter() {
		return adapter;
	}

	public void setLookInfo(RecyclerViewAdapter.ShowLookInfoCallBack callback) {
		adapter.setShowLookInfoListener(callback);
	}


	// Scrolls now and again 500 ms later, because the first scroll can happen before the new rows
	// have been laid out.
	public void goRecyclerViewBottom() {
		adapter.notifyDataSetChanged();
		adapter.setShouldDisplay(false);
		chatRV.scrollToPosition(mChatMessageList.size()-1);
		// 布局完成后再滚动到底部一次
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				chatRV.scrollToPosition(mChatMessageList.size() - 1);
			}
		}, 500);
	}

	// Inflates the layout into this view, finds every child, wires the listeners and builds the
	// adapter through bindChat; any view used by a later method must be found here first.
	private void initView() {
		mRootView = LayoutInflater.from(getContext()).inflate(R.layout.lehi_mini_layout_chatview,this,true);
		mPraiseIV = (ImageView) findViewById(R.id.id_video_chat_like_btn);
		mPraiseLayout = (LinearLayout) findViewById(R.id.chatview_praise_layout);
		mMessageEditText = (EditText) findViewById(R.id.id_chat_et1);
		voiceTips = (RelativeLayout) findViewById(R.id.chatview_voice_guide);
		breath_iv = (ImageView) findViewById(R.id.breath_iv);
		viewersTotal = (TextView) findViewById(R.id.chatview_totaltv);

		chatOnlineUserLayout = (RelativeLayout) findViewById(R.id.chatview_liveinfo);
		sendMessageLayout = (RelativeLayout) findViewById(R.id.chatview_message_rl);
		chatBtns = (RelativeLayout) findViewById(R.id.chatview_btns_rl);
		btnFullScreen = (ImageView) findViewById(R.id.chatview_fullscreen);
		btnInvite = (ImageView) findViewById(R.id.chatview_invite);
		btnSender = (ImageView) findViewById(R.id.chatview_sender);
		btnSendMsg = (ImageView) findViewById(R.id.chatview_send);
		btnShare = (ImageView) findViewById(R.id.chatview_share);
		btnVoice = (ImageView) findViewById(R.id.chatview_voice);
		// Because this runs from the constructor, uiFlag still holds startLive, so this branch
		// shows the no-alpha icon and hides the breathing image unless the flag's default is
		// changed.
		if (UIFLAG_VIEW_LIVE.equals(uiFlag) && !PreferenceUtil.getBoolean("chatview_voice_click",false,getContext())) {
			btnVoice.setImageResource(R.drawable.lehi_mini_btn_voice_selector);
			initAnimation();
			bindViews();
		} else {
			btnVoice.setImageResource(R.drawable.lehi_mini_btn_voice_noalpha_selector);
			breath_iv.setVisibility(View.INVISIBLE);
		}
		// Keeps the button row drawn above the list and tip bar that are found after it.
		chatBtns.bringToFront();
		//全屏按钮
		btnFullScreen.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onChatViewListener != null) {
					onChatViewListener.onShowLookInfoEvent();
				}
			}
		});
		// Press, move and release drive startRecord, checkCancelRecord and completeRecord through
		// mRecordBtnOnTouchListener.
		btnVoice.setOnTouchListener(mRecordBtnOnTouchListener);

		//隐藏聊天信息束
		btnInvite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Swaps the button row for the input row, shrinking the view by 55 dp, then asks
				// for the keyboard on a later frame so the focused field is attached when the
				// request arrives.
				hideBottomBtns();
				mMessageEditText.requestFocus();
				btnSender.post(new Runnable() {
					@Override
					public void run() {
						InputMethodManager imm = (InputMethodManager) context
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(mMessageEditText, 0);
					}
				});
				if (mInviteCilckListener != null) {
					mInviteCilckListener.onClick(v);
				}
			}
		});
		// On gaining focus inside an Activity, the view is set to a third of the window's decor
		// height and moved from the bottom edge to the top edge on API 16 and above; a decor
		// height of 1920 px gives 640 px.
		mMessageEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && getContext() instanceof Activity) {
					android.widget.RelativeLayout.LayoutParams chatParams = (android.widget.RelativeLayout.LayoutParams) ChatView.this
							.getLayoutParams();
					chatParams.height = ((Activity)getContext()).getWindow().getDecorView().getHeight() / 3;
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
						chatParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
						chatParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					}
				}
			}
		});
		// Both send buttons run the same path: build a text event from the input field, send it,
		// then hide and re-show the online user strip.
		btnSender.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isText = true;
				createSendData();
				if (mOnLineUserView != null) {
					mOnLineUserView.setVisibility(View.GONE);
					mOnLineUserView.setVisibility(View.VISIBLE);
				}
			}
		});
		btnSendMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isText = true;
				createSendData();
				if (mOnLineUserView != null) {
					mOnLineUserView.setVisibility(View.GONE);
					mOnLineUserView.setVisibility(View.VISIBLE);
				}
			}
		});
		btnShare.setOnClickListener(shareOnClickListener);

		mCmsTips = (LinearLayout) findViewById(R.id.id_chat_tips);
		mCmsTipsView = (RelativeLayout) findViewById(R.id.id_chat_tips_view);
		chatRV = (MRecyclerView) findViewById(R.id.id_chat_recyclerview);
		mFavorLayout = (FavorLayout) findViewById(R.id.id_chat_favor);
		mMsgLayout = (LinearLayout) findViewById(R.id.id_video_chat);
		mViewerNumTV = (TextView) findViewById(R.id.chatview_personnumtv);
		mPraiseNumTV = (TextView) findViewById(R.id.chatview_praisenum_tv);
		mOnLineUserView = (OnLineUserView) findViewById(R.id.chatview_onlineuserview);
		mOnLineUserView.setChatView(this);
		mNavigationBarHeigh = Utils.getNavigationBarHeight(getContext());
		mMessageEditText.setOnEditorActionListener(editorActionListener);
		
		// Every view starts as a viewer; setLiveMode changes this later.
		mMode = LiveMode.VIEWER;

		chatRV.setClickable(true);
		// Tapping the list, clicking the input or touching it all ask the listener to close the
		// chat, but only while this view is visible and a listener is set.
		chatRV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getVisibility() == VISIBLE && onChatViewListener != null) {
					onChatViewListener.onCloseChatEvent();
				}
			}
		});
		mMessageEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getVisibility() == VISIBLE && onChatViewListener != null) {
					onChatViewListener.onCloseChatEvent();
				}
			}
		});
		mMessageEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (getVisibility() == VISIBLE && onChatViewListener != null) {
					onChatViewListener.onCloseChatEvent();
				}
				// Returning false lets the EditText still handle the touch, so focus and cursor
				// placement still work.
				return false;
			}
		});
		// The adapter must exist before processShareBtn and any later message call, all of which
		// touch adapter or chatRV.
		bindChat();
		processShareBtn();
		// The listener cannot have been set yet during construction, so the share button is shown
		// only when a logged-in user with a non-empty SSO token exists.
		if("startLive".equals(uiFlag)) {
			if (onChatViewListener != null && !onChatViewListener.isShowShare()) {
				btnShare.setVisibility(GONE);
			} else if (null == LoginUtil.getLoginUserInfo(getContext())) {
				btnShare.setVisibility(GONE);
			} else if (TextUtils.isEmpty(LoginUtil.getLoginUserInfo(getContext()).getSsoToken())) {
				btnShare.setVisibility(GONE);
			} else {
				btnShare.setVisibility(VISIBLE);
			}
		}

	}

	public void showBtnShare() {
		if (btnShare != null) {
			btnShare.setVisibility(VISIBLE);
		}
	}

	public void hideBtnShare() {
		if (btnShare != null) {
			btnShare.setVisibility(GONE);
		}
	}
	
	/**
	 * 重置
	 */
	public void resetChatView() {
		// hideInputWindow also calls showBottomBtns, which restores the 55 dp taken away when the
		// input row was opened.
		hideInputWindow();
		//补上收藏数
		addFavorListener();
		resetChatRoomHeight();
	}
	
	// Shows the voice guide only the first time, hides it after 3 seconds and stores the
	// preference right away, so it never shows again even if the view goes away within those 3
	// seconds.
	public void setStartVoiceGuide() {
		initAudio();
		if (PreferenceUtil.getBoolean("firstVoiceGuide", true, getContext())) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					voiceTips.setVisibility(View.GONE);
 				}
			}, 3000);
			voiceTips.setVisibility(View.VISIBLE);
			PreferenceUtil.putBoolean("firstVoiceGuide", false, getContext());
		} else {
			voiceTips.setVisibility(GONE);
		}
	}

	// Turning the switch on also shows the tip bar at once; turning it off leaves the bar as it
	// is.
	public void setCmsTipsSwitch(boolean b) {
		cmsTipsSwitch = b;
		if (cmsTipsSwitch) {
			mCmsTips.setVisibility(VISIBLE);
		}
	}

	/**
	 * 判断view是否已经在title,如果在未在title栏下则重置高度
	 */
	public void isOverTitle() {
		// x is how far the view's top sits below the title bar top. For example a top of 80 px and
		// a title top of 120 px give x = -40; if the tip bar's extra height is under 40 the view
		// drops to 250 dp, keeping the old height in initHeight the first time.
		int[] position = new int[2];
		getLocationOnScreen(position);
		int titleHeigth = 0;
		if (onChatViewListener != null) {
			titleHeigth = onChatViewListener.getTitleBarTop();
		}
		int x = position[1] - titleHeigth;
		if (x <= 0) {
			int cmsHeight = 0;
			RelativeLayout.LayoutParams cmsTipsParams = (RelativeLayout.LayoutParams) mCmsTips
					.getLayoutParams();
			// Only the part of the tip bar's layout height above the measured placeholder height
			// counts as extra; when the layout height is smaller, nothing is allowed.
			if (cmsTipsParams.height > mCmsTipsViewHeight) {
				cmsHeight = cmsTipsParams.height - mCmsTipsViewHeight;
			} else {
				cmsHeight = 0;
			}
			if (Math.abs(x) > cmsHeight) {
				isResetHeight = true;
				DebugLog.log("ChatView", "resetHeighting,,,");
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
				if (initHeight == 0) {
					initHeight = params.height;
				}
				params.height = (int) (250 * getContext().getResources()
						.getDisplayMetrics().density);
				ChatView.this.setLayoutParams(params);
			}
			setCmsTipsLayout();
		}
		goRecyclerViewBottom();
	}

	// Undoes the shrink from isOverTitle or the handler only when one happened and a starting
	// height was recorded, then clears the flag so a second call does nothing.
	public void resetChatRoomHeight() {
		if (initHeight > 0 && isResetHeight) { // 重置ChatView高度
			isResetHeight = false;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.height = initHeight;
			setLayoutParams(params);
			setCmsTipsLayout();
		}
	}

	/**
	 * 更新adapter的数据显示
	 * 
	 * @param shouldDisplay
	 */
	public void setVisibleLookInfo(boolean shouldDisplay) {
		adapter.setShouldDisplay(shouldDisplay);
		if (getVisibility() == VISIBLE && onChatViewListener != null) {
			onChatViewListener.onShowLookInfoEvent();
		}
	}

	public MRecyclerView getRecycleView() {
		return chatRV;
	}

	// Only in startLive mode with the look-info bar shown does this reset the listener's flag and
	// jump to the last row; in every case the adapter's display flag is cleared.
	final void scrollChatViewBottom() {
		adapter.setShouldDisplay(false);
		if ("startLive".equals(uiFlag) && (onChatViewListener!=null && onChatViewListener.isShowLookInfo())) {
			if (onChatViewListener != null) {
                onChatViewListener.setShowLookInfo(false);
            }
			adapter.notifyDataSetChanged();
            chatRV.scrollToPosition(mChatMessageList.size() - 1);
		}
	}

	// Outside overseas builds a host keeps the buttons set by the layout; otherwise the invite or
	// voice button is chosen by mode.
	private void processShareBtn() {
		if (!LiveConstants.IS_OVERSEAS) {
			if (mMode != LiveMode.LIVER) {
				displayBottomView(mMode);
			}
		} else {
			displayBottomView(mMode);
		}
	}

	public void displayBottomView(LiveMode liver) {
		if (liver == LiveMode.LIVER) {
			btnInvite.setVisibility(VISIBLE);
			btnVoice.setVisibility(GONE);
		} else {
			btnInvite.setVisibility(GONE);
			btnVoice.setVisibility(VISIBLE);
		}
	}

	private View.OnClickListener shareOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mShareClickListener != null) {
				mShareClickListener.onClick(v);
			}
		}
	};

	View.OnClickListener mShareClickListener;

	public void setShareOnClickListener(View.OnClickListener listener) {
		mShareClickListener = listener;
	}

	/**
	 * 初始化观众列表数据
	 *
	 * @param roomId
	 *            直播间id
	 */
	public void initViewerData(String roomId) {
		if (mOnLineUserView != null) {
			mOnLineUserView.onResume(roomId);
		}
	}

	/** 收藏数增加 */
	public void AddFavorText() {
		modifyLoversNum("1");
	}

	public void updateViewersText() {
	}

	// Switching sockets drops every message from the previous room, so the list always starts
	// empty for the new socket.
	public void initSocket(LeSocket mSocket) {
		this.mSocket = mSocket;
		mChatMessageList.clear();
		adapter.notifyDataSetChanged();
	}

	// Clearing the socket makes sendMessage and addMessage do nothing until initSocket is called
	// again.
	private void releaseSocket() {
		if (mSocket != null) {
			mSocket = null;
		}
	}

	View.OnClickListener mInviteCilckListener = null;

	public void setOnInviteClickListener(View.OnClickListener listener) {
		this.mInviteCilckListener = listener;
	}

	// Sends one like from the logged-in user whenever room info is set and this device is not the
	// host; the like count rises even when no socket is set, since sendMessage does nothing then.
	void addFavorListener() {
		// 收藏
		if (mInfo!=null && mMode!=LiveMode.LIVER) {
			ChatEvent data = new ChatEvent();
			data.setContent("");
			data.setRoomId(String.valueOf(mInfo.getId()));
			data.setUid(LoginUtil.getLoginUserInfo(getContext()).getUid());
			data.setNickName(LoginUtil.getLoginUserInfo(getContext()).getNickName());
			data.setPicture(LoginUtil.getLoginUserInfo(getContext()).getPicture());
			data.setDate(System.currentTimeMillis());
			data.setAction(2);
			sendMessage(data);
			AddFavorText();
		}
	}

	// Runs only while the list is visible. The 55 dp is added back only when the online strip was
	// gone, so the host block and the shared block below cannot both add it: the first one makes
	// the strip visible.
	public void showBottomBtns() {
		if(chatRV.getVisibility() == VISIBLE) {
			if (mMode == LiveMode.LIVER) {
				btnVoice.setVisibility(View.INVISIBLE);
				btnInvite.setVisibility(View.VISIBLE);
				boolean isbottom = false;
				if (onChatViewListener != null) {
					isbottom = onChatViewListener.isShowInvite();
				}
				if ("startLive".equals(uiFlag)) {
					if (isbottom) {
						btnInvite.setVisibility(View.VISIBLE);
					} else {
						btnInvite.setVisibility(View.INVISIBLE);
					}
				}
				chatBtns.setVisibility(View.VISIBLE);
				btnFullScreen.setVisibility(View.VISIBLE);
				sendMessageLayout.setVisibility(View.INVISIBLE);
				if (chatOnlineUserLayout.getVisibility() == View.GONE) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this
							.getLayoutParams();
					params.height += Utils.dipToPx(context, 55);
					this.setLayoutParams(params);
				}
				chatOnlineUserLayout.setVisibility(View.VISIBLE);
                mPraiseLayout.setVisibility(View.VISIBLE);
                mFavorLayout.setVisibility(View.VISIBLE);
			}
			chatBtns.setVisibility(View.VISIBLE);
			btnFullScreen.setVisibility(View.VISIBLE);
			sendMessageLayout.setVisibility(View.INVISIBLE);
			if (chatOnlineUserLayout.getVisibility() == View.GONE) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this
						.getLayoutParams();
				params.height += Utils.dipToPx(context, 55);
				this.setLayoutParams(params);
			}
			chatOnlineUserLayout.setVisibility(View.VISIBLE);
			mPraiseLayout.setVisibility(View.VISIBLE);
			mFavorLayout.setVisibility(View.VISIBLE);
		}
	}

	// Leaves the input row INVISIBLE and the button row INVISIBLE, but removes the list, online
	// strip and hearts from layout with GONE.
	public void hideChatView() {
		if (cmsTipsSwitch) {
			mCmsTips.setVisibility(GONE);
		}
		chatRV.setVisibility(GONE);
		sendMessageLayout.setVisibility(INVISIBLE);
		chatOnlineUserLayout.setVisibility(GONE);
		chatBtns.setVisibility(INVISIBLE);
		mFavorLayout.setVisibility(GONE);
	}

	public void showChatView() {
		if (cmsTipsSwitch) {
			mCmsTips.setVisibility(VISIBLE);
		}
		chatRV.setVisibility(VISIBLE);
		sendMessageLayout.setVisibility(INVISIBLE);
		chatOnlineUserLayout.setVisibility(VISIBLE);
		chatBtns.setVisibility(VISIBLE);
		mFavorLayout.setVisibility(VISIBLE);
	}

	// Takes 55 dp off the height only if the online strip is still visible, so calling this twice
	// in a row shrinks the view once.
	public void hideBottomBtns() {
        sendMessageLayout.setVisibility(View.VISIBLE);
        chatBtns.setVisibility(View.GONE);
        btnFullScreen.setVisibility(View.GONE);
        if (chatOnlineUserLayout.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this
                    .getLayoutParams();
            params.height -= Utils.dipToPx(context, 55);
            this.setLayoutParams(params);
        }
        chatOnlineUserLayout.setVisibility(View.GONE);
        mPraiseLayout.setVisibility(View.GONE);
        mFavorLayout.setVisibility(View.GONE);
	}

	// Shows the button row first, then hides the keyboard from this view's window only if the
	// input method reports being active.
	public void hideInputWindow() {
		showBottomBtns();
		InputMethodManager inputMethodManager = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
		}
	}

	// stackFromEnd makes a short list sit against the bottom, where new messages arrive.
	private void bindChat() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setStackFromEnd(true);
		chatRV.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		chatRV.setLayoutManager(layoutManager);
		chatRV.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		adapter = new RecyclerViewAdapter(getContext(), mChatMessageList,chatRV,layoutManager,debugTV);
		adapter.setRootView(this);
		chatRV.setAdapter(adapter);
	}

	// Routes one incoming event by action code: 1 chat, 2 like, 4 user joined, 5 user left, 9
	// system tip, 10 and 11 typed notices. The event's uid must be non-null for codes 1, 2 and 4,
	// since equals is called on it.
	public void addOneMessage(ChatEvent mData, boolean isScroll) {
		if (mData.getAction() == 1 || mData.getAction() == 2) {
			// With no logged-in user the own uid is empty, so every sender counts as someone else.
			String uid = LoginUtil.getLoginUserInfo(getContext()) != null ? LoginUtil.getLoginUserInfo(getContext()).getUid() : "";
			// Own chat and likes are not added here; sendMessage already adds them when they are
			// sent.
			if(!mData.getUid().equals(uid)) {
				// Only types 0 to 3 from senders not on the block list enter the list. While
				// hidden the list still grows, and setVisibility(VISIBLE) refreshes it later.
				if (mData.getAction() == 1 && !isBlocked(mData) && (mData.getType() == 0
						|| mData.getType() == 1
						|| mData.getType() == 2 || mData.getType() == 3)) {
					mChatMessageList.add(mData);
					if (getVisibility()==View.VISIBLE) {
						adapter.notifyDataSetChanged();
						// isPop stops the jump to the newest row; the delayed scrollChatViewBottom
						// still runs.
						if (isScroll && !isPop) {
							chatRV.scrollToPosition(mChatMessageList.size() - 1);
						}
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								scrollChatViewBottom();
							}
						}, 500);
						//添加视频后，处理系统消息列表的可视化显示逻辑
						setCmsTipsLayout();
					}
				}
				// 点赞
				if (mData.getAction() == 2) {
					// Likes from others always animate, call the favor callback and add one to the
					// like count, whether or not the view is visible.
					mFavorLayout.addFavor();
					if (mAddFavorCallBack != null) {
						mAddFavorCallBack.favorCallBack();
					}
					AddFavorText();
				}
			}
		} else if (mData.getAction() == 4) {
			// 用户进入
			if (!isBlocked(mData)) {
				mChatMessageList.add(mData);
				if (getVisibility() == View.VISIBLE) {
					adapter.notifyDataSetChanged();
					if (isScroll && !isPop) {
						chatRV.scrollToPosition(mChatMessageList.size() - 1);
					}
					setCmsTipsLayout();
				}
			}
			// In startLive mode, when this device is the host and the listener allows adding
			// people, the host's own join is skipped; every other join updates the online list and
			// raises the count once per user not yet listed.
			String ownuid = LoginUtil.getLoginUserInfo(getContext()) != null ? LoginUtil.getLoginUserInfo(getContext()).getUid() : "";
			boolean isPerson = false;
			boolean istruePerson = false;
			if ("startLive".equals(uiFlag) && onChatViewListener!=null) {
				istruePerson = onChatViewListener.isAddPersonNum();
			}
			if (istruePerson && mMode == LiveMode.LIVER) {
				isPerson = true;
			} else {
				isPerson = false;
			}
			if (!isPerson || !mData.getUid().equals(ownuid)) {
				if (!mOnLineUserView.hasUser(mData)) {
					modifyPersonNum(PersonActionType.ADD);
				}
				mOnLineUserView.updateUser(mData);
			}
		} else if (mData.getAction() == 5) {
			// 用户离开
			mOnLineUserView.updateUser(mData);
			modifyPersonNum(PersonActionType.SUBTRACT);
		} else if (mData.getAction() == 9) {
			// 系统提示
			if (mData.getType() == 1
					|| mData.getType() == 4 ) {
				// The first tip while the bar is GONE turns the switch on and goes through
				// setCmsTipsData, which shows the bar; later tips only replace its text.
				this.recentSystemComment = mData;
				DebugLog.log("ChatView", "systemTips:" + mData.toString());
				if (mCmsTips.getVisibility() == View.GONE) {
					cmsTipsSwitch = true;
					setCmsTipsData(mData);
				} else {
					setTipsData(mData);
				}
				//添加视频后，处理系统消息的显示逻辑
				setCmsTipsLayout();
			}
		} else if (mData.getAction() == 10) {
			// Unlike chat, these rows are refreshed at once even when the view is hidden.
			if (mData.getType() == 1) {
				mChatMessageList.add(mData);
				adapter.notifyDataSetChanged();
				if (isScroll && !isPop) {
					chatRV.scrollToPosition(mChatMessageList.size() - 1);
				}
				
				setCmsTipsLayout();
			}
		} else if (mData.getAction() == 11) {
			// Raises the total-viewers figure by one, apart from the online count.
			if (mData.getType() == 1) {
				addTotalViewers();
			}
		}
	}

	// Debounce: every pending 1000 message is dropped before a new one is queued, so calls within
	// 200 ms of each other lead to a single layout pass.
	final void setCmsTipsLayout() {
		if (handler.hasMessages(1000)) {
			handler.removeMessages(1000);
		}
		handler.sendEmptyMessageDelayed(1000, 200);
	}
	
	// Share notices of action 1 are always added and scrolled to, with no uid, type or block
	// check.
	public void addShareMessage(ChatEvent data) {
		if (data.getAction() == 1) {
			mChatMessageList.add(data);
			adapter.notifyDataSetChanged();
			chatRV.scrollToPosition(mChatMessageList.size() - 1);
			setCmsTipsLayout();
		}
	}
	
	// Checks the sender's uid against the shared static block list kept by RepertoireView.
	boolean isBlocked(ChatEvent data) {
		return RepertoireView.uidList.contains(data.getUid());
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			adapter.notifyDataSetChanged();
			chatRV.scrollToPosition(mChatMessageList.size() - 1);
			bringToFront();
		}
		hideInputWindow();

	}

	/**
	 * 添加一条消息
	 * 
	 * @param mData
	 */
	public void addMessage(ChatEvent mData) {
		// Needs a socket; it adds action 1 events of any type but 0, and every event of type 4
		// whatever its action.
		if (mSocket != null) {
			if ((mData.getAction() == 1 && mData.getType() != 0)
					|| mData.getType() == 4 ) {
				mChatMessageList.add(mData);
				adapter.notifyDataSetChanged();
				chatRV.scrollToPosition(mChatMessageList.size()-1);
			}
		}
	}

	public void addMessageFinish() {
		setCmsTipsLayout();
	}

	/**
	 * 主观行为发送一条消息
	 * 
	 * @param mData
	 */
	public void sendMessage(ChatEvent mData) {
		// Does nothing without a socket. Local effects come first (heart for a like; clearing the
		// field for text), then a copy of the event is sent as JSON under the "message" event name
		// and sendMessageCount is raised.
		if (mSocket != null) {
			if (mData.getAction() == 2 && mFavorLayout != null) {
				mFavorLayout.addFavor();
				if (mAddFavorCallBack != null) {
					mAddFavorCallBack.favorCallBack();
				}
			} else if (mData.getAction() == 1 && mData.getType() == 1) {
				// The emptiness check reads the input field, not the event's content, so text
				// events built elsewhere are sent only while the field holds text; an empty field
				// only takes focus.
				if (TextUtils.isEmpty(mMessageEditText.getText().toString()
						.trim())) {
					mMessageEditText.requestFocus();
					return;
				}
				mMessageEditText.setText("");
				// Hosts and landscape users have the keyboard closed after sending; portrait
				// viewers keep it open.
				if (mMode == LiveMode.LIVER) {
					hideInputWindow();
				}
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					hideInputWindow();
				}
			}

			// Every action 1 event, voice included, is added locally and hides the look-info bar;
			// the own copy is never added again by addOneMessage.
			if (mData.getAction() == 1) {
				mChatMessageList.add(mData);
				adapter.notifyDataSetChanged();
				chatRV.scrollToPosition(mChatMessageList.size() - 1);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						scrollChatViewBottom();
					}
				}, 500);
				if (onChatViewListener != null) {
					onChatViewListener.hideLookInfo();
				}
				setCmsTipsLayout();
			}
			// The copy sent over the socket holds only these fields, so anything else set on the
			// event stays local.
			ChatEvent content = new ChatEvent();
			content.setAction(mData.getAction());
			content.setContent(mData.getContent());
			content.setDate(mData.getDate());
			content.setNickName(mData.getNickName());
			content.setPicture(mData.getPicture());
			content.setRoomId(mData.getRoomId());
			content.setType(mData.getType());
			content.setUid(mData.getUid());
			content.setVersion(mData.getVersion());
			content.setVoice(mData.getVoice());
			// Overrides the version just copied, so every sent event carries 101.
			content.setVersion(101);
			mSocket.sendMessage("message", new Gson().toJson(content));
			sendMessageCount++;
		}
	}
	
	public void addFavor() {
		mFavorLayout.addFavor();
	}

	// Clears the input, starts listening for send button moves and reads the permission state;
	// when the check fails, initAudio opens and closes the microphone once.
	public void resume() {
		mMessageEditText.setText("");
		btnSendMsg.addOnLayoutChangeListener(layoutChangeListener);
		mHasRecordAudioPermission = hasVoicePermissionOps();
		if (!mHasRecordAudioPermission) {
			initAudio();
		}
		setLayoutParam();
	}

	// In landscape the width is the screen width plus the navigation bar height and the height 250
	// dp; any exception, such as a cast failure when the parent is not a RelativeLayout, leaves
	// the layout unchanged.
	private void setLayoutParam() {
		try {
			int orient = getResources().getConfiguration().orientation;
			if (orient == Configuration.ORIENTATION_LANDSCAPE) {
				android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) getLayoutParams();
				layoutParams.width = mNavigationBarHeigh
						+ Utils.getScreenWidth(getContext());
				layoutParams.height = (int) (250
						* getContext().getResources().getDisplayMetrics().density);
				setLayoutParams(layoutParams);
			}
		} catch (Exception e) {

		}
	}

	public void pause() {
	}

	public void start() {
	}

	// The socket is always cleared, but the list is emptied and voice playback stopped only while
	// the view is visible.
	public void stop() {
		releaseSocket();
		if (getVisibility() == View.VISIBLE) {
			mChatMessageList.clear();
			adapter.notifyDataSetChanged();
			adapter.stopPlayVoice();
		}
		if (onChatViewListener != null) {
			onChatViewListener.hideLookInfo();
		}
		btnSendMsg.removeOnLayoutChangeListener(layoutChangeListener);
	}

	// While true, incoming messages do not jump the list to the newest row.
	public boolean isPop = false;
	// Height the view had before the first automatic shrink; 0 means no shrink has been recorded
	// yet.
	public int initHeight = 0;
	// Header height used on the first layout pass after a rotation: the action bar height, plus
	// item heights on very old API levels.
	public int initHeadsHeight = 0;
	public boolean isResetHeight = false;
	public boolean firstShowTips;
	public boolean isSwitch = false;
	private float likeBtn_shutup = 0.2f;
	ImageView breath_iv;

	private LinearLayout shutupLL;

	// Starts the entrance animation, whose end listener from initAnimation then starts the looping
	// voice animation.
	private void bindViews() {
		breath_iv.startAnimation(animationIn);
	}

	// Chains two animations on the breathing image: the entrance one first, then the voice one
	// when it ends.
	private void initAnimation() {
		animationVoice = AnimationUtils.loadAnimation(context, R.anim.lehi_mini_voice_button_anim);
		animationIn = AnimationUtils.loadAnimation(context, R.anim.lehi_mini_voice_button_in_anim);
		animationIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				breath_iv.startAnimation(animationVoice);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	public void setBtnInviteVisible() {
		if (btnInvite != null) {
			btnInvite.setVisibility(View.VISIBLE);
		}
	}

	public void setBtnInviteGone() {
		if (btnInvite != null) {
			btnInvite.setVisibility(View.GONE);
		}
	}

	public void setIsPop(boolean isPop) {
		this.isPop = isPop;
	}

	/**
	 * 获取CmsTip的高度,设置给占位控件的高度
	 */
	private void getCmsTipsHeight() {
		// Does nothing while the bar is GONE. Otherwise it sets the bar to wrap content and, after
		// the next layout, copies its height into the placeholder and mCmsTipsViewHeight once,
		// removing the listener.
		if (mCmsTips.getVisibility() != View.GONE) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCmsTips
					.getLayoutParams();
			layoutParams.height = LayoutParams.WRAP_CONTENT;
			mCmsTips.setLayoutParams(layoutParams);
			mCmsTips.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@SuppressWarnings("deprecation")
						@Override
						public void onGlobalLayout() {
							ViewGroup.LayoutParams layoutParams = mCmsTipsView
									.getLayoutParams();
							layoutParams.height = mCmsTips.getHeight();
							mCmsTipsView.setLayoutParams(layoutParams);
							mCmsTipsViewHeight = mCmsTips.getHeight();
							mCmsTips.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
					});
		}
	}
	
	// Builds name, four spaces, content; names over 10 characters are cut to 10 followed by an
	// ellipsis character. startColor is used as a StyleSpan style such as Typeface.BOLD.
	private SpannableString setupMessage(String name, String content,
			int startColor, String uid) {
		if (name.length() > 10) {
			name = name.substring(0, 10);
			name = name + "…";
		}
		SpannableString spannableString = new SpannableString(name + "    "
				+ content);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
				getResources().getColor(R.color.chat_tip_name_color_ff4f4f));
		spannableString.setSpan(foregroundColorSpan, 0, name.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new StyleSpan(startColor), 0, name.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString
				.setSpan(new ForegroundColorSpan(getResources().getColor(
						R.color.chat_tip_message_color_fff586)), name.length() + 1, name.length() + 1
						+ content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	// Like setupMessage, but the name is also clickable, links written as <$url$> become the
	// replacement word with a URL span, and link markers become images. Returns null when the name
	// or content is empty.
	private SpannableStringBuilder setupMessage2(String name, String content,
			int startColor, String uid , RecyclerViewAdapter adapter) {
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(content)) {
			return null;
		}
		// A 12-character name becomes its first 10 characters plus "...", 13 characters in all,
		// and every span below uses that new length.
		if (name.length() > 10) {
			name = name.substring(0, 10);
            name += "...";
		}
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
				getResources().getColor(R.color.chat_tip_name_color_ff4f4f));
		SpannableStringBuilder spannableString2 = new SpannableStringBuilder(
				name);
		spannableString2.setSpan(foregroundColorSpan, 0, name.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString2.setSpan(new StyleSpan(startColor), 0, name.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Tapping the name goes to CustomClickSpan with the sender's uid and the adapter.
        spannableString2.setSpan(new CustomClickSpan(uid, getContext(), adapter),
                0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString2.append("    ").append(content);
		
		// Matches "<$", a run of characters that are none of >, |, ^, (, ) or any character of the
		// replacement word, then "$>".
		Pattern p1 = Pattern.compile("<\\$[^>|^("+ URL_REPLACE_WORD +")]*\\$>");
		Matcher matcher = p1.matcher(spannableString2.toString());
		while (matcher.find()) {
			String temp = matcher.group();
			int start = matcher.start();
			spannableString2.replace(start + 2, matcher.end() - 2 + 2,
					URL_REPLACE_WORD);
			String url = temp.substring(2, temp.length() - 2);
			CustomURLSpan customURLSpan = new CustomURLSpan(url, getContext());
			if (onChatViewListener != null) {
				customURLSpan.setOnChatViewListener(onChatViewListener);
			}
			spannableString2.setSpan(customURLSpan, start + 2,
					start + 2 + URL_REPLACE_WORD.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString2.setSpan(
					new ForegroundColorSpan(Color.parseColor("#fff586")),
					start + 2, start + 2 + URL_REPLACE_WORD.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString2.setSpan(new StyleSpan(Typeface.BOLD),
					start + 2, start + 2 + URL_REPLACE_WORD.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 文本已被替换，重新匹配
			matcher = p1.matcher(spannableString2);
		}
		// The marker image is drawn at half its intrinsic width and height.
		Drawable drawable = getResources().getDrawable(R.drawable.link);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2,
				drawable.getIntrinsicHeight() / 2);
		// 生成一个匹配器
		Pattern p = Pattern.compile("(<\\$)|(\\$>)");
		Matcher matcher2 = p.matcher(spannableString2.toString());
		// Every "<$" or "$>" left in the text, including the "<$" before each replaced link, is
		// drawn as the link image over its two characters.
		while (matcher2.find()) {
			int start1 = matcher2.start();
			VerticalImageSpan verticalImageSpan = new VerticalImageSpan(drawable);
			spannableString2.setSpan(verticalImageSpan, start1, start1 + 2,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString2;
	}

	// Only types 1 and 4 are shown. A bar that is INVISIBLE is made visible, but a GONE bar stays
	// gone, so the caller must show it first.
	public void setTipsData(ChatEvent data) {
		if (data == null) {
			return;
		}
		if (data.getType() == 1 || data.getType() == 4) {
			if (mCmsTips.getVisibility() == View.INVISIBLE) {
				mCmsTips.setVisibility(View.VISIBLE);
			}
			TextView message = (TextView) mCmsTips
					.findViewById(R.id.id_chat_tips_message);
			message.setText(setupMessage2(data.getNickName(),
					data.getContent(), Typeface.BOLD, data.getUid(), adapter));
			message.setFocusable(false);
			message.setClickable(true);
			message.setMovementMethod(LinkMovementMethod.getInstance());
			message.setHighlightColor(getResources().getColor(
					android.R.color.transparent));
			// Text changes the bar's height, so the placeholder height is measured again.
			getCmsTipsHeight();
		}
	}

	// Stores the tip even when it is null, shows or hides the bar, fills it (a null tip leaves the
	// text unchanged) and scrolls the list to its last row.
	public void setCmsTipsVisible(boolean visible, ChatEvent data) {
		this.recentSystemComment = data;
		if (visible) {
			mCmsTips.setVisibility(View.VISIBLE);
		} else {
			mCmsTips.setVisibility(View.GONE);
		}
		setTipsData(this.recentSystemComment);	
		chatRV.scrollToPosition(adapter.getItemCount()-1);
	}
	
	// Resizes the list, tip bar and view for the new orientation, then sets isFirst and isSwitch
	// so the next 1000 message takes the first-pass branch and records initHeight again.
	public void onConfigurationChange(Configuration newConfig) {
		isFirst = true;
		DebugLog.log("ChatView", "onConfigurationChange");
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			android.widget.RelativeLayout.LayoutParams chatParams = (android.widget.RelativeLayout.LayoutParams) chatRV
			.getLayoutParams();
			chatParams.width = Utils.getScreenHeight(ChatView.this.getContext());
			chatRV.setLayoutParams(chatParams);
			
			android.widget.RelativeLayout.LayoutParams cmsTipsParams = (android.widget.RelativeLayout.LayoutParams) mCmsTips
			.getLayoutParams();
			cmsTipsParams.width = Utils.getScreenHeight(ChatView.this.getContext());
			mCmsTips.setLayoutParams(cmsTipsParams);

			RelativeLayout.LayoutParams layoutParams;
			layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
			layoutParams.width = Utils.getScreenWidth(ChatView.this.getContext())+mNavigationBarHeigh;
			// Landscape uses 250 dp and portrait 350 dp; at density 2 these are 500 px and 700 px.
			layoutParams.height = (int) (250 * getContext().getResources().getDisplayMetrics().density);
			setLayoutParams(layoutParams);
			
			// After rotation the tip bar is shown again only when the switch is on and the list is
			// visible; without a stored tip it is hidden.
			if (cmsTipsSwitch && chatRV.getVisibility() == View.VISIBLE) {
				if (recentSystemComment != null) {
					setCmsTipsVisible(true, recentSystemComment);
				} else {
					//隐藏tips栏
					setCmsTipsVisible(false, null);
				}
			}

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			android.widget.RelativeLayout.LayoutParams chatParams = (android.widget.RelativeLayout.LayoutParams) chatRV
			.getLayoutParams();
			chatParams.width = Utils.getScreenWidth(ChatView.this.getContext());
			chatRV.setLayoutParams(chatParams);
			
			android.widget.RelativeLayout.LayoutParams cmsTipsParams = (android.widget.RelativeLayout.LayoutParams) mCmsTips
			.getLayoutParams();
			cmsTipsParams.width = Utils.getScreenWidth(ChatView.this.getContext());
			mCmsTips.setLayoutParams(cmsTipsParams);
			
			RelativeLayout.LayoutParams layoutParams;
			layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
			layoutParams.width = Utils.getScreenWidth(ChatView.this.getContext());
			layoutParams.height = (int) (350 * getContext().getResources().getDisplayMetrics().density);
			setLayoutParams(layoutParams);
	
			
			if (cmsTipsSwitch && chatRV.getVisibility() == View.VISIBLE) {
				if (recentSystemComment != null) {
					setCmsTipsVisible(true, recentSystemComment);
				} else {
					setCmsTipsVisible(false, null);
				}
			}
		}
		mOnLineUserView.onConfigurationChanged(newConfig);
		adapter.onConfigurationChanged(newConfig);
		
		isSwitch =true;
		// Any shrink made before the rotation is forgotten, so resetChatRoomHeight will not
		// restore the old height.
		isResetHeight = false;

		setCmsTipsLayout();
		
	}
	
	/** 发送按钮位置变化时重新调整提示栏布局 **/
	View.OnLayoutChangeListener layoutChangeListener = new OnLayoutChangeListener() {
		@Override
		public void onLayoutChange(View v, int left, int top, int right,
								   int bottom, int oldLeft, int oldTop, int oldRight,
								   int oldBottom) {
			// Only vertical moves of the send button queue a new layout pass; horizontal changes
			// are ignored.
			if (top != oldTop) {
				setCmsTipsLayout();
			}
		}
	};

	/**
	 * 统计发送的消息个数
	 */
	int sendMessageCount = 0;

	public boolean isFirst;

	// Handles only message 1000. The first pass after a rotation shrinks the view when its top is
	// at or above the header height; later passes shrink it to 250 dp when its top has reached the
	// screen edge.
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 1000: // 调整提示栏及聊天区高度
					if (isFirst) {
						isFirst = false;
						// Failures to read the action bar, for example when the context is not an
						// AppCompatActivity or the bar is null, leave the header height unchanged.
						try {
							initHeadsHeight = ((AppCompatActivity) getContext()).getSupportActionBar()
									.getHeight(); // 获取标题栏高度
						} catch (Exception e) {
						}
						int as[] = new int[2];
						if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
							for (int i = 0; i < mItemHeightlist.size(); i++) {
								initHeadsHeight += mItemHeightlist.get(i) ;
							}
						}
						getLocationOnScreen(as);
						int reightView = as[1];
						// Example: header 168 px and view top 100 px give params.height = measured
						// height − 68 px, so the view keeps its bottom and ends at the header's
						// edge.
						if (reightView <= initHeadsHeight) {
							isResetHeight = true;
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ChatView.this
									.getLayoutParams();
							// isSwitch makes the first pass after a rotation take the current
							// height as the new initHeight, even if one was recorded before.
							if (initHeight == 0 || isSwitch) {
								initHeight = params.height;
							}
							isSwitch =false;
							params.height = getMeasuredHeight()
									- (initHeadsHeight - reightView);
							DebugLog.log("ChatView", "reightView:::" + reightView
									+ "initHeadsHeight:::" + initHeadsHeight
									+ "initHeight::" + initHeight + "heights:::"
									+ (initHeight - initHeadsHeight + reightView));
							ChatView.this.setLayoutParams(params);
						}
					} else {
						boolean isResetChatViewHeight = false;
						int as[] = new int[2];
						getLocationOnScreen(as);
						int reightView = as[1];
						// Below Lollipop a top of up to 38 px counts as touching the edge; from
						// Lollipop on only 0 or less does.
						if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
							if (reightView <= 38) {
								isResetChatViewHeight = true;
							}
						} else {
							if (reightView <= 0) {
								isResetChatViewHeight = true;
							}
						}
						if (isResetChatViewHeight) {
							int cmsHeight = 0;
							RelativeLayout.LayoutParams cmsTipsParams = (RelativeLayout.LayoutParams) mCmsTips
									.getLayoutParams();
							if (cmsTipsParams.height > mCmsTipsViewHeight) {
								cmsHeight = cmsTipsParams.height - mCmsTipsViewHeight;
							} else {
								cmsHeight = 0;
							}
	
							DebugLog.log("dddd", String.format("" + cmsHeight
									+ "" + reightView));
							// The view drops to 250 dp only when it has gone past the edge by more
							// than the tip bar's extra height; for example top -60 with extra 20
							// shrinks, top -10 does not.
							if (Math.abs(reightView) > cmsHeight) {
								isResetHeight = true;
								DebugLog.log("ChatView", "resetHeighting,,,");
								RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
								if (initHeight == 0) {
									initHeight = params.height;
								}
								params.height = (int) (250 * getContext().getResources()
										.getDisplayMetrics().density);
								ChatView.this.setLayoutParams(params);
							}
						}
						// Only on API levels below Lollipop does each later pass also run
						// scrollChatViewBottom.
						if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
							scrollChatViewBottom();
						}
					}
					break;
			}
			return false;
		}
	});
	
	// Reposted by updateVoiceHL every SPACE ms to read the level of the current recorder.
	private Runnable mUpdateMicStatusTimer = new Runnable() {
		public void run() {
			updateVoiceHL(mediaRecorder);
		}
	};

	// Press hides the keyboard and starts recording only when both gates allow it; release always
	// completes and closes the toast; a move may cancel or restart the recording.
	private View.OnTouchListener mRecordBtnOnTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				//点击发送语音，先隐藏输入法
				hideInputWindow();
				// Returning false refuses the rest of the gesture, so no move or up events arrive
				// for this press.
				if (!mIsCanSendMessage || !mHasRecordAudioPermission) {
					return false;
				}
				startRecord();
				break;
			// Release is not gated, so completeRecord also runs after a refused press; its
			// mIsMsgSendOut and isCancelRecord checks decide whether anything is sent.
			case MotionEvent.ACTION_UP:
				DebugLog.log("RecordVoice", "onTouch Up");
				completeRecord();
				close();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mIsCanSendMessage || !mHasRecordAudioPermission) {
					return false;
				}
				checkCancelRecord(event);
				break;
			default:
				break;
			}
			return true;
		}
	};

	boolean isCancelRecord = false;

	// BASE divides the raw amplitude before the decibel step; SPACE is the level polling interval
	// in ms.
	private int BASE = 600;
	private int SPACE = 200;// 间隔取样时间
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
			// Search, Done, or an Enter key press sends the text, but only when the trimmed field
			// is not empty; the action counts as handled either way.
			if (actionId == EditorInfo.IME_ACTION_SEARCH
					|| actionId == EditorInfo.IME_ACTION_DONE
					|| (event!=null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
					&& event.getAction() == KeyEvent.ACTION_DOWN))) {
				if (!TextUtils.isEmpty(mMessageEditText.getText().toString().trim())) {
					createSendData();
				}
				// On API levels below Honeycomb the view grows by 50 px and queues a layout pass.
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
					android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) getLayoutParams();
					params.height += 50;
					ChatView.this.setLayoutParams(params);
					setCmsTipsLayout();
				}
				return true;
			}
			return false;
		}
	};

	private int mTotalViewersCount = 0;

	// The raw count is stored, even a negative one, but at most zero is shown for values of 0 and
	// below.
	public void setViewersTotal(int totalViewersCount) {
		mTotalViewersCount = totalViewersCount;
		if (viewersTotal != null) {
			if (totalViewersCount <= 0) {
				totalViewersCount = 0;
			}
			viewersTotal.setText(Utils.numToStrK(totalViewersCount));
		}
	}

	// Adds one to the stored total, not to the shown figure, so a stored negative total still
	// shows 0 until it rises above zero.
	private void addTotalViewers() {
		mTotalViewersCount++;
		setViewersTotal(mTotalViewersCount);
	}

	// Counts of 0 or less set the viewer count to 0.
	public void setPersonsNum(int count) {
		if (mViewerNumTV != null) {
			if (count > 0) {
				mViewerNum = count;
			} else {
				mViewerNum = 0;
			}
			mViewerNumTV.setText(Utils.numToStrK(mViewerNum));
		}
	}

	// Adds the parsed value to the like count; text that does not parse adds 0, so AddFavorText's
	// "1" adds one.
	public void modifyLoversNum(CharSequence lover_num) {
		if (mPraiseNumTV != null) {
			int loadNum = 0;
			try {
				loadNum = Integer.parseInt(lover_num.toString().trim());
			} catch (Exception e) {
			}
			mPraiseNum = loadNum + mPraiseNum;
			mPraiseNumTV.setText(Utils.numToStrK(mPraiseNum));
		}
	}

	// Negative values are ignored, leaving the count unchanged.
	public void setLoversNum(int lover_num) {
		if (mPraiseNumTV != null && (lover_num>=0)) {
			mPraiseNum = lover_num;
			mPraiseNumTV.setText(Utils.numToStrK(mPraiseNum));
		}
	}

	public enum PersonActionType {
        ADD, SUBTRACT;
    }

	public void modifyPersonNum(PersonActionType type) {
		if (type == PersonActionType.ADD) {
			modifyPersonNum("1");
		} else if (type == PersonActionType.SUBTRACT) {
			modifyPersonNum("-1");
		}
	}

	// Only values passing isNum are applied, and a change that would take the count below zero is
	// dropped whole: with 2 viewers, "-5" leaves 2.
	public void modifyPersonNum(CharSequence person_num) {
		if (mViewerNumTV != null && isNum(person_num)) {
			int loadNum = 0;
			try {
				loadNum = Integer.parseInt(person_num.toString().trim());
			} catch (Exception e) {
			}
			if ((mViewerNum + loadNum) >= 0) {
				mViewerNum = loadNum + mViewerNum;
				mViewerNumTV.setText(Utils.numToStrK(mViewerNum));
			}
		}
	}

	/**
	 * 是否是数字
	 * 
	 * @param str
	 * @return
	 */
	public boolean isNum(CharSequence str) {
		// Accepts an optional minus and one to eight digits with no leading zero: "-1" and
		// "12345678" pass, "0", "01" and "123456789" do not.
		String reg = "-{0,1}[1-9][0-9]{0,7}";
		Pattern pattern = Pattern.compile(reg);
		boolean isNum = pattern.matcher(str).matches();

		return isNum;
	}

	// Always true below KitKat. From KitKat on it calls the hidden checkOpNoThrow by reflection
	// with code 27, this process's uid and package, and returns true only for MODE_ALLOWED; any
	// exception gives false.
	final boolean hasVoicePermissionOps() {
		boolean hasPermission = false;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			hasPermission = true;
		} else {
			try {
				AppOpsManager aom = (AppOpsManager) getContext().getSystemService(Context.APP_OPS_SERVICE);
				Method method = AppOpsManager.class.getDeclaredMethod("checkOpNoThrow", int.class, int.class, String.class);
				int result = (Integer) method.invoke(aom, 27, android.os.Process.myUid(), getContext().getPackageName());
				if (result == AppOpsManager.MODE_ALLOWED) {
					hasPermission = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return hasPermission;
	}
	/**
	 * 设置系统提示信息
	 * @param data
	 */
	public void setCmsTipsData(ChatEvent data) {
		// A tip of type 1 or 4 shows the bar with its text; anything else, null included, hides
		// the bar and clears the stored tip.
		this.recentSystemComment = data;
		if (recentSystemComment != null && (recentSystemComment.getType() == 1 || recentSystemComment.getType() == 4)) {
			setCmsTipsVisible(true, data);
		} else {
			setCmsTipsVisible(false, null);
		}
	}

	// Starts a new recording: clears the sent flag, resets the timer and counter, shows the toast,
	// starts the recorder and queues the first countdown tick one second later.
	final void startRecord() {
		mIsMsgSendOut = false;
		mStartRecord = System.currentTimeMillis();
		maxSecond = 0;
		startRecordtip();
		recordVoiceMediaRecord();
		mVoiceHander.postDelayed(countDownTime, DateUtils.SECOND_IN_MILLIS);
	}

	// Sends only if the recording was neither cancelled nor already completed; it stops the
	// recorder and both timers first. A cancelled recording just clears the cancel flag here.
	final void completeRecord() {
		DebugLog.log("RecordVoice", "complete:" + (!isCancelRecord) + "," + (!mIsMsgSendOut));
		if (!isCancelRecord && !mIsMsgSendOut) {
			mIsMsgSendOut = true;
			isCancelRecord = false;
			mRecordDur = System.currentTimeMillis() - mStartRecord;
			stopRecord();
			mVoiceHander.removeCallbacks(countDownTime);
			mVoiceHander.removeCallbacks(mUpdateMicStatusTimer);

			// Durations are floored to whole seconds: 2,700 ms sends 2, while 800 ms only shows
			// the too-short toast. Without room info nothing is sent.
			if (mRecordDur >= DateUtils.SECOND_IN_MILLIS) {

				int second = (int) (mRecordDur / DateUtils.SECOND_IN_MILLIS);
				if (mInfo != null) {
					SendVoiceMessage(second);
				}
			} else {
				ToastUtil.showMessage(getContext(),
						R.string.voicemsg_short);
			}
		} else {
			isCancelRecord = false;
		}
	}

	// Stops the recorder and both timers without sending; the flag makes the next completeRecord
	// send nothing.
	private void cancelRecord() {
		isCancelRecord = true;
		stopRecord();
		mVoiceHander.removeCallbacks(countDownTime);
		mVoiceHander.removeCallbacks(mUpdateMicStatusTimer);
	}

	// The area that keeps a recording alive is the voice button's visible rectangle stretched 300
	// px upward; sliding outside cancels and shows the delete icon, and sliding back after a
	// cancel starts a fresh recording.
	final void checkCancelRecord(MotionEvent event) {
		PointF p = new PointF(event.getRawX(), event.getRawY());
		Rect visibleBounds = new Rect(); // Initialize empty.
		boolean isVisible = btnVoice.getGlobalVisibleRect(visibleBounds);
		visibleBounds.top = visibleBounds.top - 300;
		if (isVisible) {
			if (!visibleBounds.contains((int) p.x, (int) p.y)) {
				mVoiceToast.updateView(R.drawable.lehi_mini_toast_ico_delete, -1);
				cancelRecord();
			} else {
				if (isCancelRecord) {
					startRecord();
				}
				isCancelRecord = false;
			}
		}
	}

	/**
	 * 录音计时，最后3s读秒，满10s自动发送
	 */
	Runnable countDownTime = new Runnable() {

		@Override
		public void run() {
			// Counts whole seconds from one second after the start. Ticks 7, 8 and 9 show 3, 2 and
			// 1 seconds left, and tick 10 completes and closes, so no recording runs past about 10
			// seconds.
			maxSecond++;
			if (maxSecond >= 10) {
				completeRecord();
				close();
			} else {
				if (maxSecond >= 7) {
					ShowLeftTime(10 - maxSecond);
				}
				mVoiceHander.postDelayed(countDownTime, DateUtils.SECOND_IN_MILLIS);
			}
		}
	};

	// The toast opens on the first tape image with the tip text; updateVoiceHL changes the image
	// later.
	void startRecordtip() {
		VoiceToastView toastView = new VoiceToastView(getContext());
		toastView.setData(R.drawable.lehi_mini_tape01, R.string.voice_toast_tip);
		mVoiceToast.show(toastView);
	}

	// Any running recorder is released first. The recording goes to temp.amr in the external cache
	// folder, deleted and created again each time, the same file getVoiceBytes reads; errors in
	// prepare or start are only logged.
	void recordVoiceMediaRecord() {
		if (mediaRecorder != null) {
			stopRecord();
		}
		mediaRecorder = new MediaRecorder();
		String cachepath = FileManager.getExternalCacheString(getContext());
		if (!TextUtils.isEmpty(cachepath)) {
			File file = new File(cachepath, "temp.amr");
			if (file.exists()) {
				file.delete();
			}
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mediaRecorder.setOutputFile(file.getPath());
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			try {
				mediaRecorder.prepare();
				mediaRecorder.start();
				updateVoiceHL(mediaRecorder);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	// Converts the peak amplitude to a level from 1 to 7: amplitude / 600, then 20·log10 of that,
	// then divided by 8. For example 6,000 gives 10, then 20, then 2, so level 3; a result of 1 or
	// less gives level 1.
	void updateVoiceHL(MediaRecorder recorder) {
		if (recorder != null && maxSecond < 6) {
			int vuSize = recorder.getMaxAmplitude() / BASE;
			int maxV = 0;
			if (vuSize > 1) {
				maxV = (int) (20 * (Math.log10(vuSize)));
			}
			switch (maxV / 8) {
			case 0:
				showVoiceLH(1);
				break;
			case 1:
				showVoiceLH(2);
				break;
			case 2:
				showVoiceLH(3);
				break;
			case 3:
				showVoiceLH(4);
				break;
			case 4:
				showVoiceLH(5);
				break;
			case 5:
				showVoiceLH(6);
				break;
			case 6:
				showVoiceLH(7);
				break;
			default:
				showVoiceLH(7);
				break;
			}
			// Polling continues while the recorder exists and fewer than 6 seconds have passed;
			// after that the level image stays still.
			mVoiceHander.postDelayed(mUpdateMicStatusTimer, SPACE);
		} else {
			mVoiceHander.removeCallbacks(mUpdateMicStatusTimer);
		}
	}

	// stop can throw when the recorder never started, so its failure is ignored; release and the
	// null reset always follow, so a second call does nothing.
	void stopRecord() {
		if (mediaRecorder != null) {
			try {
				mediaRecorder.stop();
			} catch (Exception e) {
			}
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	// Maps levels 1 to 7 to the tape images; any other index is passed on unchanged as the image
	// resource.
	void showVoiceLH(int index) {
		int res = index;
		if (index == 1) {
			res = R.drawable.lehi_mini_tape01;
		} else if (index == 2) {
			res = R.drawable.lehi_mini_tape02;
		} else if (index == 3) {
			res = R.drawable.lehi_mini_tape03;
		} else if (index == 4) {
			res = R.drawable.lehi_mini_tape04;
		} else if (index == 5) {
			res = R.drawable.lehi_mini_tape05;
		} else if (index == 6) {
			res = R.drawable.lehi_mini_tape06;
		} else if (index == 7) {
			res = R.drawable.lehi_mini_tape07;
		}
		mVoiceToast.updateView(res, R.string.voice_toast_tip);
	}

	// Only 3, 2 and 1 have images; any other value passes -1.
	void ShowLeftTime(int index) {
		int res = -1;
		if (index == 3) {
			res = R.drawable.lehi_mini_toast_ico_3;
		} else if (index == 2) {
			res = R.drawable.lehi_mini_toast_ico_2;
		} else if (index == 1) {
			res = R.drawable.lehi_mini_toast_ico_1;
		}
		mVoiceToast.updateView(res, -1);
	}

	void close() {
		mVoiceToast.close();
	}

	// Reads temp.amr fully in 512-byte chunks; an empty cache path, a missing file or any read
	// error returns null.
	public byte[] getVoiceBytes() {
		ByteArrayOutputStream fis = new ByteArrayOutputStream();
		byte[] data = null;
		String cachepath = FileManager.getExternalCacheString(getContext());
		if (!TextUtils.isEmpty(cachepath)) {
			File file = new File(cachepath, "temp.amr");
			try {
				FileInputStream fInputStream = new FileInputStream(file);
				int ch = 0;
				byte[] dataBuffer = new byte[512];
				while ((ch = fInputStream.read(dataBuffer, 0, dataBuffer.length)) != -1) {
					fis.write(dataBuffer, 0, ch);
				}
				fInputStream.close();
				data = fis.toByteArray();
			} catch (Exception e) {
			} finally {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}

	/**
	 * 发送语音
	 * @param second
	 */
	void SendVoiceMessage(int second) {
		// A recording that can't be read is not sent.
		byte[] voice = getVoiceBytes();
		if (voice == null) {
			return;
		}
		// 评论数目统计
		if (mMode == LiveMode.LIVER) {
			liveCommentNumbers++;
		} else if (mMode == LiveMode.VIEWER) {
			viewerCommentNumbers ++;
		}
		// Counts of 10 seconds or more are sent as 10.
		if (second >= 10) {
			second = 10;
		}
		// The AMR bytes travel inside the JSON as Base64 text in the voice field; the content
		// shows the seconds followed by two single quotes, such as 5''.
		String strVoice = Base64.encodeToString(voice, Base64.DEFAULT);
		ChatEvent data = new ChatEvent();
		data.setContent(second + "''");
		data.setVoice(strVoice);
		data.setRoomId(String.valueOf(mInfo.getId()));
		data.setUid(LoginUtil.getLoginUserInfo(getContext()).getUid());
		data.setNickName(LoginUtil.getLoginUserInfo(getContext()).getNickName());
		data.setPicture(LoginUtil.getLoginUserInfo(getContext()).getPicture());
		data.setDate(System.currentTimeMillis());
		data.setAction(1);
		data.setType(2);
		sendMessage(data);
	}
	
	// Needs room info and a logged-in user, since both are read with no null check; the text is
	// trimmed before it goes into the event.
	final void createSendData() {
		ChatEvent data = new ChatEvent();
		data.setContent(mMessageEditText.getText().toString().trim());
		data.setRoomId(String.valueOf(mInfo.getId()));
		data.setUid(LoginUtil.getLoginUserInfo(getContext()).getUid());
		data.setNickName(LoginUtil.getLoginUserInfo(getContext()).getNickName());
		data.setPicture(LoginUtil.getLoginUserInfo(getContext()).getPicture());
		data.setDate(System.currentTimeMillis());
		data.setAction(1);
		data.setType(1);
		sendMessage(data);
	}
	
	// Chooses by the view's current mode; integer division halves the second counter, so 3 and 5
	// give 3 + 2 = 5. REPLAY gives 0.
	public int getCommentNumbers(LiveMode mode) {
		int commentNum = 0;
		if (mMode == LiveMode.LIVER) {
			commentNum = liveCommentNumbers + liveCommentNumbers2/2;
		} else if (mMode == LiveMode.VIEWER) {
			commentNum = viewerCommentNumbers + viewerCommentNumbers2/2;
		}
		return commentNum;
	}

	// Re-enables chat, stores the mode and redraws the bottom row through showBottomBtns.
	public void setLiveMode(LiveMode mode) {
		mIsCanChat = true;
		this.mMode = mode;
		if (mMode == LiveMode.LIVER) {
			isText = true;
		} else {
			isText = true;
		}
		showBottomBtns();
	}

	LiveMode mMode;
	public LiveMode getMode() {
		return mMode;
	}
	public enum LiveMode{
		VIEWER,LIVER,REPLAY,LiveMode
	}
	public void setOnAddFavorCallBack(OnAddFavorCallBack callback) {
		this.mAddFavorCallBack = callback;
	}
	
	public FixedProgramInfo getmInfo() {
		return mInfo;
	}

	public void setmInfo(FixedProgramInfo mInfo) {
		this.mInfo = mInfo;
	}
	
	/**
	 * 在输入框中@某人并弹出输入法
	 */
	public void readyDirectMessage(String atName, String extra) {
		// Adds "@" and the name to whatever is already typed, moves the cursor to the end and
		// opens the keyboard; extra is not read.
		isText = true;
		String hintMs = mMessageEditText.getText().toString();
		hintMs += "@" + atName;
		mMessageEditText.setText(hintMs);
		mMessageEditText.setSelection(hintMs.length());
		mMessageEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mMessageEditText, 0);
	}
	
	// Opens the microphone at 44,100 Hz mono 16-bit with the minimum buffer, starts and stops it
	// at once and releases it; every failure is ignored, and the finally block releases a recorder
	// left open by an exception.
	private void initAudio() {
		int recordBufLen = 0;
		int samplingRate = 44100;
		recordBufLen = AudioRecord.getMinBufferSize(samplingRate,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord audioRecord = null;
		try {
			audioRecord = new AudioRecord(
					MediaRecorder.AudioSource.MIC, samplingRate,
					AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, recordBufLen);
			audioRecord.startRecording();
			audioRecord.stop();
			audioRecord.release();
			audioRecord = null;
		} catch (Exception e) {
		} finally {
			try {
				if (audioRecord != null) {
					audioRecord.stop();
					audioRecord.release();
				}
			} catch (Exception e) {
			}
		}
	}

	public interface UnReadMsgListener {
		void setUnReadMsgCount(int sum);
	}

	public interface LookInfoCallBack {
		void showLookInfo(boolean isShow);
	}

	public interface ShareOnClickListener {
		void onShare();
	}

	// List size at the last scrollToLast; unread counts are measured from it.
	private int mReadCount;

	/**
	 * Tells the number of messages that came since the list was last scrolled to its end.
	 */
	public void setLookInfo(final UnReadMsgListener listener) {
		setLookInfo(new RecyclerViewAdapter.ShowLookInfoCallBack() {
			@Override
			public void isShow(boolean flag) {
				// the adapter's true means scrolled up from the end, where the count shows
				if (flag) {
					// For example 20 messages with a last scrollToLast at 12 gives 8 unread.
					listener.setUnReadMsgCount(mChatMessageList.size() - mReadCount);
				}
			}
		});
	}

	public void setLookInfo(final LookInfoCallBack callBack) {
		setLookInfo(new RecyclerViewAdapter.ShowLookInfoCallBack() {
			@Override
			public void isShow(boolean flag) {
				// The adapter's false means "at the bottom", where the fragment's true hides the bar.
				callBack.showLookInfo(!flag);
			}
		});
	}

	public void setShareOnClickListener(final ShareOnClickListener listener) {
		setShareOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onShare();
			}
		});
	}

	// Marks every current message as read, then scrolls to the bottom twice through
	// goRecyclerViewBottom.
	public void scrollToLast() {
		mReadCount = mChatMessageList.size();
		goRecyclerViewBottom();
	}

	// Only the hide state is handled: the keyboard closing brings back the button row and its 55
	// dp.
	public void OnkybdState(int state) {
		if (state == MRelativelayout.KEYBOARD_STATE_HIDE) {
			showBottomBtns();
		}
	}

	// Swaps in the input row, focuses the field and opens the keyboard at once, without the post
	// used by the invite button.
	public void showInputAndKb() {
		hideBottomBtns();
		mMessageEditText.requestFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(mMessageEditText, 0);
	}

	public void hidInputAndKb() {
		hideInputWindow();
	}
}

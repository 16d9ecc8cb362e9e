/*
 * Shows a profile dialog for one user, with a header that has the user's avatar, name, role badge
 * and counts, follow and block buttons, and three paged lists: broadcasts, accounts followed, and
 * followers. The constructors resolve the user and register the dialog in
 * LiveConstants.followDialog. onCreate then builds the three pages, binds the views and calls
 * initData, which resets the lists and loads page 1 of the visible one. requestList fetches one
 * page per call and appends it to that page's adapter. RefreshListener drives later loads from
 * pull gestures, and operFollow toggles the follow state.
 */
package com.ixdeto.sdk.ui.window;

import com.ixdeto.sdk.ui.bean.FixedProgramInfo;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.common.request.cmd.bean.CmdBody;
import com.ixdeto.sdk.core.common.request.cmd.bean.CmdData;
import com.ixdeto.sdk.core.http.exception.HttpException;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.adapter.BrocastListViewAdapter;
import com.ixdeto.sdk.ui.adapter.FollowersListViewAdapter;
import com.ixdeto.sdk.ui.adapter.FollowingListViewAdapter;
import com.ixdeto.sdk.ui.adapter.ViewPagerAdapter;
import com.ixdeto.sdk.ui.bean.BrocastInfo;
import com.ixdeto.sdk.ui.bean.BrocastInfoList;
import com.ixdeto.sdk.ui.bean.FollowInfoList;
import com.ixdeto.sdk.ui.bean.LoginUserInfo;
import com.ixdeto.sdk.ui.bean.OperFriendInfo;
import com.ixdeto.sdk.ui.bean.UserInfo;
import com.ixdeto.sdk.ui.header.CmdHeader;
import com.ixdeto.sdk.ui.request.BrocastListRequest;
import com.ixdeto.sdk.ui.request.FollowRequest;
import com.ixdeto.sdk.ui.request.OperFriendRequest;
import com.ixdeto.sdk.ui.util.ImageLoaderUtil;
import com.ixdeto.sdk.ui.util.LiveConstants;
import com.ixdeto.sdk.ui.util.LoginUtil;
import com.ixdeto.sdk.ui.util.SPManager;
import com.ixdeto.sdk.ui.util.ToastUtil;
import com.ixdeto.sdk.ui.util.Utils;
import com.ixdeto.sdk.ui.view.CommonErrorView2;
import com.ixdeto.sdk.ui.view.NoScrollViewPager;
import com.ixdeto.sdk.ui.view.RepertoireView;
import com.ixdeto.sdk.ui.view.RoundImageView;
import com.ixdeto.sdk.ui.view.TitleView;
import com.ixdeto.sdk.ui.view.pullrefreshview.PullToRefreshBase;
import com.ixdeto.sdk.ui.view.pullrefreshview.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The dialog is also the listener for clicks and tab changes, and it is passed to the following
 * and follower adapters so they can reach it. Most behaviour is indexed by page: 0 is broadcasts,
 * 1 is following and 2 is followers. That index is shared by the pager, the adapters map, the
 * error views, the footers and the page counters.
 */
public class FollowDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Host activity. It supplies inflation, resources and toasts, and it is finished when a
	 * broadcast item is opened from a live or replay screen.
	 */
	Activity activity;
	private RoundImageView icon1;
	private RoundImageView icon2;
	private TextView description;

	RadioGroup mTabBtns;
	RadioButton broadcast;
	RadioButton following;
	RadioButton followers;
	private WindowManager.LayoutParams layoutParams;
	private RelativeLayout dialog1;
	private RelativeLayout dialog2;
	private Button dialog_cancel_btn;

	private Button dialog1_right_btn;
	Button dialog1_left_btn;

	// 小屏幕时广播提示条
	private LinearLayout topTitleView1;
	private RelativeLayout topTitleView2;

	// 赞
	private LinearLayout mLikeComponent;
	private TextView likeNum;

	private TextView nickName1;
	private TextView nickName2;
	private ImageView auth1;
	private ImageView auth2;
	/**
	 * Profile being shown. It is replaced by setData, and initData reads its icon, counts,
	 * description, status, name and role.
	 */
	private UserInfo userInfo;

	NoScrollViewPager mContainer;

	/**
	 * Logged-in user, read once in init. setVisibility compares its uid with userid to hide the
	 * follow and block bar on the user's own profile.
	 */
	private LoginUserInfo loginUserInfo;
	/**
	 * Both animations move the view by its own height. mShowAction slides it from one height above
	 * into place, and mHiddenAction does the reverse.
	 */
	private TranslateAnimation mShowAction;
	private TranslateAnimation mHiddenAction;

	CommonErrorView2 errorView1;
	CommonErrorView2 errorView2;
	CommonErrorView2 errorView3;

	private final String TAG = "FollowDialog";
	/**
	 * This value is sent as "status" by operFollow. initData and each successful reply reset it so
	 * that the next press does the opposite action.
	 */
	int followOper = 1;// 1:关注，0取消关注
	private int userid;// 显示的用户的UID
	/**
	 * Sent as "limit" with every list request, so each page asks for 10 rows.
	 */
	private int perPageNum = 10;
	/**
	 * These are the next 1-based page numbers to request, one per list. They are reset to 1 by
	 * initData and by pull-down, and raised only after a non-empty page arrives.
	 */
	int currentPageBrocastIndex = 1;
	int currentPageFollowingIndex = 1;
	int currentPageFollowersIndex = 1;

	/**
	 * The map is keyed by page index 0, 1 and 2 and is filled by initPagerItem. The casts in
	 * initData, requestList and RefreshListener depend on this order: BrocastListViewAdapter,
	 * FollowingListViewAdapter, FollowersListViewAdapter.
	 */
	private HashMap<Integer, BaseAdapter> adapters = new HashMap<Integer, BaseAdapter>();

	Button follow_btn;
	private Button brocastBtn;
	private Button followingBtn;
	private Button followersBtn;

	private LinearLayout dialog1_bottomView;

	public static TitleView mTitleView;

	// 广播之间不能跳转
	boolean isCanGotoLb = true;

	/**
	 * The width is 0 with weight 0 and the height is 41dp, applied to dialog1_right_btn in
	 * initView.
	 */
	private android.widget.LinearLayout.LayoutParams lp;

	/**
	 * Broadcast items are allowed to open from this dialog.
	 */
	public FollowDialog(Activity activity, UserInfo userInfo, String userId) {
		this(activity, userInfo, userId, true);
	}

	/**
	 * Takes the user from the program's owner. ownerOf builds a new UserInfo on each call, up to
	 * three times here. With no owner, the userId is null, the parse in init fails, and userid
	 * becomes 0 with an empty UserInfo.
	 */
	public FollowDialog(Activity activity, FixedProgramInfo program, boolean isCanGotoLb) {
		this(activity, ownerOf(program) == null ? new UserInfo() : ownerOf(program), ownerOf(program) == null ? null : ownerOf(program).getUserId(), isCanGotoLb);
	}

	/**
	 * Copies the owner's id, nick name, icon and role into a new UserInfo, turning the numeric id
	 * and role into strings. It returns null when the program or its user is null.
	 */
	private static UserInfo ownerOf(FixedProgramInfo program) {
		if (program == null || program.getUser() == null) {
			return null;
		}
		UserInfo info = new UserInfo();
		info.setUserId(String.valueOf(program.getUser().getUserId()));
		info.setUserName(program.getUser().getNickName());
		info.setUserIconUrl(program.getUser().getUserIcon());
		info.setRole(String.valueOf(program.getUser().getRole()));
		return info;
	}

	public void bringToFront() {
		getWindow().getDecorView().bringToFront();
	}

	/**
	 * All constructors end here. init runs before onCreate, so userInfo and userid are set before
	 * any view reads them.
	 */
	public FollowDialog(Activity activity, UserInfo userInfo, String userId, boolean isCanGotoLb) {
		super(activity, R.style.Dialog);
		init(activity, userInfo, userId, isCanGotoLb);
	}

	/**
	 * It is public, so callers can re-point an existing instance, although onCreate does not run
	 * again.
	 */
	public void init(Activity activity, UserInfo userInfo, String userId, boolean isCanGotoLb) {
		this.activity = activity;
		this.userInfo = userInfo;
		try {
			// A non-numeric or null userId falls back to 0 instead of failing construction.
			this.userid = Integer.parseInt(userId);
		} catch (Exception e) {
			e.printStackTrace();
			this.userid = 0;
		}
		// Only one dialog is kept in the static LiveConstants.followDialog. A showing one is
		// dismissed first, and any exception from that dismiss is ignored.
		try {
			if (LiveConstants.followDialog != null && LiveConstants.followDialog.isShowing()) {
				LiveConstants.followDialog.dismiss();
			}
		} catch (Exception e) {
		}
		LiveConstants.followDialog = this;
		loginUserInfo = LoginUtil.getLoginUserInfo(activity.getApplicationContext());
		this.isCanGotoLb = isCanGotoLb;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters. The error views must exist before initPagerView adds their layouts as
		// list headers. initView must bind the widgets before initData writes to them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lehi_mini_dialog_follow_style);

		errorView1 = new CommonErrorView2(activity);
		errorView1.onCreate(this);
		errorView2 = new CommonErrorView2(activity);
		errorView2.onCreate(this);
		errorView3 = new CommonErrorView2(activity);
		errorView3.onCreate(this);

		initPagerView();
		initView();
		initData();
	}

	/**
	 * 初始化PagerView
	 */
	private void initPagerView() {
		// Builds three pages in fixed order. The page position also serves as the index for the
		// adapters map, the footers and the counters. Page 0 uses the broadcast layout, and pages
		// 1 and 2 share the follow layout but get separate adapters.
		mContainer = (NoScrollViewPager) findViewById(R.id.container);
		getLayoutInflater();
		LayoutInflater mInflater = LayoutInflater.from(activity);
		View view1 = mInflater.inflate(R.layout.lehi_mini_brocast_dialogfragment, null);
		initPagerItem(0, view1, 4);

		View view2 = mInflater.inflate(R.layout.lehi_mini_follow_dialogfragment, null);
		initPagerItem(1, view2, 6);

		View view3 = mInflater.inflate(R.layout.lehi_mini_follow_dialogfragment, null);
		initPagerItem(2, view3, 7);

		List<View> vList = new ArrayList<View>();
		vList.add(view1);
		vList.add(view2);
		vList.add(view3);

		ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(vList);
		mContainer.setAdapter(viewPagerAdapter);
		// With a limit of 3, all three pages stay alive, so the list state and footers survive
		// switching pages.
		mContainer.setOffscreenPageLimit(3);
		mContainer.setScrollble(false);
		// Page changes are fed back into the tab group by onPageChangeListener.
		mContainer.setOnPageChangeListener(onPageChangeListener);
	}

	/**
	 * 初始化每个pagerview
	 * 
	 * @param currentIndex
	 *            当前下标
	 * @param view
	 */
	private void initPagerItem(final int currentIndex, View view, int emptyResId) {
		// Wires one page's pull-to-refresh list to a new adapter of the matching type. It then
		// adds that page's error view as a list header, which shows the empty or error message
		// until real rows arrive.
		final PullToRefreshListView listView = (PullToRefreshListView) view.findViewById(R.id.lehi_mini_listView);
		if (currentIndex == 0) {

			final BrocastListViewAdapter adapter = new BrocastListViewAdapter(activity);
			adapter.setRefreshListView(listView);
			// The header is added before the adapter is set. On the platform's ListView, header
			// views go in ahead of the adapter.
			listView.getRefreshableView().addHeaderView(errorView1.getLayout(), null, true);
			listView.setOnRefreshListener(new RefreshListener(currentIndex));
			listView.getRefreshableView().setAdapter(adapter);
			listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Positions count the header rows. For example, with one header, tapping
					// position 3 gives index 2. A tap on the header gives -1 and is ignored by the
					// bounds check.
					int index = position - listView.getRefreshableView().getHeaderViewsCount();
					if (index < 0 || index >= adapter.getAllList().size()) {
						return;
					}
					BrocastInfo item = adapter.getAllList().get(index);
					if (item != null) {
						// 广播之间不能跳转
						if (!isCanGotoLb) {
							dismiss();
							ToastUtil.showMessage(activity, R.string.current_live_cannot2lb);
							return;
						}
						// Types 1 and 3 close the hosting activity if its class name contains
						// ViewLiveActivity or ViewReplayActivity, then dismiss the dialog. Any
						// other item type does nothing. When isCanGotoLb is false, every item only
						// dismisses the dialog and shows a toast.
						int type = adapter.getItemViewType(index);
						if (type == 1) {
							if (activity.getClass().getName().contains("ViewLiveActivity")) {
								activity.finish();
							}
							if (activity.getClass().getName().contains("ViewReplayActivity")) {
								activity.finish();
							}
							dismiss();
						} else if (type == 3) {
							if (activity.getClass().getName().contains("ViewLiveActivity")) {
								activity.finish();
							}
							if (activity.getClass().getName().contains("ViewReplayActivity")) {
								activity.finish();
							}
							dismiss();
						}
					}
				}
			});
			// Registered under the page index that requestList and initData look up.
			adapters.put(currentIndex, adapter);
		} else if (currentIndex == 1) {

			final FollowingListViewAdapter adapter = new FollowingListViewAdapter(activity, this);
			listView.getRefreshableView().addHeaderView(errorView2.getLayout(), null, true);
			adapter.setRefreshListView(listView);
			listView.setOnRefreshListener(new RefreshListener(currentIndex));
			listView.getRefreshableView().setAdapter(adapter);
			adapters.put(currentIndex, adapter);
		} else if (currentIndex == 2) {

			final FollowersListViewAdapter adapter = new FollowersListViewAdapter(activity, this);
			listView.getRefreshableView().addHeaderView(errorView3.getLayout(), null, true);
			adapter.setRefreshListView(listView);
			listView.setOnRefreshListener(new RefreshListener(currentIndex));
			listView.getRefreshableView().setAdapter(adapter);
			adapters.put(currentIndex, adapter);
		}

		// The footers are created lazily. The first call, for page 0, makes all three, and later
		// calls skip these blocks. The tag records whether a footer is attached to its list:
		// "noAdded" or "Added". This keeps it from being added twice.
		if (footerView1 == null) {
			footerView1 = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.lehi_mini_pull_to_refresh_footer, null, false);
			loadingText1 = (TextView) footerView1.findViewById(R.id.pull_to_refresh_text);
			footerView1.setTag("noAdded");
		}

		if (footerView2 == null) {
			footerView2 = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.lehi_mini_pull_to_refresh_footer, null, false);
			loadingText2 = (TextView) footerView2.findViewById(R.id.pull_to_refresh_text);
			footerView2.setTag("noAdded");
		}

		if (footerView3 == null) {
			footerView3 = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.lehi_mini_pull_to_refresh_footer, null, false);
			loadingText3 = (TextView) footerView3.findViewById(R.id.pull_to_refresh_text);
			footerView3.setTag("noAdded");
		}

		// This runs when the rows overflow the viewport and the list reports it is at the bottom.
		// It reveals the footer of the page the pager is on, not necessarily this list's own
		// footer. A footer that was never added stays out of view.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (totalItemCount > visibleItemCount && listView.isScrollToBottom()) {
					switch (mContainer.getCurrentItem()) {
					case 0:
						footerView1.setVisibility(View.VISIBLE);
						break;
					case 1:
						footerView2.setVisibility(View.VISIBLE);
						break;
					case 2:
						footerView3.setVisibility(View.VISIBLE);
						break;
					}
				}
			}
		});
		// Each list starts in the state that allows more data, so pull-up loading is enabled.
		listView.setNoMoreData(false);
		listView.getRefreshableView().setHeaderDividersEnabled(false);
		listView.getRefreshableView().setFooterDividersEnabled(false);
	}

	/**
	 * Keeps the checked tab in step with the page. The check is skipped while the tab group is
	 * hidden or not yet bound.
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {

			if (position == 0) {
				if (mTabBtns != null && mTabBtns.getVisibility() == View.VISIBLE) {
					mTabBtns.check(broadcast.getId());
				}
			} else if (position == 1) {
				if (mTabBtns != null && mTabBtns.getVisibility() == View.VISIBLE) {
					mTabBtns.check(following.getId());
				}
			} else if (position == 2) {
				if (mTabBtns != null && mTabBtns.getVisibility() == View.VISIBLE) {
					mTabBtns.check(followers.getId());
				}
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	private void initView() {
		// Builds both 500 ms vertical slides. setVisibility plays mShowAction on whichever pane
		// and title bar it reveals.
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
				Animation.RELATIVE_TO_SELF, 0);
		mShowAction.setDuration(500);
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1);
		mHiddenAction.setDuration(500);

		mTabBtns = (RadioGroup) findViewById(R.id.id_dialog_tab_group);
		broadcast = (RadioButton) findViewById(R.id.broadcastRadioBtn);
		icon1 = (RoundImageView) findViewById(R.id.icon1);
		icon2 = (RoundImageView) findViewById(R.id.icon2);
		following = (RadioButton) findViewById(R.id.followingRadioBtn);
		followers = (RadioButton) findViewById(R.id.followersRadioBtn);

		dialog1 = (RelativeLayout) findViewById(R.id.dialog1);
		dialog2 = (RelativeLayout) findViewById(R.id.dialog2);
		mContainer = (NoScrollViewPager) findViewById(R.id.container);

		mLikeComponent = (LinearLayout) findViewById(R.id.followdialog_like_com);

		description = (TextView) findViewById(R.id.description);
		center_view = findViewById(R.id.center_view);
		dialog_cancel_btn = (Button) findViewById(R.id.id_dialog_cancel_btn);
		follow_btn = (Button) findViewById(R.id.id_dialog_follow_btn);
		dialog1_left_btn = (Button) findViewById(R.id.dialog1_left_btn);
		dialog1_right_btn = (Button) findViewById(R.id.dialog1_right_btn);
		// The right button gets a fixed 41dp height converted to pixels, using these weightless
		// params.
		lp = new android.widget.LinearLayout.LayoutParams(0, Utils.dip2px(activity, 41), 0f);
		dialog1_right_btn.setLayoutParams(lp);
		dialog1_bottomView = (LinearLayout) findViewById(R.id.dialog1_bottomView);

		nickName1 = (TextView) findViewById(R.id.nickName1);
		nickName2 = (TextView) findViewById(R.id.nickName2);

		//获赞数量
		likeNum = (TextView) findViewById(R.id.likeNum);
		// The like count is set only here, so setData does not update it.
		likeNum.setText(Utils.numToStrK(userInfo.getLikeNum()));

		auth1 = (ImageView) findViewById(R.id.authIv1);
		auth2 = (ImageView) findViewById(R.id.authIv2);

		mTabBtns.setOnCheckedChangeListener(this);
		dialog_cancel_btn.setOnClickListener(this);
		dialog1_left_btn.setOnClickListener(this);
		dialog1_right_btn.setOnClickListener(this);
		icon2.setOnClickListener(this);
		follow_btn.setOnClickListener(this);
		nickName2.setOnClickListener(this);

		brocastBtn = (Button) findViewById(R.id.id_dialog_item_convert_twitter_btn1);
		followingBtn = (Button) findViewById(R.id.id_dialog_item_convert_twitter_btn2);
		followersBtn = (Button) findViewById(R.id.id_dialog_item_convert_twitter_btn3);
		brocastBtn.setOnClickListener(this);
		followingBtn.setOnClickListener(this);
		followersBtn.setOnClickListener(this);

		topTitleView1 = (LinearLayout) findViewById(R.id.topTitleView1);
		topTitleView2 = (RelativeLayout) findViewById(R.id.topTitleView2);

		// Keeps the dialog window's current attributes.
		layoutParams = getWindow().getAttributes();
	}

	/**
	 * 初始化数据，不论是界面还是数据都需要调用
	 */
	private void initData() {
		// Always returns to the broadcast pane first. This method is run from onCreate and from
		// every setData, and it wipes all three lists so no rows from a previous user remain.
		setVisibility(1);
		// All three counters are reset, so only the currently visible page loads now. The other
		// pages start empty until a pull gesture triggers a load.
		currentPageBrocastIndex = 1;
		currentPageFollowersIndex = 1;
		currentPageFollowingIndex = 1;
		((BrocastListViewAdapter) (adapters.get(0))).getAllList().clear();
		((BrocastListViewAdapter) (adapters.get(0))).notifyDataSetChanged();
		((FollowingListViewAdapter) (adapters.get(1))).getAllList().clear();
		((FollowingListViewAdapter) (adapters.get(1))).notifyDataSetChanged();
		((FollowersListViewAdapter) (adapters.get(2))).getAllList().clear();
		((FollowersListViewAdapter) (adapters.get(2))).notifyDataSetChanged();

		ImageLoader.getInstance().displayImage(userInfo.getUserIconUrl(), icon1, ImageLoaderUtil.getOptions());
		ImageLoader.getInstance().displayImage(userInfo.getUserIconUrl(), icon2, ImageLoaderUtil.getOptions());

		brocastBtn.setText(Utils.numToStrK(userInfo.getBroadcasts()));
		followingBtn.setText(Utils.numToStrK(userInfo.getFollowing()));
		followersBtn.setText(Utils.numToStrK(userInfo.getFollowers()));
		description.setText(userInfo.getDescription());
		// 处于当前页面时，需要自动加载数据，若不处于当前页面，则不自动加载。
		switch (mContainer.getCurrentItem()) {
		case 0:
			if (currentPageBrocastIndex == 1) {
				BrocastListViewAdapter adapter = ((BrocastListViewAdapter) (adapters.get(0)));
				// An attached "no more" footer is removed and loading is re-enabled, and a
				// detached footer is hidden. Either way the tag returns to "noAdded", so the next
				// end-of-list can attach it again.
				if (footerView1 != null && footerView1.getTag() != null && footerView1.getTag().equals("Added")) {
					adapter.getRefreshListView().getRefreshableView().removeFooterView(footerView1);
					if (adapter.getRefreshListView() != null) {
						adapter.getRefreshListView().setNoMoreData(false);
					}
				} else {
					footerView1.setVisibility(View.GONE);
				}
				footerView1.setTag("noAdded");
				// The counter was just set to 1, so this is always a first-page request.
				requestList(0, currentPageBrocastIndex, false);
			}
			break;

		case 1:
			// The pager is already on page 1 here, so this call does not change the page.
			mContainer.setCurrentItem(1);
			if (currentPageFollowingIndex == 1) {
				FollowingListViewAdapter adapter = ((FollowingListViewAdapter) (adapters.get(1)));
				if (footerView2 != null && footerView2.getTag() != null && footerView2.getTag().equals("Added")) {
					adapter.getRefreshListView().getRefreshableView().removeFooterView(footerView2);
					if (adapter.getRefreshListView() != null) {
						adapter.getRefreshListView().setNoMoreData(false);
					}
				} else {
					footerView2.setVisibility(View.GONE);
				}
				footerView2.setTag("noAdded");
				if (adapter.getRefreshListView() != null) {
					adapter.getRefreshListView().setNoMoreData(false);
				}
				requestList(1, currentPageFollowingIndex, false);
			}
			break;
		case 2:
			if (currentPageFollowersIndex == 1) {
				FollowersListViewAdapter adapter = ((FollowersListViewAdapter) (adapters.get(2)));
				if (footerView3 != null && footerView3.getTag() != null && footerView3.getTag().equals("Added")) {
					adapter.getRefreshListView().getRefreshableView().removeFooterView(footerView3);
					if (adapter.getRefreshListView() != null) {
						adapter.getRefreshListView().setNoMoreData(false);
					}
				} else {
					footerView3.setVisibility(View.GONE);
				}
				footerView3.setTag("noAdded");
				if (adapter.getRefreshListView() != null) {
					adapter.getRefreshListView().setNoMoreData(false);
				}
				requestList(2, currentPageFollowersIndex, false);
			}
			break;
		}
		// A non-zero status is shown as already followed and sets followOper to 0, so the next
		// press unfollows. Zero shows "follow" and sets followOper to 1. An empty status hides
		// both follow controls.
		if (!TextUtils.isEmpty(userInfo.getStatus())) {
			if (Integer.parseInt(userInfo.getStatus()) != 0) {
				// 详情界面中关注按钮
				follow_btn.setBackgroundResource(R.drawable.lehi_mini_dialog_left_btn_bg_checked);
				follow_btn.setText(R.string.followed);
				follow_btn.setTextColor(activity.getResources().getColor(R.color.dialog_btn_bg));
				// 广播界面中小屏幕关注按钮
				dialog1_left_btn.setBackgroundResource(R.drawable.lehi_mini_dialog_left_btn_bg_checked);
				dialog1_left_btn.setTextColor(activity.getResources().getColor(R.color.dialog_left_btn_text));
				dialog1_left_btn.setText(R.string.followed);
				followOper = 0;
			} else {
				// 详情界面中关注按钮
				follow_btn.setBackgroundResource(R.drawable.lehi_mini_dialog_left_btn_bg_nm);
				follow_btn.setText(R.string.follow);
				follow_btn.setTextColor(activity.getResources().getColor(R.color.dialog_btn_bg));
				// 广播界面中小屏幕关注按钮
				dialog1_left_btn.setBackgroundResource(R.drawable.lehi_mini_dialog_left_btn_bg_nm);
				dialog1_left_btn.setTextColor(activity.getResources().getColor(R.color.dialog_left_btn_text));
				dialog1_left_btn.setText(R.string.follow);
				followOper = 1;
			}
		} else {
			follow_btn.setVisibility(View.GONE);
			dialog1_bottomView.setVisibility(View.GONE);
		}

		// 加入黑名单过滤
		if (RepertoireView.uidList.contains(userid + "")) {
			// Users whose id string is in RepertoireView.uidList get the blocked style and text on
			// the right button.
			dialog1_right_btn.setBackgroundResource(R.drawable.lehi_mini_dialog_right_btn_bg_checked);
			dialog1_right_btn.setText(R.string.blocked);
		}
		// 自己不能关注自己
		LoginUserInfo mLoginUserInfo = LoginUtil.getLoginUserInfo(activity.getApplicationContext());
		// When the shown user is the logged-in user, the follow controls are hidden. This
		// overrides the bottom bar visibility set by the status check above.
		if (userid == Integer.parseInt(mLoginUserInfo.getUid())) {
			follow_btn.setVisibility(View.GONE);
			dialog1_bottomView.setVisibility(View.GONE);
		} else {
			dialog1_bottomView.setVisibility(View.VISIBLE);
		}
		// 用户名设置
		if (userInfo.getUserName() != null) {
			nickName1.setText(userInfo.getUserName());
			nickName2.setText(userInfo.getUserName());
		}
		// 土豪认证
		try {
			// Role 1 shows one badge drawable on both avatars, role 3 shows another, and other
			// numbers hide both. A role that does not parse hides only auth2.
			if (Integer.parseInt(userInfo.getRole()) == 1) {
				auth1.setVisibility(View.VISIBLE);
				auth2.setVisibility(View.VISIBLE);
				auth1.setImageResource(R.drawable.lehi_mini_ico_doyen_v);
				auth2.setImageResource(R.drawable.lehi_mini_ico_doyen_v);
			} else if (Integer.parseInt(userInfo.getRole()) == 3) {
				auth1.setVisibility(View.VISIBLE);
				auth2.setVisibility(View.VISIBLE);
				auth1.setImageResource(R.drawable.lehi_mini_ico_doyen_bv);
				auth2.setImageResource(R.drawable.lehi_mini_ico_doyen_bv);
			} else {
				auth1.setVisibility(View.INVISIBLE);
				auth2.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			auth2.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onStart() {
		// Hides all three footers each time the dialog starts, before the base class shows it.
		if (footerView1 != null) {
			footerView1.setVisibility(View.GONE);
		}
		if (footerView2 != null) {
			footerView2.setVisibility(View.GONE);
		}
		if (footerView3 != null) {
			footerView3.setVisibility(View.GONE);
		}

		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}

	/**
	 * Reuses a live dialog for another user. A bad id becomes 0, and initData then clears the
	 * lists and reloads. Call it only after onCreate, since initData uses the bound views.
	 */
	public void setData(UserInfo userInfo, String userId) {
		this.userInfo = userInfo;
		try {
			this.userid = Integer.parseInt(userId);
		} catch (Exception e) {
			this.userid = 0;
		}
		initData();
	}

	/**
	 * 根据type控制广播界面和详情界面的显示与隐藏
	 * 
	 * @param type 1代表显示广播界面，其他值显示详情界面
	 */
	public void setVisibility(int type) {
		// Type 1 shows the broadcast pane (dialog1 and topTitleView1) and slides them in. Any
		// other value shows the detail pane (dialog2 and topTitleView2). The bottom bar is shown
		// only when the shown user is not the logged-in one, compared as strings.
		if (type == 1) {
			if (loginUserInfo.getUid().equals(String.valueOf(userid))) {
				dialog1_bottomView.setVisibility(View.GONE);
			} else {
				dialog1_bottomView.setVisibility(View.VISIBLE);
			}
			dialog1.startAnimation(mShowAction);
			dialog1.setVisibility(View.VISIBLE);
			dialog2.setVisibility(View.GONE);
			topTitleView1.startAnimation(mShowAction);
			topTitleView1.setVisibility(View.VISIBLE);
			topTitleView2.setVisibility(View.GONE);
		} else {
			dialog1.setVisibility(View.GONE);
			dialog2.startAnimation(mShowAction);
			dialog2.setVisibility(View.VISIBLE);
			topTitleView1.setVisibility(View.GONE);
			topTitleView2.startAnimation(mShowAction);
			topTitleView2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 关注、取消关注某个用户
	 */
	public void operFollow() {
		// Sends one "focusAction" command for userid, with followOper as the desired status. The
		// reply, not the press, updates both follow buttons and flips followOper. A press made
		// while a request is pending sends the same status again.
		final long startTime = System.currentTimeMillis();
		Map<String, String> dataMap = new HashMap<String, String>();
		// The "sid" value is the current time in milliseconds.
		dataMap.put("sid", String.valueOf(System.currentTimeMillis()));
		dataMap.put("fId", String.valueOf(userid));
		dataMap.put("status", String.valueOf(followOper));
		CmdBody body = new CmdBody();
		body.cmd = "focusAction";
		body.data = dataMap;
		List<CmdBody> cmdBodies = new ArrayList<CmdBody>();
		cmdBodies.add(body);
		// The header is built with the cost stored for "focusAction". Both callbacks record the
		// new start and end times under the same key.
		CmdHeader header = new CmdHeader(activity,SPManager.getTimeCost(activity,"focusAction"));
		final CmdData data = new CmdData(cmdBodies, header);
		final OperFriendRequest request = new OperFriendRequest();

		request.execute(data, null, new LetvCallback.OnLetvSuccessListener() {
			@Override
			public void onSuccess(Object t) {
				long endTime = System.currentTimeMillis();
				SPManager.setTimeCost(activity,"focusAction",startTime, endTime);
				if (t!= null) {
					OperFriendInfo currentInfo = (OperFriendInfo) request.parser(t);
					if (currentInfo != null) {
						// Status 1 or 2 in the reply means the user is now followed, and
						// followOper becomes 0. Any other status is treated as unfollowed, and
						// followOper becomes 1.
						if (currentInfo.getStatus() == 2 || currentInfo.getStatus() == 1) {
							// 关注成功
							dialog1_left_btn.setText(R.string.followed);
							dialog1_left_btn.setBackgroundResource(R.drawable.lehi_mini_dialog_left_btn_bg_checked);
							dialog1_left_btn.setTextColor(FollowDialog.this.activity.getResources().getColor(R.color.dialog_btn_bg));
							followOper = 0;
							follow_btn.setBackgroundResource(R.drawable.lehi_mini_dialog_left_btn_bg_checked);
							follow_btn.setText(R.string.followed);
							follow_btn.setTextColor(activity.getResources().getColor(R.color.dialog_left_btn_text));
							ToastUtil.showMessage(activity, R.string.addFollow);
						} else {
							followOper = 1;
							// 取消关注成功
							follow_btn.setBackgroundResource(R.drawable.lehi_mini_dialog_left_btn_bg_nm);
							follow_btn.setTextColor(activity.getResources().getColor(R.color.white));
							// 广播界面中小屏幕关注按钮
							dialog1_left_btn.setBackgroundResource(R.drawable.lehi_mini_dialog_left_btn_bg_nm);
							dialog1_left_btn.setTextColor(activity.getResources().getColor(R.color.white));
							dialog1_left_btn.setText(R.string.follow);
							// 详情界面中关注按钮
							follow_btn.setText(R.string.follow);
							ToastUtil.showMessage(activity, R.string.removeFollow);
						}
					} else {
						// A reply that fails to parse only shows the network toast, and no state
						// changes. A null reply does nothing at all.
						ToastUtil.showMessage(activity, R.string.nonetwork);
					}
				}
			}
		}, new LetvCallback.OnLetvErrorListener() {
			@Override
			public void onError(HttpException exception) {
				long endTime = System.currentTimeMillis();
				// Failures also record the elapsed time, then show the network toast.
				SPManager.setTimeCost(activity,"focusAction",startTime, endTime);
				DebugLog.logErr(TAG, exception.getMessage());
				ToastUtil.showMessage(activity, R.string.nonetwork);
				switch (exception.getErrorCode()) {
				}
			}
		});
	}

	/**
	 * 
	 * @param mCurrentIndex =0代表广播列表,1代表关注列表，2代表粉丝列表
	 * @param page
	 * @param isFresh 是否上拉加载
	 */
	private void requestList(final int mCurrentIndex, final int page, final boolean isFresh) {

		// Fetches one page for list mCurrentIndex and merges it into that page's adapter. Only
		// successful non-empty pages advance the counter. Empty or failed loads complete the
		// refresh and leave the counter alone, so the next pull-up asks for the same page again.
		// isFresh is true only for pull-up loads.
		if (mCurrentIndex == 0) {
			final BrocastListViewAdapter adapter = ((BrocastListViewAdapter) (adapters.get(mCurrentIndex)));
			final long startTime = System.currentTimeMillis();

			Map<String, String> dataMap = new HashMap<String, String>();
			// The broadcast list keys the user as "currentId". "start" is the 1-based page number,
			// not a row offset. For example, the second pull-up after a first load sends start=2
			// and limit=10.
			dataMap.put("currentId", new StringBuilder(String.valueOf(userid)).toString());
			dataMap.put("start", new StringBuilder(String.valueOf(page)).toString());
			dataMap.put("limit", new StringBuilder(String.valueOf(perPageNum)).toString());

			CmdBody body = new CmdBody();
			body.cmd = "privatePrograms";
			body.data = dataMap;
			List<CmdBody> cmdBodies = new ArrayList<CmdBody>();
			cmdBodies.add(body);
			CmdHeader header = new CmdHeader(getContext(),SPManager.getTimeCost(getContext(),"privatePrograms"));
			final CmdData data = new CmdData(cmdBodies, header);

			final BrocastListRequest request = new BrocastListRequest();
			request.execute(data, null, new LetvCallback.OnLetvSuccessListener() {
				@Override
				public void onSuccess(Object t) {
					long endTime = System.currentTimeMillis();
					SPManager.setTimeCost(getContext(),"privatePrograms",startTime, endTime);
					// A null reply means no data. After page 1, it ends paging: the "no more"
					// footer is attached once, the pull footer is hidden, and noMoreData blocks
					// further pull-ups. On page 1 with an empty list, the header shows the empty
					// message instead.
					if (t== null) {
						adapter.getRefreshListView().onRefreshComplete();
						if (isFresh && page > 1) {

							if (loadingText1 != null) {
								loadingText1.setText(R.string.nomorebrocasts);
							}

							// The tag guard keeps the footer from being added twice. The tag is
							// set to "Added" in both cases.
							if (footerView1 != null && footerView1.getTag() != null && footerView1.getTag().equals("noAdded")) {
								adapter.getRefreshListView().getRefreshableView().addFooterView(footerView1);
							}
							footerView1.setTag("Added");

							if (adapter.getRefreshListView() != null) {
								adapter.getRefreshListView().getFooterLayout().hideAllViews();
								adapter.getRefreshListView().setNoMoreData(true);
							}
						}
						if (page == 1 && adapter.getAllList().size() == 0) {
							errorView1.setImage(R.drawable.lehi_mini_ico_nobroadcasts);
							errorView1.setText(R.string.noBrocasts);
						}
					} else {
						BrocastInfoList currentInfo = (BrocastInfoList) request.parser(t);
						// A reply that does not parse shows the network error in the header.
						if (currentInfo == null) {
							errorView1.setImage(R.drawable.lehi_mini_ico_unavailable_white);
							errorView1.setText(R.string.net_error);
							adapter.getRefreshListView().onRefreshComplete();
						} else if (currentInfo.size() == 0) {
							adapter.getRefreshListView().onRefreshComplete();
							if (isFresh && page > 1) {

								if (loadingText1 != null) {
									loadingText1.setText(R.string.nomorebrocasts);
								}

								if (footerView1 != null && footerView1.getTag() != null && footerView1.getTag().equals("noAdded")) {
									adapter.getRefreshListView().getRefreshableView().addFooterView(footerView1);
								}
								footerView1.setTag("Added");

								if (adapter.getRefreshListView() != null) {
									adapter.getRefreshListView().getFooterLayout().hideAllViews();
									adapter.getRefreshListView().setNoMoreData(true);
								}
							}
							if (page == 1 && adapter.getAllList().size() == 0) {
								errorView1.setImage(R.drawable.lehi_mini_ico_nobroadcasts);
								errorView1.setText(R.string.noBrocasts);
							}
						} else {
							// Page 1 replaces the rows and later pages append. Once page 1 has
							// rows, the error header is removed from the list.
							if (page == 1) {
								adapter.getAllList().clear();
							}
							adapter.addList(currentInfo);
							com.ixdeto.sdk.core.util.DebugLog.log("adapter.size", "adapter.addList(mInfos);" + adapter.isEmpty());
							if (adapter.getAllList().size() > 0 && page == 1) {
								adapter.getRefreshListView().getRefreshableView().removeHeaderView(errorView1.getLayout());
							}

							adapter.notifyDataSetChanged();
							com.ixdeto.sdk.core.util.DebugLog.log("adapter.size", "notifyDataSetChanged() adapter.addList(mInfos);" + adapter.isEmpty());
							adapter.getRefreshListView().onRefreshComplete();
							// For example, after page 1 succeeds the counter becomes 2, and the
							// next pull-up requests start=2.
							currentPageBrocastIndex++;
						}
					}
				}
			}, new LetvCallback.OnLetvErrorListener() {
				@Override
				public void onError(HttpException exception) {
					long endTime = System.currentTimeMillis();
					SPManager.setTimeCost(getContext(),"privatePrograms",startTime, endTime);
					DebugLog.logErr(TAG, exception.getMessage());
					// Transport errors show the network message in the header and stop the refresh
					// spinner, and the counter is unchanged.
					errorView1.setImage(R.drawable.lehi_mini_ico_unavailable_white);
					errorView1.setText(R.string.net_error);
					adapter.getRefreshListView().onRefreshComplete();
					switch (exception.getErrorCode()) {
					}
				}
			});
		} else if (mCurrentIndex == 1) {
			// The following list sends "otherFocus" keyed by "otherId". Its reply handling matches
			// the broadcast branch, using errorView2, footerView2 and loadingText2.
			final FollowingListViewAdapter adapter = ((FollowingListViewAdapter) (adapters.get(mCurrentIndex)));
			final long startTime = System.currentTimeMillis();

			Map<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("otherId", new StringBuilder(String.valueOf(userid)).toString());
			dataMap.put("start", new StringBuilder(String.valueOf(page)).toString());
			dataMap.put("limit", new StringBuilder(String.valueOf(perPageNum)).toString());

			CmdBody body = new CmdBody();
			body.cmd = "otherFocus";
			body.data = dataMap;
			List<CmdBody> cmdBodies = new ArrayList<CmdBody>();
			cmdBodies.add(body);
			CmdHeader header = new CmdHeader(getContext(),SPManager.getTimeCost(getContext(),"otherFocus"));
			final CmdData data = new CmdData(cmdBodies, header);

			final FollowRequest request = new FollowRequest();
			request.execute(data, null, new LetvCallback.OnLetvSuccessListener() {
				@Override
				public void onSuccess(Object t) {
					long endTime = System.currentTimeMillis();
					SPManager.setTimeCost(getContext(),"otherFocus",startTime, endTime);
					if (t== null) {
						adapter.getRefreshListView().onRefreshComplete();
						if (isFresh && page > 1) {

							if (loadingText2 != null) {
								loadingText2.setText(R.string.nomorefollowing);
							}

							if (footerView2 != null && footerView2.getTag() != null && footerView2.getTag().equals("noAdded")) {
								adapter.getRefreshListView().getRefreshableView().addFooterView(footerView2);
							}
							footerView2.setTag("Added");

							if (adapter.getRefreshListView() != null) {
								adapter.getRefreshListView().getFooterLayout().hideAllViews();
								adapter.getRefreshListView().setNoMoreData(true);
							}
						}
						if (page == 1 && adapter.getAllList().size() == 0) {
							errorView2.setImage(R.drawable.lehi_mini_ico_nofollow);
							errorView2.setText(R.string.noFollowing);
						}
					} else {
						FollowInfoList currentInfo = (FollowInfoList) request.parser(t);
						if (currentInfo == null) {
							errorView2.setImage(R.drawable.lehi_mini_ico_unavailable_white);
							errorView2.setText(R.string.net_error);
							adapter.getRefreshListView().onRefreshComplete();
						} else if (currentInfo == null || currentInfo.size() == 0) {
							adapter.getRefreshListView().onRefreshComplete();
							if (isFresh && page > 1) {

								if (loadingText2 != null) {
									loadingText2.setText(R.string.nomorefollowing);
								}

								if (footerView2 != null && footerView2.getTag() != null && footerView2.getTag().equals("noAdded")) {
									com.ixdeto.sdk.core.util.DebugLog.log("TestInfo", "添加footerView2");
									adapter.getRefreshListView().getRefreshableView().addFooterView(footerView2);
								}
								footerView2.setTag("Added");

								if (adapter.getRefreshListView() != null) {
									adapter.getRefreshListView().getFooterLayout().hideAllViews();
									adapter.getRefreshListView().setNoMoreData(true);
								}
							}

							if (page == 1 && adapter.getAllList().size() == 0) {
								errorView2.setImage(R.drawable.lehi_mini_ico_nofollow);
								errorView2.setText(R.string.noFollowing);
							}
						} else {
							if (page == 1) {
								adapter.getAllList().clear();
							}
							adapter.addList(currentInfo);
							if (adapter.getAllList().size() > 0 && page == 1) {
								adapter.getRefreshListView().getRefreshableView().removeHeaderView(errorView2.getLayout());
							}

							adapter.notifyDataSetChanged();
							adapter.getRefreshListView().onRefreshComplete();
							currentPageFollowingIndex++;
						}
					}
				}
			}, new LetvCallback.OnLetvErrorListener() {
				@Override
				public void onError(HttpException exception) {
					long endTime = System.currentTimeMillis();
					SPManager.setTimeCost(getContext(),"otherFocus",startTime, endTime);
					DebugLog.logErr(TAG, exception.getMessage());
					errorView2.setImage(R.drawable.lehi_mini_ico_unavailable_white);
					errorView2.setText(R.string.net_error);
					adapter.getRefreshListView().onRefreshComplete();
					switch (exception.getErrorCode()) {
					}
				}
			});
		} else if (mCurrentIndex == 2) {

			// The follower list sends "otherFollower" through the same FollowRequest type. Its
			// reply handling matches, using errorView3, footerView3 and loadingText3.
			final FollowersListViewAdapter adapter = ((FollowersListViewAdapter) (adapters.get(mCurrentIndex)));
			final long startTime = System.currentTimeMillis();
			Map<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("otherId", new StringBuilder(String.valueOf(userid)).toString());
			dataMap.put("start", new StringBuilder(String.valueOf(page)).toString());
			dataMap.put("limit", new StringBuilder(String.valueOf(perPageNum)).toString());
			CmdBody body = new CmdBody();
			body.cmd = "otherFollower";
			body.data = dataMap;
			List<CmdBody> cmdBodies = new ArrayList<CmdBody>();
			cmdBodies.add(body);
			CmdHeader header = new CmdHeader(getContext(),SPManager.getTimeCost(getContext(),"otherFollower"));
			final CmdData data = new CmdData(cmdBodies, header);
			final FollowRequest request = new FollowRequest();
			request.execute(data, null, new LetvCallback.OnLetvSuccessListener() {
				@Override
				public void onSuccess(Object t) {
					long endTime = System.currentTimeMillis();
					SPManager.setTimeCost(getContext(),"otherFollower",startTime, endTime);
					if (t== null) {
						adapter.getRefreshListView().onRefreshComplete();
						if (isFresh && page > 1) {

							if (loadingText3 != null) {
								loadingText3.setText(R.string.nomorefollowers);
							}

							if (footerView3 != null && footerView3.getTag() != null && footerView3.getTag().equals("noAdded")) {
								adapter.getRefreshListView().getRefreshableView().addFooterView(footerView3);
							}
							footerView3.setTag("Added");

							if (adapter.getRefreshListView() != null) {
								adapter.getRefreshListView().getFooterLayout().hideAllViews();
								adapter.getRefreshListView().setNoMoreData(true);
							}
						}
						if (page == 1 && adapter.getAllList().size() == 0) {
							errorView3.setImage(R.drawable.lehi_mini_ico_nofollow);
							errorView3.setText(R.string.noFollowers);
						}
					} else {
						FollowInfoList currentInfo = (FollowInfoList) request.parser(t);
						if (currentInfo == null) {
							errorView3.setImage(R.drawable.lehi_mini_ico_unavailable_white);
							errorView3.setText(R.string.net_error);
							adapter.getRefreshListView().onRefreshComplete();
						} else if (currentInfo == null || currentInfo.size() == 0) {
							adapter.getRefreshListView().onRefreshComplete();
							if (isFresh && page > 1) {

								if (loadingText3 != null) {
									loadingText3.setText(R.string.nomorefollowers);
								}

								if (footerView3 != null && footerView3.getTag() != null && footerView3.getTag().equals("noAdded")) {
									adapter.getRefreshListView().getRefreshableView().addFooterView(footerView3);
								}
								footerView3.setTag("Added");

								if (adapter.getRefreshListView() != null) {
									adapter.getRefreshListView().getFooterLayout().hideAllViews();
									adapter.getRefreshListView().setNoMoreData(true);
								}
							}
							if (page == 1 && adapter.getAllList().size() == 0) {
								errorView3.setImage(R.drawable.lehi_mini_ico_nofollow);
								errorView3.setText(R.string.noFollowers);
							}
						} else {
							if (page == 1) {
								adapter.getAllList().clear();
							}
							adapter.addList(currentInfo);
							if (adapter.getAllList().size() > 0 && page == 1) {
								adapter.getRefreshListView().getRefreshableView().removeHeaderView(errorView3.getLayout());
							}

							adapter.notifyDataSetChanged();
							adapter.getRefreshListView().onRefreshComplete();
							currentPageFollowersIndex++;
						}
					}
				}
			}, new LetvCallback.OnLetvErrorListener() {
				@Override
				public void onError(HttpException exception) {
					long endTime = System.currentTimeMillis();
					SPManager.setTimeCost(getContext(),"otherFollower",startTime, endTime);
					DebugLog.logErr(TAG, exception.getMessage());
					errorView3.setImage(R.drawable.lehi_mini_ico_unavailable_white);
					errorView3.setText(R.string.net_error);
					adapter.getRefreshListView().onRefreshComplete();
					switch (exception.getErrorCode()) {
					}
				}
			});
		}
	}

	/**
	 * The dialog does not call this itself; the owner passes orientation changes in. Landscape
	 * selects the compact layout, and any other orientation selects the portrait layout.
	 */
	public void onConfigurationChange(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			changeLandScape();
		} else {
			changePortrait();
		}
	}

	/**
	 * 横屏时的布局调整
	 */
	private void changeLandScape() {
		// When the broadcast pane is up, landscape swaps to the second title bar and hides the
		// description, the likes and the center view. Otherwise the list pager is shrunk instead.
		if (dialog1.getVisibility() == View.VISIBLE) {
			topTitleView1.setVisibility(View.GONE);
			topTitleView2.setVisibility(View.VISIBLE);

			description.setVisibility(View.GONE);
			mLikeComponent.setVisibility(View.GONE);

			center_view.setVisibility(View.GONE);

		} else {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mContainer.getLayoutParams();
			// The pager becomes 60% of the dimension, truncated. For example, 500px becomes 300.
			lp.height = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.follow_dialog_listview_height) * 0.6);
			mContainer.setLayoutParams(lp);
		}
	}

	/**
	 * 竖屏时的布局调整
	 */
	private void changePortrait() {
		if (dialog1.getVisibility() == View.VISIBLE) {
			topTitleView1.setVisibility(View.VISIBLE);
			topTitleView2.setVisibility(View.GONE);

			description.setVisibility(View.VISIBLE);
			mLikeComponent.setVisibility(View.VISIBLE);
			center_view.setVisibility(View.VISIBLE);
		} else {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mContainer.getLayoutParams();
			// Restores the full list height that landscape reduced.
			lp.height = getContext().getResources().getDimensionPixelSize(R.dimen.follow_dialog_listview_height);
			mContainer.setLayoutParams(lp);
		}
	}

	private int getFitHeigh(int height) {
		return ((this.getContext().getResources().getDisplayMetrics().densityDpi) / 440) * height;
	}

	/**
	 * Created in initPagerItem and tagged "noAdded" or "Added" depending on whether each is
	 * attached to its list. The matching loadingText shows the "no more" text for that list.
	 */
	RelativeLayout footerView1;
	RelativeLayout footerView2;
	RelativeLayout footerView3;

	TextView loadingText1;
	TextView loadingText2;
	TextView loadingText3;

	private View center_view;

	/**
	 * One instance is bound to each list's page index. Pull-down restarts the list from page 1,
	 * and pull-up loads the next page held in that list's counter.
	 */
	class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		private int currentIndex = 0;

		public RefreshListener(int mCurrentIndex) {
			this.currentIndex = mCurrentIndex;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			// Clears the end-of-data state first by detaching or hiding the footer and re-enabling
			// loading, so a list that hit its end can page again after refreshing.
			switch (currentIndex) {
			case 0:
				BrocastListViewAdapter adapter = ((BrocastListViewAdapter) (adapters.get(currentIndex)));
				if (footerView1 != null && footerView1.getTag() != null && footerView1.getTag().equals("Added")) {
					adapter.getRefreshListView().getRefreshableView().removeFooterView(footerView1);
					if (adapter.getRefreshListView() != null) {
						adapter.getRefreshListView().setNoMoreData(false);
					}
				} else {
					footerView1.setVisibility(View.GONE);
				}
				footerView1.setTag("noAdded");

				// The counter is reset before the request so a later pull-up continues from page
				// 1's result.
				currentPageBrocastIndex = 1;
				break;

			case 1:
				FollowingListViewAdapter adapter2 = ((FollowingListViewAdapter) (adapters.get(currentIndex)));

				if (footerView2 != null && footerView2.getTag() != null && footerView2.getTag().equals("Added")) {
					adapter2.getRefreshListView().getRefreshableView().removeFooterView(footerView2);
					if (adapter2.getRefreshListView() != null) {
						adapter2.getRefreshListView().setNoMoreData(false);
					}
				} else {
					footerView2.setVisibility(View.GONE);
				}
				footerView2.setTag("noAdded");
				if (adapter2.getRefreshListView() != null) {
					adapter2.getRefreshListView().setNoMoreData(false);
				}
				currentPageFollowingIndex = 1;
				break;
			case 2:
				FollowersListViewAdapter adapter3 = ((FollowersListViewAdapter) (adapters.get(currentIndex)));
				if (footerView3 != null && footerView3.getTag() != null && footerView3.getTag().equals("Added")) {
					adapter3.getRefreshListView().getRefreshableView().removeFooterView(footerView3);
					if (adapter3.getRefreshListView() != null) {
						adapter3.getRefreshListView().setNoMoreData(false);
					}
				} else {
					footerView3.setVisibility(View.GONE);
				}
				footerView3.setTag("noAdded");
				if (adapter3.getRefreshListView() != null) {
					adapter3.getRefreshListView().setNoMoreData(false);
				}
				currentPageFollowersIndex = 1;
				break;
			}
			// isFresh is false, so an empty reply shows the empty header message and does not
			// attach the "no more" footer.
			requestList(currentIndex, 1, false);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			// Requests whichever page the list's counter holds. The counter only advances on
			// success, so a failed or empty pull-up is retried with the same page.
			if (currentIndex == 0) {
				requestList(currentIndex, currentPageBrocastIndex, true);
			} else if (currentIndex == 1) {
				requestList(currentIndex, currentPageFollowingIndex, true);
			} else if (currentIndex == 2) {
				requestList(currentIndex, currentPageFollowersIndex, true);
			}

		}

	}

}

/*
 * Shows one live broadcast's details (title, description, host name and avatar), a grid of the
 * viewers now online, and rows of share, report and invite buttons. The viewer list is first
 * loaded by a paged "onlineUser" request from onResume. addOneMessage then keeps it current from
 * chat events, and tapping a viewer fetches that user's account and opens a FollowDialog. Every
 * server call follows one pattern: a parameter map is wrapped in a CmdBody named after the
 * command, then in CmdData with a CmdHeader carrying the stored time cost for that command, and
 * both callbacks write a fresh time cost back. initVideoDetailInfo has to run before
 * reportRequest, because it sets the live id that the report sends.
 */
package com.ixdeto.sdk.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.common.request.cmd.bean.CmdBody;
import com.ixdeto.sdk.core.common.request.cmd.bean.CmdData;
import com.ixdeto.sdk.core.http.exception.HttpException;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.player.manager.bean.LiveInfo;
import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.adapter.VideoInfoAdapter;
import com.ixdeto.sdk.ui.bean.ChatEvent;
import com.ixdeto.sdk.ui.bean.OnLineUserInfoV2;
import com.ixdeto.sdk.ui.bean.OnlineUserInfo;
import com.ixdeto.sdk.ui.bean.OperFriendInfo;
import com.ixdeto.sdk.ui.bean.ReportInfo;
import com.ixdeto.sdk.ui.bean.UserInfo;
import com.ixdeto.sdk.ui.header.CmdHeader;
import com.ixdeto.sdk.ui.request.JoinLivePeopleInfoRequest;
import com.ixdeto.sdk.ui.request.OperFriendRequest;
import com.ixdeto.sdk.ui.request.ReportRequest;
import com.ixdeto.sdk.ui.request.UserInfoRequest;
import com.ixdeto.sdk.ui.request.WeiboShareRequest;
import com.ixdeto.sdk.ui.util.LiveConstants;
import com.ixdeto.sdk.ui.util.LoginUtil;
import com.ixdeto.sdk.ui.util.SPManager;
import com.ixdeto.sdk.ui.util.ToastUtil;
import com.ixdeto.sdk.ui.window.CustomDialog;
import com.ixdeto.sdk.ui.window.FollowDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepertoireView extends RelativeLayout implements View.OnClickListener {

    private final String TAG = "RepertoireView";
    View mRootView;
    private GridView videoInfoGV;
    private VideoInfoAdapter videoInfoAdapter;
    private Button rightBtn;
    Button reportBtn;
    Button inviteBtn;
    private ImageView twitterIV;
    private ImageView facebookIV;
    private ImageView weixinShare, friendShare, weiboShare, qqShare;
    private RoundImageView videoAuthorAvatar;
    private TextView videoTitle;
    private TextView videoAttr;
    private TextView authorName;
    private LinearLayout mOverseasShare;
    private LinearLayout mChinaShare;
    private LiveInfo mLiveInfo;
    private String mLiveId;
    private String uid;
    /**
     * Starts as an empty list that the adapter is built on. Each successful page load replaces it
     * with the parsed list, which is null when the reply can't be parsed, and addOneMessage edits
     * it in place.
     */
    OnlineUserInfo<OnlineUserInfo.OnlineUser> onlineUserList = new OnlineUserInfo<>();
    /**
     * Sent as the "start" value of the next viewer request. It begins at 1 and grows only when a
     * reply holds more entries than the requested limit.
     */
    int pageNum = 1;
    /**
     * Sent as the "type" parameter of the share command.
     */
    int type = 4;
    Context mContext;
    /**
     * Set by each grid tap. It is false when the tapped viewer is the logged-in user and true
     * otherwise.
     */
    boolean isAuthor;

    /**
     * Held for whoever registers through setRepertCallBack.
     */
    private RepertCallBack1 mCallBack1;

    /**
     * Constructor used when the view is inflated from XML. All child lookups and listeners are
     * wired here, so the view is ready before any public method is called.
     */
    public RepertoireView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview(context);
    }

    private void initview(Context context) {
        mContext = context;
        // attachToRoot is true, so the inflated layout becomes a child of this view and the
        // findViewById calls below search it.
        mRootView = LayoutInflater.from(getContext()).inflate(
                R.layout.lehi_mini_layout_video_info, this, true);
        mOverseasShare = (LinearLayout) findViewById(R.id.overseas_share);
        mChinaShare = (LinearLayout) findViewById(R.id.china_share);
        // Exactly one of the two share rows is visible, chosen by the IS_OVERSEAS flag.
        if (LiveConstants.IS_OVERSEAS) {
            mChinaShare.setVisibility(View.GONE);
            mOverseasShare.setVisibility(View.VISIBLE);
        } else {
            mChinaShare.setVisibility(View.VISIBLE);
            mOverseasShare.setVisibility(View.GONE);
        }
        rightBtn = (Button) findViewById(R.id.id_video_info_right_btn);
        reportBtn = (Button) findViewById(R.id.id_video_info_report);
        inviteBtn = (Button) findViewById(R.id.id_video_info_invite);
        twitterIV = (ImageView) findViewById(R.id.id_twitter_ico);
        facebookIV = (ImageView) findViewById(R.id.id_facebook_ico);
        weixinShare = (ImageView) findViewById(R.id.share_id_weixin_ico);
        friendShare = (ImageView) findViewById(R.id.share_id_friend_ico);
        weiboShare = (ImageView) findViewById(R.id.share_id_weibo_ico);
        qqShare = (ImageView) findViewById(R.id.share_id_qq_ico);
        videoInfoGV = (GridView) findViewById(R.id.id_video_info_gridview);
        videoAuthorAvatar = (RoundImageView) findViewById(R.id.video_author_avatar);
        videoTitle = (TextView) findViewById(R.id.video_title);
        videoAttr = (TextView) findViewById(R.id.video_addr);
        authorName = (TextView) findViewById(R.id.author_name);
        mOverseasShare = (LinearLayout) findViewById(R.id.overseas_share);
        mChinaShare = (LinearLayout) findViewById(R.id.china_share);
        // These views all route their clicks to this class's onClick, so one handler serves
        // buttons and icons alike.
        rightBtn.setOnClickListener(this);
        reportBtn.setOnClickListener(this);
        inviteBtn.setOnClickListener(this);
        twitterIV.setOnClickListener(this);
        facebookIV.setOnClickListener(this);
        // weiboShare gets its listener from setServerShare or setClientShare.
        weixinShare.setOnClickListener(this);
        friendShare.setOnClickListener(this);
        qqShare.setOnClickListener(this);
        videoAuthorAvatar.setOnClickListener(this);

        // Has to run after the grid lookup above, since it sets the adapter and item listener on
        // that grid.
        bindVideoInfo();
    }


    public void setServerShare() {

        // Server-side sharing leaves only the weibo icon among the four domestic share icons, and
        // gives it the handler below.
        friendShare.setVisibility(View.GONE);
        qqShare.setVisibility(View.GONE);
        weixinShare.setVisibility(View.GONE);

        weiboShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String token = null;
                if (TextUtils.isEmpty(token)) {
                    ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.weibo_ontshare));
                } else {

                    Map<String, String> params = new HashMap<String, String>();
                    long startTime = System.currentTimeMillis();
                    params.put("sid", String.valueOf(System.currentTimeMillis()));
                    params.put("token", token);
                    params.put("screenName", "");
                    params.put("type", type + "");

                    CmdBody body = new CmdBody();
                    body.cmd = "share";
                    body.data = params;

                    List<CmdBody> body_list = new ArrayList<CmdBody>();
                    body_list.add(body);

                    CmdHeader header = new CmdHeader(mContext,
                            SPManager.getTimeCost(mContext, "share"));
                    CmdData data = new CmdData(body_list, header);

                    final WeiboShareRequest request = new WeiboShareRequest();
                    request.execute(
                            data,
                            null,
                            new LetvCallback.OnLetvSuccessListener() {
                                @Override
                                public void onSuccess(Object response) {
                                    long endTime = System.currentTimeMillis();
                                    SPManager.setTimeCost(mContext, "share", startTime, endTime);
                                    ToastUtil.showMessage(mContext, R.string.sharesuccess);
                                }
                            }, new LetvCallback.OnLetvErrorListener() {

                                @Override
                                public void onError(HttpException e) {
                                    long endTime = System.currentTimeMillis();
                                    SPManager.setTimeCost(mContext, "share", startTime, endTime);
                                    ToastUtil.showMessage(mContext, R.string.nonetwork);
                                    DebugLog.logErr(TAG, e.getMessage());
                                    switch (e.getErrorCode()) {
                                        default:
                                            break;
                                    }
                                }
                            });

                }
            }
        });
    }

    /**
     * Shows all four domestic share icons again and replaces the weibo handler set by
     * setServerShare with one that does nothing.
     */
    public void setClientShare() {
        friendShare.setVisibility(View.VISIBLE);
        qqShare.setVisibility(View.VISIBLE);
        weixinShare.setVisibility(View.VISIBLE);
        weiboShare.setVisibility(View.VISIBLE);
        weiboShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Loads the viewer list starting at the current page with a limit of "30". On the first call
     * pageNum is 1, so start is "1".
     */
    public void onResume(int programId) {
        requestJoinLivePeopleInfo(programId, String.valueOf(pageNum), "30");
    }

    /**
     * Binds the adapter to the initial list instance. Later loads reach the adapter through
     * updateData rather than through this reference.
     */
    private void bindVideoInfo() {
        videoInfoAdapter = new VideoInfoAdapter(getContext(), onlineUserList);
        videoInfoGV.setAdapter(videoInfoAdapter);
        videoInfoGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Compares the tapped viewer's uid with the logged-in user's uid. A match sets
                // isAuthor to false, and any other viewer sets it to true.
                if (onlineUserList != null && LoginUtil.getLoginUserInfo(getContext()) != null && onlineUserList.get(position).getUid().equals(LoginUtil.getLoginUserInfo(getContext()).getUid())) {
                    isAuthor = false;
                } else {
                    isAuthor = true;
                }
                // The account request runs for every tap, whatever isAuthor was set to.
                requestUserInfo(onlineUserList.get(position).getUid());

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Bitmap shareImg = BitmapFactory.decodeResource(getResources(),
                R.drawable.lehi_mini_ic_launcher);
    }


    /**
     * Fills a custom layout with the user's broadcast, following and like counts. It then sets up
     * either the follow/block dialog or the personal dialog, chosen by isAuthor.
     */
    void initDialog(boolean isAuthor, UserInfo mUserInfo, String uid) {

        final CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        View customView = LayoutInflater.from(mContext).inflate(
                R.layout.lehi_mini_item_convert_twitter, null);

        Button btn_1 = (Button) customView
                .findViewById(R.id.id_dialog_item_convert_twitter_btn1);
        btn_1.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        // The counts are set as text directly from the UserInfo getters.
        btn_1.setText(mUserInfo.getBroadcasts());

        Button btn_2 = (Button) customView
                .findViewById(R.id.id_dialog_item_convert_twitter_btn2);
        btn_2.setText(mUserInfo.getFollowing());
        btn_2.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        Button btn_3 = (Button) customView
                .findViewById(R.id.id_dialog_item_convert_twitter_btn3);
        btn_3.setText(mUserInfo.getLikeNum());
        btn_3.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        TextView tv_likeNum = (TextView) customView
                .findViewById(R.id.likeNum);
        tv_likeNum.setText(mUserInfo.getLikeNum());

        // true sets up the dialog with "Follow" and "Block" buttons for another user. false sets
        // up the personal dialog, which has only a cancel button.
        if (isAuthor) {
            showDialogBase(builder, mUserInfo.getUserName(), uid, "Follow", "Block", true, true);
        } else {
            showPersonalDialogBase(builder, mUserInfo.getUserName(), true, true);
        }

    }

    /**
     * Static, so one list is shared by every instance and outlives any single view. Each Block tap
     * appends a uid, and a uid that is blocked twice appears twice.
     */
    public static ArrayList<String> uidList = new ArrayList<String>();

    /**
     * Configures title, outside-touch cancel and three buttons on the builder. Only the right
     * button changes state, by recording the uid.
     */
    private void showDialogBase(final CustomDialog.Builder builder, String title,
                                final String uid, String leftBtnContent, String rigthBtnContent, boolean outsideCancel, boolean cancel) {
        builder.setTitle(title)
                .setCanceledOnTouchOutside(outsideCancel)
                .setLeftButton(leftBtnContent, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button background is set before the dialog is dismissed, so the
                        // builder remembers which side was last pressed.
                        builder.setButtonsBg("left");
                        dialog.dismiss();
                    }
                })
                .setRightButton(rigthBtnContent, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.setButtonsBg("right");
                        // Records the blocked uid in the shared static list before dismissing.
                        uidList.add(uid);
                        dialog.dismiss();
                    }
                })
                .setCancelButton(cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Same builder setup as showDialogBase but with only a cancel button, used when the tapped
     * viewer is the logged-in user.
     */
    private void showPersonalDialogBase(final CustomDialog.Builder builder, String title,
                                        boolean outsideCancel, boolean cancel) {
        builder.setTitle(title)
                .setCanceledOnTouchOutside(outsideCancel)
                .setCancelButton(cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }


    /**
     * A null LiveInfo is ignored and every field stays unchanged. Otherwise it stores the live id
     * and host uid and fills the text views.
     */
    public void initVideoDetailInfo(LiveInfo mLiveInfo) {
        if (mLiveInfo != null) {
            this.mLiveInfo = mLiveInfo;
            mLiveId = mLiveInfo.getLiveId();
            videoTitle.setText(mLiveInfo.getLiveTitle());
            videoAttr.setText(mLiveInfo.getLiveDes());
            authorName.setText(mLiveInfo.getAvatarName());
            uid = mLiveInfo.getUserId();
            // Report and invite visibility changes only when the host is someone other than the
            // logged-in user. For one's own broadcast both buttons keep their current visibility.
            if (!uid.equals(LoginUtil.getLoginUserInfo(getContext()).getUid())) {
                // 0 shows the report button. Any other value shows invite instead, the same state
                // a successful report reply switches to.
                if (mLiveInfo.getIsReport() == 0) {
                    inviteBtn.setVisibility(View.GONE);
                    reportBtn.setVisibility(View.VISIBLE);
                } else {
                    inviteBtn.setVisibility(View.VISIBLE);
                    reportBtn.setVisibility(View.GONE);
                }
            }
            // 设置主播图片
            ImageLoader.getInstance().displayImage(mLiveInfo.getAvatarUrl(),
                    videoAuthorAvatar);

        }

    }

    /**
     * 加载成功，修改UI
     */
    final void updateOnlineUserList(OnlineUserInfo<OnlineUserInfo.OnlineUser> mOnlineUserList) {

        // A null list is skipped, so the grid keeps showing its previous data.
        if (null != mOnlineUserList) {
            videoInfoAdapter.updateData(mOnlineUserList);
        }
    }

    /**
     * Requests one page of online viewers. Parameters go in as strings, e.g. programId 12, start
     * "1" and limit "30" give {programId=12, start=1, limit=30}.
     */
    private void requestJoinLivePeopleInfo(int programId, String startNumber, final String limitNumber) {

        // Captured before the request so that both callbacks can measure the round trip under the
        // "onlineUser" key.
        long startTime = System.currentTimeMillis();
        Map<String, String> params = new HashMap<String, String>();
        params.put("programId", programId + "");
        params.put("start", startNumber);
        params.put("limit", limitNumber);

        CmdBody body = new CmdBody();
        body.cmd = "onlineUser";
        body.data = params;

        List<CmdBody> body_list = new ArrayList<CmdBody>();
        body_list.add(body);

        // The header carries the time cost stored for "onlineUser", which the callbacks below
        // overwrite after every reply, success or error.
        CmdHeader header = new CmdHeader(getContext(),
                SPManager.getTimeCost(getContext(), "onlineUser"));
        CmdData data = new CmdData(body_list, header);

        final JoinLivePeopleInfoRequest request = new JoinLivePeopleInfoRequest();
        request.execute(
                data,
                null,
                new LetvCallback.OnLetvSuccessListener() {
                    @Override
                    public void onSuccess(Object response) {

                        long endTime = System.currentTimeMillis();
                        SPManager.setTimeCost(getContext(), "onlineUser", startTime,
                                endTime);
                        // A null parse result leaves the list null. Otherwise the list is taken
                        // from the userInfo field of the parsed OnLineUserInfoV2, replacing the
                        // previous list.
                        onlineUserList = request.parser(response) == null ? null : ((OnLineUserInfoV2) request.parser(response)).userInfo;
                        // null shows a connection-error toast. An empty list does nothing, so the
                        // adapter keeps its old data and pageNum stays the same.
                        if (onlineUserList == null) {
                            ToastUtil.showMessage(mContext, R.string.error_toast_message_net_connect);
                        } else if (onlineUserList != null
                                && !onlineUserList.isEmpty()) {
                            updateOnlineUserList(onlineUserList);
                            // 判断是否有下一页
                            if (onlineUserList.size() > Integer
                                    .valueOf(limitNumber)) {
                                // Advances only when the reply is longer than the limit. With
                                // limit "30", a 31-entry reply moves pageNum from 1 to 2 and a
                                // 30-entry reply leaves it at 1.
                                pageNum++;
                            }
                        }

                    }
                }, new LetvCallback.OnLetvErrorListener() {

                    @Override
                    public void onError(HttpException e) {
                        long endTime = System.currentTimeMillis();
                        SPManager.setTimeCost(getContext(), "onlineUser", startTime,
                                endTime);
                        DebugLog.logErr(TAG, e.getMessage());
                        // Code 1003 shows the no-network toast. 1001, 1002 and 1004 through 1008
                        // all show the connection-error toast, and any other code only logs.
                        switch (e.getErrorCode()) {
                            case 1003:
                                ToastUtil.showMessage(mContext, R.string.nonetwork);
                                break;
                            case 1002:
                                ToastUtil.showMessage(mContext, R.string.error_toast_message_net_connect);
                                break;
                            case 1001:
                            case 1004:
                            case 1005:
                            case 1006:
                            case 1007:
                            case 1008:
                                ToastUtil.showMessage(mContext, R.string.error_toast_message_net_connect);
                                break;
                        }
                    }
                });

    }

    /**
     * 请求用户信息接口
     */
    final void requestUserInfo(final String userId) {

        // Fetches one user's account by id under the "userAccount" command and shows the result in
        // a FollowDialog.
        long startTime = System.currentTimeMillis();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);

        CmdBody body = new CmdBody();
        body.cmd = "userAccount";
        body.data = params;

        List<CmdBody> body_list = new ArrayList<CmdBody>();
        body_list.add(body);

        CmdHeader header = new CmdHeader(mContext,
                SPManager.getTimeCost(mContext, "userAccount"));
        CmdData data = new CmdData(body_list, header);

        final UserInfoRequest request = new UserInfoRequest();
        request.execute(
                data,
                null,
                new LetvCallback.OnLetvSuccessListener() {
                    @Override
                    public void onSuccess(Object response) {
                        long endTime = System.currentTimeMillis();
                        SPManager.setTimeCost(mContext, "userAccount", startTime, endTime);
                        // The parsed reply is cast straight to UserInfo, and a null result only
                        // produces a toast.
                        UserInfo mUserInfo = (UserInfo) request.parser(response);
                        if (mUserInfo == null) {
                            ToastUtil.showMessage(mContext, R.string.error_toast_message_net_connect);
                        } else {
                            // mContext is cast to Activity, so this view must have been created
                            // with an Activity context for the dialog to open.
                            new FollowDialog((Activity) mContext, mUserInfo, userId).show();
                        }

                    }
                }, new LetvCallback.OnLetvErrorListener() {
                    @Override
                    public void onError(HttpException e) {
                        long endTime = System.currentTimeMillis();
                        SPManager.setTimeCost(mContext, "userAccount", startTime, endTime);
                        DebugLog.logErr(TAG, e.getMessage());
                        // Same code-to-toast mapping as the viewer-list request.
                        switch (e.getErrorCode()) {
                            case 1003:
                                ToastUtil.showMessage(mContext, R.string.nonetwork);
                                break;
                            case 1002:
                                ToastUtil.showMessage(mContext, R.string.error_toast_message_net_connect);
                                break;
                            case 1001:
                            case 1004:
                            case 1005:
                            case 1006:
                            case 1007:
                            case 1008:
                                ToastUtil.showMessage(mContext, R.string.error_toast_message_net_connect);
                                break;
                        }
                    }
                });

    }

    /**
     * 举报
     */

    private void reportRequest() {

        // Reports the current live by mLiveId, which is set only in initVideoDetailInfo.
        long startTime = System.currentTimeMillis();
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", String.valueOf(System.currentTimeMillis()));
        params.put("programId", mLiveId);

        CmdBody body = new CmdBody();
        body.cmd = "report";
        body.data = params;

        List<CmdBody> body_list = new ArrayList<CmdBody>();
        body_list.add(body);

        CmdHeader header = new CmdHeader(mContext,
                SPManager.getTimeCost(mContext, "report"));
        CmdData data = new CmdData(body_list, header);

        final ReportRequest request = new ReportRequest();
        request.execute(
                data,
                null,
                new LetvCallback.OnLetvSuccessListener() {
                    @Override
                    public void onSuccess(Object response) {
                        long endTime = System.currentTimeMillis();
                        SPManager.setTimeCost(mContext, "report", startTime,
                                endTime);
                        ReportInfo mReport = (ReportInfo) request.parser(response);
                        // Only a reply whose isReport value equals "ok" changes the UI. It swaps
                        // report for invite, matching a nonzero isReport in initVideoDetailInfo.
                        if (mReport != null
                                && mReport.getIsReport().equals("ok")) {
                            inviteBtn.setVisibility(View.VISIBLE);
                            reportBtn.setVisibility(View.GONE);
                        }

                    }
                }, new LetvCallback.OnLetvErrorListener() {
                    @Override
                    public void onError(HttpException e) {
                        long endTime = System.currentTimeMillis();
                        SPManager.setTimeCost(mContext, "report", startTime,
                                endTime);
                        DebugLog.logErr(TAG, e.getMessage());
                        // Report errors are only logged and show no toast.
                        switch (e.getErrorCode()) {
                            default:
                                break;
                        }
                    }
                });

    }

    /**
     * 关注请求
     *
     * @param friendId
     * @param stata
     */
    void followedRequest(final String friendId, final String stata) {

        // Sends a follow action for friendId, with the status string passed through as given.
        long startTime = System.currentTimeMillis();
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", String.valueOf(System.currentTimeMillis()));
        params.put("fId", String.valueOf(friendId));
        params.put("status", String.valueOf(stata));

        CmdBody body = new CmdBody();
        body.cmd = "focusAction";
        body.data = params;

        List<CmdBody> body_list = new ArrayList<CmdBody>();
        body_list.add(body);

        CmdHeader header = new CmdHeader(mContext,
                SPManager.getTimeCost(mContext, "focusAction"));
        CmdData data = new CmdData(body_list, header);

        final OperFriendRequest request = new OperFriendRequest();
        request.execute(
                data,
                null,
                new LetvCallback.OnLetvSuccessListener() {
                    @Override
                    public void onSuccess(Object response) {

                        long endTime = System.currentTimeMillis();
                        SPManager.setTimeCost(mContext, "focusAction", startTime,
                                endTime);
                        OperFriendInfo mOperFriendInfo = (OperFriendInfo) request.parser(response);
                        if (mOperFriendInfo == null) {
                            ToastUtil.showMessage(mContext, R.string.error_toast_message_net_connect);
                        } else {
                            // Status 1 or 2 shows the followed toast. Every other status value
                            // shows the unfollowed toast.
                            switch (mOperFriendInfo.getStatus()) {
                                case 1:
                                    ToastUtil.showMessage(mContext, R.string.addFollow);
                                    break;
                                case 2:
                                    ToastUtil.showMessage(mContext, R.string.addFollow);
                                    break;
                                default:
                                    ToastUtil.showMessage(mContext, R.string.removeFollow);
                                    break;
                            }
                        }
                    }
                }, new LetvCallback.OnLetvErrorListener() {
                    @Override
                    public void onError(HttpException e) {
                        long endTime = System.currentTimeMillis();
                        SPManager.setTimeCost(mContext, "focusAction", startTime, endTime);
                        DebugLog.logErr(TAG, e.getMessage());
                        // Same code-to-toast mapping as the other requests.
                        switch (e.getErrorCode()) {
                            case 1003:
                                ToastUtil.showMessage(mContext, R.string.nonetwork);
                                break;
                            case 1002:
                                ToastUtil.showMessage(mContext, R.string.error_toast_message_net_connect);
                                break;
                            case 1001:
                            case 1004:
                            case 1005:
                            case 1006:
                            case 1007:
                            case 1008:
                                ToastUtil.showMessage(mContext, R.string.error_toast_message_net_connect);
                                break;
                        }
                    }
                });

    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    void updateUsers(int action) {

    }

    /**
     * Applies one chat event to the viewer list and refreshes the grid.
     */
    public void addOneMessage(ChatEvent data) {
        // A null onlineUserList is replaced with an empty list before it is used.
        if (onlineUserList == null) {
            onlineUserList = new OnlineUserInfo<>();
        }
        // With an empty list, the event's user is added whatever the action is, so even a leave
        // event (action 5) adds an entry.
        if (onlineUserList.isEmpty()) {
            OnlineUserInfo.OnlineUser mUser = new OnlineUserInfo.OnlineUser();
            mUser.setAvatarUrl(data.getPicture());
            mUser.setData(String.valueOf(data.getDate()));
            mUser.setNickName(data.getNickName());
            mUser.setUid(data.getUid());
            onlineUserList.add(mUser);
            updateOnlineUserList(onlineUserList);
        } else {
            // Action 5 removes the first entry whose uid matches. Action 4 adds the user only if
            // the uid is absent, and any other action leaves the list unchanged.
            if (data.getAction() == 5) {
                // 离开房间
                for (OnlineUserInfo.OnlineUser mUser : onlineUserList) {
                    if (data.getUid().equals(mUser.getUid())) {
                        onlineUserList.remove(mUser);
                        // Stops right after the removal, so the loop does not go on walking a list
                        // it has just changed. Only one matching entry is removed.
                        break;
                    }
                }
            } else if (data.getAction() == 4) {
                // 加入
                boolean isExist = false;
                // Scans for the uid first, so a repeated join event can't add the same user twice.
                for (OnlineUserInfo.OnlineUser mUser : onlineUserList) {
                    if (data.getUid().equals(mUser.getUid())) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    OnlineUserInfo.OnlineUser mUser = new OnlineUserInfo.OnlineUser();
                    mUser.setAvatarUrl(data.getPicture());
                    mUser.setData(String.valueOf(data.getDate()));
                    mUser.setNickName(data.getNickName());
                    mUser.setUid(data.getUid());
                    // New joiners go to index 0, so the most recent appears first in the grid.
                    onlineUserList.add(0, mUser);
                }
            }
            // Runs for every action in the non-empty branch, including ones that changed nothing.
            updateOnlineUserList(onlineUserList);
        }
    }

    /**
     * Stores the owner's callback and replaces any earlier one.
     */
    public void setRepertCallBack(RepertCallBack1 callBack) {
        mCallBack1 = callBack;

    }

    /**
     * Callback interface the owner implements and passes to setRepertCallBack.
     */
    public interface RepertCallBack1 {
        void repertCallBack();
    }
}

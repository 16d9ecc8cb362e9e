/*
 * Shows a sideways strip of the users who are in a live room and keeps it in step with the server
 * and with room events. onResume asks for a page of online users with an "onlineUserV2" command. A
 * good reply replaces the shared list, refreshes the adapter and passes the room head count to the
 * attached ChatView. Enter and leave events then change that same list through updateUser, which
 * in viewer mode also puts the logged-in user at the front. Tapping a user fetches that account
 * with a "userAccount" command and opens a FollowDialog, which this view re-lays-out when the
 * configuration changes. setChatView must run before replies or taps arrive, because the head
 * count, the viewer check and the dialog all read mChatView.
 */
package com.ixdeto.sdk.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.common.request.cmd.bean.CmdBody;
import com.ixdeto.sdk.core.common.request.cmd.bean.CmdData;
import com.ixdeto.sdk.core.http.exception.HttpException;
import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.adapter.onLineUserAdapter;
import com.ixdeto.sdk.ui.bean.ChatEvent;
import com.ixdeto.sdk.ui.bean.LoginUserInfo;
import com.ixdeto.sdk.ui.bean.OnLineUserInfoV2;
import com.ixdeto.sdk.ui.bean.OnlineUserInfo;
import com.ixdeto.sdk.ui.bean.UserInfo;
import com.ixdeto.sdk.ui.header.CmdHeader;
import com.ixdeto.sdk.ui.request.JoinLivePeopleInfoRequest;
import com.ixdeto.sdk.ui.request.UserInfoRequest;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.util.LoginUtil;
import com.ixdeto.sdk.ui.util.SPManager;
import com.ixdeto.sdk.ui.util.ToastUtil;
import com.ixdeto.sdk.ui.window.FollowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Inflated from XML through the two-argument constructor, which builds the whole list and adapter
 * setup at once.
 */
public class OnLineUserView extends RelativeLayout {

    private final String TAG = "OnLineUserView";
    private onLineUserAdapter mOnLineUserAdapter;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private View mRootView;
    ChatView mChatView;
    /**
     * The adapter is built on this first instance. A good fetch swaps the field for the server's
     * list, and later refreshes hand whatever instance is current back to the adapter through
     * updateData.
     */
    OnlineUserInfo<OnlineUserInfo.OnlineUser> onlineUserList = new OnlineUserInfo<OnlineUserInfo.OnlineUser>();//当前在线用户列表
    Context mContext;
    /**
     * Sent as the "start" value. It begins at 1 and only grows when a reply holds more users than
     * the requested limit.
     */
    int pageNum = 1;
    FollowDialog mFollowDialog;
    /**
     * Set on every tap: false when the tapped uid equals the logged-in user's uid, true otherwise,
     * including when nobody is logged in.
     */
    boolean isAuthor;
    private RoundImageView mUserAvatar;

    /**
     * Gives 0 instead of throwing when the field is null, which happens after a reply that carries
     * no user list.
     */
    public int getOnlineUserLen() {
        return onlineUserList != null ? onlineUserList.size() : 0;
    }

    public OnLineUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {
        mContext = context;
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.lehi_mini_onlineuser_layout, this, true); // Attach to root
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.user_container);
        mLayoutManager = new LinearLayoutManager(context);
        // Horizontal, so the avatars sit in one row and scroll sideways.
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mUserAvatar = (RoundImageView) findViewById(R.id.video_author_avatar);
        // Cleared before the adapter wraps it, so the strip starts empty until the first reply.
        onlineUserList.clear();
        mOnLineUserAdapter = new onLineUserAdapter(onlineUserList);
        mOnLineUserAdapter.setOnItemClickListener(new onLineUserAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final OnlineUserInfo.OnlineUser obj) {
                if (LoginUtil.getLoginUserInfo(getContext()) != null && obj.getUid().equals(LoginUtil.getLoginUserInfo(getContext()).getUid())) {
                    isAuthor = false;
                } else {
                    isAuthor = true;
                }
                // The account request is sent for every tap, whether or not the tapped user is the
                // logged-in one.
                requestUserInfo(obj.getUid());
            }
        });

        mRecyclerView.setAdapter(mOnLineUserAdapter);
    }


    /**
     * Each resume asks for up to 50 users from the current page. With pageNum at 1 the body holds
     * start "1" and limit "50".
     */
    public void onResume(String programid) {
        requestJoinLivePeopleInfo(programid, String.valueOf(pageNum), "50");
    }


    /**
     * 请求加入直播间用户列表
     */
    private void requestJoinLivePeopleInfo(final String programId, final String start, final String limit) {
        // Both callbacks read this start time. The elapsed time is stored under "onlineUser" on
        // success and on error, and the next request's CmdHeader sends the stored cost.
        final long startTime = System.currentTimeMillis();
        Map<String, String> body = new HashMap<String, String>();
        body.put("programId", programId);
        body.put("start", start);
        body.put("limit", limit);

        final CmdBody mCmdBody = new CmdBody();
        mCmdBody.cmd = "onlineUserV2";
        mCmdBody.data = body;
        List<CmdBody> listBody = new ArrayList<CmdBody>();
        listBody.add(mCmdBody);
        CmdHeader header = new CmdHeader(this.getContext(), SPManager.getTimeCost(this.getContext(), "onlineUser"));
        CmdData mCmdData = new CmdData(listBody, header);

        final JoinLivePeopleInfoRequest request = new JoinLivePeopleInfoRequest();
        request.execute(mCmdData, null,
                new LetvCallback.OnLetvSuccessListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        long endTime = System.currentTimeMillis();
                        SPManager.setTimeCost(getContext(), "onlineUser", startTime, endTime);
                        DebugLog.log("LiveActivity", "OnlineUserView object:" + obj.toString());
                        OnLineUserInfoV2 onlineUserInfo = (OnLineUserInfoV2) request.parser(obj);
                        // A null parse result only shows the network-error toast and leaves the
                        // list and the count as they were.
                        if (onlineUserInfo == null) {
                            ToastUtil.showMessage(mContext, R.string.error_toast_message_net_connect);
                        } else {
                            // The field is replaced before the null check. A reply without
                            // userInfo therefore leaves the field null, and getOnlineUserLen,
                            // updateUser and hasUser treat the list as absent until a later fetch
                            // succeeds.
                            onlineUserList = onlineUserInfo.userInfo;
                            if (onlineUserList == null) {
                                ToastUtil.showMessage(mContext, R.string.error_toast_message_net_connect);
                            } else {
                                // An empty list skips the adapter refresh, so the strip keeps its
                                // old rows, but the head count below is still updated.
                                if (onlineUserList != null && !onlineUserList.isEmpty()) {
                                    updateOnlineUserList(onlineUserList);
                                    //判断当前的用户列表数量是否大于请求的数量
                                    if (onlineUserList.size() > Integer.valueOf(limit)) {
                                        pageNum++;
                                    }
                                }
                                //更新直播间人数
                                updateChatViewPersonNum(onlineUserInfo.userCount);
                            }

                        }
                    }
                },
                new LetvCallback.OnLetvErrorListener() {
                    @Override
                    public void onError(HttpException e) {
                        long endTime = System.currentTimeMillis();
                        SPManager.setTimeCost(getContext(), "onlineUser", startTime, endTime);
                        com.ixdeto.sdk.core.util.DebugLog.logErr(TAG, e.getMessage());
                        // Codes 1001, 1002 and 1004 to 1008 show the general network-error toast,
                        // and 1003 shows the no-network message. Any other code is only logged.
                        switch (e.getErrorCode()) {
                            case 1001:
                            case 1004:
                            case 1005:
                            case 1006:
                            case 1007:
                            case 1008:
                                ToastUtil.showMessage(mContext, R.string.error_toast_message_net_connect);
                                break;
                            case 1002:
                                ToastUtil.showMessage(mContext, R.string.error_toast_message_net_connect);
                                break;
                            case 1003:
                                ToastUtil.showMessage(mContext, R.string.nonetwork);
                                break;
                        }
                    }
                });
    }

    final void requestUserInfo(final String uid) {
        final long startTime = System.currentTimeMillis();
        Map<String, String> body = new HashMap<String, String>();
        body.put("userId", uid);

        final CmdBody mCmdBody = new CmdBody();
        mCmdBody.cmd = "userAccount";
        mCmdBody.data = body;
        List<CmdBody> listBody = new ArrayList<CmdBody>();
        listBody.add(mCmdBody);
        // Uses the same timing scheme as the list request, kept under its own "userAccount" key.
        CmdHeader header = new CmdHeader(mContext, SPManager.getTimeCost(mContext, "userAccount"));
        CmdData mCmdData = new CmdData(listBody, header);

        final UserInfoRequest request = new UserInfoRequest();
        request.execute(mCmdData, null,
                new LetvCallback.OnLetvSuccessListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        long endTime = System.currentTimeMillis();
                        SPManager.setTimeCost(mContext, "userAccount", startTime, endTime);
                        UserInfo userInfo = (UserInfo) request.parser(obj);
                        if (userInfo == null) {
                            ToastUtil.showMessage(mContext, R.string.error_toast_message_net_connect);
                        } else {
                            // The Activity cast and the mChatView read both sit inside this try.
                            // Any exception they throw is caught and ignored, and then no dialog
                            // appears.
                            try {
                                // Viewer mode passes true as the last dialog argument and any
                                // other mode passes false. The dialog is kept in a field so
                                // onConfigurationChanged can forward later changes to it.
                                if (mChatView.getMode() == ChatView.LiveMode.VIEWER) {
                                    mFollowDialog = new FollowDialog((Activity) mContext, userInfo, uid, true);
                                    mFollowDialog.show();
                                    // Called right after show, so the dialog opens laid out for
                                    // the current orientation.
                                    mFollowDialog.onConfigurationChange(getContext().getResources().getConfiguration());
                                } else {
                                    mFollowDialog = new FollowDialog((Activity) mContext, userInfo, uid, false);
                                    mFollowDialog.show();
                                    mFollowDialog.onConfigurationChange(getContext().getResources().getConfiguration());
                                }
                            } catch (Exception e) {
                            }

                        }
                    }
                },
                new LetvCallback.OnLetvErrorListener() {
                    @Override
                    public void onError(HttpException e) {
                        long endTime = System.currentTimeMillis();
                        SPManager.setTimeCost(mContext, "userAccount", startTime, endTime);
                        com.ixdeto.sdk.core.util.DebugLog.logErr(TAG, e.getMessage());
                        switch (e.getErrorCode()) {
                            case 1001:
                            case 1004:
                            case 1005:
                            case 1006:
                            case 1007:
                            case 1008:
                                ToastUtil.showMessage(mContext, R.string.error_toast_message_net_connect);
                                break;
                            case 1002:
                                ToastUtil.showMessage(mContext, R.string.error_toast_message_net_connect);
                                break;
                            case 1003:
                                ToastUtil.showMessage(mContext, R.string.nonetwork);
                                break;
                        }
                    }
                });
    }


    final void updateOnlineUserList(OnlineUserInfo<OnlineUserInfo.OnlineUser> usrs) {
        // Null input is ignored. Otherwise the adapter receives the given list instance.
        if (usrs != null)
            mOnLineUserAdapter.updateData(usrs);
    }

    /**
     * 设置ChatView View
     *
     * @param mChatView
     */
    public void setChatView(ChatView mChatView) {
        this.mChatView = mChatView;
    }

    /**
     * 更新ChatView的人数
     *
     * @param personsNum 人数
     */
    public void updateChatViewPersonNum(int personsNum) {
        // With no ChatView attached, the count is dropped, not kept for later.
        if (mChatView != null) {
            DebugLog.log("LiveActivity", "updateChatViewPersonNum personNum = " + personsNum);
            mChatView.setPersonsNum(personsNum);
        }

    }

    /**
     * 更新在线用户列表
     *
     * @param chatEvent 进出房间事件
     */
    public void updateUser(ChatEvent chatEvent) {
        // Events without a uid, or arriving while the list is null, are ignored entirely; the
        // viewer self-check and the refresh are skipped too.
        if (TextUtils.isEmpty(chatEvent.getUid()) || onlineUserList == null)
            return;
        // action 5: leave room, action 4: enter room
        if (chatEvent.getAction() == 5) {
            // Leave: finds the first entry with an equal uid and removes it only after the loop
            // ends, so the list is never changed while it is being walked. A uid that is not in
            // the list changes nothing.
            OnlineUserInfo.OnlineUser user = null;
            for (Iterator<OnlineUserInfo.OnlineUser> iterator = onlineUserList.iterator(); iterator.hasNext(); ) {
                OnlineUserInfo.OnlineUser candidate = iterator.next();
                if (chatEvent.getUid().equals(candidate.getUid())) {
                    user = candidate;
                    break;
                }
            }
            if (user != null)
                onlineUserList.remove(user);
        } else if (chatEvent.getAction() == 4) {
            // Enter: adds a user only when the uid is absent, so repeated enter events make no
            // duplicates. Example: list [B, C], enter A gives [A, B, C], then leave B gives [A,
            // C].
            boolean hasuser = false;
            Iterator<OnlineUserInfo.OnlineUser> iterator = onlineUserList.iterator();
            while (iterator.hasNext()) {
                OnlineUserInfo.OnlineUser user = iterator.next();
                if (chatEvent.getUid().equals(user.getUid())) {
                    hasuser = true;
                    break;
                }
            }
            if (!hasuser) {
                OnlineUserInfo.OnlineUser user = new OnlineUserInfo.OnlineUser();
                user.setAvatarUrl(chatEvent.getPicture());
                // The event date is stored as its string form in the entry's data field.
                user.setData(String.valueOf(chatEvent.getDate()));
                user.setNickName(chatEvent.getNickName());
                user.setUid(chatEvent.getUid());
                onlineUserList.add(0, user);
            }
        }
        // 观看者模式下确保当前登录用户在列表中
        checkTotalPerson();
        updateOnlineUserList(onlineUserList);

    }

    /**
     * Walks the list in order, comparing each entry's uid with the event uid, and logs each entry
     * it compares. Returns false for a null list. The event uid is the object equals is called on,
     * so the event must carry a non-null uid.
     */
    public boolean hasUser(ChatEvent chatEvent) {
        boolean hasUser = false;
        if (onlineUserList == null)
            return hasUser;
        Iterator<OnlineUserInfo.OnlineUser> iterator = onlineUserList.iterator();
        while (iterator.hasNext()) {
            OnlineUserInfo.OnlineUser user = iterator.next();
            DebugLog.log("LiveActivity", "onlineUser uid:" + user.getUid() + user.getNickName() + " chatEvent uid:" + chatEvent.getUid() + chatEvent.getNickName());
            if (chatEvent.getUid().equals(user.getUid())) {
                hasUser = true;
                break;
            }
        }
        return hasUser;
    }

    private void checkTotalPerson() {
        // Acts only when a ChatView is attached and it is in VIEWER mode. In every other case the
        // list is left as it is.
        if (onlineUserList == null || mChatView == null || mChatView.getMode() != ChatView.LiveMode.VIEWER)
            return;
        boolean hasUser = false;
        Iterator<OnlineUserInfo.OnlineUser> iterator = onlineUserList.iterator();
        while (iterator.hasNext()) {
            OnlineUserInfo.OnlineUser user = iterator.next();
            if (LoginUtil.getLoginUserInfo(getContext()).getUid().equals(user.getUid())) {
                hasUser = true;
                break;
            }
        }
        // Example: viewer U with list [A] becomes [U, A]. The new entry has an empty data field.
        // This method does not refresh the adapter; the caller does that next.
        if (!hasUser) {
            LoginUserInfo loginUserInfo = LoginUtil.getLoginUserInfo(getContext());
            OnlineUserInfo.OnlineUser getMyOneReferenceInfo = new OnlineUserInfo.OnlineUser();
            getMyOneReferenceInfo.setAvatarUrl(loginUserInfo.getPicture());
            getMyOneReferenceInfo.setData("");
            getMyOneReferenceInfo.setNickName(loginUserInfo.getNickName());
            getMyOneReferenceInfo.setUid(loginUserInfo.getUid());
            onlineUserList.add(0, getMyOneReferenceInfo);
        }
    }

    /**
     * Forwards the new configuration only to a dialog that is showing right now, so a dialog that
     * was dismissed is left alone.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        if (mFollowDialog != null && mFollowDialog.isShowing()) {
            mFollowDialog.onConfigurationChange(newConfig);
        }
    }

}

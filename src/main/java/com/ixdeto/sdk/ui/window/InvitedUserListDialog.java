/*
 * Shows a dialog listing online friends and viewers who can be invited to a double live, and sends
 * the invite for whichever row's invite icon is tapped. setData flattens an InvitedPersonInfo into
 * ItemInfo rows: type 1 rows are section headers, and type 2 rows hold one person serialized to
 * JSON. mDatas is the same list instance the adapter reads, so rebuilding it and calling
 * notifyDataSetChanged refreshes the list. A tap runs sendInviteRequest, which shows a loading
 * dialog and builds a single "doubleLiveInvite" command carrying the invitee's id and the room id,
 * then executes it with the callbacks set beforehand. setNoData only takes effect before the
 * dialog's onCreate runs, while setData needs onCreate to have created the adapter.
 */
package com.ixdeto.sdk.ui.window;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdeto.sdk.core.common.request.cmd.bean.CmdBody;
import com.ixdeto.sdk.core.common.request.cmd.bean.CmdData;
import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.bean.InvitedPersonInfo;
import com.ixdeto.sdk.ui.bean.OnLineInvitedPerson;
import com.ixdeto.sdk.ui.fragment.StartLiveFragment;
import com.ixdeto.sdk.ui.header.CmdHeader;
import com.ixdeto.sdk.ui.request.DoubleLiveInviteRequest;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.util.ImageLoaderUtil;
import com.ixdeto.sdk.ui.util.SPManager;
import com.ixdeto.sdk.ui.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 被邀请人列表
 */

public class InvitedUserListDialog extends Dialog {
    /**
     * Stays -1 until setData stores a room id; it is sent as the "programId" parameter.
     */
    private int mRoomId = -1;
    private ListView mUsersListView;
    private Button mCloseBtn;
    private RelativeLayout mInvtiedUserListRel;
    private RelativeLayout mInvtiedUserListNoDataRel;
    private UsersAdapter mAdapter;
    private List<OnLineInvitedPerson> mFriendsList = new ArrayList<OnLineInvitedPerson>();
    private List<OnLineInvitedPerson> mViewewList = new ArrayList<OnLineInvitedPerson>();
    /**
     * Row model shared with UsersAdapter by reference, in section order: a header row, then that
     * section's people.
     */
    private List<ItemInfo> mDatas = new ArrayList<ItemInfo>();

    private CustomProgressDialog mLoadingDialog;

    private StartLiveFragment.DoubleLiveTaskSuccessCallBack successCallback;
    private StartLiveFragment.DoubleLiveTaskErrorCallBack errorCallback;

    /**
     * Read only in onCreate, so changing it after the dialog is created does not switch the
     * visible panel.
     */
    private boolean noData;

    public boolean isNoData() {
        return noData;
    }

    public void setNoData(boolean noData) {
        this.noData = noData;
    }

    public void setSuccessTaskCallback(StartLiveFragment.DoubleLiveTaskSuccessCallBack success) {
        successCallback = success;
    }


    public void setErrorTaskCallback(StartLiveFragment.DoubleLiveTaskErrorCallBack error) {
        errorCallback = error;
    }

    public InvitedUserListDialog(Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lehi_mini_dialog_inviteduserlist);
        mInvtiedUserListRel = (RelativeLayout) findViewById(R.id.invtieduserlist_rel);
        mInvtiedUserListNoDataRel = (RelativeLayout) findViewById(R.id.invtieduserlist_no_data_rel);
        mUsersListView = (ListView) findViewById(R.id.dialog_inviteduserlist_lv);

        // Exactly one of the two panels is visible: the list container, or the empty-state
        // container when noData is set.
        if (isNoData()) {
            mInvtiedUserListRel.setVisibility(View.GONE);
            mInvtiedUserListNoDataRel.setVisibility(View.VISIBLE);
        } else {
            mInvtiedUserListRel.setVisibility(View.VISIBLE);
            mInvtiedUserListNoDataRel.setVisibility(View.GONE);
        }
        mCloseBtn = (Button) findViewById(R.id.dialog_invitediserlist_close);
        // The adapter receives mDatas itself rather than a copy, which is why setData can refresh
        // it in place.
        mAdapter = new UsersAdapter(getContext(), mDatas);
        mUsersListView.setAdapter(mAdapter);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Rebuilds all rows from scratch, and a section header is added only when its list is
     * non-empty. For example, 2 friends and 0 viewers give [friends label, friend, friend], and
     * both lists empty give no rows. mAdapter is created in onCreate, so this must be called after
     * the dialog is created.
     */
    public void setData(InvitedPersonInfo info, int roomid) {
        mRoomId = roomid;
        mDatas.clear();
        Gson gson = new Gson();
        if (info.onlineFriendList.size() > 0) {
            ItemInfo label = new ItemInfo();
            label.type = 1;
            label.content = getContext().getResources().getString(R.string.friends);
            mDatas.add(label);
            for (int i = 0; i < info.onlineFriendList.size(); i++) {
                ItemInfo user = new ItemInfo();
                user.type = 2;
                // People are kept as JSON strings in the row and decoded again by getView each
                // time the row is drawn.
                user.content = gson.toJson(info.onlineFriendList.get(i));
                mDatas.add(user);
            }
        }

        if (info.viewerList.size() > 0) {
            ItemInfo label = new ItemInfo();
            label.type = 1;
            label.content = getContext().getResources().getString(R.string.audience);
            mDatas.add(label);
            for (int i = 0; i < info.viewerList.size(); i++) {
                ItemInfo user = new ItemInfo();
                user.type = 2;
                user.content = gson.toJson(info.viewerList.get(i));
                mDatas.add(user);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The loading dialog is created lazily on first use and reused, and show is skipped when it is
     * already on screen so repeated taps don't stack it.
     */
    final void sendInviteRequest(OnLineInvitedPerson person) {
        if (mLoadingDialog == null) {
            mLoadingDialog = CustomProgressDialog.createDialog(getContext());
        }
        if (!mLoadingDialog.isShowing())
            mLoadingDialog.show();
        doubleLiveInviteRequest(person);
    }

    /**
     * Stamps the same start time on both callbacks before sending, then wraps the two parameters
     * in a single-element command list. The success callback also receives the request object, and
     * both callbacks receive the invitee's nickname for their own use.
     */
    public void doubleLiveInviteRequest(OnLineInvitedPerson person) {
        long startTime = System.currentTimeMillis();
        if (successCallback != null)
            successCallback.startTime = startTime;
        if (errorCallback != null)
            errorCallback.startTime = startTime;

        Map<String, String> params = new HashMap<>();
        DebugLog.log("InvitedUserListDialog", "userID=" + person.userId);
        DebugLog.log("InvitedUserListDialog", "mRoomId=" + mRoomId);
        params.put("invitedUserId", String.valueOf(person.userId));
        params.put("programId", String.valueOf(mRoomId));
        CmdBody body = new CmdBody();
        body.cmd = "doubleLiveInvite";
        body.data = params;
        List<CmdBody> list = new ArrayList<>();
        list.add(body);
        // The header is built with the time cost that SPManager holds for the "doubleLiveInvite"
        // key.
        CmdData data = new CmdData(list, new CmdHeader(getContext(), SPManager.getTimeCost(getContext(), "doubleLiveInvite")));

        DoubleLiveInviteRequest request2 = new DoubleLiveInviteRequest();
        successCallback.request = request2;
        successCallback.invitedUserName = person.nickName;
        errorCallback.invitedUserName = person.nickName;
        request2.execute(data, null, successCallback, errorCallback);
    }

    /**
     * Dismisses only when the loading dialog exists and is showing, whereas hideLoadingDialog
     * dismisses whenever the dialog exists.
     */
    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
    }

    public void hideLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Renders two row kinds from ItemInfo.type: person rows (2) with avatar, name and invite icon,
     * and plain label rows (any other value).
     */
    public class UsersAdapter extends BaseAdapter {

        private Context mContext;
        private List<ItemInfo> mInfos;

        public UsersAdapter(Context context, List<ItemInfo> infos) {
            super();
            mContext = context;
            if (infos != null) {
                // When infos is null, mInfos is never assigned.
                mInfos = infos;
            }
        }

        @Override
        public int getCount() {
            return mInfos.size();
        }

        @Override
        public Object getItem(int i) {
            return mInfos.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ItemInfo info = mInfos.get(position);
            if (info.type == 2) {
                ViewHolder viewHolder = null;
                if (view == null) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.lehi_mini_layout_inviteduser_item, null);
                    viewHolder = new ViewHolder();
                    viewHolder.mIcoImageView = (RoundImageView) view.findViewById(R.id.layout_inviteduser_item_ico);
                    viewHolder.mNameTextView = (TextView) view.findViewById(R.id.layout_inviteduser_item_name);
                    viewHolder.mInviteImageView = (ImageView) view.findViewById(R.id.layout_inviteduser_item_invite);
                    view.setTag(viewHolder);
                } else {
                    // A recycled view can be a label row, which never has a tag, so the person
                    // layout is inflated again instead of reusing it.
                    if (view.getTag() == null) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.lehi_mini_layout_inviteduser_item, null);
                        viewHolder = new ViewHolder();
                        viewHolder.mIcoImageView = (RoundImageView) view.findViewById(R.id.layout_inviteduser_item_ico);
                        viewHolder.mNameTextView = (TextView) view.findViewById(R.id.layout_inviteduser_item_name);
                        viewHolder.mInviteImageView = (ImageView) view.findViewById(R.id.layout_inviteduser_item_invite);
                        view.setTag(viewHolder);
                    } else {
                        viewHolder = (ViewHolder) view.getTag();
                    }
                }
                OnLineInvitedPerson person = new Gson().fromJson(info.content, OnLineInvitedPerson.class);

                viewHolder.mNameTextView.setText(person.nickName);
                // The person is stored on the invite icon itself, so the click listener reads the
                // row's current person even after the view is recycled for another position.
                viewHolder.mInviteImageView.setTag(person);
                viewHolder.mInviteImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getTag() != null && view.getTag() instanceof OnLineInvitedPerson) {
                            sendInviteRequest((OnLineInvitedPerson) view.getTag());
                        }
                    }
                });
                ImageLoader.getInstance().displayImage(person.userIcon, viewHolder.mIcoImageView, ImageLoaderUtil.getAvatrOptions());
            } else {
                // Label rows are always inflated fresh and never tagged, which is how person rows
                // recognise them as unusable when they are recycled.
                view = LayoutInflater.from(mContext).inflate(R.layout.lehi_mini_layout_inviteduser_label, null);
                LabelViewHolder labelViewHolder = new LabelViewHolder();
                labelViewHolder.mLabelTextView = (TextView) view.findViewById(R.id.dialog_inviteduserlist_label);
                labelViewHolder.mLabelTextView.setText(info.content);
            }
            return view;
        }


    }

    /**
     * Must be forwarded by the owner on rotation. Landscape calls resetLandParam, and every other
     * orientation value, including undefined, takes the portrait path.
     */
    public void OnConfigurationChange(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            resetLandParam();
        } else {
            resetPortraitParam();
        }
    }

    private void resetLandParam() {
        // The cast requires the list's parent layout to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mUsersListView.getLayoutParams();
        params.height = getContext().getResources().getDimensionPixelSize(R.dimen.invitedusers_dialog_land_hiegh);
        mUsersListView.setLayoutParams(params);
    }

    private void resetPortraitParam() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mUsersListView.getLayoutParams();
        params.height = getContext().getResources().getDimensionPixelSize(R.dimen.invitedusers_dialog_land_hiegh);
        mUsersListView.setLayoutParams(params);
    }

    /**
     * type 1 means content is header text, and type 2 means content is a JSON-encoded
     * OnLineInvitedPerson.
     */
    public class ItemInfo {
        int type;
        String content;
    }

    private class ViewHolder {
        public RoundImageView mIcoImageView;
        public TextView mNameTextView;
        public ImageView mInviteImageView;
    }

    private class LabelViewHolder {
        public TextView mLabelTextView;
    }
}

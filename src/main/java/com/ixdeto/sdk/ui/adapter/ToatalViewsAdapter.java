/*
 * Backs a list of viewers. Each row shows a portrait, a nickname and a follow button whose image
 * follows the item's status. Tapping a portrait sends a "userAccount" command and opens a
 * FollowDialog with the result. Tapping the follow button sends a "focusAction" command that
 * toggles the follow state, then writes the status returned by the server back into the item and
 * the button. Each request's header carries the last stored round-trip cost for its command name,
 * and both callbacks of each request store a new start/end pair under that same name.
 */
package com.ixdeto.sdk.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.common.request.cmd.bean.CmdBody;
import com.ixdeto.sdk.core.common.request.cmd.bean.CmdData;
import com.ixdeto.sdk.core.http.exception.HttpException;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.bean.LiveLookerInfo;
import com.ixdeto.sdk.ui.bean.LiveLookerListInfo;
import com.ixdeto.sdk.ui.bean.LoginUserInfo;
import com.ixdeto.sdk.ui.bean.OperFriendInfo;
import com.ixdeto.sdk.ui.bean.UserInfo;
import com.ixdeto.sdk.ui.header.CmdHeader;
import com.ixdeto.sdk.ui.request.OperFriendRequest;
import com.ixdeto.sdk.ui.request.UserInfoRequest;
import com.ixdeto.sdk.ui.util.ImageLoaderUtil;
import com.ixdeto.sdk.ui.util.LoginUtil;
import com.ixdeto.sdk.ui.util.SPManager;
import com.ixdeto.sdk.ui.util.ToastUtil;
import com.ixdeto.sdk.ui.view.RoundImageView;
import com.ixdeto.sdk.ui.window.FollowDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToatalViewsAdapter extends BaseAdapter{
	private final String TAG = "ToatalViewsAdapter";
	/**
	 * May be null. getCount then returns 0, so the list never calls getItem or getView.
	 */
	private LiveLookerListInfo data;
	Context context;
	private LayoutInflater mLayoutInflater;
	private boolean isLivePattern = true;
	
	public ToatalViewsAdapter(Context context,LiveLookerListInfo list, boolean isLivePattern){
		this.context = context;
		this.data = list;
		this.mLayoutInflater = LayoutInflater.from(this.context);
		this.isLivePattern = isLivePattern;
	}
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	public LiveLookerInfo getItem(int position) {
		// Assumes data is non-null and position is in range. Both hold whenever the list asks for
		// a position below getCount.
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final LiveLookerInfo item = getItem(position);
		ViewHolder viewHolder = null;
		// Rows are recycled. A fresh row is inflated once, and its child views are cached in a
		// ViewHolder stored as the row's tag. A reused row takes its ViewHolder back from that
		// tag.
		if(convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.lehi_mini_item_totalviewers, null);
			RoundImageView imageView = (RoundImageView) convertView.findViewById(R.id.totalviewers_portrait_imageView);
			viewHolder = new ViewHolder();
			viewHolder.portraitView = imageView;
			viewHolder.nicknameTV = (TextView) convertView.findViewById(R.id.totalviewers_nickname);
			viewHolder.inviteButton = (ImageView) convertView.findViewById(R.id.totalviewers_add);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The portrait's tag is set to the item bound now, so the click handler reads the item the
		// recycled view currently shows.
		viewHolder.portraitView.setTag(item);
		viewHolder.portraitView.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				LiveLookerInfo lookerInfo = (LiveLookerInfo) v.getTag();
				// Opens the detail dialog for the tapped viewer; isFollow is passed as false.
				requestUserInfo(lookerInfo.uid, false);
			}
		});
		// A portrait is loaded only when its URL is non-empty, and a nickname is set only when
		// non-empty.
		if(!TextUtils.isEmpty(item.portrait)){
			ImageLoader.getInstance().displayImage(item.portrait, viewHolder.portraitView, ImageLoaderUtil.getOptions());
		}
		if(!TextUtils.isEmpty(item.nickname)){
			viewHolder.nicknameTV.setText(item.nickname);
		}
		// 根据status显示加关注的状态;
		if(item.status == 0){
			// Status 0 shows the add image and 1 shows the fed image. Any other value, such as 2
			// from a follow reply, shows the fea image. OperListener's success callback uses the
			// same mapping.
			viewHolder.inviteButton.setImageResource(R.drawable.lehi_mini_btn_add_selector);
		}else if(item.status == 1){
			viewHolder.inviteButton.setImageResource(R.drawable.lehi_mini_btn_fed_selector);
		}else{
			viewHolder.inviteButton.setImageResource(R.drawable.lehi_mini_btn_fea_selector);
		}
		// 过滤自己;
		if(LoginUtil.getLoginUserInfo(context) != null){
			// On the logged-in user's own row the button image is removed, and OperListener also
			// ignores clicks on that row.
			if(item.uid.equals(LoginUtil.getLoginUserInfo(context).getUid())){
				viewHolder.inviteButton.setImageDrawable(null);
			}
		}
		// The holder is tagged on the button so OperListener can change this button's image when
		// the reply arrives.
		viewHolder.inviteButton.setTag(viewHolder);
		// A new listener is made on every bind, so it always carries the position currently shown
		// by the reused row.
		viewHolder.inviteButton.setOnClickListener(new OperListener(position));
		return convertView;
	}
	/**
	 * A view holder
	 * 
	 */
	public static final class ViewHolder {
		public RoundImageView portraitView;
		public TextView nicknameTV;
		public ImageView inviteButton;
	}
	
	/**
	 * 更新列表数据
	 */
	void updateData(int status,int position){
		// Sets one item's status and redraws the list through getView's status mapping. The
		// position must be a valid index into data.
		this.data.get(position).status = status;
		this.notifyDataSetChanged();
	}
	
	
	/**
	 * Builds the same single "userAccount" command as ShowDetailDialogListener, using the
	 * adapter's context for timing, toasts and the dialog.
	 */
	final void requestUserInfo(final String uid,boolean isFollow){
		// 起始时间戳
		final long startTime = System.currentTimeMillis();
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", uid);
        CmdBody cmd = new CmdBody();
        cmd.cmd = "userAccount";
        cmd.data = param;
        List<CmdBody> cmdList = new ArrayList<CmdBody>();
        cmdList.add(cmd);
        CmdHeader header = new CmdHeader(context,SPManager.getTimeCost(context, "userAccount"));
        CmdData data = new CmdData(cmdList, header);
		
		final UserInfoRequest request = new UserInfoRequest();
        request.execute(data, null, new LetvCallback.OnLetvSuccessListener()
        {
            @Override
            public void onSuccess(Object response)
            {
            	//结束时间戳
            	final long endTime = System.currentTimeMillis();
            	//更新通讯耗时
            	SPManager.setTimeCost(context, "userAccount",startTime,endTime);
            	UserInfo info = (UserInfo) request.parser(response);
            	// 判断是否执行成功;
            	if (info == null)
            	{
            		ToastUtil.showMessage(context, R.string.error_toast_message_net_connect);
            		return;
            	}else{
            		// The context is cast to Activity here, so the adapter must be built with an
            		// Activity for portrait taps to work.
            		FollowDialog mDialog = new FollowDialog((Activity) context, info, uid);
            		mDialog.show();
            	}
            }
        }, new LetvCallback.OnLetvErrorListener()
        {
            @Override
            public void onError(HttpException exception)
            {
            	//结束时间戳
            	final long endTime = System.currentTimeMillis();
            	//更新通讯耗时
            	SPManager.setTimeCost(context, "userAccount",startTime,endTime);
            	DebugLog.logErr(TAG, exception.getMessage());
                // Codes 1001, 1002 and 1004–1008 show the connection-error toast, and 1003 shows
                // the no-network toast. Any other code is only logged.
                switch (exception.getErrorCode())
                {
                case 1001:
                case 1004:
                case 1005:
                case 1006:
                case 1007:
                case 1008:
                	ToastUtil.showMessage(context, R.string.error_toast_message_net_connect);
                    break;
                case 1002:
                	ToastUtil.showMessage(context, R.string.error_toast_message_net_connect);
                    break;
                case 1003:
                	ToastUtil.showMessage(context, R.string.nonetwork);
                	break;
                }
            }
        });
	
	}
	
	
	/**
	 * Handles the follow button. It captures the row position at bind time and reads the item
	 * again through getItem when clicked.
	 */
	class OperListener implements View.OnClickListener{
		int mPosition;
		public OperListener(int position){
			mPosition = position;
		}
		@Override
		public void onClick(View v) {
			final ViewHolder tag = (ViewHolder) v.getTag();
			// 判断用户是否可以关注该用户;
			final LiveLookerInfo item = ToatalViewsAdapter.this.getItem(mPosition);
			LoginUserInfo loginUserInfo = LoginUtil.getLoginUserInfo(context);
			// Clicks are ignored for uid "0" and for the logged-in user's own uid, so no request
			// is sent for them.
			if(item.uid.equals("0")){
				return;
			}
			if(loginUserInfo != null && item.uid.equals(loginUserInfo.getUid())){
				return;
			}
			final int status;
			// The requested status toggles the follow state. Example: an item with status 2 or 1
			// sends "0", and an item with status 0 sends "1".
			if(item.status == 2 || item.status == 1){
				status = 0;
			}else{
				status = 1;
			}
			// 起始时间戳
			final long startTime = System.currentTimeMillis();
	        Map<String, String> param = new HashMap<String, String>();
	        // sid is simply the current time in milliseconds as a string.
	        param.put("sid", String.valueOf(System.currentTimeMillis()));
	        // The uid is parsed and reprinted, so "007" is sent as "7". A non-numeric uid throws
	        // NumberFormatException before any request is made.
	        param.put("fId", String.valueOf(Integer.parseInt(item.uid)));
	        param.put("status", String.valueOf(status));
	        CmdBody cmd = new CmdBody();
	        cmd.cmd = "focusAction";
	        cmd.data = param;
	        List<CmdBody> cmdList = new ArrayList<CmdBody>();
	        cmdList.add(cmd);
	        CmdHeader header = new CmdHeader(ToatalViewsAdapter.this.context,SPManager.getTimeCost(ToatalViewsAdapter.this.context, "focusAction"));
	        CmdData data = new CmdData(cmdList, header);
			
			final OperFriendRequest request = new OperFriendRequest();
	        request.execute(data, null, new LetvCallback.OnLetvSuccessListener()
	        {
	            @Override
	            public void onSuccess(Object response)
	            {
	            	//结束时间戳
	            	final long endTime = System.currentTimeMillis();
	            	//更新通讯耗时
	            	SPManager.setTimeCost(ToatalViewsAdapter.this.context, "focusAction",startTime,endTime);
	            	// A null response or a null parse leaves the item and button unchanged.
	            	// Otherwise item.status takes the server's value, so later binds and clicks
	            	// start from it. Statuses 2 and 1 toast addFollow, and anything else toasts
	            	// removeFollow.
	            	if(response != null){
	            		OperFriendInfo operFriendInfo = (OperFriendInfo) request.parser(response);
	            		if(operFriendInfo != null){
	            			item.status = operFriendInfo.getStatus();
	            			if(operFriendInfo.getStatus() == 2){
	            				tag.inviteButton.setImageResource(R.drawable.lehi_mini_btn_fea_selector);
	            				ToastUtil.showMessage(context, R.string.addFollow);
	            			}else if(operFriendInfo.getStatus() == 1){
	            				tag.inviteButton.setImageResource(R.drawable.lehi_mini_btn_fed_selector);
	            				ToastUtil.showMessage(context, R.string.addFollow);
	            			}else{
	            				tag.inviteButton.setImageResource(R.drawable.lehi_mini_btn_add_selector);
	            				ToastUtil.showMessage(context, R.string.removeFollow);
	            			}
	            		}
	            	}
	            }
	        }, new LetvCallback.OnLetvErrorListener()
	        {
	            @Override
	            public void onError(HttpException exception)
	            {
	            	//结束时间戳
	            	final long endTime = System.currentTimeMillis();
	            	//更新通讯耗时
	            	SPManager.setTimeCost(ToatalViewsAdapter.this.context, "focusAction",startTime,endTime);
	            	DebugLog.logErr(TAG, exception.getMessage());
	                // Follow failures only record timing and log the message; no toast is shown.
	                switch (exception.getErrorCode())
	                {
	                // 关注失败时不提示；
	                default:
	                	break;
	                }
	            }
	        });
		}
	}
	
}

/*
 * Backs a list of online users, where each row shows an avatar and a nickname through a cached
 * holder. updateData replaces the whole list and redraws it.
 */
package com.ixdeto.sdk.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.bean.OnlineUserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VideoInfoAdapter extends BaseAdapter {

	private OnlineUserInfo<OnlineUserInfo.OnlineUser> data;
	private Context context;
	private LayoutInflater mLayoutInflater;
	
	public VideoInfoAdapter(Context context, OnlineUserInfo<OnlineUserInfo.OnlineUser> data) {
		this.context = context;
		this.data = data;
		mLayoutInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// Returns 0 for both a null list and an empty one.
		return data != null && data.size() != 0 ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the list is null or empty. Otherwise the position must be in range.
		return data != null && !data.isEmpty() ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 更新数据源
	 * @param info
	 */
	public void updateData(OnlineUserInfo<OnlineUserInfo.OnlineUser> info) {
		// Only the reference is swapped; notifyDataSetChanged then makes the list ask for getCount
		// again and rebind its rows.
		this.data = info;
		notifyDataSetChanged();
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolde holde = null;
		if(convertView == null){
			holde = new ViewHolde();
			convertView = mLayoutInflater.inflate(R.layout.lehi_mini_item_video_info, null);
			holde.avatar = (ImageView) convertView.findViewById(R.id.id_item_video_info_iv);
			holde.nickName = (TextView) convertView.findViewById(R.id.id_item_video_info_tv);
			convertView.setTag(holde);
		}else{
			holde = (ViewHolde) convertView.getTag();
		}
		
		// The item stays null when there is no list, and the row is then returned without binding.
		OnlineUserInfo.OnlineUser item = null;
		if(data != null){
			item = data.get(position);
		}
		if(item != null){
			// No display options are passed, so ImageLoader uses its configured default options
			// for the avatar.
			ImageLoader.getInstance().displayImage(item.getAvatarUrl(), holde.avatar);
			holde.nickName.setText(item.getNickName());
		}
		return convertView;
	}

	class ViewHolde{
		public ImageView avatar;
		public TextView nickName;
	}
	
}

/*
 * Shows the avatars of a list of on-line users in a RecyclerView and reports taps on them.
 * updateData swaps the whole list and redraws every row. The click listener may be set at any
 * time, because each click reads the field when it happens. A null list yields zero rows.
 */
package com.ixdeto.sdk.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.bean.OnlineUserInfo;
import com.ixdeto.sdk.ui.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The avatars of the users on line in a live room.
 */
public class onLineUserAdapter extends RecyclerView.Adapter<onLineUserAdapter.ViewHolder> {
    private OnlineUserInfo<OnlineUserInfo.OnlineUser> mUsers;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, OnlineUserInfo.OnlineUser user);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;

        ViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.id_item_video_info_iv);
        }
    }

    public onLineUserAdapter(OnlineUserInfo<OnlineUserInfo.OnlineUser> users) {
        mUsers = users;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Keeps the passed list itself, not a copy, so later changes to that list show only after
     * another notify.
     */
    public void updateData(OnlineUserInfo<OnlineUserInfo.OnlineUser> users) {
        mUsers = users;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lehi_mini_item_video_info, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click handler below keeps the user of this bind; when the row is rebound, a
        // new handler replaces it.
        final OnlineUserInfo.OnlineUser user = mUsers.get(position);
        ImageLoader.getInstance().displayImage(user.getAvatarUrl(), holder.avatar, ImageLoaderUtil.getAvatrOptions());
        // A new listener is set on every bind and replaces the one left from the row's previous
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before a listener is set, or after it is set to null, are ignored.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, user);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Guards the null list. onBindViewHolder runs only for positions below this count, so it
        // never reads a null list.
        return mUsers == null ? 0 : mUsers.size();
    }
}

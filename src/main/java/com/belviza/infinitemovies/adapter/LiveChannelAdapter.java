/*
 * Lists live channels, each row showing the channel name and the title of its first scheduled
 * programme, and opens live playback when a row is tapped. getView binds a row through a cached
 * holder and attaches a ChannelClickListener that carries the row position. On click, that
 * listener reads the channel back from the shared channels list, packs its streams and name into a
 * VideoInfo and starts PlayActivityLive.
 */
package com.belviza.infinitemovies.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belviza.infinitemovies.model.LiveChannel;
import com.belviza.infinitemovies.model.VideoInfo;
import com.belviza.infinitemovies.ui.activity.play.PlayActivityLive;
import com.belviza.infinitemovies.utils.StringUtils2;
import com.belnodex.video.R;

import java.util.ArrayList;

public class LiveChannelAdapter extends BaseContextAdapter {

	private ArrayList<LiveChannel> channels;
	private Context context;

	public LiveChannelAdapter(Context c, ArrayList<LiveChannel> channels) {
		super(c);
		this.channels = channels;
		this.context = c;
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	public LiveChannel getChannel(int position) {
		return channels.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getChannel(position);
	}

	/**
	 * Looks the channel up by position when the tap happens, not when the row was bound, so it
	 * reads whatever element the list holds at that index at click time.
	 */
	private class ChannelClickListener implements View.OnClickListener {

		private Context context;
		private int position;

		public ChannelClickListener(Context context, int position) {
			this.context = context;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			VideoInfo videoInfo = new VideoInfo();
			videoInfo.setLiveStreams(channels.get(position).getStreams());
			videoInfo.setmViewName(channels.get(position).getName());

			Bundle bundle = new Bundle();
			// PlayActivityLive receives the streams and name as a Serializable VideoInfo under the
			// "play_data" key.
			bundle.putSerializable("play_data", videoInfo);
			Intent intent = new Intent();
			intent.setClass(context, PlayActivityLive.class);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LiveChannel channel = channels.get(position);
		LiveChannelHolder channelHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.recommend_live_listitem, parent,
					false);
			channelHolder = new LiveChannelHolder();
			channelHolder.nameView = (TextView) convertView
					.findViewById(R.id.tv_name);
			channelHolder.showNameView = (TextView) convertView
					.findViewById(R.id.show_name);
			channelHolder.parentLayout = (RelativeLayout) convertView
					.findViewById(R.id.parent);
			convertView.setTag(channelHolder);
		} else {
			channelHolder = (LiveChannelHolder) convertView.getTag();
		}
		// Each channel must have at least one play-time entry, since element 0 is read without a
		// check. A colon is appended only when that first title is non-blank: name "News" with
		// title "Evening Report" shows "News:" and "Evening Report", while a blank title leaves
		// the name alone.
		if(!StringUtils2.isBlank(channel.getPlayTimeList().get(0).getTitle())){
			channelHolder.nameView.setText(channel.getName()+":");
		}else{
			channelHolder.nameView.setText(channel.getName());
		}
		String str = channel.getPlayTimeList().get(0).getTitle();
		channelHolder.showNameView.setText(str);

		// A new listener is attached on every bind, so a recycled row always opens the channel for
		// its current position.
		channelHolder.parentLayout.setOnClickListener(new ChannelClickListener(
				context, position));
		return convertView;
	}

	private class LiveChannelHolder {
		TextView nameView;
		TextView showNameView;
		RelativeLayout parentLayout;
	}

}

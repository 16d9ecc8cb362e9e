/*
 * Shows live channels as list rows, each with an icon, a name and up to two upcoming programmes.
 * The channels come from the LiveInfo given to the constructor. Each programme's start time is cut
 * from a full timestamp to hours and minutes. Rows are reused through a view holder kept in the
 * view's tag.
 */
package com.belviza.infinitemovies.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belviza.infinitemovies.image.ImageLoaderProvider;
import com.belviza.infinitemovies.model.LiveChannel;
import com.belviza.infinitemovies.model.LiveInfo;
import com.belviza.infinitemovies.model.PlayTimeItem;
import com.belnodex.video.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LiveInfoAdapter extends BaseContextAdapter {
	private LiveInfo channelInfo;

	/**
	 * formatTime parses with this pattern and reformats with shortTimeFormat, so input must match
	 * it exactly or the time shows blank.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat shortTimeFormat = new SimpleDateFormat("HH:mm");

	@Override
	public int getCount() {
		// One row per channel in the LiveInfo given to the constructor.
		return channelInfo.getmChannels().size();
	}

	public LiveInfoAdapter(Context context, LiveInfo channelInfo) {
		super(context);
		this.channelInfo = channelInfo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LiveChannel channel = channelInfo.getmChannels().get(position);
		LiveChannelViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listmodel_liveinfo,
					parent, false);
			holder = new LiveChannelViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.live_icon);
			holder.nowPlaying = (ImageView) convertView
					.findViewById(R.id.live_nowplaying);
			holder.name = (TextView) convertView.findViewById(R.id.liveicon_name);
			holder.playName1 = (TextView) convertView.findViewById(R.id.playname1);
			holder.playTime1 = (TextView) convertView.findViewById(R.id.playtime1);
			holder.playName2 = (TextView) convertView.findViewById(R.id.playname2);
			holder.playTime2 = (TextView) convertView.findViewById(R.id.playtime2);
			holder.noVideoInfo = (TextView) convertView
					.findViewById(R.id.no_videoinfo);
			convertView.setTag(holder);
		} else {
			holder = (LiveChannelViewHolder) convertView.getTag();
		}
		// Every visibility below is set on both branches because a recycled row keeps whatever the
		// previous channel left visible.
		holder.name.setText(channel.getName());
		
		// The icon goes through the ImageLoaderProvider loader set up in the application, not the
		// global ImageLoader.
		ImageLoaderProvider.getImageLoader().displayImage(channel.getIcon(), holder.icon);
		// With at least one programme the first slot and the now-playing marker show and the
		// no-info text hides; with none, all programme views are GONE and only the no-info text
		// shows.
		if (channel.getPlayTimeList().size() > 0) {
			holder.nowPlaying.setVisibility(View.VISIBLE);
			holder.playName1.setVisibility(View.VISIBLE);
			holder.noVideoInfo.setVisibility(View.GONE);
			holder.playName1
					.setText(channel.getPlayTimeList().get(0).getTitle());
			holder.playTime1.setVisibility(View.VISIBLE);
			holder.playTime1.setText(formatTime(channel.getPlayTimeList()
					.get(0).getPlayTime()));
			if (channel.getPlayTimeList().size() > 1) {
				holder.playName2.setVisibility(View.VISIBLE);
				holder.playName2.setText(channel.getPlayTimeList().get(1)
						.getTitle());
				holder.playTime2.setVisibility(View.VISIBLE);
				holder.playTime2.setText(formatTime(channel.getPlayTimeList()
						.get(1).getPlayTime()));
			} else {
				// INVISIBLE rather than GONE keeps the second slot's space, so rows with one
				// programme keep the same height as rows with two.
				holder.playName2.setVisibility(View.INVISIBLE);
				holder.playTime2.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.playName1.setVisibility(View.GONE);
			holder.playName2.setVisibility(View.GONE);
			holder.playTime1.setVisibility(View.GONE);
			holder.playTime2.setVisibility(View.GONE);
			holder.nowPlaying.setVisibility(View.GONE);
			holder.noVideoInfo.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Turns a "yyyy-MM-dd HH:mm:ss" value into "HH:mm", so any timestamp at 20:30:00 yields
	 * "20:30". A value that fails to parse logs the stack trace and returns the empty string.
	 */
	private String formatTime(String time) {
		String result = "";
		try {
			Date date = timeFormat.parse(time);
			result = shortTimeFormat.format(date);
		} catch (ParseException E) {
			E.printStackTrace();
		}
		return result;
	}

	private class LiveChannelViewHolder {
		ImageView icon;
		ImageView nowPlaying;
		TextView name;
		TextView playName1;
		TextView playTime1;
		TextView playName2;
		TextView playTime2;
		TextView noVideoInfo;
	}
}

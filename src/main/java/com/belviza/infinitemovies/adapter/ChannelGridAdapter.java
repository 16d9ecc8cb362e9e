/*
 * Shows channel entries as bold titles in a grid and turns a tap on a title into a stats report
 * plus navigation. The click listener reads the channel's type string. Depending on it, the
 * listener opens a channel detail, topic, video detail or web page screen built from the channel's
 * param object, switches a tab of NewMainActivity, or does nothing. The three-argument constructor
 * also picks the home layout and opens the "login_info" preferences used to tag the channel report
 * with a uid; the two-argument one leaves both off.
 */
package com.belviza.infinitemovies.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belviza.infinitemovies.bigdata.StatConfig2;
import com.belviza.infinitemovies.bigdata.StatsReporter;
import com.belviza.infinitemovies.model.ChannelItem;
import com.belviza.infinitemovies.ui.activity.ChannelDetailActivity;
import com.belviza.infinitemovies.ui.activity.NewMainActivity;
import com.belviza.infinitemovies.ui.activity.TopicDetailActivity;
import com.belviza.infinitemovies.ui.activity.VideoDetailActivity;
import com.belviza.infinitemovies.utils.DeviceUtils2;
import com.belnodex.video.R;

import java.util.List;
import java.util.Map;

public class ChannelGridAdapter extends BaseContextAdapter {

	/**
	 * Cast from the constructor context, so the adapter must be created with an Activity; any
	 * other Context throws ClassCastException.
	 */
	private Activity activity;
	private List<ChannelItem> channels;
	private boolean homeLayout = false;
	/**
	 * Null when built through the two-argument constructor, which is why the click handler checks
	 * it before reading "uid".
	 */
	private SharedPreferences loginPrefs;


	public ChannelGridAdapter(Context context, List<ChannelItem> channels, boolean homelayout) {
		super(context);
		this.activity = (Activity) context;
		this.channels = channels;
		this.homeLayout = homelayout;
		loginPrefs = activity.getSharedPreferences("login_info", Context.MODE_PRIVATE);
	}

	public ChannelGridAdapter(Context context, List<ChannelItem> channels) {
		super(context);
		this.activity = (Activity) context;
		this.channels = channels;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ChannelItem channel = channels.get(position);
		ViewHolder holder;
		if (convertView == null) {
			// homeLayout is fixed at construction, so every cell of one adapter uses the same
			// layout and recycled views always match it.
			if (homeLayout) {
				convertView = inflater.inflate(R.layout.channel_gridview_home_item, parent, false);
			} else {
				convertView = inflater.inflate(R.layout.channel_gridview_item, parent, false);
			}
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_channel_gridview_item);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(channel.getName());
		holder.title.getPaint().setFakeBoldText(true);
		// A new listener is set on every bind so a recycled title acts on the channel at its
		// current position, captured through the final local.
		holder.title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every tap is reported first, whatever its type, with the main activity's current
				// url added when the host is NewMainActivity.
				Map<String,String> statsMap = StatsReporter.buildParamMap("0","channelID="+channel.getId(),"0","-", "", "-");
				if (activity instanceof NewMainActivity) {
					statsMap.put("cur_url", ((NewMainActivity) activity).getCurrentUrl());
				}
				StatsReporter.reportMappedAction(statsMap, activity);

				// Type "1" sends a second report with the channel name and id, the category page
				// url and the uid (empty when none is stored); ilu is "1" only when preferences
				// exist and hold a non-empty uid, otherwise "0".
				if (channel.getType().equals("1")) {
					Map<String,String> channelStatMap = StatsReporter.buildParamMap("0","channel="+channel.getName()+"&subchannel="+channel.getId(),"0","-", "", "-");
					channelStatMap.put("cur_url",StatConfig2.categoryPage);
					if (loginPrefs != null ) {
						channelStatMap.put("uid",loginPrefs.getString("uid",""));
					}
					channelStatMap.put("ilu",loginPrefs != null && !TextUtils.isEmpty(loginPrefs.getString("uid", "")) ? "1" : "0");
					StatsReporter.reportMappedAction(channelStatMap,activity);
					// The channel name is copied into its param before the param is handed to
					// ChannelDetailActivity.
					channel.getParam().setName(channel.getName());
					ChannelDetailActivity.launch(activity, channel.getParam().getVt(),
							channel.getParam().getTitle(), channel.getParam());
				} else if (channel.getType().equals("2")) {
					TopicDetailActivity.start(activity,
							channel.getParam().getThemeId(), channel.getParam().getTitle());
				} else if (channel.getType().equals("3")) {
					VideoDetailActivity.launch(activity,
							channel.getParam().getAid(),
							channel.getParam().getVt(),
							channel.getParam().getTitle(),
							"", channel.getParam().getThemeId(), "", "0");

				} else if (channel.getType().equals("4")) {
					DeviceUtils2.openWebViewActivity(activity,
							channel.getParam().getUrl(), channel.getParam().getTitle());
				} else if (channel.getType().equals("501")) {
					// nothing to open for this type
				} else if (channel.getType().equals("502")) {
					// nothing to open for this type
				} else if (channel.getType().equals("503")) {
					// Types "503" and "504" switch the main screen to tab 4 and tab 3; in any
					// other host activity, and for any type not listed, the tap only produces the
					// stats report.
					if (activity != null && activity instanceof NewMainActivity){
						((NewMainActivity) activity).selectTab(4);
					}
				} else if(channel.getType().equals("504")){
					if (activity != null && activity instanceof NewMainActivity){
						((NewMainActivity) activity).selectTab(3);
					}
				}
			}
		});

		return convertView;
	}


	@Override
	public int getCount() {
		// A null list counts as empty.
		return channels != null ? channels.size() : 0;
	}

	private class ViewHolder {
		TextView title;
	}

}

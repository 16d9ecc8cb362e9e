/*
 * Shows the episodes of the video held by VideoDetailActivity, as a grid when vt is "1" or "3" and
 * as a list otherwise, and starts playback when an episode is tapped. A tap goes through
 * handlePlay, which checks the network type: type 0 shows a toast, type 1 plays at once, and types
 * 2 and 3 ask first in a dialog that sets the activity's 3G flag. playEpisode opens a WebView
 * player when openway is "2"; otherwise it tries LiteAppHelper and falls back to
 * PlayActivitySelfOwn. refreshEpisodes reads the detail again and gives the new list to whichever
 * adapter was created.
 */
package com.belviza.infinitemovies.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.belviza.infinitemovies.adapter.EpisodeGridAdapter3;
import com.belviza.infinitemovies.adapter.EpisodeListAdapter;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.model.VideoInfo;
import com.belviza.infinitemovies.model.PlayRecord;
import com.belviza.infinitemovies.model.PlayStatistics;
import com.belviza.infinitemovies.model.VideoDetail2;
import com.belviza.infinitemovies.model.Episode;
import com.belviza.infinitemovies.ui.activity.VideoDetailActivity;
import com.belviza.infinitemovies.ui.activity.play.PlayActivityFroWebView;
import com.belviza.infinitemovies.ui.activity.play.PlayActivitySelfOwn;
import com.belviza.infinitemovies.utils.LiteAppHelper;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.ToastUtils;
import com.belviza.infinitemovies.utils.UmengEventPoster;
import com.belviza.infinitemovies.utils.NetworkUtils2;
import com.belviza.infinitemovies.view.NoScrollGridView;
import com.belviza.infinitemovies.view.NoScrollListView;
import com.belnodex.video.R;

/**
 * 详情页剧集界面
 */
public class EpisodeFragment extends Fragment {
	/**
	 * Set only in grid mode, always holding an EpisodeGridAdapter3; refreshEpisodes checks it
	 * before the list adapter.
	 */
	public ListAdapter episodeAdapter;

	/**
	 * Set only in list mode.
	 */
	public EpisodeListAdapter episodeListAdapter;

	/**
	 * Assigned in onAttach only when the host is a VideoDetailActivity; refreshEpisodes falls back
	 * to getActivity().
	 */
	private VideoDetailActivity detailActivity;

	private NoScrollGridView episodeGrid;

	private NoScrollListView episodeListView;

	private VideoDetail2 videoDetail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.logDebug("DetailFragment", "episodes onCreateView");
		View view;

		// With no detail data yet, the base Fragment view is returned and neither adapter is
		// created.
		videoDetail = detailActivity.getDetailData();
		if (videoDetail == null) {
			view = super.onCreateView(inflater, container, savedInstanceState);
			return view;
		}
		if (videoDetail.getVt().equals("1") || videoDetail.getVt().equals("3")) {
			view = inflater.inflate(R.layout.episode_grid_layout_new, container, false);
			episodeGrid = (NoScrollGridView) view.findViewById(R.id.episode_grid_view);
			episodeAdapter = new EpisodeGridAdapter3(getActivity(),
					videoDetail.getEpisodeList());
			// the episode of the play record gets the play tag
			((EpisodeGridAdapter3) episodeAdapter).setSelectedPorder(detailActivity.getPlayRecord().getPorder());
			episodeGrid.setAdapter(episodeAdapter);
			episodeGrid.setOnItemClickListener(new EpisodeClickListener());

		} else {
			view = inflater.inflate(R.layout.episode_list_layout_new, container, false);
			episodeListView = (NoScrollListView) view.findViewById(R.id.noscrolllistview);
			episodeListAdapter = new EpisodeListAdapter(getActivity(),
					videoDetail.getEpisodeList());
			episodeListView.setAdapter(episodeListAdapter);
			episodeListView.setOnItemClickListener(new EpisodeClickListener());
		} 
		
		return view;
	}

	
	/**
	 * Used by both the grid and the list; the clicked position indexes
	 * videoDetail.getEpisodeList().
	 */
	private class EpisodeClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			handlePlay(pos);
		}
	}
	
	private void handlePlay(int position){
		// A network type outside 0 to 3 falls through the switch, so the tap does nothing.
		switch (NetworkUtils2.getNetworkType()) {
		case 0:
			ToastUtils.showLongToastRes(getActivity(), R.string.neterror);
			break;
		case 1:
			playEpisode(position);
			break;
		case 2:
			showMobileNetDialog(position);
			break;
		case 3:
			showMobileNetDialog(position);
			break;
		}
	}
	
	/**
	 * Continue sets the 3G flag and plays; Exit, or a first Back press that is not a repeat,
	 * clears it. Touching outside the dialog does not close it.
	 */
	private void showMobileNetDialog(final int position){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setPositiveButton(R.string.string_continue,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						detailActivity.set3gPlay(true);
						playEpisode(position);
						dialog.dismiss();
					}
				});
		builder.setTitle(R.string.tip);
		builder.setMessage(R.string.moblie_net_tip);
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					detailActivity.set3gPlay(false);
					dialog.dismiss();
				}
				// Returns true for every key, so the dialog consumes all key events, Back
				// included.
				return true;
			}
		});

		builder.setNegativeButton(R.string.exit,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						detailActivity.set3gPlay(false);
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		if (dialog != null && !dialog.isShowing()) {
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}
	
	private void playEpisode(final int position){
		// An openway of "2" means WebView playback; any other value tries the lite app first, and
		// the own player runs only when tryPlayInLiteApp returns false.
		if ("2".equals(videoDetail.getPlaySrcBean().getOpenway())) {
			playInWebView(position);
		} else {
			if (!LiteAppHelper.getInstance().tryPlayInLiteApp(detailActivity,
					videoDetail, position, true, true)) {
				playSelfOwn(position);
			}
		}
	}

	/**
	 * WebView打开链接
	 */
	private void playInWebView(final int position) {
		LogUtil.logError("jumpToWebViewPlay", "jumpToWebViewPlay");
		// The statistics event is posted with playresult "failed" and IsUserH5 "Yes" before the
		// WebView player is started; a null vid is sent as "".
		PlayStatistics playStatistics = new PlayStatistics();
		playStatistics.setStartLoadingTime(System.currentTimeMillis());
		playStatistics.setAid(videoDetail.getAid());
		playStatistics.setName(videoDetail.getName());
		if (videoDetail.getVid() == null) {
			playStatistics.setVid("");
		} else {
			playStatistics.setVid(videoDetail.getVid());
		}
		playStatistics.setCategoryName(videoDetail.getCategoryname());
		playStatistics.setFrom(MoviesApplication.getInstance().getFrom());
		playStatistics.setIsUserH5("Yes");
		playStatistics.setPlayresult("failed");
		UmengEventPoster.postPlayerEvent(playStatistics);

		Intent intent = new Intent(detailActivity, PlayActivityFroWebView.class);
		intent.putExtra("url", videoDetail.getEpisodeList().get(position).getPlay_url());
		intent.putExtra("title", videoDetail.getName());
		startActivity(intent);
	}

	/**
	 * 自己的播放器打开链接
	 */
	private void playSelfOwn(final int position) {
		Episode episode = videoDetail.getEpisodeList().get(position);
		PlayRecord record = detailActivity.getPlayRecord();

		// The record is reset when the tapped episode's porder or the current subsrc differs from
		// the record. Example: record porder "3" and tapped "5" gives seek 0, porder "5", so
		// playback starts at the beginning.
		if (record != null) {
			boolean isOldData = !episode.getPorder().equals(
					record.getPorder()) || !videoDetail.getSubsrc().equals(record.getSite());
			if (isOldData) {
				record.setSeekHistory(0L);
				record.setPorder(episode.getPorder());
				record.setSite(videoDetail.getSubsrc());
			}
		}

		Intent intent = new Intent(getActivity(), PlayActivitySelfOwn.class);
		Bundle extra = new Bundle();

		VideoInfo info = new VideoInfo(videoDetail, episode.getPorder(),
				record, "history");
		info.setmPorderLists(videoDetail.getmPorderLists());
		info.setSrc(videoDetail.getSrc());
		extra.putSerializable("play_data", info);
		// The 3G flag travels with the intent and is cleared right after the start, so the next
		// tap on a non-type-1 network asks again.
		extra.putBoolean("3G_play", detailActivity.is3gPlay());
		intent.putExtras(extra);

		getActivity().startActivity(intent);
		detailActivity.set3gPlay(false);

	}

	 @Override
	 public void onAttach(Activity activity) {
	 if (activity instanceof VideoDetailActivity) {
	 detailActivity = (VideoDetailActivity) activity;
	 videoDetail = detailActivity.getDetailData();
	 }
	 super.onAttach(activity);
	 }

	/**
	 * Does nothing when neither adapter exists, for example when the view was built before detail
	 * data arrived.
	 */
	public void refreshEpisodes() throws Exception {
		if (detailActivity == null) {
			detailActivity = (VideoDetailActivity) getActivity();
		}
		videoDetail = detailActivity.getDetailData();
		if (episodeAdapter != null) {
			((EpisodeGridAdapter3) episodeAdapter).updateEpisodes(videoDetail
					.getEpisodeList());
		} else if (episodeListAdapter != null) {
			episodeListAdapter.updateEpisodes(videoDetail.getEpisodeList());
		}
	}
}

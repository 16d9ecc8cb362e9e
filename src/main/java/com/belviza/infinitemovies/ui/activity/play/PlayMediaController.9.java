package com.belviza.infinitemovies.ui.activity.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b.a.c;
import com.c.a.a.a.a_2;
import com.belviza.infinitemovies.adapter.EpisodeGridAdapter;
import com.belviza.infinitemovies.adapter.EpisodeGridAdapter3;
import com.belviza.infinitemovies.adapter.EpisodeListAdapter2;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.bigdata.PlayStat;
import com.belviza.infinitemovies.database.DownloadRecordDao;
import com.belviza.infinitemovies.database.PlayRecordStore;
import com.belviza.infinitemovies.download.DownloadEntity;
import com.belviza.infinitemovies.download.DownloadManager;
import com.belviza.infinitemovies.http.task.PlayRecordSyncTask;
import com.belviza.infinitemovies.http.task.PlayReportTask;
import com.belviza.infinitemovies.model.Episode;
import com.belviza.infinitemovies.model.LocalPlayItem;
import com.belviza.infinitemovies.model.PlayRecord;
import com.belviza.infinitemovies.model.PlayStatistics;
import com.belviza.infinitemovies.model.TypeMap;
import com.belviza.infinitemovies.model.VideoInfo;
import com.belviza.infinitemovies.request.RequestCallback2;
import com.belviza.infinitemovies.ui.activity.VideoDetailActivity;
import com.belviza.infinitemovies.utils.CdeManager;
import com.belviza.infinitemovies.utils.DeviceUtils2;
import com.belviza.infinitemovies.utils.PlayStats;
import com.belviza.infinitemovies.utils.TrafficStatsUtils;
import com.belnodex.video.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class PlayMediaController implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, View.OnClickListener,
		View.OnTouchListener, a_2, RequestCallback2<TypeMap> {
	private int mVideoPosition;
	private boolean mIsLoadAllPiece;
	private boolean isBigDataInit;
	private Handler mHandler;

	public boolean mIsPrepared;
	public boolean mIsPlayingAdvertisement;
	private boolean mIsPause;
	private int mCurrPlayTime;
	private int mCloudPlayPosition;
	private SharedPreferences mLoginSP;
	private Activity mSelfOwnActivity;
	private PlayStats mPlayDataReport;

	private PlayRecordStore mPlayRecordDao;
	private TextView mSelectBtn;
	private ImageView mPlayNextBtn;
	private LinearLayout mSelectLinearLayout;
	private EpisodeListAdapter2 mPlayerListAdapter;
	private EpisodeGridAdapter3 mPlayerGridAdapter;
	private ImageButton mLockScreenBtn;
	private TextView mNetRate;
	private TextView bottomTipsTv;
	private PopupWindow mPopupWindow;

	// 存在着本地播放
	private boolean mIsPlayLocalUrl;
	private ArrayList<LocalPlayItem> mLocalPlayLists;
	private EpisodeGridAdapter mLocalAdapter;
	private boolean mIsControllerShow;

	private Episode mPlayEpisode;
	private VideoInfo mPlayData;

	private PlayStatistics mUMengReport;

	// 是否静音
	private boolean mIsSilent;
	private boolean mSystemHardKeyAdjustVolume;
	// 当前音量大小
	private int mCurrentVolume;
	private AudioManager mAudioManager;
	private static int VOLUME_MAX = 1500;
	private Window mWindow;


	private LinearLayout mMediaControllerBottmon;
	private RelativeLayout mMediaControllerTop;

	private com.zallavo.a_2 mPlayContorl;

	private LinearLayout mLoadingLayout;
	private LinearLayout mPlayErrorLayout;
	private Animation mLockScreenAni;

	// 是否全屏
	private boolean mIsFullScreen;

	private String mLinkShellUrl;
	private CdeManager mCDEManager;
	private PlayStats.JumpRecord mPlayBuffer;
	private String mSnifferParamter;
	private PlayStat bigDataPlayReporter;

	// 自己使用的变量
	private boolean isNeedShowSelect;
	private boolean isNeedShowNext;
	private String bottomTips;
	private int count;
	private long firClick;
	private long secClick;

	/**
	 * show is the full-screen flag: only in full screen are the status bar and, from API 14, the
	 * virtual keys hidden again.
	 */
	private void dissMissMediaControll(boolean show) {
		if (mSelfOwnActivity != null) {
			if (show) {
				statusBarShow(false);
			}
			if (show && DeviceUtils2.getSdkVersion() >= 14) {
				PlayerUtils.hideVirtualKey(mWindow);
			}
		}

		if (mMediaControllerTop != null && mMediaControllerBottmon != null) {
			mIsControllerShow = false;

			mMediaControllerTop.setVisibility(View.GONE);
			setChangeClarityVisibile(false);
			mMediaControllerBottmon.setVisibility(View.GONE);
		}
		if (bottomTipsTv != null) {
			bottomTipsTv.setVisibility(View.GONE);
			// Clearing bottomTips keeps the episode tip from coming back when the controller is
			// shown next.
			bottomTips = "";
		}
		setSelectLayoutVisibile(false);
	}

	/**
	 * Toggles the controller and lock button together, then restarts the 5 second timer that sends
	 * message 1.
	 */
	private void dynamicShowControll(boolean show) {
		if (mIsControllerShow) {
			dissMissMediaControll(show);
			setLockScreenVisibile(false);
		} else {
			setLockScreenVisibile(true);
			showMediaControll(show);
		}
		mHandler.removeMessages(1);
		mHandler.sendEmptyMessageDelayed(1, 5000L);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mIsPrepared) {
			switch (v.getId()) {
			case R.id.videoview_position:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Taps are counted across ACTION_DOWN events; message 311 is posted 200 ms
					// after each tap, and the double-tap branch removes it, so a second tap inside
					// 200 ms replaces the single-tap handling.
					count++;
					if (count == 1) {
						firClick = System.currentTimeMillis();
					} else if (count == 2) {
						secClick = System.currentTimeMillis();
						// two taps within 200 ms toggle pause / play
						if (secClick - firClick < 200L) {
							if (mPlayContorl != null
									&& ((mPlayContorl.isPlaying() && mPlayContorl
											.canPause()) || (mPlayContorl
											.d()))) {
								clickPauseOrPlay();
								mHandler.sendEmptyMessageDelayed(1, 5000L);
								mHandler.removeMessages(311);
								// Resetting the counter and both timestamps lets the next tap
								// start a fresh pair instead of being read as a third tap.
								count = 0;
								firClick = 0;
								secClick = 0;
								return true;
							}
						}
					}
					mHandler.sendEmptyMessageDelayed(311, 200L);
				}
				if (mGestureHandle != null) {
					// While the screen lock is selected, slide gestures are ignored so volume and
					// seek cannot change.
					if (!mLockScreenBtn.isSelected()) {
						mGestureHandle.handleGestureSlide(event, mPlayContorl);
					}
				}
				return true;
			case R.id.mediacontroller_top:
			case R.id.layout_mediacontroller_bottom:
				return true;
			case R.id.full_play_seekbar:
				// Touches on the seek bar are swallowed until every piece has loaded, so seeking
				// is blocked before then.
				if (!mIsLoadAllPiece) {
					return true;
				}
				break;
			}
		}
		return false;
	}

	protected VideoPlayerGestureHandle mGestureHandle;

	private void initAudioVolume() {
		mAudioManager = (AudioManager) mSelfOwnActivity
				.getSystemService(Context.AUDIO_SERVICE);
		// Volume is kept as stream steps times 100, e.g. a max of 15 steps gives VOLUME_MAX 1500,
		// which lets gestures move in finer steps than the device has.
		VOLUME_MAX = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 100;
		int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100;
		mIsSilent = volume == 0;
		// When the stream is muted, the last non-zero volume is kept so unmuting can restore it;
		// -1 means no volume has been recorded yet.
		if (!mIsSilent || mCurrentVolume == -1) {
			mCurrentVolume = volume;
		}
	}

	/**
	 * Clamps value into 0..VOLUME_MAX; 0 also marks the player as silent.
	 */
	public void setCurrentVolume(int value) {
		if (value > VOLUME_MAX) {
			value = VOLUME_MAX;
		} else if (value < 0) {
			value = 0;
		}
		mCurrentVolume = value;
		mIsSilent = mCurrentVolume == 0;
		updateCurrentVolumeDisplay();
	}

	private void updateCurrentVolumeDisplay() {
		if (mAudioManager != null) {
			int volume = mIsSilent?0:mCurrentVolume;
			if(mSystemHardKeyAdjustVolume) {
				// Integer division drops the fine part, e.g. 1450 becomes step 14. The system
				// volume UI and sound are shown only once, for a change started by a hardware key,
				// and then the flag is cleared.
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume/100, AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
				mSystemHardKeyAdjustVolume = false;
			} else {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume/100, 0);
			}
		}
	}

	/**
	 * When locked, only the lock button is shown or blinked, so the user can unlock while the
	 * other controls stay hidden.
	 */
	public void showControllerLogic() {
		if (mLockScreenBtn.isSelected()) {
			if (mLockScreenBtn.isShown()) {
				mLockScreenBtn.startAnimation(mLockScreenAni);
			} else {
				setLockScreenVisibile(true);
			}
			mHandler.removeMessages(1);
			mHandler.sendEmptyMessageDelayed(1, 5000L);
		} else {
			dynamicShowControll(mIsFullScreen);
		}
	}

	public PlayStatistics getmUMengReport() {
		return mUMengReport;
	}

	/**
	 * Position is saved before pausing so onResume can seek back. For online play the player is
	 * released and the CDE source stopped, and onResume then rebuilds playback through
	 * executeProcessBySite.
	 */
	public void onPause() {
		if (mPlayContorl != null && mPlayContorl.isPlaying()) {
			reporterTime();
			bigDataPlayReporter.setActionName("end");
			bigDataPlayReporter.onPlayProcess();
			mCurrPlayTime = getCurrPosition();
			stopPlayerTimer();
			playerPause();
			// 本地播放不设置播放进度为0；
			if (!mIsPlayLocalUrl) {
				// Online playback restarts from a fresh request, so the stored cloud position is
				// reset here.
				mCloudPlayPosition = 0;
				if (mPlayContorl != null) {
					mPlayContorl.a();
					mPlayContorl= null;
				}
				stopCdeSource();
			}
		}
	}

	private void stopCdeSource() {
		c.e("PlayMediaController", "@@@@@@@@@@mLinkShellUrl@@@@@@@@"
				+ mLinkShellUrl);
		if (!TextUtils.isEmpty(mLinkShellUrl)) {
			mCDEManager.getCdeHelper().stopPlay(mLinkShellUrl);
			c.e("PlayMediaController", "***********mLinkShellUrl**********"
					+ mLinkShellUrl);
		}
	}

	public void onResume() {
		// Resume playback only if it was prepared and not paused by the user, or if an
		// advertisement was playing.
		if ((mIsPrepared && !mIsPause) || mIsPlayingAdvertisement) {
			bigDataPlayReporter.onResume();
			if (mIsPlayLocalUrl) {
				startPlayerTimer();
				// Local files reuse the kept player and seek to the saved time; online play keeps
				// no player after onPause.
				mPlayContorl.seekTo(mCurrPlayTime);
				seekToDevice(mCurrPlayTime);
				mPlayContorl.start();
			} else {
				bigDataPlayReporter.onPlayerInit();
				isBigDataInit = true;
				executeProcessBySite(mPlayEpisode.getSite());
			}
		}
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		initDevicesData();
	}

	private void reloadCloudData() {
		resetDataState();
		setControllerUI();
		requestCloudPlay(mCurrCloudType);
	}

	public boolean ismIsPrepared() {
		return mIsPrepared;
	}

	public Activity getmSelfOwnActivity() {
		return mSelfOwnActivity;
	}

	private void savePlayRecord(long time) {
		if (mIsPlayLocalUrl) {
			// Local records use the item at mVideoPosition, so that index must be valid in
			// mLocalPlayLists.
			LocalPlayItem localItem = mLocalPlayLists.get(mVideoPosition);
			saveLocalToPlayRecord(mLocalPlayLists.get(mVideoPosition), time);
			updateLocalPlaySatate(localItem);
		} else {
			saveToPlayRecord(mPlayEpisode, time);
		}
	}

	private void updateLocalPlaySatate(LocalPlayItem localItem) {
		String id = localItem.getId();
		if (!TextUtils.isEmpty(id)) {
			DownloadManager manager = MoviesApplication.getInstance().getDownloadManager();
			DownloadEntity entity = new DownloadEntity();
			entity.setId(id);
			manager.setIfWatch(entity, "true");
		}
	}

	private void saveLocalToPlayRecord(LocalPlayItem localItem, long time) {
		mPlayData.getmPlayRecord().setAid(localItem.getAid());
		mPlayData.getmPlayRecord().setPorder(localItem.getPorder());
		// Only the first play url of the local item is stored.
		mPlayData.getmPlayRecord().setUrl((String) localItem
				.getPlay_url().get(0));
		mPlayData.getmPlayRecord().setSeekHistory(time);
		mPlayData.getmPlayRecord().setName(localItem.getName());
		DownloadRecordDao.getInstance(mSelfOwnActivity).save(mPlayData.getmPlayRecord());
	}

	private void saveToPlayRecord(Episode episode, long time) {
		if (episode != null && mPlayData != null
				&& mPlayData.getmPlayRecord() != null) {
			mPlayData.getmPlayRecord().setPorder(episode.getPorder());
			mPlayData.getmPlayRecord().setUrl(episode.getPlay_url());
			mPlayData.getmPlayRecord().setEpisodeName(episode.getPorder());
			mPlayData.getmPlayRecord().setSeekHistory(time);
			mPlayData.getmPlayRecord().setVid(episode.getGlobaVid());
			mPlayData.getmPlayRecord()
					.setTime(System.currentTimeMillis());
			mPlayData.getmPlayRecord().setPoster(mPlayData.getPoster());
			mPlayData.getmPlayRecord().setSite(
					TextUtils.isEmpty(episode.getSite()) ? mPlayData.getSite()
							: episode.getSite());
			// A stored token means the user is logged in: the record is synced to the server
			// instead of being saved to the local store.
			if (mLoginSP != null && !TextUtils.isEmpty(mLoginSP.getString("token",""))) {
				List<PlayRecord> list = new ArrayList<PlayRecord>();
				list.add(mPlayData.getmPlayRecord());
				PlayRecordSyncTask syncTask = new PlayRecordSyncTask(mSelfOwnActivity, list, "add");
						syncTask.start();
			} else {
				mPlayRecordDao.save(mPlayData.getmPlayRecord());
			}
		}
	}

	public void setPlayErrorLayoutVisibile(boolean show) {
		if (mPlayErrorLayout != null) {
			if (show) {
				mPlayErrorLayout.setVisibility(View.VISIBLE);
			} else {
				mPlayErrorLayout.setVisibility(View.GONE);
			}
		}
	}

	private void executeBufferLogic() {
		int currPos = getCurrPosition();
		int currDuration = getDuation();
		// Playing counts as buffering when the position has not moved since the last check; at the
		// end of the video a still position is not buffering.
		if (PlayerUtils.judgeBuffering(mCurrPlayTime, currPos)) {
			if (currPos != currDuration) {
				bufferStart(currPos);
			} else {
				bufferEnd();
			}
		} else {
			bufferEnd();
		}
		// Position 0 is not stored, so a player that reports 0 does not reset the last known time.
		if (currPos > 0) {
			mCurrPlayTime = getCurrPosition();
		}
	}

	private void bufferStart(final int position) {
		setPlayLoadingVisibile(true);
		if (!ismIsPause()) {
			Handler handler = new Handler();
			// A buffer record starts only if the position is still unchanged 3 seconds later, so
			// short stalls are not reported.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (getCurrPosition() == position) {
						mPlayBuffer = mPlayDataReport.new JumpRecord();
						mPlayBuffer.setStartPos(System.currentTimeMillis());
					}
				}
			}, 3000);
		}
	}

	private void bufferEnd() {
		setPlayLoadingVisibile(false);
		// Ends and reports an open buffer record once, then clears it so it cannot be added twice.
		if (mPlayBuffer != null) {
			mPlayBuffer.setEndPos(System.currentTimeMillis());
			mPlayBuffer.setElapsed(mCurrPlayTime);
			mPlayDataReport.addSeek(mPlayBuffer);
			mPlayBuffer = null;
		}
		startPlayer();
	}

	public boolean ismIsPause() {
		return mIsPause;
	}

	public void setmIsPause(boolean mIsPause) {
		this.mIsPause = mIsPause;
	}

	private void setLockScreenVisibile(boolean show) {
		if (mLockScreenBtn != null) {
			if (show) {
				mLockScreenBtn.setVisibility(View.VISIBLE);
			} else {
				mLockScreenBtn.setVisibility(View.GONE);
			}
		}
	}

	private Animation makeBlinkAnimation(Context context) {
		Animation blink = AnimationUtils.loadAnimation(context,
				R.anim.blink_alpha);
		blink.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Stops auto-hide while the lock button blinks, and restarts the 5 second timer
				// when the blink ends.
				mHandler.removeMessages(1);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mHandler.sendEmptyMessageDelayed(1, 5000L);
			}
		});
		return blink;
	}

	public ImageButton getmLockScreenBtn() {
		return mLockScreenBtn;
	}

	private void setSelectVisibile(boolean show) {
		if (mSelectBtn != null) {
			if (show) {
				mSelectBtn.setVisibility(View.VISIBLE);
			} else {
				mSelectBtn.setVisibility(View.GONE);
				// Hiding also clears the pending wish to show, so the button will not come back by
				// itself.
				isNeedShowSelect = false;
			}
		}
	}

	private void setNextBtnVisibile(boolean show) {
		if (mPlayNextBtn != null) {
			if (show) {
				mPlayNextBtn.setVisibility(View.VISIBLE);
			} else {
				mPlayNextBtn.setVisibility(View.GONE);
				isNeedShowNext = false;
			}
		}
	}

	private void setSelectClickable(boolean show) {
		if (mSelectBtn != null) {
			mSelectBtn.setClickable(show);
		}
	}

	private void setSelectLayoutVisibile(boolean show) {
		if (mSelectLinearLayout != null) {
			if (show) {
				mSelectLinearLayout.setVisibility(View.VISIBLE);
			} else {
				mSelectLinearLayout.setVisibility(View.GONE);
			}
		}
	}

	public void PlayEpisode(int position, boolean isGrid) {
		int count = 0;
		// Choosing the episode already playing does nothing.
		if (position != mVideoPosition) {
			if (mSelfOwnActivity != null
					&& mSelfOwnActivity instanceof VideoDetailActivity) {
				((VideoDetailActivity) mSelfOwnActivity)
						.setSelectedEpisode(position);
			}
			// The report for the finished episode is sent before mVideoPosition and
			// mPlayDataReport are replaced.
			setDataPauseTs(mCurrPlayTime);
			String item = mPlayDataReport.toString();
			PlayReportTask sender = new PlayReportTask(
					mSelfOwnActivity, item);
			sender.start();
			mVideoPosition = position;
			Episode episode = null;
			setSelectLayoutVisibile(false);
			setSelectClickable(true);
			executeChangePrepared();
			c.e("wym", "SelectPeriods select called and cur uuid "
					+ bigDataPlayReporter.getUuid());
			// Closes the big-data session and starts a new uuid only if a session was opened by
			// onResume.
			if (isBigDataInit) {
				bigDataPlayReporter.onPlayEnd2();
				bigDataPlayReporter.resetUuid();
				isBigDataInit = false;
			}
			if (!mIsPlayLocalUrl) {
				count = mPlayData.getmPorderLists().size();
				if (isGrid) {
					episode = (Episode) mPlayerGridAdapter
							.getItem(position);
				} else {
					episode = (Episode) mPlayerListAdapter
							.getItem(position);
				}
				if (episode != null) {
					mPlayDataReport = new PlayStats();
					// Video type "4" shows the episode number as an issue (期) instead of an
					// episode (集).
					if ("4".equals(mPlayData.getVt())) {
						bottomTips = "第 " + episode.getPorder() + " 期";
					} else {
						bottomTips = "第 " + episode.getPorder() + " 集";
					}
					executeCommonPlay(episode);
				}
			} else {
				if (mLocalPlayLists != null) {
					count = mLocalPlayLists.size();
				}
				LocalPlayItem localPlayitem = (LocalPlayItem) mLocalAdapter
						.getItem(position);

				if ("4".equals(localPlayitem.getVt())) {
					bottomTips = "第 " + localPlayitem.getPorder() + " 期";
				} else {
					bottomTips = "第 " + localPlayitem.getPorder() + " 集";
				}
				executeLocalPlayLogic(localPlayitem);
			}
			setNextState(count);
		}
	}

	public LinearLayout getmSelectLinearLayout() {
		return mSelectLinearLayout;
	}

	private void showNetRate() {
		// Network speed is shown only from API 8 and only while the loading layout is visible.
		if (DeviceUtils2.getSdkVersion() >= 8) {
			if (mLoadingLayout.isShown()) {
				String speedStr = TrafficStatsUtils.getNetSpeed();
				mNetRate.setVisibility(View.VISIBLE);
				mNetRate.setText(speedStr);
			}
		} else {
			mNetRate.setVisibility(View.INVISIBLE);
		}
	}

	public void setmSnifferParamter(String mSnifferParamter) {
		this.mSnifferParamter = mSnifferParamter;
	}

	private String mDefaultDefinition;
	private String mCurrCloudType;

	// falls back to a neighbouring definition when the preferred one has no url
	public String getUrlByClarity(HashMap<String, String> urlMap) {
		String afterPlayUrl = "";
		if (urlMap != null && urlMap.size() > 0) {
			afterPlayUrl = urlMap.get(mDefaultDefinition);
			if (TextUtils.isEmpty(afterPlayUrl)) {
				if ("SmoothUrl".equals(mDefaultDefinition)) {
					mDefaultDefinition = "StandardUrl";
					afterPlayUrl = urlMap.get(mDefaultDefinition);
				} else if ("StandardUrl".equals(mDefaultDefinition)) {
					mDefaultDefinition = "SmoothUrl";
					afterPlayUrl = urlMap.get(mDefaultDefinition);
				} else if ("HighUrl".equals(mDefaultDefinition)) {
					mDefaultDefinition = "StandardUrl";
					afterPlayUrl = urlMap.get(mDefaultDefinition);
					if (TextUtils.isEmpty(afterPlayUrl)) {
						// High then Standard failed, so recursing starts from Standard and tries
						// Smooth; the chain always ends because Smooth and Standard do not
						// recurse.
						afterPlayUrl = getUrlByClarity(urlMap);
					}
				} else if ("SuperUrl".equals(mDefaultDefinition)) {
					mDefaultDefinition = "HighUrl";
					afterPlayUrl = urlMap.get(mDefaultDefinition);
					if (TextUtils.isEmpty(afterPlayUrl)) {
						// Super then High failed; recursing from High walks on to Standard and
						// then possibly Smooth, e.g. a map holding only SmoothUrl ends at Smooth
						// after three lookups.
						afterPlayUrl = getUrlByClarity(urlMap);
					}
				}
			}
		}
		return afterPlayUrl;
	}

	public void unRegisterReceiver() {
		// Clearing the field after unregistering keeps a second call from unregistering again.
		if (mSelfOwnActivity != null && mCdeStatusReiver != null) {
			mSelfOwnActivity.unregisterReceiver(mCdeStatusReiver);
			mCdeStatusReiver = null;
		}
	}

	private CDEStatusReceiver mCdeStatusReiver;
}

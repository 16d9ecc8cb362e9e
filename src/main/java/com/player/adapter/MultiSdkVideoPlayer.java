/*
 * Builds a Tencent TVK video view and media player from the SDK proxy factory at construction and
 * registers the SDK callbacks once. Playback begins with setVideoInfo, which opens the media and
 * records a start offset; the SDK's prepared callback then starts playback and seeks to that
 * offset. Net video info pushed by the SDK is cached in one field and drives the definition
 * queries, which translate the SDK's definition names to integer codes 1 to 4 and back. A locked
 * charge state reaches the error listener as a what code of CHARGE_STATE_LOCKED. The context must
 * be an Activity, because the completion, error and lock callbacks are posted through
 * runOnUiThread on a cast of it.
 */
package com.player.adapter;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;

import com.player.media.core.PlayerContract;
import com.player.media.core.ad.AdStateListener;
import com.letv.sdk.callbacks.LetvPlayerView;
import com.media.ffmpeg.FFMpegPlayer;
import com.zallavo.model.VideoSource;
import com.zallavo.listener.StateChangeListener;
import com.zallavo.listener.SubtitleListener;
import com.valsaro.api.SohuPlayerItemBuilder;
import com.valsaro.api.SohuPlayerStatCallback;
import com.valsaro.api.SohuScreenView;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_IProxyFactory;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapts a TVK_IMediaPlayer to PlayerContract (the Tencent player of VideoViewBuilder). SDK callbacks reach the MediaPlayer-style listeners
 * on the UI thread, always with a null MediaPlayer argument. Methods with no counterpart do
 * nothing or return a fixed value.
 */
public class MultiSdkVideoPlayer implements PlayerContract {

	/**
	 * The definition names the SDK reports and accepts; definitionToCode maps them to 1 (msd)
	 * through 4 (shd), and codeToDefinition maps back.
	 */
	public static final String DEFINITION_MSD = "msd";
	public static final String DEFINITION_SD = "sd";
	public static final String DEFINITION_HD = "hd";
	public static final String DEFINITION_SHD = "shd";
	/**
	 * Compared against the SDK's charge state, and also passed as the what argument to the error
	 * listener, so a listener can tell a locked video (what = -2) from other errors (what = 0).
	 */
	public static final int CHARGE_STATE_LOCKED = -2;

	/**
	 * Cast to Activity in every UI-thread callback, so any other Context type throws
	 * ClassCastException when such a callback fires.
	 */
	private Context context;
	private TVK_IProxyFactory proxyFactory;
	/**
	 * Null until the SDK's net video info callback runs; while null, getSupportDefinitions returns
	 * null and getCurrentDefinition returns 0.
	 */
	private TVK_NetVideoInfo netVideoInfo;
	private TVK_IMediaPlayer mediaPlayer;
	private IVideoViewBase videoView;

	/**
	 * Called from setVideoInfo before the media is opened, not from the SDK's own prepared
	 * callback.
	 */
	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer.OnInfoListener infoListener;
	private MediaPlayer.OnErrorListener errorListener;
	private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
	private MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
	private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
	private StateChangeListener videoViewStateListener;

	/**
	 * Offset in milliseconds that the prepared callback seeks to; setVideoInfo and seekTo both
	 * overwrite it, and it stays 0 until either is called.
	 */
	private int seekPosition = 0;

	public MultiSdkVideoPlayer(Context context) {
		super();
		this.context = context;
		proxyFactory = TVK_SDKMgr.getProxyFactory();
		// The view is created first because the media player is built on top of it; the listeners
		// can only be registered once the player exists.
		videoView = proxyFactory.createVideoView(context);
		mediaPlayer = proxyFactory.createMediaPlayer(context, videoView);
		initListeners();
	}

	private void initListeners() {
		mediaPlayer.setOnAdClickedListener(new TVK_IMediaPlayer.OnAdClickedListener() {

			@Override
			public void onLandingViewClosed(TVK_IMediaPlayer iMediaPlayer) {
			}

			@Override
			public void onAdWarnerTipClick(TVK_IMediaPlayer iMediaPlayer) {
			}

			@Override
			public void onAdSkipClick(TVK_IMediaPlayer iMediaPlayer, boolean skipToPlay) {
			}

			@Override
			public void onAdReturnClick(TVK_IMediaPlayer iMediaPlayer) {
			}

			@Override
			public void onAdFullScreenClick(TVK_IMediaPlayer iMediaPlayer) {
			}

			@Override
			public void onAdExitFullScreenClick(TVK_IMediaPlayer iMediaPlayer) {
			}
		});
		mediaPlayer
				.setOnVideoPreparedListener(new TVK_IMediaPlayer.OnVideoPreparedListener() {

					@Override
					public void onVideoPrepared(TVK_IMediaPlayer player) {
						// Starts, then jumps to seekPosition. After setVideoInfo with msec = 30000,
						// playback resumes at 30 s.
						mediaPlayer.start();
						mediaPlayer.seekTo(seekPosition);
					}
				});

		mediaPlayer.setOnCompletionListener(new TVK_IMediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(TVK_IMediaPlayer player) {
				((Activity) MultiSdkVideoPlayer.this.context)
						.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (completionListener != null) {
									completionListener.onCompletion(null);
								}
							}
						});
			}
		});

		mediaPlayer.setOnPreAdListener(new TVK_IMediaPlayer.OnPreAdListener() {

			@Override
			public void onPreAdPrepared(TVK_IMediaPlayer player, long prepare_time) {
			}

			@Override
			public void onPreAdPreparing(TVK_IMediaPlayer player) {
			}
		});

		mediaPlayer.setOnErrorListener(new TVK_IMediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(TVK_IMediaPlayer player, int what, int extra,
					int model, String detailInfo, Object arg) {
				((Activity) MultiSdkVideoPlayer.this.context)
						.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (errorListener != null) {
									// The SDK's what, extra, model and detail values are dropped;
									// every ordinary error arrives as (0, 0).
									errorListener.onError(null, 0, 0);
								}
							}
						});
				return false;
			}
		});

		mediaPlayer.setOnInfoListener(new TVK_IMediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(TVK_IMediaPlayer player, int infoID, Object arg) {
				switch (infoID) {
				default:
					break;
				}
				return false;
			}
		});

		mediaPlayer.setOnNetVideoInfoListener(new TVK_IMediaPlayer.OnNetVideoInfoListener() {

			@Override
			public void onNetVideoInfo(TVK_IMediaPlayer player,
					TVK_NetVideoInfo netinfo) {
				// Stored before the lock check, so definition queries work even for locked videos.
				// A null here makes getSupportDefinitions return null again.
				netVideoInfo = netinfo;

				// 收费锁处理
				if (netinfo != null
						&& netinfo.getChargeState() == CHARGE_STATE_LOCKED) {
					((Activity) MultiSdkVideoPlayer.this.context)
							.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (errorListener != null) {
										// Posted on the UI thread like the other callbacks; a null
										// errorListener means a locked video produces no
										// notification.
										errorListener.onError(null,
												CHARGE_STATE_LOCKED, 0);
									}
								}
							});
				}
			}
		});
		
		mediaPlayer.setOnVideoPreparingListener(new TVK_IMediaPlayer.OnVideoPreparingListener() {

			@Override
			public void onVideoPreparing(TVK_IMediaPlayer player) {
			}
		});
	}

	@Override
	public void setInitPosition(int position) {
	}

	public void setVideoPathWithOffset(String path, int time, int index) {
	}

	@Override
	public void setVideoPlayUrl(VideoSource videoSource) {
	}

	@Override
	public void setVideoPath(String path) {
	}

	public void setExtraParams(String name, Map<String, String> params) {
	}

	@Override
	public void stopPlayback() {
		// Stops before releasing the SDK player.
		mediaPlayer.stop();
		mediaPlayer.release();
	}

	public void reset() {
	}

	@Override
	public void resetState() {
	}

	@Override
	public void setScaleType(int mode) {
	}

	@Override
	public MediaPlayer getMediaPlayer() {
		return null;
	}

	@Override
	public void setAdListener(AdStateListener stateListener) {
	}

	@Override
	public View getView() {
		// Assumes the SDK's video view is an Android View; if it were not, this cast would throw
		// ClassCastException.
		return (View) videoView;
	}

	@Override
	public int getLastSeekWhenDestoryed() {
		return 0;
	}

	public boolean isPaused() {
		// Reports the SDK player's paused state directly.
		return mediaPlayer.isPauseing();
	}

	public boolean isBuffering() {
		return false;
	}

	@Override
	public void setMediaController(MediaController controller) {
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		this.preparedListener = listener;
	}

	@Override
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		this.completionListener = listener;
	}

	@Override
	public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
		this.infoListener = listener;
	}

	@Override
	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		this.errorListener = listener;
	}

	@Override
	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
		this.seekCompleteListener = listener;
	}

	@Override
	public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
		this.videoSizeChangedListener = listener;
	}

	@Override
	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
		this.bufferingUpdateListener = listener;
	}

	@Override
	public void setVideoViewStateChangeListener(StateChangeListener l) {
		this.videoViewStateListener = l;
	}

	@Override
	public void setOnSubtitleListener(SubtitleListener l) {
	}

	@Override
	public int getSubtitleTrack(int type) {
		return 0;
	}

	@Override
	public void setOption(int category, Object option) {
	}

	@Override
	public boolean handleTouch(MotionEvent event) {
		return false;
	}

	@Override
	public void setOptionFlag(int flag, boolean value) {
	}

	@Override
	public void setLanguage(String language) {
	}

	@Override
	public String[] getLanguage() {
		return new String[] {};
	}

	@Override
	public void setOnAdNumberListener(FFMpegPlayer.OnAdNumberListener l) {
	}

	@Override
	public void setOnBlockListener(FFMpegPlayer.OnBlockListener l) {
	}

	@Override
	public void setOnHardDecodeErrorListener(FFMpegPlayer.OnHardDecodeErrorListner l) {
	}

	@Override
	public boolean isFullScreen() {
		return false;
	}

	@Override
	public void setMuted(boolean b) {
	}

	public boolean isLocked() {
		return false;
	}

	public void setLooping(boolean setLooping) {
	}

	@Override
	public void setViewRect(int x, int y, int w, int h) {
	}

	@Override
	public void setStatCallback(SohuPlayerStatCallback statCallback) {
	}

	@Override
	public void setPlayItemBuilder(SohuPlayerItemBuilder itembuilder) {
	}

	@Override
	public boolean isAdvertInPlayback() {
		return mediaPlayer.isPlayingAD();
	}

	public void skipAd() {
	}

	public void setSubtitleTrack(int i) {
	}

	@Override
	public void setScreenView(SohuScreenView screenView) {
		
	}

	@Override
	public List<Integer> getSupportDefinitions() {
		if (netVideoInfo == null) {
			return null;
		}

		// An empty or null definition list gives an empty result list, not null; null entries are
		// skipped.
		ArrayList<TVK_NetVideoInfo.DefnInfo> defnInfos = netVideoInfo.getDefinitionList();
		List<Integer> defns = new ArrayList<Integer>();
		if (defnInfos != null && defnInfos.size() > 0) {
			for (TVK_NetVideoInfo.DefnInfo info : defnInfos) {
				if (info != null) {
					// Each SDK name becomes its code, and unknown names become 0; for example,
					// names ["sd", "hd"] yield [2, 3].
					defns.add(new Integer(definitionToCode(info.getmDefn())));
				}
			}
		}

		return defns;
	}

	@Override
	public void changeDefinition(int defn) {
		// Maps the code back to an SDK name: changeDefinition(3) switches to "hd", and a code
		// outside 1 to 4 passes an empty string.
		mediaPlayer.switchDefinition(codeToDefinition(defn));
	}

	@Override
	public int getCurrentDefinition() {
		// Falls back to the empty string, and so to code 0, when no net info or no current
		// definition is known.
		String definition = "";
		if (netVideoInfo != null) {
			if (netVideoInfo.getCurDefinition() != null) {
				definition = netVideoInfo.getCurDefinition().getmDefn();
			}
		}
		return definitionToCode(definition);
	}

	@Override
	public void start() {
		mediaPlayer.start();
	}

	@Override
	public void pause() {
		// Pauses through the SDK's click-pause entry point rather than a plain pause call.
		mediaPlayer.onClickPause();
	}

	@Override
	public int getDuration() {
		// The SDK reports a long; values above Integer.MAX_VALUE wrap when narrowed to int, and
		// getCurrentPosition below narrows the same way.
		return (int) mediaPlayer.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		return (int) mediaPlayer.getCurrentPostion();
	}

	@Override
	public void seekTo(int msec) {
		// Also records the target, so a later prepared callback seeks to the same place unless
		// setVideoInfo overwrites it first.
		mediaPlayer.seekTo(msec);
		seekPosition = msec;
		// Fires synchronously, right after the seek is issued, not when the SDK finishes seeking.
		if (seekCompleteListener != null) {
			seekCompleteListener.onSeekComplete(null);
		}
	}

	@Override
	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		return 0;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return false;
	}

	@Override
	public boolean canSeekForward() {
		return false;
	}

	@Override
	public void setVideoInfo(TVK_UserInfo userinfo,
			TVK_PlayerVideoInfo playerVideoInfo, final int msec) {

		// Notifies the prepared listener before the stop and open calls below, so the listener
		// runs while the previous media may still be loaded.
		if (preparedListener != null) {
			preparedListener.onPrepared(null);
		}

		// Stops any current playback before opening the new video info on the same player.
		mediaPlayer.stop();
		// Opens with an empty string and zero for both long arguments; the actual start offset is
		// applied later by the prepared callback, not here.
		mediaPlayer.openMediaPlayer(context, userinfo, playerVideoInfo, "", 0L, 0L);
		// Stored after the open call, so the prepared callback can use it when it starts playback;
		// for example, msec = 30000 resumes at 30 s.
		seekPosition = msec;
	}

	@Override
	public void setDataSourceWithHeaders(String path, Map<String, String> headers) {
	}

	@Override
	public void playNext() {
	}

	@Override
	public void setPlayerExtra(long size, int type) {
	}

	@Override
	public void playIndex(int index) {
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public boolean isLive() {
		return false;
	}

	@Override
	public void setHeaderParams(String cookie, int connectTime, int readTime) {
	}

	@Override
	public boolean isMuted() {
		return false;
	}

	@Override
	public boolean isHardDecode() {
		return false;
	}

	@Override
	public void setHardDecode(boolean hardDecode) {
	}

	@Override
	public void setLetvView(LetvPlayerView letvView) {
	}

	public void seekWithOffset(long pos, int offset) {
	}

	/**
	 * Exact, case-sensitive matching: "hd" gives 3, while "HD", null, the empty string or any
	 * other name gives 0.
	 */
	private int definitionToCode(String definition) {
		int defn = 0;
		if (!TextUtils.isEmpty(definition)) {
			if (definition.equals(DEFINITION_MSD)) {
				defn = 1;
			} else if (definition.equals(DEFINITION_SD)) {
				defn = 2;
			} else if (definition.equals(DEFINITION_HD)) {
				defn = 3;
			} else if (definition.equals(DEFINITION_SHD)) {
				defn = 4;
			}
		}
		return defn;
	}

	/**
	 * Inverse of definitionToCode for codes 1 to 4; 0, negative or larger codes give an empty
	 * string, so 0 round-trips to the empty string.
	 */
	private String codeToDefinition(int defn) {
		String definition = "";
		switch (defn) {
		case 1:
			definition = DEFINITION_MSD;
			break;
		case 2:
			definition = DEFINITION_SD;
			break;
		case 3:
			definition = DEFINITION_HD;
			break;
		case 4:
			definition = DEFINITION_SHD;
			break;
		default:
			break;
		}
		return definition;
	}
}

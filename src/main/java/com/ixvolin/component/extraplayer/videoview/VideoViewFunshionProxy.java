/*
 * Bridges a Funshion FSPlayer session onto a VideoViewH264mp4, so the host gets ad handling,
 * definition lists and a playable URL through PlaybackCallback. The constructor builds the
 * FSPlayer and hooks the base view's prepared and error events, so FSPlayer is notified before the
 * caller's listeners. The host calls setupView to place an FSAdPlayer backed by its own
 * MediaPlayer adapter, then requestPlay. FSPlayer then reports definitions and a URL, and the ad
 * listener toggles canStartPlay. The URL reaches callback.startPlay only once no ad is blocking,
 * either when it arrives after an ad ends or when the ad ends with the URL already stored. The
 * callback is not null-checked in these paths, so setCallback must be called before any FSPlayer
 * event fires.
 */
package com.ixvolin.component.extraplayer.videoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.milavia.ad.FSAdPlayer;
import com.milavia.xm.ExtraCPInfo;
import com.milavia.xm.FSCallback;
import com.milavia.xm.FSIVideoPlayer;
import com.milavia.xm.FSPlayer;
import com.funshion.player.AdsPlayListener;
import com.funshion.player.IMediaPlayer;
import com.funshion.video.entity.FSMediaEpisodeEntity;
import com.funshion.video.util.FSError;
import com.letv.sdk.callbacks.LetvPlayerView;
import com.ixvolin.component.extraplayer.ExtraVideoView;
import com.player.media.core.ad.AdStateListener;
import com.media.ffmpeg.FFMpegPlayer;
import com.zallavo.videoview.VideoViewH264mp4;
import com.valsaro.api.SohuPlayerItemBuilder;
import com.valsaro.api.SohuPlayerStatCallback;
import com.valsaro.api.SohuScreenView;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoViewFunshionProxy extends VideoViewH264mp4 implements
		ExtraVideoView {

	/**
	 * Reports the session's results to the host; startPlay receives the URL the host should play.
	 */
	public static interface PlaybackCallback {
		void onFailed(FSError error);

		void startPlay(String url);

		void onAdStart();

		void onAdEnd();

		void onDefinition(List<Integer> definitions, int defaultDefinition);
	}

	/**
	 * Created in setupView around the mediaPlayer adapter; null until setupView runs.
	 */
	private FSAdPlayer adPlayer;
	private FSIVideoPlayer fsPlayer;

	/**
	 * Together with playUrl, this acts as a one-entry cache: requestPlay for the same episode
	 * reuses the stored URL without a new request.
	 */
	private String episodeNum;
	private String playUrl;
	/**
	 * Holds the codes 1 to 4 from toDefinitionCode; it is rebuilt on each onDefinition report.
	 */
	private List<Integer> definitions = new ArrayList<Integer>();
	private int definition;

	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnErrorListener errorListener;

	/**
	 * False from requestPlay until an ad ends; while false, an incoming URL is only stored, not
	 * played.
	 */
	private boolean canStartPlay;
	private PlaybackCallback callback;

	/**
	 * IMediaPlayer adapter handed to FSAdPlayer, so ad playback runs on its own android
	 * MediaPlayer rather than the base view. Each method delegates to that player, and the wrapped
	 * listeners report the adapter itself instead of the raw MediaPlayer.
	 */
	private IMediaPlayer mediaPlayer = new IMediaPlayer() {
		private MediaPlayer player;
		private OnErrorListener errorListener;
		private OnPreparedListener preparedListener;
		private MediaPlayer.OnErrorListener playerErrorListener = new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Passes the outer mediaPlayer field, which is this adapter, as the source;
				// returns false when no listener is set.
				return errorListener != null ? errorListener.onError(
						mediaPlayer, what, extra) : false;
			}
		};
		private MediaPlayer.OnPreparedListener playerPreparedListener = new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (preparedListener != null) {
					preparedListener.onPrepared(mediaPlayer);
				}
			}
		};

		{
			// The instance initializer runs before any adapter method can be called, so player is
			// never null inside them.
			player = new MediaPlayer();
		}

		@Override
		public int getCurrentPosition() {
			return player.getCurrentPosition();
		}

		@Override
		public int getVideoHeight() {
			return player.getVideoHeight();
		}

		@Override
		public int getVideoWidth() {
			return player.getVideoWidth();
		}

		@Override
		public boolean isPlaying() {
			return player.isPlaying();
		}

		@Override
		public void pause() throws IllegalStateException {
			player.pause();
		}

		@Override
		public void prepareAsync() throws IllegalStateException {
			player.prepareAsync();
		}

		@Override
		public void release() {
			player.release();
		}

		@Override
		public void reset() {
			player.reset();
		}

		@Override
		public void seekTo(int msec) throws IllegalStateException {
			player.seekTo(msec);
		}

		@Override
		public void setDataSource(String path) throws IOException,
				IllegalArgumentException, SecurityException,
				IllegalStateException {
			player.setDataSource(path);
		}

		@Override
		public void setDisplay(SurfaceHolder sh) {
			player.setDisplay(sh);
		}

		@Override
		public void setOnErrorListener(
				com.funshion.player.IMediaPlayer.OnErrorListener listener) {
			errorListener = listener;
			// The wrapper is attached only while a listener exists; setting null detaches it from
			// the underlying player.
			if (errorListener != null) {
				player.setOnErrorListener(playerErrorListener);
			} else {
				player.setOnErrorListener(null);
			}
		}

		@Override
		public void setOnPreparedListener(
				com.funshion.player.IMediaPlayer.OnPreparedListener listener) {
			preparedListener = listener;
			if (preparedListener != null) {
				player.setOnPreparedListener(playerPreparedListener);
			} else {
				player.setOnPreparedListener(null);
			}
		}

		@Override
		public void start() throws IllegalStateException {
			player.start();
		}

		@Override
		public void stop() throws IllegalStateException {
			player.stop();
		}
	};

	public VideoViewFunshionProxy(Context context) {
		this(context, null);
	}

	public VideoViewFunshionProxy(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoViewFunshionProxy(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// Runs after super so that getContext() is available to FSPlayer.create and the base
		// listeners can be registered.
		initPlayer();
	}

	/**
	 * Matches the code case-insensitively, so "tv" gives 1 and "HD" gives 3; any other code gives
	 * -1.
	 */
	private static int toDefinitionCode(FSMediaEpisodeEntity.Definition definition) {
		String code = definition.getCode();
		if ("tv".equalsIgnoreCase(code)) {
			return 1;
		} else if ("dvd".equalsIgnoreCase(code)) {
			return 2;
		} else if ("hd".equalsIgnoreCase(code)) {
			return 3;
		} else if ("sdvd".equalsIgnoreCase(code)) {
			return 4;
		}
		return -1;
	}

	private void initPlayer() {
		try {
			// Any exception during setup is printed and swallowed, which leaves fsPlayer null and
			// the base listeners possibly unregistered.
			fsPlayer = FSPlayer.create(getContext(), null, new FSCallback() {

				@Override
				public int onFailed(FSError error) {
					// Returns 0 to FSPlayer whatever the callback does.
					callback.onFailed(error);
					return 0;
				}

				@Override
				public void onDefinition(List<FSMediaEpisodeEntity.Definition> definitions,
						FSMediaEpisodeEntity.Definition current) {
					// Cleared first so the list reflects only the latest report; definitions tv,
					// hd and an unknown code give [1, 3].
					VideoViewFunshionProxy.this.definitions.clear();
					for (FSMediaEpisodeEntity.Definition definition : definitions) {
						int code = toDefinitionCode(definition);
						if (code != -1) {
							VideoViewFunshionProxy.this.definitions
									.add(code);
						}
					}
					// Stored for getCurrentDefinition; it can be -1 if the current code is
					// unknown, even though -1 is never in the list.
					definition = toDefinitionCode(current);
					callback.onDefinition(
							VideoViewFunshionProxy.this.definitions,
							definition);
				}

				@Override
				public void onReceiveUrl(String url) {
					// The URL is always stored, so onAdsPlayEnd or a repeat requestPlay can use it
					// later.
					playUrl = url;
					if (canStartPlay) {
						callback.startPlay(playUrl);
					}
				}
			});
			fsPlayer.setAdsPlayListener(new AdsPlayListener() {

				@Override
				public void onAdsTimeUpdate(int seconds) {
				}

				@Override
				public void onAdsPlayStart() {
					canStartPlay = false;
					callback.onAdStart();
				}

				@Override
				public void onAdsPlayEnd() {
					canStartPlay = true;
					callback.onAdEnd();

					// A URL that arrived during the ad is played now; if none has arrived yet,
					// onReceiveUrl plays it later because canStartPlay is now true.
					if (playUrl != null) {
						callback.startPlay(playUrl);
					}
				}

				@Override
				public void onAdsDuration(int seconds) {
				}
			});
			// Registered through super because this class's own setOnPreparedListener only stores
			// the caller's listener, which this wrapper then calls after notifying fsPlayer.
			super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					fsPlayer.onMediaPlayerPrepared();
					preparedListener.onPrepared(mp);
				}
			});
			super.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					fsPlayer.onMediaPlayerError(what, extra);
					errorListener.onError(mp, what, extra);
					// Always tells the base view the error was handled, whatever the caller's
					// listener returns.
					return true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setupView(ViewGroup container) {
		// Removing the previous ad view first means repeated setupView calls leave only one ad
		// view in the container.
		if (adPlayer != null) {
			container.removeView(adPlayer);
		}
		adPlayer = new FSAdPlayer(getContext(), mediaPlayer);
		container.addView(adPlayer, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void removeAdView(ViewGroup container) {
		if (adPlayer != null) {
			container.removeView(adPlayer);
		}
	}

	public void requestPlay(String episodeNum, String programUniqueNum,
			String accessToken, String mediaName, String mediaType, int progress) {
		// With the same episode and a known URL, the stored URL is replayed and no new request is
		// made; otherwise a fresh request starts.
		if (playUrl != null && this.episodeNum != null
				&& this.episodeNum.equals(episodeNum)) {
			callback.startPlay(playUrl);
		} else {
			ExtraCPInfo extraCPInfo = new ExtraCPInfo();
			extraCPInfo.setCp("YOUR_CP_ID");
			extraCPInfo.setAccess_token(accessToken);
			extraCPInfo.setOuid("OuidTestAndroid");
			JSONObject programInfo = new JSONObject();
			try {
				programInfo.put("vid", programUniqueNum);
				programInfo.put("epnum", episodeNum);
				programInfo.put("medianame", mediaName);
				programInfo.put("mediatype", mediaType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Clearing the URL and the gate stops a URL from the previous episode being played,
			// and makes onReceiveUrl wait for an ad to end.
			this.episodeNum = episodeNum;
			playUrl = null;
			canStartPlay = false;
			// adPlayer is whatever setupView last created, or null if setupView was never called.
			fsPlayer.requestAndPrepare(programInfo.toString(),
					2, extraCPInfo, adPlayer);
			// The start position is passed to fsPlayer after the request is issued.
			fsPlayer.onSeek(progress);
		}
	}

	@Override
	public List<Integer> getSupportDefinitions() {
		// Definitions reach the host through callback.onDefinition instead, so this returns null
		// rather than a list.
		return null;
	}

	@Override
	public void setDefinition(int definition) {
		// The value returned by getCurrentDefinition changes only when FSPlayer next reports
		// onDefinition.
		fsPlayer.changeDefinition(definition);
	}

	@Override
	public int getCurrentDefinition() {
		return definition;
	}

	public void setCallback(PlaybackCallback callback) {
		this.callback = callback;
	}

	@Override
	public void start() {
		super.start();
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void seekTo(int seek) {
		// Seeks the base view and also reports the new position to fsPlayer.
		super.seekTo(seek);
		fsPlayer.onSeek(seek);
	}

	public void onActivityPause() {
		fsPlayer.onActivityPause();
		// Assumes setupView has already created adPlayer.
		adPlayer.onPause();
	}

	public void onActivityResume() {
		fsPlayer.onActivityResume();
		adPlayer.onResume();
	}

	public void onActivityDestroy() {
		fsPlayer.onActivityDestroy();
	}

	@Override
	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		// Stored only; the error wrapper registered in initPlayer calls it.
		errorListener = listener;
	}

	@Override
	public void setOnAdNumberListener(FFMpegPlayer.OnAdNumberListener adNumberListener) {

	}

	@Override
	public void setOnBlockListener(FFMpegPlayer.OnBlockListener blockListener) {

	}

	@Override
	public void setOnHardDecodeErrorListener(
			FFMpegPlayer.OnHardDecodeErrorListner hardDecodeErrorListener) {

	}

	@Override
	public boolean isLooping() {
		return false;
	}

	@Override
	public void setEnforcementWait(boolean needPlayWaitAd) {

	}

	@Override
	public boolean isHardwareDecoding() {
		return false;
	}

	@Override
	public void setEnforcementPause(boolean pause) {

	}

	@Override
	public void setDisplayRect(int w, int h, int left, int top) {

	}

	@Override
	public void setSohuPlayerStatCallback(SohuPlayerStatCallback pStatCallback) {

	}

	@Override
	public void setSohuDataSource(SohuPlayerItemBuilder arg) {

	}

	@Override
	public boolean isAdShowing() {
		return false;
	}

	@Override
	public void onPause() {

	}

	@Override
	public void setAudioMode(int i) {

	}

	@Override
	public void setSohuScreenView(SohuScreenView screenView) {

	}

	@Override
	public void setPlayerInfo(TVK_UserInfo info, TVK_PlayerVideoInfo videoInfo,
			int caseType) {

	}

	@Override
	public void setLetvScreenView(LetvPlayerView screenView) {

	}

	@Override
	public void onProgress(long time, int buffer) {

	}

	@Override
	public void startPlay(String url, String title, long time) {

	}

	@Override
	public int getFirstErrorCode() {
		return 0;
	}

	@Override
	public void setOnAdListener(AdStateListener adListener) {

	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}

	@Override
	public void setVideoHeaders(String path, Map<String, String> headers) {
		// Header-carrying paths go directly to the base view, bypassing FSPlayer.
		setVideoPathWithHeaders(path, headers);
	}

	@Override
	public void releasePlayer() {
		stop();
		// Stops playback before calling the base view's release2.
		release2();
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void setBufferSize(int buffsize) {
	}

	@Override
	public boolean isPaused() {
		// Counts as paused only once prepared, so it returns false before preparation even though
		// nothing is playing.
		return isPrepared() && !isPlaying();
	}

	@Override
	public boolean isMuted() {
		return false;
	}

	@Override
	public void setWindow(String userAgent, int width, int height) {
	}

	@Override
	public int getVideoQuality(int index) {
		return 0;
	}

	@Override
	public boolean handleTouch(MotionEvent event) {
		// Touch handling is delegated to the base view's handleTouchEvent.
		return handleTouchEvent(event);
	}

	@Override
	public void setFlag(int init, boolean doCache) {
	}
}

/*
 * Drives the shared SDK player from PlayerContract calls, and is what
 * VideoViewBuilder.createPlayer returns for type 8. The constructor registers one anonymous
 * monitor, whose callbacks read the listener fields the setters fill, so a setter only changes
 * where later SDK events go. The usual order is setLetvView to give the SDK its render view, then
 * setPlayerExtra to start a video by id and offset. Start, pause, seek, index, next and definition
 * calls pass straight through, while isPlaying asks the view. Contract members with no SDK
 * counterpart have empty bodies or return fixed values such as 0, false or null.
 */
package com.player.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;

import com.player.media.core.PlayerContract;
import com.player.media.core.ad.AdStateListener;
import com.letv.sdk.callbacks.LetvPlayer;
import com.letv.sdk.callbacks.LetvPlayerError;
import com.letv.sdk.callbacks.LetvPlayerMonitor;
import com.letv.sdk.callbacks.LetvPlayerView;
import com.media.ffmpeg.FFMpegPlayer;
import com.zallavo.model.VideoSource;
import com.zallavo.listener.SubtitleListener;
import com.zallavo.listener.StateChangeListener;
import com.valsaro.api.SohuPlayerItemBuilder;
import com.valsaro.api.SohuPlayerStatCallback;
import com.valsaro.api.SohuScreenView;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

import java.util.List;
import java.util.Map;

/**
 * Adapts the Letv SDK player to PlayerContract. Callbacks are forwarded from LetvPlayerMonitor to
 * MediaPlayer-style listeners.
 */
public class LetvVideoPlayer implements PlayerContract {

	private Context context;

	/** The SDK's process-wide player; the monitor is the one of the newest instance. */
	private LetvPlayer letvPlayer;
	/**
	 * Filled by the public setters and read by the monitor only when an event arrives, so
	 * replacing a listener affects only events that come afterwards.
	 */
	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
	private MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer.OnErrorListener errorListener;
	private MediaPlayer.OnInfoListener infoListener;
	private MediaPlayer.OnVideoSizeChangedListener videoSizeListener;
	private MediaPlayer.OnBufferingUpdateListener bufferingListener;
	private StateChangeListener viewStateListener;
	/**
	 * Optional: every ad callback in the monitor checks it for null first, so playback works
	 * without an ad listener.
	 */
	private AdStateListener adListener;
	/**
	 * Set only by setLetvView; isPlaying reports false while it is still null.
	 */
	private LetvPlayerView playerView;

	/**
	 * One monitor per adapter, created with the field and handed to the SDK in the constructor;
	 * every listener call it makes passes null where a MediaPlayer would go, matching
	 * getMediaPlayer.
	 */
	private final LetvPlayerMonitor playerMonitor = new LetvPlayerMonitor() {

		// The listener receives null instead of a MediaPlayer, so it must not call methods on its
		// argument.
		@Override
		public void onPrepared() {
			// No null check here, so setOnPreparedListener must be called before setPlayerExtra.
			// The same applies to the error and completion listeners below.
			preparedListener.onPrepared(null);
		}

		// This and the other empty callbacks drop their event: no listener hears about play,
		// pause, stop, loading, blocking, skipping, definition changes or progress.
		@Override
		public void onPlay() {
		}

		@Override
		public void onPause() {
		}

		@Override
		public void onStop() {
		}

		@Override
		public void onStartLoading() {
		}

		@Override
		public void onLoadSuccess() {
		}

		@Override
		public void onComplete() {
			completionListener.onCompletion(null);
		}

		@Override
		public void onSkipTail() {
		}

		@Override
		public void onError(LetvPlayerError e) {
			// Details of the LetvPlayerError are not forwarded; listeners get what = 0 and
			// extra = 0.
			errorListener.onError(null, 0, 0);
		}

		// Unlike prepared, completion and error, this callback checks for null, so a seek listener
		// is optional.
		@Override
		public void onSeekComplete() {
			if (seekCompleteListener != null) {
				seekCompleteListener.onSeekComplete(null);
			}
		}

		@Override
		public void onBlock(int count) {
		}

		@Override
		public void onADBlock(boolean isBuffer) {
		}

		// Only the ad's loading, play and finish are forwarded, to onAdLoading, onAdStarted and
		// onAdFinished; onAdSizeChanged and onAdError are never called from this class.
		@Override
		public void onADLoading() {
			if (adListener != null) {
				adListener.onAdLoading();
			}
		}

		@Override
		public void onADPlay() {
			if (adListener != null) {
				adListener.onAdStarted();
			}
		}

		@Override
		public void onADPaused() {
		}

		@Override
		public void onADFinish() {
			if (adListener != null) {
				adListener.onAdFinished();
			}
		}

		@Override
		public void onDefinitionChanged(boolean isSuccess) {
		}

		@Override
		public void updateProgress(int currentPosition, int totalDuration) {
		}

		@Override
		public void initProcess(int startTime, int totalDuration, int endTime) {
		}

		@Override
		public void onSkipHeader() {
		}
	};

	/**
	 * Registers the monitor at once, so from construction on the SDK player's events reach this
	 * adapter's fields.
	 */
	public LetvVideoPlayer(Context context) {
		this.context = context;
		letvPlayer = LetvPlayer.getInstance(context);
		letvPlayer.setLetvPlayerMonitor(playerMonitor);
	}

	/*************************************Base*******************************************/

	@Override
	public void setVideoPlayUrl(VideoSource videoSource) {
	}

	/**
	 * Path and URL sources are not used by this player: this, setVideoPlayUrl and
	 * setDataSourceWithHeaders do nothing, so PlayerContract's setVideoSource and
	 * setVideoPathWithHeaders have no effect here; setPlayerExtra is what starts a video.
	 */
	@Override
	public void setVideoPath(String path) {
	}

	@Override
	public void setAdListener(AdStateListener adListener) {
		this.adListener = adListener;
	}

	@Override
	public void setDataSourceWithHeaders(String path, Map<String, String> headers) {
	}

	/*************************************Resource release*******************************************/

	@Override
	public void stopPlayback() {
		// Stops before releasing; PlayerContract's default stop and release2 both land here, while
		// destroy goes to releaseResources, whose body is empty in this class.
		letvPlayer.stop();
		letvPlayer.release();
	}

	@Override
	public void resetState() {
	}

	@Override
	public void releaseResources() {
	}

	/*************************************Play Status*******************************************/

	@Override
	public void setScaleType(int scaleType) {
	}

	@Override
	public MediaPlayer getMediaPlayer() {
		return null;
	}

	@Override
	public View getView() {
		// Null until setLetvView has been called.
		return playerView;
	}

	/**
	 * Fixed answers: no seek position is remembered, and the player always reports itself as not
	 * live and not full screen.
	 */
	@Override
	public int getLastSeekWhenDestoryed() {
		return 0;
	}

	@Override
	public boolean isLive() {
		return false;
	}

	@Override
	public boolean isFullScreen() {
		return false;
	}

	@Override
	public void setMediaController(MediaController mediaController) {
	}

	/*************************************Listener*******************************************/

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
		this.preparedListener = onPreparedListener;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
		this.completionListener = onCompletionListener;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
		this.infoListener = onInfoListener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
		this.errorListener = onErrorListener;
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
		this.seekCompleteListener = onSeekCompleteListener;
	}

	public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
		this.videoSizeListener = onVideoSizeChangedListener;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener onBufferingListener) {
		this.bufferingListener = onBufferingListener;
	}

	@Override
	public void setVideoViewStateChangeListener(StateChangeListener stateChangeListener) {
		this.viewStateListener = stateChangeListener;
	}

	@Override
	public void setOnSubtitleListener(SubtitleListener subtitleListener) {
	}

	@Override
	public void setInitPosition(int time) {
	}

	@Override
	public void setHeaderParams(String cookie, int connectTime, int readTime) {
	}

	@Override
	public int getSubtitleTrack(int type) {
		return 0;
	}

	@Override
	public void setOption(int category, Object args) {
	}

	@Override
	public boolean handleTouch(MotionEvent event) {
		return false;
	}

	@Override
	public void setOptionFlag(int key, boolean enabled) {
	}

	@Override
	public void setLanguage(String lang) {
	}

	@Override
	public String[] getLanguage() {
		return new String[]{};
	}

	@Override
	public void setOnAdNumberListener(FFMpegPlayer.OnAdNumberListener adNumberListener) {
	}

	@Override
	public void setOnBlockListener(FFMpegPlayer.OnBlockListener blockListener) {
	}

	@Override
	public void setOnHardDecodeErrorListener(FFMpegPlayer.OnHardDecodeErrorListner hardDecodeErrorListner) {
	}

	@Override
	public boolean isMuted() {
		return false;
	}

	@Override
	public void setMuted(boolean mute) {
	}

	@Override
	public boolean isHardDecode() {
		return false;
	}

	@Override
	public void setHardDecode(boolean hardDecode) {
	}

	@Override
	public void setViewRect(int left, int top, int right, int bottom) {
	}

	/*************************************Play Control*******************************************/

	@Override
	public void setStatCallback(SohuPlayerStatCallback sohuPlayerStatCallback) {
	}

	@Override
	public void setPlayItemBuilder(SohuPlayerItemBuilder sohuPlayerItemBuilder) {
	}

	/**
	 * PlayerContract.isPlayingAd defaults to this, so both read the SDK's own ad state rather than
	 * anything the ad callbacks recorded.
	 */
	@Override
	public boolean isAdvertInPlayback() {
		return letvPlayer.isAdvertInPlayback();
	}

	/**
	 * The index goes to the SDK unchecked, so its valid range is whatever the SDK accepts.
	 */
	@Override
	public void playIndex(int index) {
		letvPlayer.playIndex(index);
	}

	@Override
	public void playNext() {
		letvPlayer.next();
	}

	@Override
	public void setScreenView(SohuScreenView screenView) {
	}

	@Override
	public void setVideoInfo(TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, int currentTime) {
	}

	@Override
	public void setLetvView(LetvPlayerView playerView) {
		this.playerView = playerView;
		// The field is kept so getView can return the same view the SDK renders into.
		letvPlayer.setLetvScreenView(playerView);
	}

	/** id: the episode's video id in the Letv cloud; seek: where to start, in ms. */
	@Override
	public void setPlayerExtra(long id, int seek) {
		// Only id and seek come from the caller; the outcome is not returned here but delivered
		// later by the monitor to the prepared, completion and error listeners.
		letvPlayer.playVideo(id, 0, seek, null);
	}

	@Override
	public void start() {
		letvPlayer.play();
	}

	@Override
	public void pause() {
		letvPlayer.pause();
	}

	/**
	 * The SDK's value is narrowed to int; PlayerContract.isPrepared treats any result above 0 as
	 * prepared, so a duration of 0 reads as not prepared.
	 */
	@Override
	public int getDuration() {
		return (int) letvPlayer.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		return (int) letvPlayer.getCurrentPosition();
	}

	@Override
	public void seekTo(int progress) {
		// The seek-complete listener fires when the SDK's monitor reports it.
		letvPlayer.seekTo(progress);
	}

	/**
	 * Asks the view rather than letvPlayer, so the answer is false before setLetvView and reflects
	 * only the view set last.
	 */
	@Override
	public boolean isPlaying() {
		return playerView != null && playerView.isPlaying();
	}

	/**
	 * Fixed answers: buffering is reported as 0 percent, and pausing and seeking in both
	 * directions are always allowed.
	 */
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
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	/**
	 * The definition list, the change and the current value are all the SDK's own;
	 * changeDefinition forwards whatever int it is given.
	 */
	@Override
	public List<Integer> getSupportDefinitions() {
		return letvPlayer.getSupportDefinitions();
	}

	@Override
	public void changeDefinition(int definition) {
		letvPlayer.changeDefinition(definition);
	}

	@Override
	public int getCurrentDefinition() {
		return letvPlayer.getCurrentDefinition();
	}
}

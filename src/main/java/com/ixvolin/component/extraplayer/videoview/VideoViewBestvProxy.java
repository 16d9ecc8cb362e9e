/*
 * Adapts a library video shell view to the ExtraVideoView interface, so callers can drive it like
 * a MediaPlayer-backed view. The constructor creates one VideoViewShell and registers a single
 * event listener on it. That listener turns shell events into the MediaPlayer-style and ad
 * listeners that callers set later, passing null wherever a MediaPlayer is expected. The
 * pauseRequested flag is shared by start(), pause() and startPlay() and read in the onPaused
 * event, so any pause not asked for through pause() is undone at once. Definitions are numbered
 * from 1 for callers and from 0 inside the shell, and many interface methods are empty or return
 * fixed values.
 */
package com.ixvolin.component.extraplayer.videoview;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;

import com.lanvezo.app.view.VideoViewListener;
import com.lanvezo.app.view.VideorateInfo;
import com.letv.sdk.callbacks.LetvPlayerView;
import com.ixvolin.component.extraplayer.ExtraVideoView;
import com.player.media.core.ad.AdStateListener;
import com.media.ffmpeg.FFMpegPlayer;
import com.zallavo.listener.SubtitleListener;
import com.zallavo.listener.StateChangeListener;
import com.zallavo.model.VideoSource;
import com.valsaro.api.SohuPlayerItemBuilder;
import com.valsaro.api.SohuPlayerStatCallback;
import com.valsaro.api.SohuScreenView;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoViewBestvProxy implements ExtraVideoView {

	/**
	 * The wrapped view: getView() returns it, and every playback call is delegated to it.
	 */
	private VideoViewShell videoView;

	/**
	 * Stored by the setters and called from the shell event listener, always with a null
	 * MediaPlayer argument because no MediaPlayer exists here.
	 */
	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer.OnErrorListener errorListener;
	private MediaPlayer.OnSeekCompleteListener seekCompleteListener;

	private AdStateListener adListener;
	/**
	 * Set from the dimensions the shell reports in onPrepared.
	 */
	private int videoWidth;
	private int videoHeight;
	private Context context;
	/**
	 * True only between a pause() call and the next start() or startPlay(); onPaused reads it to
	 * decide whether to resume.
	 */
	private boolean pauseRequested;

	public VideoViewBestvProxy(Context context) {
		this.context = context;
		// The shell must exist before initListeners runs, because that method registers on it.
		videoView = new VideoViewShell(this.context);
		initListeners();
	}

	private void initListeners() {
		// The shell's override only stores this value, so passing null means dispatchTouchEvent
		// forwards events to no listener.
		videoView.setOnTouchListener(null);
		videoView.setPlayerEventListner(new VideoViewListener() {
			@Override
			public void onPrepared(long totalTimeString, int videoWidth,
					int videoHeight) {
				VideoViewBestvProxy.this.videoWidth = videoWidth;
				VideoViewBestvProxy.this.videoHeight = videoHeight;
				if (preparedListener != null) {
					// The caller's listener gets null instead of a MediaPlayer, so it cannot query
					// the player through that argument.
					preparedListener.onPrepared(null);
				}
			}

			@Override
			public void onPlayerClick() {

			}

			@Override
			public void onPausingAdShow(boolean isShow) {
			}

			@Override
			public void onPausingAdCloseButtonClick() {
			}

			@Override
			public void onPauseAdClick(String url) {
				// Opens the clicked ad URL with an ACTION_VIEW intent on the context given to the
				// constructor.
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse(url));
				context.startActivity(intent);
			}

			@Override
			public void onPaused() {
				// resume playback right away when the player reports a pause not requested through pause()
				if (!pauseRequested) {
					videoView.play2();
				}
			}

			@Override
			public void onPreAdClick(String url) {
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse(url));
				context.startActivity(intent);
			}

			@Override
			public void onCompletion() {
				// Reports completion with a null player, the same way the other forwarded events
				// do.
				completionListener.onCompletion(null);
			}

			@Override
			public boolean onError(int what, int extra) {
				if (errorListener != null) {
					errorListener.onError(null, what, extra);
				}
				// The caller's return value is dropped, and false is always returned to the shell.
				return false;
			}

			@Override
			public void onAdBegin() {
				// Ad start and end go to the listener set through setOnAdListener.
				adListener.onAdStarted();
			}

			@Override
			public void onAdEnd() {
				adListener.onAdFinished();
			}

			@Override
			public void onAdCancel() {
			}

			@Override
			public void onAdCountDown(int second) {
			}

			@Override
			public void onBufferStart() {
			}

			@Override
			public void onBufferingUpdate(int percent) {
			}

			@Override
			public void onBufferEnd() {
			}

			@Override
			public boolean onNetStreamingReport(int info) {
				// Network streaming reports are only printed to standard output and not otherwise
				// handled.
				System.out.println("onNetStreamingReport--->" + info);
				return false;
			}

		});
	}

	/**
	 * Keeps its touch listener instead of passing it to the base view; dispatchTouchEvent calls
	 * that listener first and then the normal dispatch, so the listener sees each event but cannot
	 * consume it.
	 */
	public static class VideoViewShell extends com.lanvezo.app.view.VideoViewShell {
		private OnTouchListener touchListener;

		public VideoViewShell(Context context, AttributeSet attrs,
				int defStyle) {
			super(context, attrs, defStyle);
		}

		public VideoViewShell(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public VideoViewShell(Context context) {
			super(context);
		}

		@Override
		public void setOnTouchListener(OnTouchListener l) {
			// Deliberately not passed to super, so the base view never receives this listener.
			touchListener = l;
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent event) {
			if (touchListener != null) {
				// The listener's return value is ignored, and super.dispatchTouchEvent runs
				// regardless.
				touchListener.onTouch(this, event);
			}
			return super.dispatchTouchEvent(event);
		}
	}

	@Override
	public void setVideoPlayUrl(VideoSource source) {
	}

	@Override
	public void setVideoPath(String path) {
	}

	@Override
	public void setVideoHeaders(String path, Map<String, String> headers) {

	}

	@Override
	public void setOnAdListener(AdStateListener adListener) {
		this.adListener = adListener;
	}

	@Override
	public void releasePlayer() {
		// Stops playback before releasing the shell.
		videoView.stop();
		videoView.release();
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
	public View getView() {
		return videoView;
	}

	@Override
	public int getLastSeekWhenDestoryed() {
		return 0;
	}

	@Override
	public boolean isPaused() {
		// Pause state comes from the shell, not from pauseRequested.
		return videoView.IsPaused();
	}

	@Override
	public boolean isMuted() {
		return false;
	}

	@Override
	public void setMediaController(MediaController controller) {
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}

	@Override
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}

	@Override
	public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
	}

	@Override
	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		errorListener = listener;
	}

	@Override
	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
		seekCompleteListener = listener;
	}

	@Override
	public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {

	}

	@Override
	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
	}

	@Override
	public void setVideoViewStateChangeListener(StateChangeListener stateChangeListener) {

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
		return videoView.IsShowAd();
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
	public List<Integer> getSupportDefinitions() {
		// Converts the shell's 0-based videorate indexes to 1-based definitions; indexes 0, 1 and
		// 2 give [1, 2, 3]. A null or empty list, or null items, add nothing, so the result can be
		// empty but never null.
		List<VideorateInfo> definitionInfos = videoView
				.getAvailableVideorates();
		List<Integer> definitions = new ArrayList<Integer>();
		if (definitionInfos != null && definitionInfos.size() > 0) {
			for (VideorateInfo item : definitionInfos) {
				if (item != null)
					definitions.add(new Integer(item.index + 1));
			}
		}

		return definitions;
	}

	@Override
	public void setDefinition(int definition) {
		// Reverses the +1 from getSupportDefinitions; definition 2 selects videorate index 1.
		videoView.SetVideorate(definition - 1);
	}

	@Override
	public int getCurrentDefinition() {
		return videoView.getCurrentVideorate().index + 1;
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
		// Cleared before starting, so pauses the shell reports during the new playback are resumed
		// automatically.
		pauseRequested = false;
		videoView.StartPlay(url, title);
		// The start time goes straight to the shell's seekTo after StartPlay is called.
		videoView.seekTo(time);
	}

	@Override
	public int getFirstErrorCode() {
		return 0;
	}

	@Override
	public MediaPlayer getMediaPlayer() {
		return null;
	}

	@Override
	public void setOnSubtitleListener(SubtitleListener listener) {
	}

	@Override
	public void setInitPosition(int init) {

	}

	@Override
	public void setWindow(String userAgent, int width, int height) {
	}

	@Override
	public int getVideoQuality(int index) {
		return 0;
	}

	@Override
	public void setOption(int optionCategory, Object option) {

	}

	@Override
	public boolean handleTouch(MotionEvent etc) {
		return false;
	}

	@Override
	public void setFlag(int init, boolean doCache) {
	}

	@Override
	public void start() {
		pauseRequested = false;
		// Clearing the flag means that from now on, pauses not requested through pause() are
		// resumed by onPaused.
		videoView.play();
	}

	@Override
	public void pause() {
		// Set before the shell pauses, so an onPaused event triggered by this call finds it true
		// and does not resume playback.
		pauseRequested = true;
		videoView.pause();
	}

	@Override
	public int getDuration() {
		// The shell's long duration is cast to int; values outside the int range wrap around.
		return (int) videoView.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		return (int) videoView.getCurrentPosition();
	}

	@Override
	public void seekTo(int pos) {
		// Seek completion is reported as soon as the shell's seekTo returns, with a null player,
		// and not when the shell finishes seeking.
		videoView.seekTo(pos);
		if (seekCompleteListener != null)
			seekCompleteListener.onSeekComplete(null);
	}

	@Override
	public boolean isPlaying() {
		return videoView.IsPlaying();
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
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getAudioSessionId() {
		return 0;
	}

	@Override
	public void setLanguage(String language) {

	}

	@Override
	public String[] getLanguage() {
		// No languages are offered, so an empty array is returned rather than null.
		return new String[] {};
	}

}

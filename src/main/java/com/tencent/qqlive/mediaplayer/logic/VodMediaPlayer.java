/*
 * A State field drives the player: openMediaPlayer moves to CGI and asks playManager for play
 * info, and the answer arrives through onVideoInfo for a cached result or onSuccess and onFailure
 * keyed by playId. play then reports the net info, builds the MP4 url and prepares a fresh
 * MediaPlayer asynchronously. The controls check canControl, so they act only once MediaPlayer has
 * prepared. Errors from both the request and the playback stage end in fail.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.tencent.httpproxy.apiinner.IPlayListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;
import com.tencent.qqlive.mediaplayer.vodcgi.VodPlayManager;

/**
 * The on-demand player: VodPlayManager resolves the vid to a play url, Android's MediaPlayer
 * plays it into the video view's surface. Ads are not served, so the ad listeners are never told.
 */
public class VodMediaPlayer implements TVK_IMediaPlayer, IPlayListener, IVideoViewBase.IVideoViewCallBack {
	private static final String FILE = "VodMediaPlayer.java";
	private static final String TAG = "MediaPlayerMgr";
	/** Error model of a failed play-info request; playback errors use MODEL_PLAYER. */
	public static final int MODEL_CGI = 1;
	public static final int MODEL_PLAYER = 2;
	public static final int INFO_BUFFERING_START = 21;
	public static final int INFO_BUFFERING_END = 22;

	/**
	 * IDLE before open and after stop; CGI while the play info request is out; PREPARING until
	 * MediaPlayer reports prepared; then PREPARED, PLAYING, PAUSED and COMPLETE; ERROR after any
	 * fail.
	 */
	enum State {IDLE, CGI, PREPARING, PREPARED, PLAYING, PAUSED, COMPLETE, ERROR}

	private final Context context;
	private final IVideoViewBase videoView;
	private final VodPlayManager playManager = new VodPlayManager();
	private MediaPlayer player = null;
	private State state = State.IDLE;
	/**
	 * Id of the current request; answers carrying another id are dropped. It stays -1 until the
	 * first open, so stop skips stopPlay before that.
	 */
	private int playId = -1;
	private TVK_UserInfo userInfo;
	private TVK_PlayerVideoInfo videoInfo;
	private String definition = "";
	/**
	 * Milliseconds to seek to once prepared; seekTo before preparation stores its position here.
	 */
	private long startPosition = 0;
	private boolean danmu = false;

	private OnVideoPreparingListener preparingListener;
	private OnVideoPreparedListener preparedListener;
	private OnCompletionListener completionListener;
	private OnErrorListener errorListener;
	private OnInfoListener infoListener;
	private OnNetVideoInfoListener netVideoInfoListener;
	private OnPreAdListener preAdListener;
	private OnMidAdListener midAdListener;
	private OnPostrollAdListener postrollAdListener;
	private OnAdClickedListener adClickedListener;
	private OnPermissionTimeoutListener permissionTimeoutListener;
	private OnCaptureImageListener captureImageListener;

	public VodMediaPlayer(Context context, IVideoViewBase videoView) {
		// The application context is kept, not the caller's; switchDefinition reopens with it.
		this.context = context.getApplicationContext();
		this.videoView = videoView;
		playManager.setPlayListener(this);
		if (videoView != null) {
			videoView.addViewCallBack(this);
		}
	}

	@Override
	public void openMediaPlayer(Context ctx, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo,
			String definition, long startPosition, long skipEndPosition) {
		this.userInfo = userInfo;
		this.videoInfo = videoInfo;
		this.definition = definition == null ? "" : definition;
		this.startPosition = startPosition;
		// Set before the request so that onVideoInfo, which may run inside
		// startOnlineOrOfflinePlay, finds CGI.
		state = State.CGI;
		playManager.setCookie(userInfo == null ? "" : userInfo.getLoginCookie());
		// Once a cached answer has been played the state is past CGI, so a later onSuccess with
		// this id is dropped.
		playId = playManager.startOnlineOrOfflinePlay(ctx, videoInfo.getPlayType(), "", videoInfo.getVid(),
				this.definition, false, false, 0, null);
	}

	@Override
	public void onVideoInfo(int id, Object cached) {
		// a cached answer comes within openMediaPlayer, before it has stored the id it returns
		if (state == State.CGI && cached instanceof VideoInfo) {
			// play builds its url from playId, so the id has to be set first.
			playId = id;
			play((VideoInfo) cached);
		}
	}

	@Override
	public void onSuccess(int id, String info) {
		// Drops answers for an older request and answers that come after the player left CGI, e.g.
		// after stop or a cached play.
		if (id != playId || state != State.CGI) {
			return;
		}
		try {
			play(VideoInfo.parse(info));
		} catch (Exception e) {
			// A malformed answer counts as a request-stage error with code 10005 and no cloud
			// code.
			fail(MODEL_CGI, 10005, 0, e.toString());
		}
	}

	@Override
	public void onFailure(int id, int errorCode, String info) {
		// Only the id is checked, not the state; stop leaves playId as it was, so a failure for
		// the last request still reaches fail.
		if (id == playId) {
			fail(MODEL_CGI, errorCode, playManager.getErrorCode(id), info);
		}
	}

	/**
	 * The net info is reported first, even when the charge state then stops playback: a charge
	 * state of -2 returns to IDLE without building a url or creating a player.
	 */
	private void play(VideoInfo info) {
		if (netVideoInfoListener != null) {
			netVideoInfoListener.onNetVideoInfo(this, toNetVideoInfo(info));
		}
		if (info.getChargeState() == -2) {
			state = State.IDLE;
			return;
		}
		String url = playManager.buildPlayURLMP4(playId, false);
		state = State.PREPARING;
		if (preparingListener != null) {
			preparingListener.onVideoPreparing(this);
		}
		// Any earlier MediaPlayer is released before the new one is made, so at most one exists.
		releasePlayer();
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				state = State.PREPARED;
				// The stored position is applied once prepared; playback still waits for start().
				if (startPosition > 0) {
					mp.seekTo((int) startPosition);
				}
				if (preparedListener != null) {
					preparedListener.onVideoPrepared(VodMediaPlayer.this);
				}
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				state = State.COMPLETE;
				if (completionListener != null) {
					completionListener.onCompletion(VodMediaPlayer.this);
				}
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				fail(MODEL_PLAYER, what, extra, "");
				// Returning true marks the error as handled, so MediaPlayer does not also call
				// onCompletion.
				return true;
			}
		});
		player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				// MediaPlayer's buffering start and end map to 21 and 22; every other code passes
				// through unchanged.
				int id = what == MediaPlayer.MEDIA_INFO_BUFFERING_START ? INFO_BUFFERING_START
						: what == MediaPlayer.MEDIA_INFO_BUFFERING_END ? INFO_BUFFERING_END : what;
				// Without a listener the info counts as not handled.
				return infoListener != null && infoListener.onInfo(VodMediaPlayer.this, id, extra);
			}
		});
		// The surface may not exist yet; onSurfaceCreated attaches it later. Any throw here
		// becomes a player-stage error with code 10007.
		try {
			player.setDataSource(url);
			attachSurface();
			player.prepareAsync();
		} catch (Exception e) {
			fail(MODEL_PLAYER, 10007, 0, e.toString());
		}
	}

	/**
	 * Each definition pair becomes a DefnInfo from its two strings; the one whose first string
	 * equals the current definition is marked current, and when none matches no current definition
	 * is set.
	 */
	private TVK_NetVideoInfo toNetVideoInfo(VideoInfo info) {
		TVK_NetVideoInfo net = new TVK_NetVideoInfo();
		net.setChargeState(info.getChargeState());
		net.setmTitle(info.getTitle());
		net.setDuration(info.getDuration());
		for (String[] d : info.getDefinitions()) {
			TVK_NetVideoInfo.DefnInfo defn = new TVK_NetVideoInfo.DefnInfo(d[0], d[1]);
			net.getDefinitionList().add(defn);
			if (d[0].equals(info.getCurDefinition())) {
				net.setCurDefinition(defn);
			}
		}
		return net;
	}

	/** what: the failure (a request error code or MediaPlayer's); extra: the cloud's or decoder's code. */
	private void fail(int model, int what, int extra, String detail) {
		Logger.log(FILE, 0, 10, TAG, "play failed, model " + model + " code " + what + "/" + extra + ": " + detail);
		state = State.ERROR;
		if (errorListener != null) {
			errorListener.onError(this, what, extra, model, detail, null);
		}
	}

	/**
	 * Acts only when both a player exists and the view's render object is a SurfaceHolder; play
	 * and onSurfaceCreated both call it, so whichever comes second attaches the surface.
	 */
	private void attachSurface() {
		Object render = videoView == null ? null : videoView.getRenderObject();
		if (player != null && render instanceof SurfaceHolder) {
			player.setDisplay((SurfaceHolder) render);
		}
	}

	@Override
	public void onSurfaceCreated(Object holder) {
		attachSurface();
	}

	@Override
	public void onSurfaceChanged(Object holder) {
	}

	@Override
	public void onSurfaceDestory(Object holder) {
		// Detaches the display so the player no longer draws into the gone surface; its playback
		// state is kept.
		if (player != null) {
			player.setDisplay(null);
		}
	}

	/**
	 * COMPLETE is included so start() after the end plays again and seekTo works on a finished
	 * video.
	 */
	private boolean canControl() {
		return player != null && (state == State.PREPARED || state == State.PLAYING || state == State.PAUSED
				|| state == State.COMPLETE);
	}

	@Override
	public void start() {
		if (canControl()) {
			player.start();
			state = State.PLAYING;
		}
	}

	@Override
	public void pause() {
		// Pausing is only from PLAYING; a pause in PREPARED or PAUSED does nothing.
		if (canControl() && state == State.PLAYING) {
			player.pause();
			state = State.PAUSED;
		}
	}

	@Override
	public void onClickPause() {
		pause();
	}

	@Override
	public void stop() {
		// Cancels the last request if one was ever made; playId itself is kept.
		if (playId >= 0) {
			playManager.stopPlay(playId);
		}
		releasePlayer();
		state = State.IDLE;
	}

	@Override
	public void release() {
		stop();
		// After this the view's surface events no longer reach this player.
		if (videoView != null) {
			videoView.removeViewCallBack(this);
		}
	}

	private void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public void seekTo(int position) {
		// Before preparation the position is stored and applied in onPrepared, e.g. seekTo(30000)
		// during CGI seeks to 30000 ms once prepared; a seek before openMediaPlayer is overwritten
		// by its startPosition.
		if (canControl()) {
			player.seekTo(position);
		} else {
			startPosition = position;
		}
	}

	@Override
	public boolean isPlaying() {
		// State is tested first, and start sets PLAYING only when a player exists, so player is
		// never read while null.
		return state == State.PLAYING && player.isPlaying();
	}

	@Override
	public boolean isPauseing() {
		return state == State.PAUSED;
	}

	@Override
	public boolean isPlayingAD() {
		return false;
	}

	@Override
	public long getDuration() {
		// 0 before preparation and after stop or an error.
		return canControl() ? player.getDuration() : 0;
	}

	@Override
	public long getCurrentPostion() {
		return canControl() ? player.getCurrentPosition() : 0;
	}

	@Override
	public void switchDefinition(String defn) {
		if (videoInfo == null) {
			return;
		}
		// Read before stop, because stop releases the player and getCurrentPostion would then give
		// 0. The reopen runs the whole request stage again under a new id.
		long position = getCurrentPostion();
		stop();
		openMediaPlayer(context, userInfo, videoInfo, defn, position, 0);
	}

	@Override
	public void setVideoScaleParam(int scaleType, int panscanRegion, float degrees) {
		if (videoView != null) {
			// The rotation is cut to whole degrees, e.g. 90.7 becomes 90.
			videoView.setDegree((int) degrees);
		}
	}

	@Override
	public void setXYaxis(int value) {
		if (videoView != null) {
			videoView.setXYaxis(value);
		}
	}

	/** A surface shows frames without handing them out, so no picture can be taken. */
	@Override
	public int captureImageInTime(int width, int height) throws IllegalStateException {
		// Throws before preparation; once prepared it always reports failure through the listener
		// with codes 0 and -1 and returns 0.
		if (!canControl()) {
			throw new IllegalStateException("player not prepared");
		}
		if (captureImageListener != null) {
			captureImageListener.onCaptureImageFailed(this, 0, -1);
		}
		return 0;
	}

	@Override
	public void startPlayDanmu() {
		danmu = true;
	}

	@Override
	public void stopPlayDanmu() {
		danmu = false;
	}

	@Override
	public boolean onTouchEvent(View view, MotionEvent event) {
		// Touches are never consumed.
		return false;
	}

	@Override
	public void setOnVideoPreparingListener(OnVideoPreparingListener l) {
		// Each setter replaces the earlier listener; null silences that event, as every call site
		// checks for null.
		preparingListener = l;
	}

	@Override
	public void setOnVideoPreparedListener(OnVideoPreparedListener l) {
		preparedListener = l;
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener l) {
		completionListener = l;
	}

	@Override
	public void setOnErrorListener(OnErrorListener l) {
		errorListener = l;
	}

	@Override
	public void setOnInfoListener(OnInfoListener l) {
		infoListener = l;
	}

	@Override
	public void setOnNetVideoInfoListener(OnNetVideoInfoListener l) {
		netVideoInfoListener = l;
	}

	@Override
	public void setOnPreAdListener(OnPreAdListener l) {
		preAdListener = l;
	}

	@Override
	public void setOnMidAdListener(OnMidAdListener l) {
		midAdListener = l;
	}

	@Override
	public void setOnPostrollAdListener(OnPostrollAdListener l) {
		postrollAdListener = l;
	}

	@Override
	public void setOnAdClickedListener(OnAdClickedListener l) {
		adClickedListener = l;
	}

	@Override
	public void setOnPermissionTimeoutListener(OnPermissionTimeoutListener l) {
		permissionTimeoutListener = l;
	}

	@Override
	public void setOnCaptureImageListener(OnCaptureImageListener l) {
		captureImageListener = l;
	}
}

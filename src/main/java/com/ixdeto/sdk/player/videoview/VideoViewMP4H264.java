/*
 * Plays a URL through Android's MediaPlayer behind the LeMediaPlayerControl interface and forwards
 * MediaPlayer events to the LeVideoView listeners set on it. playVideo stores the URL and builds a
 * fresh player with its callbacks. prepare then attaches the stored surface, sets the data source
 * and prepares synchronously. The prepared callback starts playback and applies any seek requested
 * before playback began. The player, URL and surface are shared state that releasePlayer clears,
 * so playVideo must run again before prepare after a release.
 */
package com.ixdeto.sdk.player.videoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Surface;

import com.ixdeto.sdk.player.Interface.LeVideoView;
import com.ixdeto.sdk.player.LeMediaPlayerControl;
import com.ixdeto.sdk.player.LeVideoViewBuilder;
import com.ixdeto.sdk.player.util.Constants;
import com.ixdeto.sdk.core.util.DebugLog;

public class VideoViewMP4H264 implements LeMediaPlayerControl {

	private static final String TAG = "LePlayer";

	protected String playUrl;
	protected Constants.EncodeType mEncodeType = Constants.EncodeType.SOFT;
	protected Constants.CloudType mCloudType = Constants.CloudType.LETV_CLOUD;
	/**
	 * Returned by getLastSeekWhenDestoryed; within this class seekTo only ever sets it back to 0.
	 */
	protected long lastSeekWhenDestoryed = 0;
	/**
	 * Null before playVideo and after releasePlayer; every method that uses it checks for null
	 * first or catches the failure.
	 */
	protected MediaPlayer mMediaPlayer;

	/**
	 * Pending seek target in milliseconds, with 0 meaning none. For example, seekTo(30000) while
	 * preparing stores 30000 here. onPrepared then calls start(), passes 30000 to seekTo, and sets
	 * this field back to 0.
	 */
	private long mSeekWhenPrepared = 0;
	private float mVolume = 1;
	/**
	 * Surface from setSurface: applied at once if a player exists, otherwise attached later by
	 * prepare.
	 */
	private Surface mSurface;
	private Context mContext;
	private String mProxHost;
	private String mProxPort;
	private LeVideoViewBuilder.Type type;

	public static final int STATE_ERROR = -1;
	public static final int STATE_IDLE = 0;
	public static final int STATE_PREPARING = 1;
	public static final int STATE_PREPARED = 2;
	public static final int STATE_PLAYING = 3;
	public static final int STATE_PAUSED = 4;
	public static final int STATE_PLAYBACK_COMPLETED = 5;
	public static final int STATE_STOPBACK = 6;
	public static final int STATE_ENFORCEMENT = 7;

	// mCurrentState is the player's current state.
	// mTargetState is the state that a method caller intends to reach.
	// For instance, regardless the player's current state,
	// calling pause() intends to bring the object to a target state
	// of STATE_PAUSED.
	private int mCurrentState = STATE_IDLE;
	private int mTargetState = STATE_IDLE;

	/**
	 * Callbacks stored by the setOn...Listener methods; each may be null, and every place that
	 * forwards an event checks for null first.
	 */
	LeVideoView.OnPreparedListener mOnPreparedListener;
	LeVideoView.OnCompletionListener mOnCompletionListener;
	LeVideoView.OnErrorListener mOnErrorListener;
	LeVideoView.OnSeekCompleteListener mOnSeekCompleteListener;
	LeVideoView.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
	LeVideoView.OnBufferingUpdateListener mOnBufferingUpdateListener;
	LeVideoView.OnBufferingEndListener mOnBufferingEndListener;
	LeVideoView.OnBufferingStartListener mOnBufferingStartListener;
	private LeVideoView.OnNetworkBadListener mOnNetworkBadListener;
	LeVideoView.OnFirstPicListener mOnFirstPicListener;
	private LeVideoView.OnFirstFrameListener onFirstFrameListener;
	private LeVideoView.OnBlockListener mOnBlockListener;

	public VideoViewMP4H264(Context context) {
		mContext = context;
	}


	public void setType(LeVideoViewBuilder.Type type) {
		this.type = type;
	}

	/**
	 * Reads the URL from the bundle's "playUrl" entry and builds a new player, but neither
	 * prepares nor starts it, so prepare must follow. A null bundle, or a missing or non-String
	 * entry, is reported with code 800 and leaves the current player untouched.
	 */
	@Override
	public void playVideo(Bundle paramsBundle) {
		if (paramsBundle == null) {
			if (mOnErrorListener != null) {
				mOnErrorListener.callBack("paramsBundle is null", 800);
			}
			return;
		}

		Object mediaUrl = paramsBundle.get("playUrl");

		if (mediaUrl == null || !(mediaUrl instanceof String)) {
			if (mOnErrorListener != null) {
				mOnErrorListener.callBack(
						"must set the value of PlayProxy.PLAY_URL_KEY", 800);
			} else {
				DebugLog.log(TAG,
						"must set the value of PlayProxy.PLAY_URL_KEY,errCode=800");
			}
			return;
		}

		try {
			playUrl = (String) mediaUrl;
			// Clears any pending seek left from the previous URL, so the new source is not moved
			// to an old position.
			mSeekWhenPrepared = 0;
			createPlayer();

		} catch (Exception e) {
			DebugLog.logErr(TAG, e.getMessage());
			createPlayer();
		}

	}

	/**
	 * Replaces mMediaPlayer outright with a new instance wired to forward its events; releasing an
	 * earlier player is left to releasePlayer.
	 */
	@SuppressLint("NewApi")
	private void createPlayer() {
		if (playUrl != null) {
			DebugLog.log(TAG, "createPlayer");
			// Ask a running music player to pause before video playback starts
			Intent intent = new Intent("com.android.music.musicservicecommand");
			intent.putExtra("command", "pause");
			mContext.sendBroadcast(intent);

			mMediaPlayer = new MediaPlayer();

			mMediaPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							DebugLog.log(TAG, "mediaplayer onPrepared,playUrl="
									+ playUrl);

							if (mOnPreparedListener != null) {
								mOnPreparedListener.onPrepared();
							}
							// The first-frame listener is fired here only when the builder type is
							// WHATSPLAYER; for other types this class never calls it.
							if (onFirstFrameListener != null && type != null
									&& type == LeVideoViewBuilder.Type.WHATSPLAYER) {

								onFirstFrameListener.onFirstFrame();
							}
							// Playback starts on its own once preparation finishes, so callers
							// need not call start() after prepare().
							mMediaPlayer.start();
							// Runs after start() so that isInPlaybackState can report playing and
							// seekTo seeks instead of storing the target again; the field is
							// cleared afterwards either way.
							if (mSeekWhenPrepared != 0) {
								seekTo(mSeekWhenPrepared, 1);
								mSeekWhenPrepared = 0;
							}

						}
					});
			mMediaPlayer
					.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

						@Override
						public void onVideoSizeChanged(MediaPlayer mp,
								int width, int height) {

							if (mOnVideoSizeChangedListener != null) {
								mOnVideoSizeChangedListener.onSizeChanged(
										width, height);
							}
						}
					});
			mMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							if (mOnCompletionListener != null) {
								mOnCompletionListener.onCompletion();
							}
						}
					});
			mMediaPlayer
					.setOnErrorListener(new MediaPlayer.OnErrorListener() {

						@Override
						public boolean onError(MediaPlayer mp, int what,
								int extra) {

							// Only the unknown and server-died codes get a message; any other what
							// value is passed on with an empty string, and extra is dropped.
							if (mOnErrorListener != null) {
								String errStr = "";
								int errCode = what;
								switch (what) {
								case MediaPlayer.MEDIA_ERROR_UNKNOWN:
									errStr = "Media error, unknown";
									break;
								case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
									errStr = "Media error, server died";
									break;
								}
								mOnErrorListener.callBack(errStr, errCode);
							}

							// Returning true marks the error as handled, so MediaPlayer does not
							// go on to call the completion listener.
							return true;
						}
					});
			mMediaPlayer
					.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
						@Override
						public void onBufferingUpdate(MediaPlayer mp,
								int percent) {
							if (mOnBufferingUpdateListener != null) {
								mOnBufferingUpdateListener
										.onBufferingUpdate(percent);
							}
						}
					});
			mMediaPlayer
					.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
						public void onSeekComplete(MediaPlayer mp) {
							if (mOnSeekCompleteListener != null) {
								mOnSeekCompleteListener.onSeekComplete();
							}
						}
					});

			mMediaPlayer
					.setOnInfoListener(new MediaPlayer.OnInfoListener() {

						@Override
						public boolean onInfo(MediaPlayer mp, int what,
								int extra) {

							// Only buffering start and end are forwarded; every other info code is
							// swallowed.
							if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
								if (mOnBufferingStartListener != null) {
									mOnBufferingStartListener
											.onBufferingStart();
								}
							} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
								if (mOnBufferingEndListener != null) {
									mOnBufferingEndListener.onBufferingEnd();
								}
							}

							return true;
						}
					});
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			mMediaPlayer.setScreenOnWhilePlaying(true);

		} else {
			DebugLog.logErr(TAG, "createPlayer:"
					+ "try to create player failed,playUrl is null");
		}
	}

	/**
	 * prepare() is blocking and runs on the calling thread until the source is ready. Any failure,
	 * such as a bad URL, is logged and reported to the error listener.
	 */
	@Override
	public void prepare() {
		try {
			if (mMediaPlayer != null) {
				// The surface is attached before the data source is set and prepared, so rendering
				// has a target from the first frame.
				setSurfaceToPlayer();
				DebugLog.log(TAG, "prepare,playUrl=" + playUrl);
				// setDataSource is only valid on an idle player, so prepare succeeds once per
				// playVideo; a second call throws and is reported below as a prepare failure.
				mMediaPlayer.setDataSource(playUrl);
				mMediaPlayer.prepare();
			}
		} catch (Exception e) {
			DebugLog.log(TAG, "prepare failed:" + e.getMessage());
			if (mOnErrorListener != null) {
				mOnErrorListener.callBack("prepare failed", MediaPlayer.MEDIA_ERROR_UNKNOWN);
			}
		}

	}

	@Override
	public void sizeChanged(int width, int height) {

	}



	/**
	 * Does nothing when no player or no surface exists yet; prepare calls it again to cover a
	 * surface set before playVideo.
	 */
	private void setSurfaceToPlayer() {
		if (mMediaPlayer != null) {
			if (mSurface != null) {
				mMediaPlayer.setSurface(mSurface);
			}
		}

	}

	/**
	 * Stops and releases the native player, then drops the player, URL and surface so the next
	 * playVideo starts fresh.
	 */
	@Override
	public void releasePlayer(boolean isReleaseSurface) {
		try {
			if (mMediaPlayer != null) {
				DebugLog.log(TAG, "releasePlayer");
				try {
					// stop() throws IllegalStateException in states such as idle or error, so that
					// exception is caught here and release() is still reached.
					mMediaPlayer.stop();
				} catch (IllegalStateException e) {
					DebugLog.log(TAG, "stop player error:" + e.getMessage());
				}
				mMediaPlayer.release();
				mMediaPlayer = null;
				playUrl = null;
				mSurface = null;
			}
		} catch (Exception e) {
			// Even if release fails, the references are dropped so later calls find no player.
			mMediaPlayer = null;
			playUrl = null;
			mSurface = null;
			DebugLog.log(TAG, "release player error:" + e.getMessage());
		}
	}

	/**
	 * Resumes the player, then applies any seek stored while it was not playing; after
	 * releasePlayer it does nothing.
	 */
	@Override
	public void start() {
		try {
			if (mMediaPlayer != null) {
				mMediaPlayer.start();
				seekBuffer();
			}
		} catch (Exception e) {
			DebugLog.log(TAG, "Player has been destroyed");
		}
	}

	@Override
	public void pause() {
		try {
			if (mMediaPlayer != null) {
				mMediaPlayer.pause();
			}
		} catch (Exception e) {
			DebugLog.log(TAG, "Player has been destroyed");
		}
	}

	@Override
	public int getDuration() {
		try {
			if (mMediaPlayer != null) {
				return mMediaPlayer.getDuration();
			}
		} catch (Exception e) {
			DebugLog.log(TAG, "Player has been destroyed");
		}
		return 0;
	}

	/**
	 * Returns 0 when there is no player or the call fails.
	 */
	@Override
	public long getPosition() {
		try {
			if (mMediaPlayer != null) {
				return mMediaPlayer.getCurrentPosition();
			}
		} catch (Exception e) {
			DebugLog.log(TAG, "Player has been destroyed");
		}

		return 0;
	}

	/**
	 * Seeks at once only while actually playing. In every other state, including paused, the
	 * target is stored in mSeekWhenPrepared and applied by the next onPrepared or start(). msec is
	 * cast to int because MediaPlayer.seekTo takes an int.
	 */
	@Override
	public void seekTo(long msec, int fast) {
		try {
			if (isInPlaybackState()) {
				mMediaPlayer.seekTo((int) msec);
				mSeekWhenPrepared = 0;
				lastSeekWhenDestoryed = 0;
			} else {
				mSeekWhenPrepared = msec;
				lastSeekWhenDestoryed = 0;
			}
		} catch (Exception e) {
			DebugLog.log(TAG, "Player has been destroyed");
		}
	}

	/**
	 * Called from start() to apply a deferred seek. Both branches pass the same target and differ
	 * only in the fast argument. For example, with the player at 40000 and a target of 30000, fast
	 * is 0; with the player at 10000, fast is 1.
	 */
	private void seekBuffer() {
		try {
			if (mSeekWhenPrepared != 0 && mMediaPlayer != null) {
				if (mMediaPlayer.getCurrentPosition() > mSeekWhenPrepared) {
					seekTo(mSeekWhenPrepared, 0);
				} else {
					seekTo(mSeekWhenPrepared, 1);
				}

			}
		} catch (Exception e) {
			DebugLog.log(TAG, "Player has been destroyed");
		}
	}

	@Override
	public long getCacheDuration() {

		return 0;
	}

	@Override
	public long getLastSeekWhenDestoryed() {
		return lastSeekWhenDestoryed;
	}


	@Override
	public boolean isPaused() {

		return false;
	}

	/**
	 * True only while actually playing, not while paused or prepared but not yet started; that is
	 * why seekTo defers seeks in those states.
	 */
	@Override
	public boolean isInPlaybackState() {

		return (mMediaPlayer != null && mMediaPlayer.isPlaying());
	}

	@Override
	public void suspendPlayer() {

	}

	@Override
	public void resumePlayer() {

	}

	@Override
	public void setOnPreparedListener(LeVideoView.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	@Override
	public void setOnCompletionListener(LeVideoView.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	@Override
	public void setOnErrorListener(LeVideoView.OnErrorListener l) {
		mOnErrorListener = l;
	}

	@Override
	public void setOnSeekCompleteListener(LeVideoView.OnSeekCompleteListener l) {
		mOnSeekCompleteListener = l;
	}

	@Override
	public void setOnVideoSizeChangedListener(LeVideoView.OnVideoSizeChangedListener l) {
		mOnVideoSizeChangedListener = l;
	}

	@Override
	public void setOnBufferingUpdateListener(LeVideoView.OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	@Override
	public void setOnBlockListener(LeVideoView.OnBlockListener l) {

		mOnBlockListener = l;
	}

	@Override
	public void setEncodeType(Constants.EncodeType encodeType) {
		mEncodeType = encodeType;
	}

	@Override
	public void setCloudType(Constants.CloudType cloudType) {
		mCloudType = cloudType;
	}

	@Override
	public void setOnFirstPicListener(LeVideoView.OnFirstPicListener l) {
		mOnFirstPicListener = l;
	}

	@Override
	public void setOnFirstFrameListener(LeVideoView.OnFirstFrameListener l) {
		onFirstFrameListener = l;

	}

	@Override
	public long getFps() {

		return 0;
	}

	@Override
	public String getLog() {
		return "No Player Log!";
	}

	@Override
	public long getSpeed() {

		return 0;
	}

	@Override
	public void setLogLevel(int level) {

	}

	@Override
	public void setOnBufferingStartListener(LeVideoView.OnBufferingStartListener l) {
		this.mOnBufferingStartListener = l;
	}

	@Override
	public void setOnBufferingEndListener(LeVideoView.OnBufferingEndListener l) {
		this.mOnBufferingEndListener = l;
	}

	@Override
	public void setOnNetworkBadListener(LeVideoView.OnNetworkBadListener l) {
		this.mOnNetworkBadListener = l;
	}

	@Override
	public boolean isCanSeek() {
		return true;
	}

	/**
	 * Yields 2 while playing and -1 otherwise, including when paused or when no player exists.
	 */
	@Override
	public int getStatus() {
		return (mMediaPlayer != null && mMediaPlayer.isPlaying()) ? 2 : -1;
	}

	@Override
	public void setVolume(float volume) {
		mVolume = volume;
	}

	@Override
	public void setProxHost(String proxHost) {
		mProxHost = proxHost;
	}

	@Override
	public void setProxPort(String proxPort) {
		mProxPort = proxPort;
	}

	@Override
	public String getPlayerVersion() {
		return null;
	}

	/**
	 * May be called before or after playVideo: the surface is applied now if a player exists, and
	 * again in prepare.
	 */
	@Override
	public void setSurface(Surface surface) {
		mSurface = surface;
		setSurfaceToPlayer();
	}

}

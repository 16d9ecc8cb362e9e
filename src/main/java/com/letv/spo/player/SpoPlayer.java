/*
 * Wraps a RendererHost behind the MediaPlayer-style interface of BasePlayer, so callers drive
 * playback with the usual setDataSource, prepareAsync, start, seekTo and release calls.
 * setDataSource picks an HLS, DASH or default renderer builder from the URI and an optional
 * stream-type header. prepareAsync then builds a new RendererHost from that builder, wires in
 * three inner listeners and applies the current surface. The inner PlayerEventHandler and
 * MetricsReporter turn host callbacks into MediaPlayer listener calls, and track preparation,
 * seeking and buffering through flags they share with the outer class; for live streams the player
 * rebuilds the host after an error. Calls must run in the order setDataSource, prepareAsync,
 * start, or prepareAsync and start throw IllegalStateException.
 */
package com.letv.spo.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaCodec;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.SwitchSourceItem;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.upstream.HttpDataSource;
import com.letv.spo.log.Logger;
import com.letv.spo.log.SpoLogConfig;
import com.letv.spo.player.renderer.ClientInfo;
import com.letv.spo.player.renderer.DashRendererBuilder;
import com.letv.spo.player.renderer.DefaultRendererBuilder;
import com.letv.spo.player.renderer.HlsRendererBuilder;
import com.letv.spo.player.renderer.RendererHost;
import com.letv.spo.subtitle.SubtitleCue;
import com.letv.spo.subtitle.SubtitleProvider;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SpoPlayer extends BasePlayer {

    /**
     * Used as the "what" argument of every error reported through notifyError; the specific code
     * travels in "extra".
     */
    private static final int MEDIA_ERROR_UNKNOWN = 1;

    /**
     * Each state is a distinct bit, so mPlayerState can hold several at once: for example, a
     * player that was prepared and then started holds 2 | 8 | 16 = 26.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_INITIALIZED = 2;
    public static final int STATE_PREPARING = 4;
    public static final int STATE_PREPARED = 8;
    public static final int STATE_STARTED = 16;
    public static final int STATE_PAUSED = 32;
    public static final int STATE_STOPPED = 64;
    public static final int STATE_COMPLETED = 128;

    private static final String TAG = "SpoPlayer";
    private static final String TAG_COMMAND = "PLAYER_COMMAND";
    private static final String TAG_ERROR = "PLAYER_ERROR";
    private static final String TAG_WARNING = "PLAYER_WARNING";

    /**
     * Taken from sPlayerCounter in the constructor and put in front of every log line, so the
     * first player created in the process logs as [1], the next as [2].
     */
    private int mPlayerId;
    private static AtomicInteger sPlayerCounter = new AtomicInteger(1);

    /**
     * Exists only from prepareAsync until release; the methods that call into it check for null
     * first and do nothing, or return a default, when it is absent.
     */
    private RendererHost mPlayer;
    /**
     * setSurface clears this holder, and prepareAsync applies the holder's surface first and then
     * mSurface, so mSurface wins when both are set.
     */
    private SurfaceHolder mSurfaceHolder;
    private Surface mSurface;

    private MediaPlayer.OnBufferingUpdateListener mBufferingListener;
    private MediaPlayer.OnCompletionListener mCompletionListener;
    private MediaPlayer.OnPreparedListener mPreparedListener;
    private MediaPlayer.OnErrorListener mErrorListener;
    private MediaPlayer.OnInfoListener mInfoListener;
    private MediaPlayer.OnSeekCompleteListener mSeekCompleteListener;
    private MediaPlayer.OnVideoSizeChangedListener mVideoSizeListener;
    private MediaPlayer.OnTimedTextListener mTimedTextListener;

    private int mProcessId;

    private final Object mStateLock = new Object();

    /**
     * Becomes true on a BUFFERING state reported after preparation and false on the next READY or
     * ENDED; while true, buffering percentages are forwarded as info 704.
     */
    private boolean mBuffering = false;
    /**
     * Read from the first-seek header in milliseconds; 0 means no first seek, and prepareAsync
     * passes it to the host only when non-zero.
     */
    private long mFirstSeekPosition;
    /**
     * Read by createRendererBuilder; the header variant of setDataSource stores it before it
     * builds the renderer, so the header takes effect.
     */
    private String mStreamType;
    private long mSeekStartTime;
    /**
     * Set by seekTo and cleared when the host next reports READY (or ENDED while buffering), which
     * is when the seek-complete listener fires.
     */
    private boolean mSeekPending;
    private FrameDropListener mFrameDropListener;
    /**
     * Chosen by start from the host duration; onPlayerError retries only when this is true.
     */
    private boolean mLive;
    private final int mMaxRetryCount = Integer.MAX_VALUE;
    /**
     * Incremented once per retryPlayback; a live error is retried while this stays below
     * mMaxRetryCount.
     */
    private int mRetryCount = 0;
    private ErrorReporter mErrHandler;
    private SubtitleListener mSubtitleListener;
    private String mClientName;
    private String mClientVersion;
    /**
     * True between a BUFFERING_START info and its matching END, so retryPlayback can send the END
     * before tearing the host down.
     */
    private boolean mBufferingStarted = false;
    /**
     * Set by notifyOnPrepared and cleared by retryPlayback; release waits before freeing the host
     * while it is false.
     */
    private boolean mPrepared = false;
    /**
     * Reset by every setDataSource call and used by onDrawnToSurface to log the time until the
     * first frame.
     */
    private long mPrepareStartTime;
    private RendererHost.RendererBuilder mRendererBuilder;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private PlayerEventHandler mEventHandler;
    private MetricsReporter mMetricsReporter;
    private Uri mUri;
    private boolean mScreenOnWhilePlaying;

    private SwitchSourceListener mSwitchListener;
    /**
     * Holds only the latest switch requested before the host reported itself ready for source
     * switches; a second early request replaces the first.
     */
    private SwitchSourceItem mPendingSwitchItem;
    private boolean mSwitchSourceReady = false;
    /**
     * Bit set built from the STATE_ constants; start and prepareAsync check it, and
     * onPlayerStateChanged moves it from preparing to prepared.
     */
    private int mPlayerState;
    private Context mContext;

    /**
     * Same bit as STATE_PREPARING; it is set by prepareAsync and cleared once the host first
     * reports READY.
     */
    private static final int PREPARING_STATE_FLAG = 4;

    /**
     * The state starts as 1, which is STATE_IDLE, so prepareAsync refuses to run until a
     * setDataSource call has moved the player to INITIALIZED.
     */
    public SpoPlayer(String clientName, String clientVersion) {
        mPlayerId = sPlayerCounter.getAndIncrement();
        mProcessId = android.os.Process.myPid();
        mPlayerState = 1;
        mClientName = clientName;
        mClientVersion = clientVersion;
        Logger.infoTagged(TAG, TAG_COMMAND, "[" + mPlayerId + "] constructor");
    }

    /**
     * Builds fresh listener objects and a fresh renderer builder on each call, so a later
     * prepareAsync wires the host to the newest ones. It ends in INITIALIZED, the only state
     * prepareAsync accepts.
     */
    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        Logger.infoTagged(TAG, TAG_COMMAND,
                "[" + mPlayerId + "] setDataSource(" + uri.toString() + ")");
        mPrepareStartTime = SystemClock.elapsedRealtime();
        mContext = context;
        mUri = uri;
        mEventHandler = new PlayerEventHandler();
        mMetricsReporter = new MetricsReporter();
        mErrHandler = new ErrorReporter();
        mRendererBuilder = createRendererBuilder(mContext, uri, mStreamType);
        mPlayerState = STATE_INITIALIZED;
        Logger.infoTagged(TAG, TAG_COMMAND, "[" + mPlayerId + "] setDataSource done");
    }

    /**
     * Does the same as the Context variant but does not set mContext, so the renderer builder gets
     * whatever context an earlier call left.
     */
    @Override
    public void setDataSource(String path){
        Logger.infoTagged(TAG, TAG_COMMAND,
                "[" + mPlayerId + "] setDataSource(" + path + ")");
        mPrepareStartTime = SystemClock.elapsedRealtime();
        mUri = Uri.parse(path);
        mEventHandler = new PlayerEventHandler();
        mMetricsReporter = new MetricsReporter();
        mErrHandler = new ErrorReporter();
        mRendererBuilder = createRendererBuilder(mContext, Uri.parse(path), mStreamType);
        mPlayerState = STATE_INITIALIZED;
        Logger.infoTagged(TAG, TAG_COMMAND, "[" + mPlayerId + "] setDataSource done");
    }


    /**
     * Reads optional control entries from the header map, then hands off to setDataSource(context,
     * uri). The entries must be read first, because first-seek and stream-type are used by that
     * call and by prepareAsync.
     */
    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headerMap) {
        Logger.info(TAG, "[" + mPlayerId + "] setDataSource(), with headers.");
        try {
            if (headerMap != null) {
                for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                    Logger.debug(TAG, "\t" + entry.getKey() + " : " + entry.getValue());
                }
                // Example: a header of first-seek=30000 makes prepareAsync tell the host to start
                // playing 30000 ms in.
                if (headerMap.containsKey("first-seek")) {
                    mFirstSeekPosition = Long.parseLong(headerMap.get("first-seek"));
                    Logger.debug(TAG, "[" + mPlayerId + "] first-seek at time " + mFirstSeekPosition + " ms");
                }
                if (headerMap.containsKey("stream-type")) {
                    mStreamType = headerMap.get("stream-type");
                    Logger.debug(TAG, "[" + mPlayerId + "] stream-type: " + mStreamType);
                }
                if (headerMap.containsKey("log-path")) {
                    String logPath = headerMap.get("log-path");
                    SpoLogConfig.setLogPath(logPath);
                    Logger.debug(TAG, "[" + mPlayerId + "] log-path: " + logPath);
                }
                // A value of "1" either registers this player with MultiPlaybackManager or
                // switches the builder into multi-playback mode, depending on which mode the
                // manager reports; "0" only unregisters it. The hash code is the key, and release
                // removes it again.
                if (headerMap.containsKey("set_multiple_player")) {
                    String value = headerMap.get("set_multiple_player");
                    Logger.debug(TAG, "multi-playback : " + value);
                    if ("1".equals(value)) {
                        if (MultiPlaybackManager.getInstance().isTrackingPlayers()) {
                            MultiPlaybackManager.getInstance().addPlayer(this.hashCode());
                        } else if (MultiPlaybackManager.getInstance().isMultiPlaybackEnabled()) {
                            if (mRendererBuilder == null) {
                                Logger.debug(TAG, "mRendererBuilder is null");
                            }
                            if (mRendererBuilder != null) {
                                Logger.debug(TAG, "[" + mPlayerId + "] setting multi-playback " + value);
                                mRendererBuilder.setMultiPlaybackMode(4);
                            }
                        }
                    } else if ("0".equals(value)) {
                        if (MultiPlaybackManager.getInstance().isTrackingPlayers()) {
                            MultiPlaybackManager.getInstance().removePlayer(this.hashCode());
                        }
                    } else {
                        Logger.error(TAG, "should not be here!!!");
                    }
                }
            }
            setDataSource(context, uri);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            mFirstSeekPosition = 0;
        }
    }

    /**
     * Both file-descriptor sources throw after logging; only URI and path sources are supported.
     */
    @Override
    public void setDataSource(FileDescriptor fd) {
        Logger.infoTagged(TAG, TAG_COMMAND,
                "[" + mPlayerId + "] setDataSource fd=" + fd.toString());
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDataSource(FileDescriptor fd, long offset, long length) {
        Logger.infoTagged(TAG, TAG_COMMAND, "[" + mPlayerId + "] setDataSource fd="
                + fd.toString() + ", offset=" + offset + ", length=" + length);
        throw new UnsupportedOperationException();
    }

    /**
     * Switches to a variant of the current stream by index, never as an insertion (isBack false,
     * insert and first-seek times -1).
     */
    public void switchVariant(String url, int variantIndex, int switchId) {
        switchDataSource(url, variantIndex, switchId, false, -1, -1);
    }

    public void switchDataSource4(String url, int variantIndex, int switchId) {
        switchVariant(url, variantIndex, switchId);
    }

    /**
     * Example: insertTime 5000 passes isBack=true and inserts at 5000 ms, while insertTime 0 or
     * less passes isBack=false with the same times.
     */
    public void insertDataSource(String url, int switchId, int insertTime, int firstSeekTime) {
        if (insertTime > 0) {
            switchDataSource(url, -1, switchId, true, insertTime, firstSeekTime);
        } else {
            switchDataSource(url, -1, switchId, false, insertTime, firstSeekTime);
        }
    }

    public void switchDataSourceById(String url, int switchId, boolean isBack, int insertTime, int firstSeekTime) {
        switchDataSource(url, -1, switchId, isBack, insertTime, firstSeekTime);
    }

    /**
     * The host accepts source switches only after it calls onSwitchSourceReady. Before that, the
     * request is parked in mPendingSwitchItem and replayed from that callback; afterwards it goes
     * straight to the host.
     */
    public void switchDataSource(String url, int variantIndex, int switchId, boolean isBack, int insertTime, int firstSeekTime) {
		Logger.infoTagged(TAG, TAG_COMMAND, "[" + mPlayerId + "] switchDataSource()-> " + url
                + ", variantIndex: " + variantIndex + ", switchId: " + switchId
                + ", isBack: " + isBack + ", insertTime: " + insertTime + ", firstSeekTime: " + firstSeekTime);
        if (!mSwitchSourceReady) {
            mPendingSwitchItem = new SwitchSourceItem(url, variantIndex, switchId, isBack, insertTime, firstSeekTime);
        } else {
            if(mPlayer != null) {
			    mPlayer.switchSource(new SwitchSourceItem(url, variantIndex, switchId, isBack, insertTime, firstSeekTime));
            }
		}
    }

    /**
     * Does nothing before a setDataSource call or when the builder has no subtitle provider.
     */
    public void setLanguage(String language) {
        Logger.infoTagged(TAG, TAG_COMMAND, "[" + mPlayerId + "] setLanguage()-> " + language);
        if(mRendererBuilder != null) {
	        SubtitleProvider provider = mRendererBuilder.getSubtitleProvider();
	        if(provider != null) {
	            provider.setLanguage(language);
	        }
        }
    }

    public void setLanguage2(String language) {
        setLanguage(language);
    }

    /**
     * Returns null in the same cases where setLanguage does nothing, so callers must handle null.
     */
    public String[] getLanguages() {
        Logger.infoTagged(TAG, TAG_COMMAND, "[" + mPlayerId + "] getLanguage()");
        if(mRendererBuilder != null) {
	        SubtitleProvider provider = mRendererBuilder.getSubtitleProvider();
	        if(provider != null) {
	            return provider.getLanguages();
	        }
        }
        
        return null;
    }

    /**
     * Example: ".../index.m3u8" gives the HLS builder whatever the stream type. A URI without
     * "m3u8" and a stream-type of "mpd" gives the DASH builder with the client name and version.
     * Any other URI, or a null stream type, falls to the default builder.
     */
    private RendererHost.RendererBuilder createRendererBuilder(Context context, Uri uri, String streamType) {
        String userAgent = PlayerUtils2.getUserAgent(context, "ExoPlayerWrapper");
        
        if (uri.toString().contains("m3u8") || (streamType != null && streamType.equals("m3u8"))) {
            return new HlsRendererBuilder(context, userAgent, uri.toString(), mPlayerId);
        } else if (streamType != null && streamType.equals("mpd")) {
            return new DashRendererBuilder(context, userAgent, uri.toString(), new ClientInfo(mClientName, mClientVersion));
        } else {
            return new DefaultRendererBuilder(context, userAgent, uri, mPlayerId);
        }
    }

    /**
     * Requires exactly STATE_INITIALIZED, so calling it twice without a new setDataSource throws.
     * It creates a new host, attaches the listeners and surface, starts preparation paused, and
     * leaves the state as 2 | 4 = 6 until the host reports READY.
     */
    @Override
	public void prepareAsync() {
        Logger.infoTagged(TAG, TAG_COMMAND, "[" + mPlayerId + "] prepareAsync");
        // Clears any seek left from a previous host so the first READY of the new one does not
        // report a seek completion.
        mSeekPending = false;


        // Takes mStateLock so the state check and the creation of the host happen together.
        synchronized (mStateLock) {
            if(mPlayerState != STATE_INITIALIZED) {
                throw new IllegalStateException("prepare failed from the state: " + mPlayerState);
            }

            mPlayer = new RendererHost(mRendererBuilder, mPlayerId);
            // Must be set before prepare so the host begins at this position instead of 0.
            if (mFirstSeekPosition != 0) {
                mPlayer.setFirstSeekPosition(mFirstSeekPosition);
            }
            mPlayer.setPlayerEventListener(mEventHandler);
            mPlayer.setErrorListener(mErrHandler);
            mPlayer.setMetricsListener(mMetricsReporter);

            // The holder's surface is applied first and mSurface second, so mSurface takes
            // precedence when both are present.
            if (mSurfaceHolder != null) {
                mPlayer.setSurface(mSurfaceHolder.getSurface());
            }
            if (mSurface != null) {
                mPlayer.setSurface(mSurface);
            }

            mPlayer.prepare();
            // Play-when-ready is false so preparation does not start playback; start turns it on.
            mPlayer.setPlayWhenReady(false);
            mPlayerState |= PREPARING_STATE_FLAG;

        }

        Logger.infoTagged(TAG, TAG_COMMAND, "[" + mPlayerId + "] prepareAsync done");
	}

	/**
	 * Calls the asynchronous path, so it returns before preparation finishes; completion still
	 * arrives through the prepared listener.
	 */
	@Override
	public void prepare() {
        Logger.info(TAG, "[" + mPlayerId + "] prepare");
		prepareAsync();
        Logger.info(TAG, "[" + mPlayerId + "] prepare done");
	}

    @Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mPreparedListener = listener;
    }

    /**
     * Switching to a bare Surface drops the holder, which also turns off the keep-screen-on
     * handling that only a holder supports.
     */
    @Override
	public void setSurface(Surface surface) {
        Logger.info(TAG, "[" + mPlayerId + "] setSurface()");

        mSurface = surface;
        if(mScreenOnWhilePlaying && surface != null) {
            Logger.warn(TAG, "[" + mPlayerId + "] setScreenOnWhilePlaying(true) is ineffective for Surface");
        }
        mSurfaceHolder = null;
        if (mPlayer != null) {
            mPlayer.setSurface(surface);
        }

        updateKeepScreenOn();
    }

    /**
     * Only a SurfaceHolder can keep the screen on, so this does nothing when playback goes to a
     * bare Surface.
     */
    private void updateKeepScreenOn() {
        if (mSurfaceHolder != null) {
            mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying);
        }
    }

    /**
     * A null holder detaches the host from any surface; mSurface is left as it is.
     */
    @Override
    public void setDisplay(SurfaceHolder sh) {
        Logger.info(TAG, "[" + mPlayerId + "] setDisplay");
        mSurfaceHolder = sh;
        Surface surface = (sh != null) ? sh.getSurface() : null;
        if (mPlayer != null) {
            mPlayer.setSurface(surface);
        }
        updateKeepScreenOn();
        Logger.info(TAG, "[" + mPlayerId + "] setDisplay done");
    }

    /**
     * Allowed while preparing or prepared (bit 4 or bit 8 set), so an app may call start before
     * the prepared callback. It adds STATE_STARTED, and with no host it does nothing.
     */
    @Override
    public void start() throws IllegalStateException {
        if (mPlayer != null) {
            Logger.infoTagged(TAG, TAG_COMMAND, "[" + mPlayerId + "] start");
            if((mPlayerState & PREPARING_STATE_FLAG) == 0
                    && (mPlayerState & STATE_PREPARED) == 0) {
                throw new IllegalStateException("start failed from the state: " + mPlayerState);
            }

            // Playback begins when the host is ready; until then this only records the intent to
            // play.
            mPlayer.setPlayWhenReady(true);
            mPlayerState |= STATE_STARTED;
            Logger.infoTagged(TAG, TAG_COMMAND, "[" + mPlayerId + "] start done");
            // an unknown duration (-1) marks a live stream
            if (mPlayer.getDuration() == -1L) {
                Logger.info(TAG, "[" + mPlayerId + "] Live playback");
                mLive = true;
            } else {
                mLive = false;
            }
        }
    }

    /**
     * Clears every listener before freeing the host so no callbacks reach the app during teardown.
     * The base release runs first.
     */
    @Override
    public void release() {
        super.release();
        Logger.infoTagged(TAG, TAG_COMMAND, "[" + mPlayerId + "] release from pid " + mProcessId);

        mPreparedListener = null;
        mInfoListener = null;

        mMetricsReporter = null;
        mEventHandler = null;
        mBufferingListener = null;
        mCompletionListener = null;
        mSeekCompleteListener = null;
        mErrorListener = null;
        mVideoSizeListener = null;
        mTimedTextListener = null;
        if (mPlayer != null) {
            // When the prepared callback has not yet arrived, waits 300 ms before releasing the
            // host; the warning log gives decoder initialization as the reason.
            if (mPrepared != true) {
                try {
                    Thread.sleep(300);
                    Logger.warnTagged(TAG, TAG_WARNING, "[" + mPlayerId + "] waiting 300ms for decoder init complete");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mPlayer.release();
            mPlayer = null;
        }
        // Mirrors the registration made by the set_multiple_player header, using the same hash
        // code key.
        if (MultiPlaybackManager.getInstance().isTrackingPlayers()) {
            MultiPlaybackManager.getInstance().removePlayer(this.hashCode());
        }
        Logger.infoTagged(TAG, TAG_COMMAND, "[" + mPlayerId + "] disconnect done");
	}

    /**
     * Only logs; the host, the listeners and mPlayerState stay as they are.
     */
    @Override
    public void reset() {
        Logger.info(TAG, "[" + mPlayerId + "] reset");
    }

    /**
     * Returns -1 with no host. The host's long duration is narrowed to int, so an unknown (-1)
     * duration stays -1.
     */
    @Override
    public int getDuration() {
        if (mPlayer == null) {
            return -1;
        }
        int duration = (int) mPlayer.getDuration();
        Logger.debug(TAG, "[" + mPlayerId + "] getDuration: " + duration);
        return duration;
    }

    /**
     * Returns 0 with no host; otherwise the position in milliseconds, narrowed to int.
     */
    @Override
    public int getCurrentPosition() {
        int pos = 0;
        if (mPlayer != null) {
            pos = (int) mPlayer.getCurrentPosition();
            Logger.info(TAG, "[" + mPlayerId + "] getCurrentPosition: " + pos);
        }
        return pos;
    }

    /**
     * The begin info goes out before the host call, and mSeekPending is set after it. The seek
     * counts as complete on the host's next READY, which clears the flag and calls the
     * seek-complete listener.
     */
    @Override
    public void seekTo(int timeMs) {
        if (mPlayer != null) {
            Logger.infoTagged(TAG, TAG_COMMAND, "[" + mPlayerId + "] seekTo(" + timeMs + ")");
            mSeekStartTime = SystemClock.elapsedRealtime();
            notifyInfo(901, timeMs); /* seek begin */
            mPlayer.seekTo(timeMs);
            mSeekPending = true;
        }
    }

    /**
     * Returns false with no host; it reads the host's live state rather than mPlayerState.
     */
    @Override
    public boolean isPlaying() {
        if (mPlayer != null) {
            Logger.debug(TAG, "[" + mPlayerId + "] isPlaying");
            int state = mPlayer.getPlaybackState();
            // Reports playing only when play-when-ready is set and the host state is 3 or 4.
            return mPlayer.getPlayWhenReady()
                    && (state == 3 || state == 4);
        }
        return false;
    }

    /**
     * Only clears play-when-ready on the host; mPlayerState keeps its bits.
     */
    @Override
    public void pause() {
        if (mPlayer != null) {
            Logger.infoTagged(TAG, TAG_COMMAND, "[" + mPlayerId + "] pause");
	    	mPlayer.setPlayWhenReady(false);
            Logger.infoTagged(TAG, TAG_COMMAND, "[" + mPlayerId + "] pause done");
        }
    }

    /**
     * Stops the host but keeps it, so it stays non-null until release; mPlayerState is unchanged.
     */
    @Override
    public void stop() {
        if (mPlayer != null) {
            Logger.infoTagged(TAG, TAG_COMMAND, "[" + mPlayerId + "] stop");
	    	mPlayer.stop();
            Logger.infoTagged(TAG, TAG_COMMAND, "[" + mPlayerId + "] stop done");
        }
    }

    @Override
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        mBufferingListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        mSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
        mVideoSizeListener = listener;
    }

    @Override
    public void setOnTimedTextListener(MediaPlayer.OnTimedTextListener listener) {
        mTimedTextListener = listener;
    }

    /**
     * Receives the switch and insertion results that MetricsReporter passes on from the host.
     */
    public void setSwitchListener(SwitchSourceListener listener) {
        this.mSwitchListener = listener;
    }

    /**
     * Receives the dropped-frame counts that MetricsReporter passes on from the host.
     */
    public void setFrameDropListener(FrameDropListener listener) {
        this.mFrameDropListener = listener;
    }

    /**
     * Receives the subtitle text, language lists and errors that MetricsReporter passes on from
     * the host.
     */
    public void setSubtitleListener(SubtitleListener listener) {
        mSubtitleListener = listener;
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        mInfoListener = listener;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    /**
     * Replaces the host with a new one built from the same renderer builder. It closes any open
     * buffering notice, stops and releases the old host, puts the state back to INITIALIZED so
     * prepareAsync accepts it, then prepares again; the new host does not start playing until
     * start is called again.
     */
    private void retryPlayback() {
        if (mPlayer == null) {
            Logger.info(TAG, "[" + mPlayerId + "]  mPlayer is NULL, so do not retry.");
            return;
        }

        Logger.info(TAG, TAG_WARNING, "[" + mPlayerId + "] retry playbacking...");

        Logger.info(TAG, "[" + mPlayerId + "]  mRetryCount: " + mRetryCount);
        mRetryCount++;

        // Sends the END the app is waiting for, because the released host will not send it.
        if (mBufferingStarted) {
            notifyInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
            mBufferingStarted = false;
        }

	    mPlayer.stop();
	    mPlayer.release();
        // Assigned rather than OR-ed, which drops the started and prepared bits; this is needed
        // because prepareAsync requires exactly INITIALIZED.
        mPlayerState = STATE_INITIALIZED;
        mPrepared = false;
        prepareAsync();
    }

    private void notifyOnCompletion() {
        Logger.info(TAG, "[" + mPlayerId + "] notifyOnCompletion");
        if (mCompletionListener != null) {
            mCompletionListener.onCompletion(this);
        }
    }

    /**
     * mPrepared is set before the listener runs, so a release called from inside onPrepared does
     * not take the 300 ms wait.
     */
    private void notifyOnPrepared() {
        Logger.info(TAG, "[" + mPlayerId + "] notifyOnPrepared");
        mPrepared = true;
        if (mPreparedListener != null) {
            mPreparedListener.onPrepared(this);
        }

    }

    /**
     * Funnels every info event through one log line and the app's info listener; with no listener
     * only the log remains.
     */
    private void notifyInfo(int what, int extra) {
        Logger.info(TAG, "[" + mPlayerId + "] notify(" + what + ", " + extra + ")");
        if (mInfoListener != null) {
            mInfoListener.onInfo(this, what, extra);
        }
    }

    /**
     * Reports an error through the app's listener in MediaPlayer style; the return value of
     * onError is ignored.
     */
    private void notifyError(int what, int extra) {
        Logger.infoTagged(TAG, TAG_ERROR, "[" + mPlayerId + "] notify Error(" + what + ", " + extra + ")");
        if(mErrorListener != null) {
            mErrorListener.onError(this, what, extra);
        }
    }

    private void notifyBufferingUpdate(int percent) {
        if (mBufferingListener != null) {
            mBufferingListener.onBufferingUpdate(this, percent);
        }
    }

    /**
     * Receives state changes, errors, size changes and buffering signals from the host. It updates
     * the shared preparing, buffering and seek flags of the outer player and calls the matching
     * MediaPlayer listeners.
     */
    private class PlayerEventHandler implements RendererHost.PlayerEventListener {

        /**
         * Returned for any exception whose simple name is not listed in EXCEPTION_NAMES, and for
         * the decoder, audio and playback names listed here.
         */
        private static final int ERROR_CODE_MIN = Integer.MIN_VALUE;
        private static final int ERROR_CODE_1004 = -1004;
        private static final int ERROR_CODE_1007 = -1007;
        private static final int ERROR_CODE_1010 = -1010;
        private static final int ERROR_CODE_2of1000 = -2000;
        private static final int ERROR_CODE_2002 = -2002;

        /**
         * Matched by index against ERROR_CODES: entry i of this array gets code i, so both arrays
         * must stay the same length (28) and in the same order.
         */
        private final String[] EXCEPTION_NAMES = new String[] { "AssetDataSourceException",
                "CacheDataSinkException", "ContentDataSourceException", "FileDataSourceException",
                "HttpDataSourceException", "InvalidContentTypeException",
                "InvalidResponseCodeException", "PriorityTooLowException",
                "UdpDataSourceException", "UnexpectedLoaderException", "IOException",
                "ManifestIOException", "MissingFieldException", "NoAdaptationSetException",
                "ParserException", "UnrecognizedInputFormatException",
                "DecoderInitializationException", "DecoderQueryException",
                "DolbyDecoderException", "InvalidAudioTrackTimestampException",
                "WriteException", "BehindLiveWindowException", "InitializationException",
                "ExoPlaybackException", "UnsupportedFormatException",
                "UnsupportedDrmException", "CryptoException", "KeysExpiredException" };

        /**
         * Groups by index: 0-10 (data source and IO names) give -1004, 11-15 (manifest and
         * parsing) give -1007, 16-23 give the minimum, 24-25 give -1010, 26 gives -2000 and 27
         * gives -2002.
         */
        private final int[] ERROR_CODES = new int[] {
                ERROR_CODE_1004,
                ERROR_CODE_1004,
                ERROR_CODE_1004,
                ERROR_CODE_1004,
                ERROR_CODE_1004,
                ERROR_CODE_1004,
                ERROR_CODE_1004,
                ERROR_CODE_1004,
                ERROR_CODE_1004,
                ERROR_CODE_1004,
                ERROR_CODE_1004,

                ERROR_CODE_1007,
                ERROR_CODE_1007,
                ERROR_CODE_1007,
                ERROR_CODE_1007,
                ERROR_CODE_1007,

                ERROR_CODE_MIN,
                ERROR_CODE_MIN,
                ERROR_CODE_MIN,
                ERROR_CODE_MIN,
                ERROR_CODE_MIN,
                ERROR_CODE_MIN,
                ERROR_CODE_MIN,
                ERROR_CODE_MIN,

                ERROR_CODE_1010,
                ERROR_CODE_1010,

                ERROR_CODE_2of1000,
                ERROR_CODE_2002
        };

        /**
         * Runs three steps in a fixed order: it ends a buffering period, then completes
         * preparation, then handles the state itself. Because the first step clears mSeekPending,
         * a READY that ends buffering reports the seek only once, not again in the later switch.
         */
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int state) {
            Logger.info(TAG, "[" + mPlayerId + "] onStateChanged: " + state);

            // A seek made while buffering completes on the READY or ENDED that ends the buffering,
            // and the time it took is logged.
            if (mBuffering) {
                switch (state) {
                    case RendererHost.STATE_READY:
                    case RendererHost.STATE_ENDED:
                        mBuffering = false;

                        if (mSeekPending) {
                            mSeekPending = false;
                            Logger.debug(TAG, "[" + mPlayerId + "] Seek Complete"
                                        + ", cost " + (SystemClock.elapsedRealtime() - mSeekStartTime) + "ms");
                            if (mSeekCompleteListener != null) {
                                mSeekCompleteListener.onSeekComplete(SpoPlayer.this);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            // The first READY after prepareAsync moves the state from preparing to prepared: 6
            // becomes 6 | 8 = 14, and then 14 & ~4 = 10. The prepared listener fires once per
            // preparation because the flag is cleared.
            if ( (mPlayerState & PREPARING_STATE_FLAG) != 0) {
                switch(state) {
                    case RendererHost.STATE_READY:
                        mPlayerState |= STATE_PREPARED;
                        mPlayerState &= ~PREPARING_STATE_FLAG;
                        notifyOnPrepared();
                    default:
                        break;
                }
            }

            switch (state) {
            // State 5 marks the player completed and notifies completion. State 1 (after stop, an
            // error or a live retry) is no end of playback and reports nothing.
            case RendererHost.STATE_IDLE:
                break;
            case RendererHost.STATE_BUFFERING:
                // Buffering during preparation is not counted, so no percentages are forwarded
                // before the player is prepared.
                if((mPlayerState & PREPARING_STATE_FLAG) == 0 && !mBuffering) {
                    mBuffering = true;
                }
                break;
            case RendererHost.STATE_READY:
                // Handles a seek that completes without a buffering period first.
                if (mSeekPending) {
                    Logger.info(TAG, "[" + mPlayerId + "], Seek Complete");
                    mSeekPending = false;
                    if (mSeekCompleteListener != null) {
                        mSeekCompleteListener.onSeekComplete(SpoPlayer.this);
                    }
                }
			break;
            case RendererHost.STATE_ENDED:
                // Only adds the completed bit; the other state bits stay set.
                mPlayerState|= STATE_COMPLETED;
                notifyOnCompletion();
                break;
            case RendererHost.STATE_PREPARING:
                // Only logs when the host reports preparing without a preparing call from this
                // player; the state is not changed.
                if((mPlayerState & PREPARING_STATE_FLAG) == 0) {
                    Logger.error(TAG, "[" + mPlayerId + "] mState is not preparing (" + mPlayerState + ") when receive preparing from exo");
                }
                break;
            default:
                break;
            }
        }

        /**
         * Takes the last part of the class name after splitting on dots, dollar signs and similar
         * separators. For example, "...upstream.HttpDataSource$HttpDataSourceException" ends in
         * "HttpDataSourceException", which is index 4 and gives -1004; an unlisted name gives the
         * minimum int.
         */
        private int mapExceptionToErrorCode(Exception e) {
            String[] exName = e.getClass().getName().split("[;,?|$.]");
            for (int idx = 0; idx < EXCEPTION_NAMES.length; idx++) {
                if (exName[exName.length - 1].equals(EXCEPTION_NAMES[idx])) {
                    Logger.debug(TAG, " find ErrorCode:" + ERROR_CODES[idx]);
                    return ERROR_CODES[idx];
                }
            }
            Logger.debug(TAG, "Unknown exception found");
            return ERROR_CODE_MIN;
        }

        /**
         * A non-live stream reports the mapped error once and keeps the host as it is. A live
         * stream stops on connection failures and otherwise retries through retryPlayback.
         */
        @Override
        public void onPlayerError(Exception e) {
            Logger.error(TAG, "[" + mPlayerId + "] onError: "
                    + e.getClass().getName() + ", " + e.getMessage());
            if (!mLive) {
                notifyError(MEDIA_ERROR_UNKNOWN, mapExceptionToErrorCode(e));
                return;
            }

            // For a live stream, a data source exception or a message containing "Unable to
            // connect to" is final: playback stops and the app gets -1004 with no retry.
            if (e instanceof HttpDataSource.HttpDataSourceException
                    || (e.getMessage() != null && e.getMessage().contains("Unable to connect to"))) {
                stop();
                notifyError(MEDIA_ERROR_UNKNOWN, -1004);
                return;
            }

            // With mMaxRetryCount at Integer.MAX_VALUE, the else branch is reached only after that
            // many retries.
            if (mRetryCount < mMaxRetryCount) {
                retryPlayback();
            } else {
                stop();
                Logger.errorTagged(TAG, TAG_ERROR, "[" + mPlayerId + "] Sorry, PLAYER meet unknown error:"
                        + e.getClass().getName() + ", " + e.getMessage()
                        + "please contact with LETV.SPO organization.");
                notifyError(MEDIA_ERROR_UNKNOWN, mapExceptionToErrorCode(e));
            }
        }

        /**
         * Stores the new size for getVideoWidth and getVideoHeight and forwards it; the rotation
         * and pixel ratio are only received, not passed on.
         */
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            Logger.info(TAG, "[" + mPlayerId + "] onVideoSizeChanged: width " + width + ", height " + height);
            if (mVideoSizeListener != null) {
                mVideoWidth = width;
                mVideoHeight = height;
                mVideoSizeListener.onVideoSizeChanged(SpoPlayer.this, width, height);
            }
        }

        @Override
        public void onBufferingChanged(int what) {
            // -1 signals buffering start, 101 buffering end, anything else a buffering percentage
            if (what == -1) {
                notifyInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
                mBufferingStarted = true;
            } else if (what == 101) {
                notifyInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
                mBufferingStarted = false;
            } else if (mBuffering) {
                Logger.info(TAG, "[" + mPlayerId + "] MEDIA_INFO_BUFFERING_PERCENT(704), progress=" + what);
                notifyInfo(704, what);
            }
        }
    }

    /*
     * Called from RendererHost
     */
	private class MetricsReporter implements RendererHost.MetricsListener {
        
        /**
         * Most callbacks here only log. The ones that reach the app are dropped frames, buffer
         * percentages, first render, seek completion, switch results, subtitles and the 50001
         * info.
         */
        @Override
        public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
            Logger.debug(TAG, "[" + mPlayerId + "] onBandwidthSample, elapsedMs:" + elapsedMs + ", bytes:" + bytes + ", bitrateEstimate:" + bitrateEstimate);
        }


        @Override
        public void onPrimaryFormatChanged(Format format, int trigger, long mediaTimeMs) {
            Logger.debug(TAG, "[" + mPlayerId + "] onVideoFormatEnabled, " + format.codecs);
        }

        @Override
        public void onSecondaryFormatChanged(Format format, int trigger, long mediaTimeMs) {
            Logger.debug(TAG, "[" + mPlayerId + "] onAudioFormatEnabled, " + format.codecs);
        }

        /**
         * Logged at error level and forwarded unchanged to the frame-drop listener when one is
         * set.
         */
        @Override
        public void onDroppedFrames(int droppedFrame, long elapsedMs) {
            Logger.error(TAG, "[" + mPlayerId + "] onDroppedFrames, count: "
                    + droppedFrame + ", elapsed: " + elapsedMs);
            if (mFrameDropListener != null) {
                mFrameDropListener.onDroppedFrames(droppedFrame, elapsedMs);
            }
        }

        @Override
        public void onLoadStarted(int sourceId, long length, int type, int trigger, Format trackFormat, long mediaStartTimeMs, long mediaEndTimeMs) {
            Logger.debug(TAG, "[" + mPlayerId + "] onLoadStarted mediaStartTimeMs=" + mediaStartTimeMs
                    + ", mediaEndTimeMs=" + mediaEndTimeMs);
        }

        @Override
        public void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format, long mediaStartTimeMs,
                                    long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs) {
            Logger.debug(TAG, "[" + mPlayerId + "] onLoadCompleted mediaStartTimeMs=" + mediaStartTimeMs + ", mediaEndTimeMs=" + mediaEndTimeMs
                    +", elapsedRealtimeMs=" + elapsedRealtimeMs + ", loadDurationMs=" + loadDurationMs);
        }

        public void onLoadingChanged(boolean isLoading) {
            Logger.debug(TAG, "[" + mPlayerId + "] onLoadingChanged, " + isLoading);
        }

        /**
         * Forwarded to the buffering-update listener as is, whether or not a buffering period is
         * active.
         */
        @Override
        public void onBufferPercent(int percentage) {
            Logger.debug(TAG, "[" + mPlayerId + "] onBufferingUpdate, percent=" + percentage);
            notifyBufferingUpdate(percentage);
        }

        @Override
        public void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs) {
            Logger.debug(TAG, "[" + mPlayerId + "] onDecoderInitialized, " + decoderName
                    + ", " + initializationDurationMs + "ms");
        }

        /**
         * The time is measured from the last setDataSource call, so a render after a live retry
         * reports the total time since that call, not since the retry.
         */
        @Override
		public void onDrawnToSurface(Surface surface) {
			Logger.infoTagged(TAG, TAG_COMMAND, "[" + mPlayerId + "] render start, cost time "
                + (SystemClock.elapsedRealtime() - mPrepareStartTime) + " ms");
            notifyInfo(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
		}

		public void onPlaybackToggled(boolean playing) {
            Logger.debug(TAG, "[" + mPlayerId + "] onPlaybackToggled, " + playing);
		}

		@Override
		public void onStarted() {
            Logger.debug(TAG, "[" + mPlayerId + "] onStarted");
		}

		/**
		 * Calls the seek-complete listener directly and leaves mSeekPending alone; the state-based
		 * path in PlayerEventHandler also reports seeks.
		 */
		public void onSeekComplete() {
            Logger.infoTagged(TAG, TAG_COMMAND, "[" + mPlayerId + "] seekComplete");
            if (mSeekCompleteListener != null) {
                mSeekCompleteListener.onSeekComplete(SpoPlayer.this);
            }
		}

		/**
		 * Passes the switch result to the switch listener; success and the index come unchanged
		 * from the host.
		 */
		@Override
		public void onDataSourceSwitchComplete(boolean success, int what) {
            Logger.infoTagged(TAG, TAG_COMMAND, "[" + mPlayerId + "] onDataSourceSwitchComplete, " + success + ", " + what);
            if (mSwitchListener != null) {
                mSwitchListener.onDataSourceSwitchComplete(success, what);
            }
		}

		@Override
		public void onVideoInserted(int videoIndex, long insertTimeMs) {
            Logger.infoTagged(TAG, TAG_COMMAND, "[" + mPlayerId + "] onVideoInserted, " + videoIndex + ", " + insertTimeMs);
            if (mSwitchListener != null) {
                mSwitchListener.onVideoInserted(videoIndex, insertTimeMs);
            }
		}

        /**
         * From this point switchDataSource goes straight to the host; a request parked earlier is
         * replayed here if a host exists.
         */
        @Override
        public void onSwitchSourceReady() {
            Logger.info(TAG, "onSwitchSourceReady()");
            mSwitchSourceReady = true;
            if (mPendingSwitchItem != null && mPlayer != null) {
                mPlayer.switchSource(mPendingSwitchItem);
            }
        }

        /**
         * A null cue is logged and not forwarded, so the subtitle listener never receives a null
         * text from this path.
         */
        @Override
		public void onSubtitleUpdated(SubtitleCue cue) {
            if (cue == null) {
                Logger.errorTagged(TAG, TAG_ERROR, "[" + mPlayerId + "] onSubtitleUpdated: NULL");
            } else {
                Logger.infoTagged(TAG, TAG_COMMAND, "[" + mPlayerId + "] onSubtitleUpdated: " + cue.getText() + ", " + cue.getDurationMs());
                if (mSubtitleListener != null) {
                    mSubtitleListener.onSubtitleUpdated(cue.getText(), cue.getDurationMs());
                }
            }
		}

		/**
		 * The language array is forwarded even when null, so the subtitle listener must handle
		 * null.
		 */
		@Override
		public void onSubtitleLanguagesUpdated(String[] array) {
            if (array == null) {
                Logger.infoTagged(TAG, TAG_COMMAND, "[" + mPlayerId + "] onSubtitleLanguageUpdated: NULL");
            } else {
                Logger.infoTagged(TAG, TAG_COMMAND, "[" + mPlayerId + "] onSubtitleLanguageUpdated, size: " + array.length);
                for (String language : array) {
                    Logger.info(TAG, "Language: " + language);
                }
            }
            if (mSubtitleListener != null) {
                mSubtitleListener.onSubtitleLanguagesUpdated(array);
            }
		}

		@Override
		public void onSubtitleError(int what) {
            Logger.infoTagged(TAG, TAG_COMMAND, "[" + mPlayerId + "] onSubtitleError, " + what);
            if (mSubtitleListener != null) {
                mSubtitleListener.onSubtitleError(what);
            }
		}

		@Override
		public void onDolbyAudioReady() {
			Logger.info(TAG, "notifyOnInfo: MEDIA_INFO_DOLBY_360_VR_AUDIO: 50001");
            notifyInfo(50001, 0);
        }

        /**
         * Available-range changes are accepted and ignored.
         */
        @Override
        public void onAvailableRangeChanged(int sourceId, TimeRange availableRange) {

        }

    }

    /**
     * Each callback only logs at error level; none of them reaches the app's error listener, which
     * is fed only from onPlayerError.
     */
    private class ErrorReporter implements RendererHost.RendererErrorListener {

        @Override
        public void onError(Exception e) {
            Logger.errorTagged(TAG, TAG_ERROR, "[" + mPlayerId + "] onRendererInitializationError, " + e.getMessage());
        }

        @Override
        public void onAudioInitError(AudioTrack.InitializationException e) {
            Logger.errorTagged(TAG, TAG_ERROR, "[" + mPlayerId + "] onAudioTrackInitializationError, " + e.getMessage());
        }

        @Override
        public void onAudioWriteError(AudioTrack.WriteException e) {
            Logger.errorTagged(TAG, TAG_ERROR, "[" + mPlayerId + "] onAudioTrackWriteError, " + e.getMessage());
        }

        @Override
        public void onDecoderInitError(MediaCodecTrackRenderer.DecoderInitializationException e) {
            Logger.errorTagged(TAG, TAG_ERROR, "[" + mPlayerId + "] onDecoderInitializationError, " + e.getMessage());
        }

        @Override
        public void onCryptoError(MediaCodec.CryptoException e) {
            Logger.errorTagged(TAG, TAG_ERROR, "[" + mPlayerId + "] onCryptoError, " + e.getMessage());
        }

        @Override
        public void onLoadError(int sourceId, IOException e) {
            Logger.errorTagged(TAG, TAG_ERROR, "[" + mPlayerId + "] onLoadError, " + sourceId + ", " + e.getMessage());
        }

        @Override
        public void onDrmError(Exception e) {
            Logger.errorTagged(TAG, TAG_ERROR, "[" + mPlayerId + "] onDrmSessionManagerError, " + e.getMessage());
        }

        @Override
        public void onAudioUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
            Logger.errorTagged(TAG, TAG_ERROR, "[" + mPlayerId + "] onAudioTrackUnderrun, bufferSize: " + bufferSize);
        }
    }

    /**
     * Returns null before prepareAsync and after release.
     */
    public RendererHost getInternalPlayer() {
        return mPlayer;
    }

    /**
     * Acts only when the value changes; enabling it without a holder logs a warning, and the value
     * is still stored for a later setDisplay.
     */
    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if(mScreenOnWhilePlaying != screenOn) {
            if(screenOn && mSurfaceHolder == null) {
                Logger.warn(TAG, "[" + mPlayerId + "] setScreenOnWhilePlaying(true) is ineffective without SurfaceHolder");
            }
            mScreenOnWhilePlaying = screenOn;
            updateKeepScreenOn();
        }
    }


    /**
     * Both sizes are 0 until the host reports a size change through onVideoSizeChanged.
     */
    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    /**
     * Scaling mode, audio attributes and session, effects, track info, next player and wake mode
     * are not supported and throw.
     */
    @Override
    public void setVideoScalingMode(int mode) {
        throw new UnsupportedOperationException();
    }

    /**
     * Unlike the other unsupported setters, this one silently ignores the value.
     */
    @Override
    public void setAudioStreamType(int streamtype) {
    }

    @Override
    public void setAudioAttributes(AudioAttributes attributes) throws IllegalArgumentException {
        throw new UnsupportedOperationException();
    }

    /**
     * Looping is not supported; setting it only logs, and isLooping always returns false.
     */
    @Override
    public void setLooping(boolean looping) {
        Logger.debug(TAG, "unimplemented method: setLooping");
    }

    @Override
    public boolean isLooping() {
        Logger.debug(TAG, "unimplemented method: isLooping");
        return false;
    }

    /**
     * Passed to the host only if one exists; a call before prepareAsync has no effect.
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if(mPlayer != null) {
            mPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void setAudioSessionId(int sessionId) throws IllegalArgumentException, IllegalStateException {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getAudioSessionId() {
        // The platform constructor asks for the session id, so this can't refuse.
        return super.getAudioSessionId();
    }

    @Override
    public void attachAuxEffect(int effectId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setAuxEffectSendLevel(float level) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MediaPlayer.TrackInfo[] getTrackInfo() throws IllegalStateException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setNextMediaPlayer(MediaPlayer next) {
        throw new UnsupportedOperationException();
    }

    /**
     * Timed text sources only log a warning; subtitles come through the renderer builder's
     * provider and setLanguage.
     */
    @Override
    public void addTimedTextSource(String path, String mimeType) {
        Logger.warn(TAG, "[" + mPlayerId + "] unimplemented method: addTimedTextSource");
    }

    @Override
    public void addTimedTextSource(Context context, Uri uri, String mimeType) {
        Logger.warn(TAG, "[" + mPlayerId + "] unimplemented method: addTimedTextSource");
    }

    @Override
    public void addTimedTextSource(FileDescriptor fd, String mimeType) {
        Logger.warn(TAG, "[" + mPlayerId + "] unimplemented method: addTimedTextSource");
    }

    @Override
    public void addTimedTextSource(FileDescriptor fd, long offset, long length, String mimeType) {
        Logger.warn(TAG, "[" + mPlayerId + "] unimplemented method: addTimedTextSource");
    }

    /**
     * Track query and selection are not supported and throw.
     */
    @Override
    public int getSelectedTrack(int trackType) throws IllegalStateException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void selectTrack(int index) throws IllegalStateException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void deselectTrack(int index) throws IllegalStateException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        throw new UnsupportedOperationException();
    }

    /**
     * Fed by MetricsReporter: the text and display duration in milliseconds of each cue, the
     * available languages (possibly null), and subtitle error codes.
     */
    public interface SubtitleListener {
        void onSubtitleUpdated(String subtitle, long durationMs);
        void onSubtitleLanguagesUpdated(String[] languages);
        void onSubtitleError(int error);
    }

    /**
     * Receives the host's dropped-frame count and the elapsed time in milliseconds over which they
     * were counted.
     */
    public interface FrameDropListener {
        void onDroppedFrames(int count, long elapsedMs);
    }

    /**
     * Receives insertion positions in milliseconds and switch results for requests made through
     * the switch and insert methods.
     */
    public interface SwitchSourceListener {
        void onVideoInserted(int videoIndex, long insertPositionMs);
        void onDataSourceSwitchComplete(boolean success, int videoIndex);
    }
}

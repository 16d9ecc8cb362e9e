/*
 * Wraps a LecPlayer behind the LeMediaPlayerControl interface and turns its event codes into calls
 * on the LeVideoView listeners. playVideo stores the URL and builds a configured player in
 * createPlayer. That player's callback posts every notification as a Message to a main-looper
 * Handler, and handlerEvent then dispatches each one by event code to whichever listener is set.
 * Callers then hand over a surface, call prepare and start. A seek asked for before the player is
 * in a playback state is stored and replayed by seekBuffer on start or on a size change.
 * suspendPlayer and resumePlayer keep the player across surface loss, falling back to releasing it
 * and rebuilding from the kept URL, and most player calls catch exceptions and log instead of
 * throwing.
 */
package com.ixdeto.sdk.player.videoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.letv.lecplayer.LecPlayer;
import com.letv.lecplayer.PlayerCallback;
import com.ixdeto.sdk.player.Interface.LeVideoView;
import com.ixdeto.sdk.player.LeMediaPlayerControl;
import com.ixdeto.sdk.player.LeVideoViewBuilder;
import com.ixdeto.sdk.player.util.Constants;
import com.ixdeto.sdk.core.util.DebugLog;

public class VideoViewBase implements LeMediaPlayerControl {
    /**
     * Null until createPlayer runs and set back to null by releasePlayer; nearly every method
     * checks it, and handlerEvent drops events while it is null.
     */
    protected LecPlayer mLecPlayer;
    protected String playUrl;
    private Surface mSurface;
    /**
     * Read by createPlayer both for create() and for parameter 3, so a change only affects players
     * built afterwards.
     */
    protected Constants.EncodeType mEncodeType = Constants.EncodeType.SOFT;

    private LeVideoViewBuilder.Type type;

    /**
     * Only consulted in the RTMP branch of createPlayer to choose the value of parameter 11.
     */
    protected Constants.CloudType mCloudType = Constants.CloudType.LETV_CLOUD;

    private LeVideoView.OnBufferingUpdateListener mOnBufferingUpdateListener;

    private LeVideoView.OnCompletionListener mOnCompletionListener;

    private LeVideoView.OnErrorListener mOnErrorListener;

    private LeVideoView.OnPreparedListener mOnPreparedListener;

    private LeVideoView.OnSeekCompleteListener mOnSeekCompleteListener;

    private LeVideoView.OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    private LeVideoView.OnBufferingStartListener mOnBufferingStartListener;

    private LeVideoView.OnBufferingEndListener mOnBufferingEndListener;

    private LeVideoView.OnFirstPicListener mOnFirstPicListener;

    private LeVideoView.OnBlockListener mOnBlockListener;

    private LeVideoView.OnNetworkBadListener mOnNetworkBadListener;

    private LeVideoView.OnFirstFrameListener onFirstFrameListener;

    /**
     * Position captured by suspendPlayer so a caller can read it through getLastSeekWhenDestoryed;
     * any later seekTo resets it to 0.
     */
    protected long lastSeekWhenDestoryed = 0;

    /**
     * Pending seek target in milliseconds, replayed by seekBuffer; 0 means no pending seek, so a
     * requested seek to 0 before playback is never replayed.
     */
    private long mSeekWhenPrepared = 0;

    /**
     * Applied to the player only when the prepared event (code 0) arrives, so setVolume after that
     * point waits for the next prepare.
     */
    private float mVolume = 1.0f;

    private static final String TAG = "LePlayer";

    private String mProxHost;

    private String mProxPort;

    public VideoViewBase(Context context) {
    }

    public void setType(LeVideoViewBuilder.Type type) {
        this.type = type;
    }

    @Override
    public void playVideo(Bundle paramsBundle) {
        // Both rejected inputs report error code 800 and stop before any player is built.
        if(paramsBundle==null){
            if (mOnErrorListener != null) {
                mOnErrorListener.callBack("paramsBundle is null", 800);
            }
            return;
        }
        Object obj = paramsBundle.get("playUrl");
        // The URL must be a String under the key "playUrl"; without an error listener the problem
        // is only logged.
        if (obj == null || !(obj instanceof String)) {
            if (mOnErrorListener != null) {
                mOnErrorListener.callBack(
                        "must set the value of PlayProxy.PLAY_URL_KEY", 800);
            } else {
                DebugLog.log(TAG, "must set the value of PlayProxy.PLAY_URL_KEY,errCode=800");
            }
            return;
        }
        try {
            playUrl = (String) obj;
            // Clears any seek left from an earlier URL so the new stream starts at its own
            // beginning.
            mSeekWhenPrepared = 0;
            createPlayer();

        } catch (Exception e) {
            DebugLog.logErr(TAG, e.getMessage());
            createPlayer();
        }
    }

    @SuppressLint("NewApi")
    private void createPlayer() {
        if (playUrl == null) {
            DebugLog.logErr(TAG, "createPlayer:try to create player failed,playUrl is null");
            return;
        }
        DebugLog.log(TAG, "createPlayer");
        mLecPlayer = new LecPlayer();
        // The callback only copies event, arg and obj into a Message and posts it, so listener
        // code always runs on the main looper thread, not on the thread that calls onNotify.
        mLecPlayer.setPlayerCallback(new PlayerCallback() {

            @Override
            public void onNotify(int event, int arg, Object obj) {
                Message lMessage = new Message();
                lMessage.what = event;
                lMessage.obj = obj;
                lMessage.arg1 = arg;
                handler.sendMessage(lMessage);
            }
        });

        // create must come before any getParameter or setParameter call on this instance.
        mLecPlayer.create(mEncodeType);
        // parameter 302: http proxy port
        String lServerPort = "http server port is "
                + mLecPlayer.getParameter(302);
        DebugLog.log(TAG, lServerPort);
        // parameter 3: decoder type, 0 = hardware, 1 = software
        mLecPlayer.setParameter(3,
                mEncodeType == Constants.EncodeType.HARD ? 0 : 1, 0);
        // Type comes from setType; anything other than RTMP, including null, takes the HLS branch.
        if (type == LeVideoViewBuilder.Type.RTMP) {
            DebugLog.log(TAG, "Set RTMP params");
            mLecPlayer.setParameter(0, 0, 0);
            mLecPlayer.setParameter(4, 5000, 0);
            mLecPlayer.setParameter(1, 0,
                    2000);
            mLecPlayer.setParameter(9, 5000, 0);
            // parameter 11: cloud vendor
            if (mCloudType == Constants.CloudType.LETV_CLOUD) {
                mLecPlayer.setParameter(11,
                        1, 0);
            } else if (mCloudType == Constants.CloudType.TENCENT_CLOUD) {
                mLecPlayer.setParameter(11,
                        2, 0);
            } else {
                mLecPlayer
                        .setParameter(11, 0, 0);
            }
        } else {
            // Queried before any URL has been set; both HLS branches set the same four parameter
            // values and differ only in the log line.
            if (mLecPlayer.getDuration() == 0) {
                DebugLog.log(TAG, "Set HLS Live params");
                mLecPlayer.setParameter(0, 0, 0);
                mLecPlayer.setParameter(4, 10000, 0);
                mLecPlayer.setParameter(1, 0,
                        2000);
                mLecPlayer.setParameter(9, 10000, 0);
            } else {
                DebugLog.log(TAG, "Set HLS Replay params");
                mLecPlayer.setParameter(0, 0, 0);
                mLecPlayer.setParameter(4, 10000, 0);
                mLecPlayer.setParameter(1, 0,
                        2000);
                mLecPlayer.setParameter(9, 10000, 0);
            }
        }
        mLecPlayer.setNavieListener();
        // The proxy is applied only when a host is set; a non-empty port is appended after a
        // colon, e.g. host "proxy" and port "8080" give "proxy:8080", otherwise the host alone is
        // passed.
        if (!TextUtils.isEmpty(mProxHost)) {
            DebugLog.log(TAG, "Set ProxHost,mProxHost=" + mProxHost);
            String poxyUri = mProxHost;
            if (!TextUtils.isEmpty(mProxPort))
                poxyUri = mProxHost + ":" + mProxPort;
            if (poxyUri != null)
                mLecPlayer.set_opt("http_proxy", poxyUri);
            else
                DebugLog.logErr(TAG, "poxyUri is null,not useing proxy");
        }
    }

    @Override
    public void prepare() {
        // Does nothing when playVideo has not built a player; success is reported later and
        // asynchronously as event 0.
        try {
            if (mLecPlayer != null) {
                // The surface goes in before the URL; if none is stored yet, setSurface pushes it
                // once it arrives.
                setSurfaceToPlayer();
                DebugLog.log(TAG, "prepare,playUrl=" + playUrl);
                mLecPlayer.setUrl(playUrl);
                mLecPlayer.prepare();
            }
        } catch (Exception e) {
            DebugLog.log(TAG, "Player has been destroyed");
        }
    }

    /**
     * Shared by prepare and setSurface so whichever comes second connects the surface to the
     * player.
     */
    private void setSurfaceToPlayer() {
        if (mLecPlayer != null) {
            if (mSurface != null)
                mLecPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void releasePlayer(boolean resetPlayUrl) {
        try {
            // Queued events are removed first so nothing already posted reaches a listener after
            // release.
            removePlayerHandlerMsg();
            if (mLecPlayer != null) {
                DebugLog.log(TAG, "releasePlayer");
                // The callback is detached before stop and release so their notifications are not
                // posted to the handler.
                mLecPlayer.setPlayerCallback(null);
                mLecPlayer.stop();
                mLecPlayer.release();
                mLecPlayer = null;
                playUrl = null;
                mSurface = null;
            }
        } catch (Exception e) {
            // Even when stop or release throws, the fields are cleared so later calls see no
            // player and skip their work.
            mLecPlayer = null;
            playUrl = null;
            mSurface = null;

            DebugLog.log(TAG, "release player error:" + e.getMessage());
        }
    }

    /**
     * Covers the codes handlerEvent dispatches except 11 and 12; those are dropped anyway because
     * handlerEvent returns while mLecPlayer is null.
     */
    private void removePlayerHandlerMsg() {
        handler.removeMessages(0);
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
        handler.removeMessages(4);
        handler.removeMessages(7);
        handler.removeMessages(5);
        handler.removeMessages(6);
        handler.removeMessages(9);
        handler.removeMessages(200);
        handler.removeMessages(201);
        handler.removeMessages(202);
        handler.removeMessages(8);
        handler.removeMessages(10);
        handler.removeMessages(203);
    }

    /**
     * Runs on the main looper via handler; each case calls its listener only when one is set, so
     * unset listeners silently drop events.
     */
    final void handlerEvent(Message msg) {
        try {

            if (mLecPlayer == null) {
                return;
            }
            switch (msg.what) {
                case 0: { // prepared
                    // This is the only place the stored volume reaches the player.
                    if (mLecPlayer != null)
                        mLecPlayer.set_volume(mVolume);
                    if (mOnPreparedListener != null) {
                        mOnPreparedListener.callBack();
                    }
                }
                break;
                case 4:
                    DebugLog.log(TAG, "first render");
                    if (mOnFirstPicListener != null) {
                        mOnFirstPicListener.callBack();
                    }
                    break;
                case 5:
                    DebugLog.log(TAG, "buffering start");
                    if (mOnBufferingStartListener != null) {
                        mOnBufferingStartListener.callBack();
                    }
                    break;
                case 6:
                    DebugLog.log(TAG, "buffering end");
                    if (mOnBufferingEndListener != null) {
                        mOnBufferingEndListener.callBack();
                    }
                    break;
                case 3:
                    DebugLog.log(TAG, "first frame");
                    if (onFirstFrameListener != null) {
                        onFirstFrameListener.callBack();
                    }
                    break;
                case 2: // video size changed
                    // The size is passed on only when obj is an int array; the array goes to the
                    // listener unchanged.
                    if (msg.obj != null && msg.obj instanceof int[]) {
                        int[] videoWH = (int[]) msg.obj;
                        if (mOnVideoSizeChangedListener != null) {
                            mOnVideoSizeChangedListener.callBack(videoWH);
                        }
                    }
                    break;
                case 9: // buffering update
                    if (msg.obj != null && msg.obj instanceof int[]) {
                        int[] percent = (int[]) msg.obj;
                        // Only the first element is used as the buffering percentage.
                        if (percent != null && percent.length > 0) {
                            DebugLog.log(TAG, "buffering %" + percent[0]);
                            if (mOnBufferingUpdateListener != null) {
                                mOnBufferingUpdateListener.callBack(percent[0]);
                            }
                        }
                    }
                    break;
                case 7:
                    DebugLog.log(TAG, "seek completely");
                    if (mOnSeekCompleteListener != null) {
                        mOnSeekCompleteListener.callBack();
                    }
                    break;
                case 1: // playback complete
                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.callBack();
                    }

                    break;
                case 11:
                    DebugLog.log(TAG, "lec_player_event_low_mem");
                    break;
                case 12:
                    DebugLog.log(TAG, "lec_player_event_push_network_bad");
                    if (mOnNetworkBadListener != null) {
                        mOnNetworkBadListener.callBack();
                    }
                    break;
                // player error events
                case 200:
                case 201:
                case 202:
                case 203:
                    // An error is reported only when obj carries a String message, and the event
                    // code itself (200 to 203) is passed as the error code.
                    if (msg.obj != null && msg.obj instanceof String) {
                        String errString = (String) msg.obj;
                        DebugLog.logErr(TAG, "err" + errString);
                        if (mOnErrorListener != null) {
                            mOnErrorListener.callBack(errString, msg.what);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            DebugLog.log(TAG, "Player has been destroyed");
        }
    }

    @Override
    public void seekTo(long msec, int lastPosition) {
        try {
            // A player in a playback state (status neither 0 nor 6) seeks at once; otherwise the
            // target is stored for seekBuffer.
            if (isInPlaybackState()) {
                this.mLecPlayer.seek(msec, lastPosition);
                mSeekWhenPrepared = 0;
                // Both paths clear the suspended position, so an explicit seek overrides the
                // position saved by suspendPlayer.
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
     * Called from start and sizeChanged; it routes through seekTo, which clears mSeekWhenPrepared
     * once the player is in a playback state, so a stored seek normally replays once.
     */
    private void seekBuffer() {
        try {
            if (mSeekWhenPrepared != 0 && mLecPlayer != null) {
                // seek mode 0 seeks backwards, 1 forwards
                if (mLecPlayer.getPosition() > mSeekWhenPrepared) {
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
    public long getLastSeekWhenDestoryed() {
        return lastSeekWhenDestoryed;
    }

    @Override
    public boolean isPaused() {
        // Returns false when no player exists or getStatus throws.
        try {
            if (mLecPlayer != null) {
                // status 3: paused
                if (mLecPlayer.getStatus() == 3) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            DebugLog.log(TAG, "Player has been destroyed");
        }
        return false;
    }

    @Override
    public boolean isInPlaybackState() {
        // False when there is no player or its status is 0 or 6; every other status counts as
        // playback.
        try {
            // status 6: error, status 0: idle
            if (mLecPlayer != null
                    && mLecPlayer.getStatus() != 6
                    && mLecPlayer.getStatus() != 0) {
                return true;
            }
        } catch (Exception e) {
            DebugLog.log(TAG, "Player has been destroyed");
        }
        return false;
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
        this.mEncodeType = encodeType;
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
        this.onFirstFrameListener = l;
    }

    @Override
    public long getCacheDuration() {
        // This getter and the ones after it return 0 (or a fixed fallback) when no player exists
        // or the call throws.
        try {
            if (mLecPlayer != null) {
                return mLecPlayer.getCacheDuration();
            }
        } catch (Exception e) {
            DebugLog.log(TAG, "Player has been destroyed");
        }
        return 0;
    }

    @Override
    public long getPosition() {
        try {
            if (mLecPlayer != null) {
                return mLecPlayer.getPosition();
            }
        } catch (Exception e) {
            DebugLog.log(TAG, "Player has been destroyed");
        }
        return 0;
    }

    @Override
    public int getDuration() {
        try {
            if (mLecPlayer != null) {
                // The long duration from the player is narrowed to int by a plain cast.
                return (int) mLecPlayer.getDuration();
            }
        } catch (Exception e) {
            DebugLog.log(TAG, "Player has been destroyed");
        }
        return 0;
    }

    @Override
    public long getFps() {
        try {
            if (mLecPlayer != null) {
                // parameter 100: frames per second
                return mLecPlayer.getParameter(100);
            }
        } catch (Exception e) {
            DebugLog.log(TAG, "Player has been destroyed");
        }
        return 0;
    }

    @Override
    public String getLog() {
        try {
            if (mLecPlayer != null) {
                // When no player exists or the call throws, the fixed text "No Player Log!" is
                // returned instead.
                return mLecPlayer.getLog();
            }
        } catch (Exception e) {
            DebugLog.log(TAG, "No Player Log!");
        }
        return "No Player Log!";
    }

    @Override
    public long getSpeed() {
        try {
            if (mLecPlayer != null) {
                // parameter 101: average download speed
                return mLecPlayer.getParameter(101);
            }
        } catch (Exception e) {
            DebugLog.log(TAG, "Player has been destroyed");
        }
        return 0;
    }

    @Override
    public void pause() {
        try {
            if (mLecPlayer != null) {
                mLecPlayer.pause();
            }
        } catch (Exception e) {
            DebugLog.log(TAG, "Player has been destroyed");
        }
    }

    @Override
    public void start() {
        try {
            if (mLecPlayer != null) {
                // A seek stored before playback is replayed right after start.
                mLecPlayer.start();
                seekBuffer();
            }
        } catch (Exception e) {
            DebugLog.log(TAG, "Player has been destroyed");
        }
    }

    @Override
    public void setOnBufferingStartListener(LeVideoView.OnBufferingStartListener l) {
        mOnBufferingStartListener = l;
    }

    @Override
    public void setOnBufferingEndListener(LeVideoView.OnBufferingEndListener l) {
        mOnBufferingEndListener = l;
    }

    @Override
    public void setOnNetworkBadListener(LeVideoView.OnNetworkBadListener l) {
        mOnNetworkBadListener = l;
    }

    @Override
    public boolean isCanSeek() {
        return true;
    }

    @Override
    public int getStatus() {
        // Returns -1 when there is no player, a value distinct from the player statuses tested in
        // this class.
        try {
            if (mLecPlayer != null) {
                return mLecPlayer.getStatus();
            }
        } catch (Exception e) {
            DebugLog.log(TAG, "Player has been destroyed");
        }
        return -1;
    }

    @Override
    public void setVolume(float volume) {
        // Only stored here; see mVolume for when it takes effect.
        mVolume = volume;
    }

    @Override
    public void setProxHost(String proxHost) {
        mProxHost = proxHost;
    }

    @Override
    public void setProxPort(String port) {
        mProxPort = port;
    }

    @Override
    public String getPlayerVersion() {
        // The version is read statically but only when a player exists; otherwise the result is
        // null.
        try {
            if (mLecPlayer != null) {
                return LecPlayer.get_version();
            }
        } catch (Exception e) {
            DebugLog.log(TAG, "Player has been destroyed");
        }
        return null;
    }

    @Override
    public void setSurface(Surface surface) {
        // Stored even when no player exists, so prepare can apply it later.
        mSurface = surface;
        setSurfaceToPlayer();
    }

    @Override
    public void sizeChanged(int w, int h) {
        try {
            if (mLecPlayer != null) {
                // parameter 5: surface size
                mLecPlayer
                        .setParameter(5, w, h);
            }
            // Runs even without a player, where seekBuffer does nothing because it checks
            // mLecPlayer.
            seekBuffer();
        } catch (Exception e) {
            DebugLog.log(TAG, "Player has been destroyed");
        }
    }

    @Override
    public void suspendPlayer() {
        try {
            // Stays -1 when no player exists, which sends control into the release fallback.
            int suspendSuccess = -1;
            if (mLecPlayer != null) {
                suspendSuccess = mLecPlayer.suspend(1);
                // The position is saved whether or not the suspend succeeded.
                lastSeekWhenDestoryed = mLecPlayer.getPosition();
            }
            // A negative result means suspend failed, so the player is fully released;
            // releasePlayer clears playUrl, and restoring it keeps resumePlayer able to rebuild.
            if (suspendSuccess < 0) {
                String url = playUrl;
                releasePlayer(true);
                playUrl = url;
            }
        } catch (Exception e) {
            DebugLog.log(TAG, "Player has been destroyed");
        }
    }

    /**
     * After a failed suspend the player is recreated from playUrl, which suspendPlayer keeps
     * across the release.
     */
    @Override
    public void resumePlayer() {
        try {
            if (mLecPlayer == null) {
                // A player rebuilt here has no URL or surface applied yet; those come from
                // prepare.
                createPlayer();
            } else {
                DebugLog.log(TAG, "surfaceCreated");
                // Flag 0 is the counterpart of the suspend(1) call in suspendPlayer.
                mLecPlayer.suspend(0);
            }
        } catch (Exception e) {
            DebugLog.log(TAG, "Player has been destroyed");
        }
    }

    @Override
    public void setLogLevel(int level) {
        // only the supported log levels, and only before a player exists
        switch (level) {
            case 1:
            case 2:
            case 4:
            case 8:
            case 16:
                // The level is set on the LecPlayer class, not on an instance; other levels are
                // ignored without any report.
                if (mLecPlayer == null) {
                    LecPlayer.setLogLevel(level);
                }
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handlerEvent(msg);
        }
    };

}

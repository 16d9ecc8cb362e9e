/*
 * Adapts BasePlayer onto the native SohuMediaPlayer. The constructor creates the native player,
 * registers PlayerEventListener and sizes it to the screen. play stores its arguments, creates a
 * SohuSurfaceView, hands it to surfaceListener and runs startPlay at once. startPlay recreates the
 * native player if needed, clears queued events, sets the source, display and screen-on flag, then
 * prepares at startPos. Native callbacks come back through PlayerEventListener and
 * ListenerHandler, which move the state through 1, 2, 4 and 5. start, pause and stop change the
 * state only when the native call reports success. Keeping the screen on combines two flags
 * applied to the current SurfaceHolder, alongside an optional wake lock.
 */
package com.valsaro.player.media;

import android.media.AudioManager;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.SurfaceHolder;

import com.sohu.player.DLog;
import com.sohu.player.SohuMediaPlayer;
import com.sohu.player.SohuMediaPlayerItem;
import com.sohu.player.SohuMediaPlayerListener;
import com.valsaro.player.config.AppContext;
import com.valsaro.player.config.Constants;
import com.valsaro.player.download.DownloadManager2;
import com.valsaro.player.config.PlayerSettings;
import com.valsaro.player.tools.DeviceConstants;
import com.valsaro.player.tools.Logger;
import com.valsaro.player.widget.SohuSurfaceView;

import java.io.File;

/**
 * 使用搜狐播放器 jar sohuPlayer.jar 封装的播放器的接口类
 */
public class SohuPlayer extends BasePlayer {

    /**
     * Package-private so PlayerEventListener can read it from the native callback thread; release
     * sets it to null and the next startPlay builds a new one through initPlayer.
     */
    SohuMediaPlayer mediaPlayer = null;
    /**
     * Touched only when non-null; release drops the reference.
     */
    private PowerManager.WakeLock wakeLock = null;
    private SurfaceHolder surfaceHolder;
    /**
     * Replaced on every play; ListenerHandler forwards video size changes to it before
     * videoSizeListener.
     */
    SohuSurfaceView surfaceView;

    /**
     * Created in a field initializer, so it binds to the Looper of the thread that constructs this
     * player.
     */
    Handler listenerHandler = new ListenerHandler(this);

    private SohuMediaPlayerListener playerListener = new PlayerEventListener(this);

    /**
     * asyncPrepare, startPos, path and videoType are stored by play so startPlay can rebuild the
     * native item from them.
     */
    private boolean asyncPrepare;

    private int startPos;

    private String path;

    private int videoType;
    // True if the player should be kept on while playing.
    private boolean screenOnWhilePlaying;

    // True if the screenOnWhilePlaying flag is honored.
    private boolean stayAwake;

    public SohuPlayer() {
        setSessionId(1);
        initPlayer();
    }

    /**
     * Acquires only when not held and releases only when held, so repeated calls with the same
     * value leave the lock count unchanged. The stored flag then feeds updateScreenOn.
     */
    private void setStayAwake(boolean awake) {
        Logger.info("SohuPlayer", "stayAwake, awake:" + awake);
        if (null != wakeLock) {
            if (awake && !wakeLock.isHeld()) {
                wakeLock.acquire();
            } else if (!awake && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
        stayAwake = awake;
        updateScreenOn();
    }

    /**
     * Does nothing while mediaPlayer exists, so repeated startPlay calls reuse one native player;
     * after release it builds a new one.
     */
    private void initPlayer() {
        if (null == mediaPlayer) {
            mediaPlayer = new SohuMediaPlayer();
            if (!SohuMediaPlayer.isSupportSohuPlayer()) {
                Log.e("SohuPlayer", "SohuMediaPlayer is not supported");
                return;
            }
            // DEBUG标志位初始化
            DLog.setSHOW_LOG(Constants.debugMode);
            Logger.info("SohuPlayer", "DLog.setSHOW_LOG = " + Constants.debugMode);

            // 设置文件缓存路径
            String mFilesPath = AppContext.getContext().getApplicationInfo().dataDir;
            // Adds a trailing separator when absent: a data dir of /data/app gives /data/app/.
            if (!mFilesPath.endsWith("" + File.separator))
                mFilesPath = mFilesPath + File.separator;

            mediaPlayer.setAppFilesPath(mFilesPath);
            Logger.info("SohuPlayer", "mSohuMediaPlayer.setAppFilesPath = " + mFilesPath);

            // 搜狐播放器回调接口
            mediaPlayer.setPlayListener(playerListener);

            // 用屏幕的宽高初始化播放器
            mediaPlayer.init(DeviceConstants.getInstance().getScreenWidth(),
                             DeviceConstants.getInstance().getScreenHeight());

            Logger.info("SohuPlayer",
                        "init,  screenWidth = " + DeviceConstants.getInstance().getScreenWidth() + ", screenHeight = "
                                + DeviceConstants.getInstance().getScreenHeight());
        }
    }

    /**
     * 根据播放状态来设置是否保持屏幕常亮
     */
    private void updateScreenOn() {
        Logger.info("SohuPlayer", "updateSurfaceScreenOn");
        if (surfaceHolder != null) {
            // The screen stays on only when both flags are true: screenOnWhilePlaying from
            // setScreenOnWhilePlaying and stayAwake from start, pause, stop and release.
            surfaceHolder.setKeepScreenOn(screenOnWhilePlaying && stayAwake);
        }
    }

    /**
     * 为播放器设置待播放的资源的URL地址
     * 
     * @param path
     *            文件路径或者url
     * @param startPos
     *            开始播放位置
     * @param videoType
     *            视频类型
     * @param decodeType
     *            解码类型
     */
    public void setDataSource(String path, int startPos, int videoType, int decodeType) {
        // Only decodeType, path and startPos go into the item; videoType is logged but not passed
        // on. Nothing happens once the player has been released.
        Logger.info("SohuPlayer",
                    "setDataSource(), path:" + path + ", startPos:" + startPos + ", videoType:" + videoType
                            + ", decodeType:" + decodeType);
        if (null != mediaPlayer) {
            SohuMediaPlayerItem item = new SohuMediaPlayerItem();
            item.decodeType = decodeType;
            item.path = path;
            item.startPos = startPos;
            mediaPlayer.setDataSource(item);
        }
    }

    @Override
    public void play(String path, int startPos, int videoType, boolean asyncPrepare) {
        Logger.info("SohuPlayer", "play()");
        if (null == mediaPlayer) {
            Log.e("SohuPlayer", "SohuMediaPlayer is null");
            return;
        }
        this.path = path;
        this.startPos = startPos;
        this.videoType = videoType;
        this.asyncPrepare = asyncPrepare;
        // A new view per call, so surfaceListener must place the one it receives and discard any
        // earlier one.
        surfaceView = new SohuSurfaceView(AppContext.getContext());
        if (null != surfaceListener) {
            surfaceListener.onSurfaceCreated(surfaceView);
        }
        startPlay();
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        Logger.info("SohuPlayer", "setScreenOnWhilePlaying, screenOn:" + screenOn);
        // Calls with an unchanged value are ignored. Without a holder the flag is stored and only
        // takes effect once setDisplay sets a holder.
        if (screenOnWhilePlaying != screenOn) {
            if (screenOn && surfaceHolder == null) {
                Logger.info("setScreenOnWhilePlaying(true) is ineffective without a SurfaceHolder");
            }
            screenOnWhilePlaying = screenOn;
            updateScreenOn();
        }
    }

    @Override
    public void seekTo(int msec) {
        setAutoPlay(true);
        Logger.info("SohuPlayer", "seekTo, msec:" + msec);

        updateState(1);
        if (null != bufferingListener) {
            bufferingListener.onBufferingUpdate(this, 0);
        }
        if (mediaPlayer != null && mediaPlayer.getDuration() >= msec) {
            mediaPlayer.seekTo(msec);
        }
    }

    /**
     * sec is handed to the native prepare as the start position; startPlay passes startPos here.
     */
    public void prepare(int sec) {
        // Blocking variant: the state becomes 1 and 0% is reported before the native prepare, so
        // listeners see preparation begin even when prepare returns only after it ends.
        Logger.info("SohuPlayer", "prepare, sec:" + sec);
        if (null != mediaPlayer) {
            updateState(1);
            if (null != bufferingListener) {
                bufferingListener.onBufferingUpdate(this, 0);
            }
            mediaPlayer.prepare(sec);
        }
    }

    /**
     * Same steps as prepare, but the native call returns at once and completion arrives as a
     * prepared message through PlayerEventListener.
     */
    public void prepareAsync(int sec) {
        Logger.info("SohuPlayer", "prepareAsync, sec" + sec);
        if (null != mediaPlayer) {
            updateState(1);
            if (null != bufferingListener) {
                bufferingListener.onBufferingUpdate(this, 0);
            }
            mediaPlayer.prepareAsync(sec);
        }
    }

    /**
     * Kept so startPlay mirrors SystemPlayer.startPlay; the native player takes no stream type.
     */
    public void setAudioStreamType(int audioStreamType) {
        // do nothing
    }

    @Override
    public int getVideoWidth() {
        // Reports 0 after release instead of calling into a null player.
        int videoWidth = (mediaPlayer == null) ? 0 : mediaPlayer.getVideoWidth();
        Logger.info("SohuPlayer", "getVideoWidth:" + videoWidth);
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        int videoHeight = (mediaPlayer == null) ? 0 : mediaPlayer.getVideoHeight();
        Logger.info("SohuPlayer", "getVideoHeight:" + videoHeight);
        return videoHeight;
    }

    @Override
    public void start() {
        Logger.info("SohuPlayer", "start()");
        if (!isPlaying()) {
            setStayAwake(true);
            if (mediaPlayer != null && mediaPlayer.play()) {
                updateState(4);
            }
        }
    }

    @Override
    public void pause() {
        Logger.info("SohuPlayer", "pause()");
        // Only acts from state 4: keep-awake is dropped first, and the state becomes 3 only when
        // the native pause succeeds.
        if (isPlaying()) {
            setStayAwake(false);
            if (null != mediaPlayer && mediaPlayer.pause()) {
                Logger.info("SohuPlayer", "mSohuMediaPlayer.pause()");
                updateState(3);
            }
        }
    }

    @Override
    public void stop() {
        Logger.info("SohuPlayer", "stop()");
        // Has no state guard; keep-awake is always dropped, and the state becomes 0 only on a
        // successful native stop.
        setStayAwake(false);
        if (mediaPlayer != null && mediaPlayer.stop()) {
            updateState(0);
        }
    }

    @Override
    public int getCurrentPosition() {
        int currentPosition = mediaPlayer == null ? 0 : mediaPlayer.getPlayPostion();
        // Negative native positions are clamped, so -1 is reported as 0; a released player also
        // reports 0.
        return (currentPosition >= 0) ? currentPosition : 0;
    }

    @Override
    public int getDuration() {
        int duration = mediaPlayer == null ? 0 : mediaPlayer.getDuration();
        return (duration >= 0) ? duration : 0;
    }

    @Override
    public void release() {
        Logger.info("SohuPlayer", "release");
        setStayAwake(false);
        updateScreenOn();
        clearListeners();
        if (null != mediaPlayer) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        surfaceHolder = null;
        wakeLock = null;
        setState(0, false);
    }

    @Override
    public void reset() {
        Logger.info("SohuPlayer", "reset()");
        setAutoPlay(true);
        listenerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer.GetAudioSessionId();
    }

    /**
     * 开始播放视频
     */
    void startPlay() {
        Logger.info("SohuPlayer", "startPlay()");
        // initPlayer comes first so play after release has a native player, and reset comes before
        // the new source so stale events from the old item are gone.
        initPlayer();
        reset();
        try {
            Logger.info("SohuPlayer",
                        "blacklist return value = " + DownloadManager2.getInstance().getDownloadStatus().getValue());
            int decodeType;
            // The configured decode type is used only when the download status value is 1; any
            // other value forces decode type 0.
            if (DownloadManager2.getInstance().getDownloadStatus().getValue() == 1) {
                decodeType = PlayerSettings.getDecodeType();
            } else {
                decodeType = 0;
            }
            Logger.info("SohuPlayer", "play video type = " + decodeType);
            setDataSource(path, startPos, videoType, decodeType);
            // 为 MediaPlayer 设置承载视频的 Surface
            setDisplay();
            // for inner player, do nothing
            setAudioStreamType(AudioManager.STREAM_MUSIC);
            // 播放时保持屏幕常亮
            setScreenOnWhilePlaying(true);
            // asyncPrepare 决定是否异步准备
            Logger.info("SohuPlayer", "************isAsync:" + asyncPrepare);
            if (asyncPrepare) {
                prepareAsync(startPos);
            } else {
                prepare(startPos);
            }
            Logger.info("SohuPlayer", "************after prepare:" + asyncPrepare);
        } catch (IllegalArgumentException e) {
            Logger.error("SohuPlayer", e.toString());
        } catch (IllegalStateException e) {
            Logger.error("SohuPlayer", e.toString());
        }

    }

    public void setDisplay() {
        Logger.info("SohuPlayer", "setDisplay()");
        // surfaceView must have been created by play first, or this throws.
        surfaceHolder = surfaceView.getHolder();
        if (null != mediaPlayer) {
            mediaPlayer.setDisplay(surfaceView);
        }
        updateScreenOn();
    }

}

/*
 * Adapts BasePlayer onto android.media.MediaPlayer. play stores its arguments and creates a
 * SohuSurfaceView whose holder callback leads to startPlay. startPlay releases any previous
 * MediaPlayer and builds a new one with the same listener objects, then sets the source, display,
 * stream type and screen-on flag, and prepares. State codes are set here and by the listener
 * classes. Position and duration are read from MediaPlayer only in states 2, 3 and 4, and
 * otherwise come from cached fields. A failure in startPlay resets the player and reports onError
 * with zeros.
 */
package com.valsaro.player.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.view.SurfaceHolder;

import com.valsaro.player.config.AppContext;
import com.valsaro.player.config.PlayerSettings;
import com.valsaro.player.tools.Logger;
import com.valsaro.player.widget.SohuSurfaceView;

import java.io.IOException;

/**
 * 使用Android框架的系统播放器 {@link MediaPlayer} 封装的播放器的接口类
 */
public class SystemPlayer extends BasePlayer {

    /**
     * Replaced on each startPlay; the constructor creates the first one so setters work before
     * play.
     */
    private MediaPlayer mediaPlayer;
    private String path;
    private int startPos;
    private int videoType;
    private boolean asyncPrepare;
    /**
     * Position reported outside states 2–4. setDataSource sets it to the start position, seekTo to
     * the position before the seek, release to 0. Example: play with startPos 30000, and while
     * preparing getCurrentPosition returns 30000.
     */
    int currentStartPos = 0;
    /**
     * Last duration read from MediaPlayer, returned in states where MediaPlayer is not queried.
     */
    private int duration = 0;
    SohuSurfaceView surfaceView;
    /**
     * Set by play. Reads of it are not shown; startPlay is entered from the surface callback.
     */
    boolean playRequested = false;

    /**
     * Registered on each new surface's holder in play; startPlay runs from it.
     */
    private SurfaceHolder.Callback surfaceCallback = new PlayerSurfaceCallback(this);

    /**
     * These listener objects are built once per SystemPlayer and attached by initMediaPlayer to
     * every new MediaPlayer.
     */
    final MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new SystemBufferingListener(this);

    final OnCompletionListener onCompletionListener = new PlaybackCompletionListener(this);

    final OnInfoListener infoListener = new InfoListener(this);

    final OnErrorListener onErrorListener = new SystemErrorListener(this);

    /**
     * While true, seekTo skips the 0% buffering callback.
     */
    boolean seeking = false;

    final OnPreparedListener onPreparedListener = new SystemPreparedListener(this);

    final OnSeekCompleteListener seekCompleteListener = new SeekCompleteListener(this);

    final OnVideoSizeChangedListener onVideoSizeChangedListener = new SystemVideoSizeListener(this);

    public SystemPlayer() {
        // Session 0 marks this implementation; a MediaPlayer exists from here on, before any play.
        setSessionId(0);
        initMediaPlayer();
    }

    /**
     * 初始化 mediaPlayer，设置 mediaPlayer 的状态监听
     */
    private void initMediaPlayer() {
        Logger.info("SystemPlayer", "init()");

        // Always builds a new MediaPlayer; startPlay releases the previous instance before
        // calling this again.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
        mediaPlayer.setOnCompletionListener(onCompletionListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnErrorListener(onErrorListener);
        mediaPlayer.setOnPreparedListener(onPreparedListener);
        mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
        mediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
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
    public void setDataSource(String path, int startPos, int videoType, int decodeType) throws IOException {
        // Only path reaches MediaPlayer; videoType and decodeType are logged, and startPos is kept
        // only for position reporting.
        Logger.info("SystemPlayer", "setDataSource(),path:" + path + ",startPos:" + startPos + ",videoType:"
                + videoType + ",decodeType:" + decodeType);
        Logger.info("SystemPlayer", "path:" + path);
        mediaPlayer.setDataSource(path);
        this.currentStartPos = startPos;
    }

    @Override
    public void play(final String path, final int startPos, final int videoType, final boolean isAsync) {
        Logger.info("SystemPlayer", "play()");
        this.path = path;
        this.startPos = startPos;
        this.videoType = videoType;
        this.asyncPrepare = isAsync;
        playRequested = true;
        SohuSurfaceView sohuSurfaceView = new SohuSurfaceView(AppContext.getContext());
        sohuSurfaceView.getHolder().addCallback(surfaceCallback);
        surfaceView = sohuSurfaceView;
        if (null != surfaceListener) {
            surfaceListener.onSurfaceCreated(sohuSurfaceView);
        }
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        // MediaPlayer applies this through the SurfaceHolder it was given, which is why startPlay
        // calls it after setDisplay.
        mediaPlayer.setScreenOnWhilePlaying(screenOn);

    }

    @Override
    public void seekTo(int msec) {
        currentStartPos = getCurrentPosition();
        Logger.info("SystemPlayer", "mStartPos=" + currentStartPos);
        setAutoPlay(true);
        Logger.info("SystemPlayer", "seekTo(), msec:" + msec);
        updateState(1);
        if (!seeking) {
            if (null != bufferingListener) {
                bufferingListener.onBufferingUpdate(this, 0);
            }
        }
        mediaPlayer.seekTo(msec);
    }

    /**
     * sec is only logged; MediaPlayer.prepare blocks until ready, and the prepared state comes
     * from onPreparedListener.
     */
    public void prepare(int sec) throws IOException {
        Logger.info("SystemPlayer", "prepare(), sec:" + sec);
        updateState(1);
        if (null != bufferingListener) {
            bufferingListener.onBufferingUpdate(this, 0);
        }
        mediaPlayer.prepare();
    }

    /**
     * Returns at once; onPreparedListener receives the result, and sec is only logged.
     */
    public void prepareAsync(int sec) {
        Logger.info("SystemPlayer", "prepareAsync(), sec:" + sec);
        updateState(1);
        if (null != bufferingListener) {
            bufferingListener.onBufferingUpdate(this, 0);
        }
        mediaPlayer.prepareAsync();
    }

    public void setAudioStreamType(int audioStreamType) {
        mediaPlayer.setAudioStreamType(audioStreamType);
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public void start() {
        Logger.info("SystemPlayer", "start()");
        // The state becomes 4 before MediaPlayer.start, so stateListener sees playing before the
        // native call; calls while playing do nothing.
        if (!isPlaying()) {
            updateState(4);
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        Logger.info("SystemPlayer", "pause()");
        if (isPlaying()) {
            // Only from state 4; the native pause comes before the state change, the reverse of
            // start.
            mediaPlayer.pause();
            updateState(3);
        }
    }

    @Override
    public void stop() {
        // From preparing, reset sets the state to 0 silently, so the block below is skipped.
        // Example: state 1 leads to reset, then state 0, then nothing more. Otherwise stop is
        // followed by reset to return MediaPlayer to idle. An IllegalStateException is logged and
        // leaves the state as it was if stop threw.
        if (isPreparing()) {
            reset();
        }
        if (!isStopped()) {
            Logger.info("SystemPlayer", "stop()");
            try {
                mediaPlayer.stop();
                updateState(0);
                mediaPlayer.reset();
            } catch (IllegalStateException e) {
                Logger.error("SystemPlayer", e.toString());
            }
        }
    }

    @Override
    public int getCurrentPosition() {
        int position = 0;
        // 仅在播放、暂停、已准备状态下调用底层的getCurrentPosition
        if (isPlaying() || isPaused() || isPrepared()) {
            Logger.info("SystemPlayer", "getCurrentPosition(), mMediaPlayer.getCurrentPosition() ="
                    + mediaPlayer.getCurrentPosition());
            position = mediaPlayer.getCurrentPosition();
        } else {
            Logger.info("SystemPlayer", "getCurrentPosition(), mStartPos =" + currentStartPos);
            position = currentStartPos;
        }
        return position;
    }

    @Override
    public int getDuration() {
        // 仅在播放、暂停、已准备状态下调用底层的getDuration
        if (isPlaying() || isPaused() || isPrepared()) {
            // Each query in states 2–4 refreshes the cache, so after stop the last known duration
            // is still returned.
            duration = mediaPlayer.getDuration();
            return duration;
        }
        return duration;
    }

    @Override
    public void release() {
        mediaPlayer.release();
        clearListeners();
        setState(0, false);
        currentStartPos = 0;
        duration = 0;
    }

    @Override
    public void reset() {
        // Errors from MediaPlayer.reset are logged and swallowed so the state and autoPlay still
        // return to 0 and true; stateListener is not told.
        try {
            mediaPlayer.reset();
        } catch (Exception e) {
            Logger.info("SystemPlayer", e.getMessage());
        }
        setAutoPlay(true);
        setState(0, false);
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    void startPlay() {
        boolean ok = true;
        Logger.info("SystemPlayer", "startPlay()");
        if (null != mediaPlayer) {
            // The old instance is released before a new one replaces it, so only one MediaPlayer
            // holds decoder resources at a time.
            mediaPlayer.release();
        }
        initMediaPlayer();

        // 为 MediaPlayer 设置待播放的资源的路径
        try {
            // The decode type comes straight from PlayerSettings, with no download-status check as
            // in SohuPlayer.
            setDataSource(path, startPos, videoType, PlayerSettings.getDecodeType());
            // 为 MediaPlayer 设置承载视频的 Surface
            setDisplay();
            // 为 MediaPlayer 指定音频流类型 - 音乐播放
            setAudioStreamType(AudioManager.STREAM_MUSIC);
            // the screen will be kept on if the MediaPlayer is playing
            setScreenOnWhilePlaying(true);
            // asyncPrepare 决定是否异步准备
            if (asyncPrepare) {
                prepareAsync(startPos);
            } else {
                prepare(startPos);
            }

        } catch (IllegalArgumentException e) {
            Logger.error("SystemPlayer", e.toString());
            ok = false;
        } catch (IllegalStateException e) {
            Logger.error("SystemPlayer", e.toString());
            ok = false;
        } catch (IOException e) {
            Logger.error("SystemPlayer", e.toString());
            ok = false;
        }
        // Any caught failure leaves the player reset to state 0, and errorListener receives what
        // and extra as 0.
        if (!ok) {
            reset();
            if (null != errorListener) {
                errorListener.onError(this, 0, 0);
            }
        }

    }

    /**
     * 为 MediaPlayer 设置承载视频的 Surface
     */
    public void setDisplay() {
        // Uses the holder of the surfaceView made by play, so play must have run first.
        mediaPlayer.setDisplay(surfaceView.getHolder());
    }

}

/*
 * Plays one video on a texture-backed view, either straight into a Surface for flat video or
 * through a GL panoramic renderer steered by gyroscope, gravity and touch input when sourceType is
 * 1. Callers set a URI, but openVideo builds a player only once the surface texture exists, so
 * onSurfaceTextureAvailable usually starts the first open, and onSurfaceTextureDestroyed releases
 * the player after saving its position for the next open. currentState is the player's actual
 * state, reported through setPlayState, while targetState records what the caller asked for; the
 * prepared, seek-complete and size callbacks bring the two together. Each internal player listener
 * does its own bookkeeping first and then forwards to the matching user listener, and
 * applyAspectRatio fits the picture to the video or a forced ratio with a transform matrix.
 */
package com.zallavo.videoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import com.letv.spo.player.BasePlayer;
import com.letv.spo.player.SpoPlayer;
import com.zallavo.VideoPlayer;
import com.zallavo.VideoPlayerFactory;
import com.zallavo.model.VideoSource;
import com.zallavo.listener.StateChangeListener;
import com.zallavo.listener.SubtitleListener;
import com.zallavo.panorama.PanoramicRenderer;
import com.zallavo.panorama.SensorHelper;
import com.zallavo.utils.DeviceInfo2;
import com.zallavo.utils.GLTextureView;
import com.zallavo.utils.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 业务播放器
 * 自定义播放器，支持全景视频播放
 */

@SuppressLint("NewApi")

public class TextureViewMobile extends GLTextureView implements VideoPlayer {

    private final String TAG = "VideoViewMobile";

    /**
     * Action, extra key and value of the broadcast openVideo sends before it creates a player,
     * asking a music service to pause.
     */
    public final static String MUSIC_SERVICE_COMMAND_ACTION = "com.android.music.musicservicecommand";
    public final static String EXTRA_COMMAND = "command";
    public final static String COMMAND_PAUSE = "pause";

    /**
     * Kept for building the renderer and sensor helper, sending the pause broadcast and calling
     * setDataSource.
     */
    private Context context = null;
    //for panoramic video file
    private PanoramicRenderer renderer = null;

    /**
     * Source that openVideo opens; while it is null openVideo returns at once, and release2 clears
     * it so a later surface does not reopen the old source.
     */
    private Uri uri;

    /**
     * Written only through setPlayState so the state listener hears each real change; isPrepared
     * and the seek-complete callback read it.
     */
    private int currentState = STATE_IDLE;
    //to support play/pause/resume
    private int targetState = STATE_IDLE;

    /**
     * All three become true together in onPrepared and are what canPause, canSeekForward and
     * canSeekBackward report.
     */
    private boolean pausable;
    private boolean seekForwardable;
    private boolean seekBackable;

    /**
     * These raw values are what stateChangeListener.onStateChanged receives.
     */
    private final static int STATE_ERROR = -1;
    private final static int STATE_IDLE = 0;
    private final static int STATE_PREPARING = 1;
    private final static int STATE_PREPARED = 2;
    private final static int STATE_PLAYING = 3;
    private final static int STATE_PAUSED = 4;
    /**
     * 播放完成状态
     */
    private final static int STATE_PLAYBACK_COMPLETED = 5;
    /**
     * 即将播放下一个视频
     */
    private final static int STATE_SHOULD_PLAY_NEXT = 6;

    /**
     * Step in milliseconds for stop and destroy, which move the position forward and back by it.
     */
    private final int seekStep = 15000;
    private final int seekStepAliasUnused = 15000;

    /**
     * Null while no source is open; created in openVideo and nulled by releasePlayer and release2,
     * and isPrepared requires it to be non-null.
     */
    private MediaPlayer mediaPlayer = null;
    private MediaController mediaController;
    /**
     * User callbacks, each called after the matching internal listener has updated this view's
     * state.
     */
    private MediaPlayer.OnCompletionListener userCompletionListener;
    private MediaPlayer.OnErrorListener userErrorListener;
    private MediaPlayer.OnInfoListener userInfoListener;

    /**
     * Video size as reported by the player; both stay 0 until it is known, and applyAspectRatio
     * skips fitting while either is 0.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Set to the view size by the layout listener, then overwritten by applyAspectRatio with the
     * fitted picture size.
     */
    private int surfaceWidth;
    private int surfaceHeight;

    /**
     * -1 means not read yet; openVideo resets it so a new source's duration is fetched again.
     */
    private int cachedDuration;

    /**
     * Last percent from the buffering callback, reset to 0 on every open.
     */
    private int bufferPercent;

    /**
     * Set on the first onSurfaceTextureAvailable; until then openVideo only keeps the URI and
     * returns.
     */
    private boolean surfaceAvailable = false;

    /**
     * Passed to setDataSource and dropped right after each open, so they apply to that one open
     * only.
     */
    private Map<String, String> headers;

    /**
     * Wraps the current SurfaceTexture; flat video renders into it, and it becomes null when the
     * texture is destroyed.
     */
    private Surface surface = null;

    /**
     * Fitted size applied by the last transform; applyAspectRatio builds a new matrix only when
     * the fitted size differs from it.
     */
    private int lastLayoutWidth = 0;
    private int lastLayoutHeight = 0;

    /**
     * Chooses where the position lives across a surface loss: when true it goes to
     * lastSeekPosition, and from there into initPosition or a header; when false it goes straight
     * into initPosition.
     */
    private boolean keepFirstSeek = true;
    /**
     * Header key that carries a resume position in milliseconds as a decimal string.
     */
    private final String firstSeekKey = "first-seek";
    /**
     * 播放器释放时最后播放的时间点
     */
    private int lastSeekPosition = 0;

    /**
     * Told only when setPlayState moves to a different state.
     */
    private StateChangeListener stateChangeListener;
    /**
     * 用户设置的字幕监听
     */
    private SubtitleListener subtitleListener;
    /**
     * More user callbacks, held and forwarded the same way as the ones above.
     */
    private MediaPlayer.OnVideoSizeChangedListener userVideoSizeChangedListener;
    private MediaPlayer.OnPreparedListener userPreparedListener;
    private MediaPlayer.OnBufferingUpdateListener userBufferingUpdateListener;
    private MediaPlayer.OnSeekCompleteListener userSeekCompleteListener;

    /**
     * Position to seek to once prepared; seekTo zeroes it when it runs on a prepared player, so
     * the pending seek happens once.
     */
    private int initPosition;

    /**
     * 0 renders flat video into the Surface; 1 uses the panoramic renderer; any value of 1 or more
     * turns on the sensors. Set by selectTrack.
     */
    private int sourceType = 0;

    /**
     * 强制设定播放窗口显示比例的标识
     */
    private int aspectMode = -1;

    /**
     * Last touch point; ACTION_MOVE updates it after each step so a drag adds only the movement
     * since the previous event.
     */
    private float touchStartX = 0.0f;
    private float touchStartY = 0.0f;

    private SensorHelper sensorHelper = null;

    /**
     * openVideo builds a factory player for HW_EXO and a plain MediaPlayer for DEFAULT.
     */
    private VideoPlayerFactory.PlayerType playerType = VideoPlayerFactory.PlayerType.HW_EXO;

    /**
     * Registered on SpoPlayer instances in openVideo; it reads subtitleListener at each event, so
     * a listener set after the open still gets events.
     */
    private SpoPlayer.SubtitleListener subtitleForwarder = new SpoPlayer.SubtitleListener() {
        @Override
        public void onSubtitleUpdated(String text, long duration) {
            if (subtitleListener != null) {
                subtitleListener.onSubtitleUpdated(text, duration);
            }
        }

        @Override
        public void onSubtitleLanguagesUpdated(String[] languages) {
            if (subtitleListener != null) {
                subtitleListener.onSubtitleLanguagesUpdated(languages);
            }
        }

        @Override
        public void onSubtitleError(int error) {
            if (subtitleListener != null) {
                subtitleListener.onSubtitleError(error);
            }
        }
    };

    /**
     * 接受切换片源事件的监听
     */
    private SpoPlayer.SwitchSourceListener playerEventForwarder = new SpoPlayer.SwitchSourceListener() {

        @Override
        public void onDataSourceSwitchComplete(boolean isSuccess, int to) {
            // A switch result reaches the user through the info listener: success and failure map
            // to two different info codes, with the switch target as the extra value.
            if (userInfoListener != null) {
                userInfoListener.onInfo(mediaPlayer, isSuccess ? 101 : 102, to);
            }
        }

        @Override
        public void onVideoInserted(int position, long length) {
            //do nothing
        }
    };

    /**
     * Each constructor stores the context and runs initVideoView.
     */
    public TextureViewMobile(Context context) {
        super(context);
        this.context = context;
        initVideoView();
    }

    public TextureViewMobile(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initVideoView();
    }

    public TextureViewMobile(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;
        initVideoView();
    }

    /**
     * Returns the position saved when the surface was destroyed while keepFirstSeek was true;
     * seekTo and setting a new source reset it to 0.
     */
    @Override
    public int getLastSeekWhenDestoryed() {
        return lastSeekPosition;
    }

    /**
     * Acts only when the player is a SpoPlayer, switching the data source on the live player
     * without going through openVideo; a plain MediaPlayer ignores the call.
     */
    @Override
    public void setVideoSource(String path, int nextPosition, int continuePlayStatus) {
        if (mediaPlayer instanceof SpoPlayer) {
            ((SpoPlayer) mediaPlayer).switchDataSource4(path, nextPosition, continuePlayStatus);
        }
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setPlayerType(VideoPlayerFactory.PlayerType playerType) {
        this.playerType = playerType;
    }

    /**
     * The size fields still hold the previous fit, so they are reset to the real view size before
     * a new fit under the new mode.
     */
    @Override
    public void setDisplayMode(int mode) {
        aspectMode = mode;
        surfaceWidth = getWidth();
        surfaceHeight = getHeight();
        applyAspectRatio();
        refreshLayout();
    }

    private void refreshLayout() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Re-setting the same params forces a new layout pass so the new display mode is applied.
        // They are null until the view has a parent, and setLayoutParams rejects null.
        if (lp != null) {
            setLayoutParams(lp);
        }
    }

    /**
     * Resolves a measure spec the usual way: UNSPECIFIED keeps the default, AT_MOST caps it and
     * EXACTLY takes the spec size; for example, default 1920 under AT_MOST 1080 gives 1080.
     */
    public int measureDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                //default size
                result = defaultSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(defaultSize, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            default:
                break;

        }

        return result;
    }

    /**
     * Resets playback fields and takes focus so onKeyDown receives media keys; the layout listener
     * added here keeps the surface size fields current.
     */
    private void initVideoView() {
        videoWidth = 0;
        videoHeight = 0;

        //so we can handle keyEvent
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        setPlayState(STATE_IDLE);
        targetState = STATE_IDLE;
        lastSeekPosition = 0;
        initPosition = 0;

        setEGLContextClientVersion(2);
        addOnLayoutChangeListener(layoutChangeListener);
        Logger.debug(TAG, "initVideoView()");
        // sourceType is still 0 during construction, so the renderer is normally built later by
        // initPanoramic.
        if (sourceType == 1) {
            renderer = new PanoramicRenderer(context);
            setRenderer(renderer);
            Logger.debug(TAG, "initVideoView() start to call onPause");
            onPause();
        }
    }

    @Override
    public void setVideoPlayUrl(VideoSource v) {
        Logger.debug(TAG, "setVideoPlayUrl()->setVideoURI()");
        this.setVideoURI(Uri.parse(v.getPlayUrl()));
    }

    @Override
    public void setVideoPath(String path) {
        this.setVideoURI(Uri.parse(path));
    }

    /**
     * Clearing lastSeekPosition first keeps a resume point from an earlier source from being
     * applied to this one.
     */
    @Override
    public void setVideoPathWithHeaders(String path, Map<String, String> headers) {
        lastSeekPosition = 0;
        this.setVideoUriWithHeaders(Uri.parse(path), headers);
    }

    public void setVideoURI(Uri uri) {
        lastSeekPosition = 0;
        this.setVideoUriWithHeaders(uri, null);
    }

    /**
     * Unlike the other setters this one leaves lastSeekPosition alone, so a saved resume point
     * still applies. If no surface exists yet, openVideo keeps the URI and headers, and
     * onSurfaceTextureAvailable opens them later.
     */
    public void setVideoUriWithHeaders(Uri uri, Map<String, String> headers) {
        this.uri = uri;
        this.headers = headers;
        openVideo();
        this.requestLayout();
        this.invalidate();
    }


    // 解码类型：3 视为 2，其余值在 Android M 以下退回 1
    private int selectDecoderType() {

        // Stays 0 if DeviceInfo2 throws; 0 then gives 1 below Android M and 0 on M and later.
        int decodeType = 0;
        try {
            decodeType = DeviceInfo2.getDecoderType();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (decodeType == 3) {
            decodeType = 2;
        }

        if (decodeType == 2) {
            return decodeType;
        }

        if (decodeType == 1) {
            return decodeType;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 1;
        }
        return decodeType;
    }

    /**
     * Needs a URI and an available surface, and returns quietly without them. The old player is
     * released without clearing targetState, so a start requested before the open is honored once
     * the new player is prepared.
     */
    private void openVideo() {

        if (uri == null) {
            Logger.debug(TAG, "openVideo() mUri == NULL");
            return;
        }

        // Shows the view, which release2 may have hidden, and leaves the open to
        // onSurfaceTextureAvailable.
        if (!surfaceAvailable) {

            setVisibility(View.VISIBLE);
            Logger.debug(TAG, "openVideo() SurfaceTexture is not available !!!");
            return;
        }
        {
            // 暂停其他播放器
            Intent intent = new Intent(MUSIC_SERVICE_COMMAND_ACTION);
            intent.putExtra(EXTRA_COMMAND, COMMAND_PAUSE);
            context.sendBroadcast(intent);
        }
        // false keeps targetState, so a play request survives the reopen.
        releasePlayer(false);
        setVisibility(View.VISIBLE);
        // releasePlayer frees the sensor helper along with the player, so it is rebuilt here;
        // initSensorEnv does nothing for flat sources.
        if (sensorHelper == null) {
            initSensorEnv();
        }
        Logger.debug(TAG, "openVideo() start to create player");
        try {
            if (playerType == VideoPlayerFactory.PlayerType.HW_EXO) {
                // 新建播放器
                mediaPlayer = BasePlayer.HwPlayerFactory.create(2);
            } else if (playerType == VideoPlayerFactory.PlayerType.DEFAULT) {
                mediaPlayer = new MediaPlayer();
            }

            // A panoramic source resumes the GL side and hands the player to the renderer; a flat
            // source gives the renderer no player and receives the Surface below instead.
            if (renderer != null ) {
                if(sourceType == 1) {
                    Logger.debug(TAG, "openVideo() start to call onResume");
                    onResume();
                    renderer.setMediaPlayer(mediaPlayer);
                }else {
                    renderer.setMediaPlayer(null);
                }
            }
            // 先设置 切换源监听
            if (mediaPlayer instanceof SpoPlayer) {
                ((SpoPlayer) mediaPlayer).setSwitchListener(playerEventForwarder);
                ((SpoPlayer) mediaPlayer).setSubtitleListener(subtitleForwarder);
            }
            // Internal listeners go on before prepareAsync so no early callback is missed.
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);

            cachedDuration = -1;
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            mediaPlayer.setOnInfoListener(infoListener);
            bufferPercent = 0;

            // 如果需要首次seek     一些定制逻辑
            if (lastSeekPosition > 0 && keepFirstSeek) {
                // A plain MediaPlayer gets the resume point as a seek after prepare; other players
                // get it as a header entry. For example, a surface lost at 62000 ms makes an
                // HW_EXO reopen send first-seek=62000.
                if (playerType == VideoPlayerFactory.PlayerType.DEFAULT) {
                    initPosition = lastSeekPosition;
                } else {
                    if (headers == null) {
                        headers = new HashMap<String, String>();
                    }
                    headers.put(firstSeekKey, String.valueOf(lastSeekPosition));
                }
            }
            // With keepFirstSeek off, a caller-supplied first-seek header becomes a local seek and
            // is removed before the player sees it; a non-numeric value throws
            // NumberFormatException, which the IllegalArgumentException handler below catches.
            if (!keepFirstSeek && headers != null && headers.get(firstSeekKey) != null) {
                initPosition = Integer.parseInt(headers.get(firstSeekKey));
                headers.remove(firstSeekKey);
            }

            mediaPlayer.setDataSource(context, uri, headers);
            // Headers are dropped after each open, so a reopen after surface loss only carries the
            // first-seek entry, if one was added above.
            this.headers = null;
            // Only flat video is drawn straight into the Surface.
            if (sourceType == 0) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Preparation finishes in preparedListener; until then the state is PREPARING, so
            // isPrepared is false and start, pause and seekTo only record their requests.
            mediaPlayer.prepareAsync();

            setPlayState(STATE_PREPARING);
            // The controller now has a player, but attachMediaController leaves it disabled until
            // prepared.
            attachMediaController();

            Logger.info(TAG, "MediaPlayer video path set!");
        } catch (IOException ex) {
            Logger.warn(TAG, "Unable to open content: " + uri + ex);
            setPlayState(STATE_ERROR);
            targetState = STATE_ERROR;
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        } catch (IllegalArgumentException ex) {
            Logger.warn(TAG, "Unable to open content: " + uri + ex);
            setPlayState(STATE_ERROR);
            targetState = STATE_ERROR;
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
    }

    /**
     * Hides the previous controller before swapping it for the new one.
     */
    @Override
    public void setMediaController(MediaController controller) {
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        attachMediaController();
    }

    /**
     * Runs only when both a player and a controller exist, which is why openVideo calls it again;
     * the controller anchors to the parent view when there is one.
     */
    private void attachMediaController() {
        if (mediaPlayer != null && mediaController != null) {
            mediaController.setMediaPlayer(this);
            View anchorView = this.getParent() instanceof View ?
                    (View) this.getParent() : this;
            mediaController.setAnchorView(anchorView);
            mediaController.setEnabled(isPrepared());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Does nothing without a player. Sensors are freed and the gyro rotation zeroed so the next
     * open starts level; targetState is cleared only when cleartargetstate is true.
     */
    private void releasePlayer(boolean cleartargetstate) {
        Logger.debug(TAG, "VideoViewMobile::release(). cleartargetstate: " + (cleartargetstate ? "true" : "false"));
        if (mediaPlayer != null) {
            if (sensorHelper != null) {
                sensorHelper.release();
                sensorHelper = null;
                if (renderer != null) {
                    renderer.setGyroRotation(0.0f, 0.0f, 0.0f);
                }
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            if (mediaPlayer instanceof SpoPlayer) {
                ((SpoPlayer) mediaPlayer).setSwitchListener(null);
                ((SpoPlayer) mediaPlayer).setSubtitleListener(null);
            }
            mediaPlayer = null;

            setPlayState(STATE_IDLE);
            if (cleartargetstate) {
                targetState = STATE_IDLE;
            }
        }
    }

    /**
     * Returns false so the trackball event still reaches other handlers.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        if (isPrepared() && mediaController != null) {
            toggleMediaController();
        }
        return false;
    }

    /**
     * Back, volume, menu and call keys go straight to the base class. With a prepared player and a
     * controller, headset-hook and play-pause toggle playback and consume the key; stop pauses
     * only while playing; any other key toggles the controls. Keys not consumed still go to the
     * base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyCodeSupported = keyCode != KeyEvent.KEYCODE_BACK &&
                keyCode != KeyEvent.KEYCODE_VOLUME_UP &&
                keyCode != KeyEvent.KEYCODE_VOLUME_DOWN &&
                keyCode != KeyEvent.KEYCODE_MENU &&
                keyCode != KeyEvent.KEYCODE_VOLUME_MUTE &&
                keyCode != KeyEvent.KEYCODE_CALL &&
                keyCode != KeyEvent.KEYCODE_ENDCALL;
        boolean ret = false;

        if (isPrepared() && isKeyCodeSupported && mediaController != null) {
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {

                if (mediaPlayer.isPlaying()) {
                    pause();
                    mediaController.show();
                    return true;
                } else {
                    start();
                    mediaController.hide();
                    return true;
                }

            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP && mediaPlayer.isPlaying()) {
                pause();
                mediaController.show();
            } else {
                toggleMediaController();
            }
        }

        ret = super.onKeyDown(keyCode, event);
        return ret;
    }

    private void toggleMediaController() {
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.show();
        }
    }


    /**
     * targetState is set even before preparation, so onPrepared, resumeIfReady or the
     * seek-complete callback can start playback later.
     */
    @Override
    public void start() {
        if (isPrepared()) {
            Logger.debug(getClass().getSimpleName() + " " + mediaPlayer.getClass().getSimpleName() + " start()");
            mediaPlayer.start();
            setPlayState(STATE_PLAYING);
        }
        targetState = STATE_PLAYING;
    }

    /**
     * Before preparation, or while already paused, this only records the paused target.
     */
    @Override
    public void pause() {
        if (isPrepared()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                setPlayState(STATE_PAUSED);
            }
        }
        targetState = STATE_PAUSED;
    }

    /**
     * Caches the first positive duration; 0 or a negative value is not cached and is asked for
     * again next time, and any call before preparation returns -1.
     */
    @Override
    public int getDuration() {
        if (isPrepared()) {
            if (cachedDuration > 0) {
                return cachedDuration;
            }
            cachedDuration = mediaPlayer.getDuration();
            return cachedDuration;
        }
        cachedDuration = -1;
        return cachedDuration;
    }

    /**
     * Returns 0 until the player is prepared.
     */
    @Override
    public int getCurrentPosition() {
        if (isPrepared()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * A prepared player seeks now; otherwise the position waits in initPosition for onPrepared.
     * Both paths zero lastSeekPosition, so an explicit seek replaces any saved resume point.
     */
    @Override
    public void seekTo(int pos) {
        if (isPrepared()) {
            mediaPlayer.seekTo(pos);
            initPosition = 0;
            lastSeekPosition = 0;
        } else {
            initPosition = pos;
            lastSeekPosition = 0;
        }
    }

    /**
     * Seeks seekStep ahead: 40000 becomes 55000. Before preparation the current position is 0, so
     * 15000 is stored as the pending seek.
     */
    @Override
    public void stop() {
        int curPosition = getCurrentPosition();
        seekTo(curPosition + seekStep);
    }

    /**
     * Seeks seekStep back: 40000 becomes 25000, and 10000 becomes -5000, which goes to seekTo
     * unchanged.
     */
    @Override
    public void destroy() {
        int curPosition = getCurrentPosition();
        seekTo(curPosition - seekStep);
    }

    @Override
    public boolean isPlaying() {
        return isPrepared() && mediaPlayer.isPlaying();
    }

    /**
     * Returns true in every state except PAUSED, IDLE and ERROR included.
     */
    @Override
    public boolean isInitialized() {
        return currentState != STATE_PAUSED;
    }

    /**
     * True for PREPARED, PLAYING, PAUSED, PLAYBACK_COMPLETED and SHOULD_PLAY_NEXT while a player
     * exists, so a finished video still counts as prepared.
     */
    @Override
    public boolean isPrepared() {
        return (mediaPlayer != null &&
                currentState != STATE_ERROR &&
                currentState != STATE_IDLE &&
                currentState != STATE_PREPARING);
    }

    /**
     * Returns 0 when there is no player.
     */
    @Override
    public int getBufferPercentage() {
        if (mediaPlayer != null) {
            return bufferPercent;
        }
        return 0;
    }

    @Override
    public boolean canPause() {
        return pausable;
    }

    @Override
    public boolean canSeekBackward() {
        return seekBackable;
    }

    @Override
    public boolean canSeekForward() {
        return seekForwardable;
    }

    /**
     * Stops and releases the player, resets state to IDLE and hides the view; the listener may see
     * SHOULD_PLAY_NEXT then IDLE. The URI is cleared even when there was no player.
     */
    @Override
    public void release2() {
        setPlayState(STATE_SHOULD_PLAY_NEXT);
        if (sensorHelper != null) {
            sensorHelper.release();
            sensorHelper = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            setPlayState(STATE_IDLE);
            targetState = STATE_IDLE;
            setVisibility(View.INVISIBLE);
        }
        uri = null;
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        if (mediaPlayer instanceof SpoPlayer) {
            return (SpoPlayer) mediaPlayer;
        }
        return mediaPlayer;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Order matters: the state becomes PREPARED first so the seekTo and start calls below act on
     * the player instead of only being recorded.
     */
    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            setPlayState(STATE_PREPARED);
            pausable = seekBackable = seekForwardable = true;

            if (mediaController != null) {
                mediaController.setEnabled(true);
            }
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();

            // Captured before seekTo zeroes initPosition, so the check below still knows a seek
            // was pending.
            int seekToPosition = initPosition;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);  // 这里面会让 initPosition 重置为0
            }

            // With a known size, the picture is fitted and resumeIfReady may start playback; a
            // video with no size still starts if playback was requested.
            if ((videoWidth != 0 && videoHeight != 0)) {
                applyAspectRatio();
                resumeIfReady();
                // A pending play request is honored here whatever size the fit produced.
                if (targetState == STATE_PLAYING) {
                    start();
                    if (mediaController != null) {
                        mediaController.show();
                    }
                } else if (!isPlaying() &&
                        (seekToPosition != 0 || getCurrentPosition() > 0)) {
                    if (mediaController != null) {
                        // Show the media controls when we're paused into a video and make 'em stick.
                        mediaController.show(0);
                    }
                }
            } else if (targetState == STATE_PLAYING) {
                start();
            }
            // Runs last, so the user's listener sees the state after any start above.
            if (userPreparedListener != null) {
                userPreparedListener.onPrepared(mp);
            }

        }
    };

    /**
     * Reads the size back from the player instead of using the arguments, but passes the original
     * arguments on to the user's listener.
     */
    MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();

            Logger.debug("onVideoSizeChanged: w" + videoWidth + ", h: " + videoHeight);

            if (videoWidth != 0 && videoHeight != 0) {
                applyAspectRatio();
                resumeIfReady();
            }

            if (userVideoSizeChangedListener != null) {
                userVideoSizeChangedListener.onVideoSizeChanged(mp, width, height);
            }
        }
    };

    /**
     * The listener hears PLAYBACK_COMPLETED and then SHOULD_PLAY_NEXT; targetState is left at
     * PLAYBACK_COMPLETED, so a later seek-complete callback neither starts nor pauses.
     */
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            setPlayState(STATE_PLAYBACK_COMPLETED);
            targetState = STATE_PLAYBACK_COMPLETED;
            setPlayState(STATE_SHOULD_PLAY_NEXT);
            if (mediaController != null) {
                mediaController.hide();
            }
            if (userCompletionListener != null) {
                userCompletionListener.onCompletion(mp);
            }
        }
    };

    /**
     * Returning true marks the error handled, so MediaPlayer does not also call the completion
     * listener.
     */
    private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Logger.error(TAG, "Error: " + what + "," + extra);
            setPlayState(STATE_ERROR);
            targetState = STATE_ERROR;
            if (mediaController != null) {
                mediaController.hide();
            }
            if (userErrorListener != null) {
                userErrorListener.onError(mp, what, extra);
            }
            return true;
        }
    };

    private final MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferPercent = percent;
            if (userBufferingUpdateListener != null) {
                userBufferingUpdateListener.onBufferingUpdate(mp, percent);
            }
        }
    };

    /**
     * Brings the player back to the requested state after a seek, such as starting a play that was
     * asked for during the seek. The user's listener receives the current player field rather than
     * the callback argument.
     */
    private final MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            Logger.debug("onSeekComplete()");

            if (currentState != targetState) {
                if (targetState == STATE_PLAYING) {
                    start();
                } else if (targetState == STATE_PAUSED) {
                    pause();
                }
            }


            if (userSeekCompleteListener != null) {
                userSeekCompleteListener.onSeekComplete(mediaPlayer);
            }
        }
    };

    /**
     * Logs only when a user listener is set, and returns false in every case.
     */
    private final MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {

            if (userInfoListener != null) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    Logger.debug(TAG, mediaPlayer.getClass().getSimpleName() + " shows the first frame");
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    Logger.debug(TAG, "Buffering starts...");
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    Logger.debug(TAG, "Buffering ends...");
                } else if (what == 704) {
                    Logger.debug(TAG, "Buffering percent is " + extra);
                }
                userInfoListener.onInfo(mp, what, extra);
            }


            return false;
        }
    };

    /**
     * Always returns 0.
     */
    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * Builds the renderer once and only for sourceType 1. selectTrack(1) must run before the
     * texture is available, since onSurfaceTextureAvailable then calls renderer.setSurfaceSize.
     */
    public void initPanoramic() {
        Logger.debug(TAG, "initPanoramic()");
        if (sourceType == 1 && renderer == null) {
            renderer = new PanoramicRenderer(context);
            setRenderer(renderer);
            Logger.debug(TAG, "initPanoramic() start to call onPause");
            // The GL thread is paused until openVideo resumes it with a player for panoramic
            // playback.
            onPause();
        }
        if (sourceType == 1 && surfaceAvailable) {
            Logger.debug(TAG, "initPanoramic(), surfaceTexture is not null");
        }
    }

    @Override
    public void setVideoViewStateChangeListener(StateChangeListener listener) {
        stateChangeListener = listener;
    }

    @Override
    public void setOnSubtitleListener(SubtitleListener listener) {
        subtitleListener = listener;
    }

    /**
     * Each currentState change goes through here, and the listener is told only when the value
     * actually changes.
     */
    private void setPlayState(int state) {
        int old = currentState;
        currentState = state;
        // 状态发生改变则通知
        if (stateChangeListener != null && old != state) {
            Logger.debug("StateChange(), from " + old + " to " + state);
            stateChangeListener.onStateChanged(state);
        }
    }

    @Override
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        userBufferingUpdateListener = listener;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        userCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        userErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        userInfoListener = listener;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        userPreparedListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        userSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
        userVideoSizeChangedListener = listener;
    }

    /**
     * Ignored for flat sources, and only the gyroscope flag has an effect. Turning it off zeroes
     * the renderer's gyro rotation even when no sensor helper exists.
     */
    @Override
    public void setOptionFlag(int optionFlag, boolean isOn) {
        if (sourceType < 1) {
            return;
        }
        switch (optionFlag) {
            case Sensor.TYPE_GYROSCOPE:
                if (sensorHelper != null) {
                    // initSensorEnv sets sensorHelper for any sourceType >= 1, but the renderer
                    // exists only for sourceType 1.
                    sensorHelper.setSensorEnabled(Sensor.TYPE_GYROSCOPE, isOn);
                    if (renderer != null) {
                        renderer.setGyroEnabled(isOn);
                    }
                }
                if (!isOn && renderer != null) {
                    renderer.setGyroRotation(0.0f, 0.0f, 0.0f);
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void setOption(int optionName, Object value) {
    }

    /**
     * Only a SpoPlayer supports languages; for a plain MediaPlayer setLanguage does nothing and
     * getLanguage returns null.
     */
    @Override
    public void setLanguage(String language) {
        if (mediaPlayer instanceof SpoPlayer) {
            ((SpoPlayer) mediaPlayer).setLanguage2(language);
        }
    }

    @Override
    public String[] getLanguage() {
        if (mediaPlayer instanceof SpoPlayer) {
            return ((SpoPlayer) mediaPlayer).getLanguages();
        }
        return null;
    }

    /**
     * Sets sourceType and, for values above 0, prepares the renderer and sensors. openVideo reads
     * sourceType to route the Surface, so this should come before the source is opened. Always
     * returns 0.
     */
    @Override
    public int selectTrack(int sourceType) {
        Logger.debug(TAG, "setSourceType(), sourceType: " + sourceType);
        this.sourceType = sourceType;
        if (sourceType > 0) {
            initPanoramic();
            initSensorEnv();
        }
        return 0;
    }

    /**
     * Flat sources get no sensor helper. Gyroscope events drive the renderer's rotation and
     * gravity events its orientation.
     */
    private void initSensorEnv() {
        Logger.debug(TAG, "initSensorEnv() ");
        if (sourceType < 1) {
            return;
        }
        sensorHelper = new SensorHelper(context, new SensorHelper.SensorListener() {
            @Override
            public void onGyroscopeChanged(SensorEvent event) {
                updateSensorRotation(event);
            }

            @Override
            public void onGravityChanged(SensorEvent event) {
                updateOrientation(event);
            }
        });
    }

    /**
     * Passes the three raw gyroscope axis values to the renderer unchanged.
     */
    private void updateSensorRotation(SensorEvent event) {
        float angleX = event.values[0];
        float angleY = event.values[1];
        float angleZ = event.values[2];
        if (renderer != null) {
            renderer.setGyroRotation(angleX, angleY, angleZ);
        }

    }

    /**
     * Turns gravity x and y into a roll angle in degrees from -180 to 180. asin alone covers -90
     * to 90, and the x > 0 branches extend it: x=0, y=-9.8 gives -90; x=-9.8, y=0 gives 0; x=6.93,
     * y=6.93 gives 180-45=135. When x and y are both 0 the division is 0/0 and NaN is passed on.
     * Events from other sensors are ignored.
     */
    private void updateOrientation(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
            float xDegree = 0.0f;
            float valueX = event.values[0];
            float valueY = event.values[1];
            float valueZ = event.values[2];

            if (valueY <= 0) {
                if (valueX <= 0) {
                    xDegree = (float) (Math.asin(valueY / Math.sqrt(valueX * valueX + valueY * valueY)) * 180 / Math.PI);
                } else {
                    xDegree = -180 - (float) (Math.asin(valueY / Math.sqrt(valueY * valueY + valueX * valueX)) * 180 / Math.PI);
                }
            } else if (valueY > 0) {
                if (valueX <= 0) {
                    xDegree = (float) (Math.asin(valueY / Math.sqrt(valueX * valueX + valueY * valueY)) * 180 / Math.PI);
                } else {
                    xDegree = 180 - (float) (Math.asin(valueY / Math.sqrt(valueY * valueY + valueX * valueX)) * 180 / Math.PI);
                }
            }
            if (renderer != null) {
                renderer.setGravityOrientation(xDegree, valueZ, valueX);
            }
        }
    }

    /**
     * A down press toggles the controls. In panoramic mode, drags move the view by 0.125 degrees
     * per pixel, with axes swapped by the roll quadrant so the drag follows how the screen is
     * held: at roll 0 an 80 px right drag lowers touchYaw by 10. Returns false so the event is not
     * consumed.
     */
    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        if (isPrepared() && mediaController != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            toggleMediaController();
        }

        if (renderer != null) {
            float touchCurrentX = event.getX();
            float touchCurrentY = event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchStartX = touchCurrentX;
                touchStartY = touchCurrentY;
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float disX = touchCurrentX - touchStartX;
                float disY = touchCurrentY - touchStartY;
                float touchSensitivity = 0.125f;
                if (renderer.deviceRoll < -135.0f || renderer.deviceRoll > 135.0f) {
                    renderer.touchYaw += touchSensitivity * disX;
                    renderer.touchPitch += touchSensitivity * disY;
                } else if (45.0f <= renderer.deviceRoll && renderer.deviceRoll <= 135.0f) {
                    renderer.touchYaw += touchSensitivity * disY;
                    renderer.touchPitch -= touchSensitivity * disX;
                } else if (-45.0f <= renderer.deviceRoll && renderer.deviceRoll < 45.0f) {
                    renderer.touchYaw -= touchSensitivity * disX;
                    renderer.touchPitch -= touchSensitivity * disY;
                } else if (-135.0f <= renderer.deviceRoll && renderer.deviceRoll < -45.0f) {
                    renderer.touchYaw -= touchSensitivity * disY;
                    renderer.touchPitch += touchSensitivity * disX;
                }
                touchStartY = touchCurrentY;
                touchStartX = touchCurrentX;
            }
        }
        return false;
    }

    /**
     * Only stores the position; onPrepared, or resumeIfReady on a size change, performs the seek.
     * A positive position also turns on keepFirstSeek.
     */
    @Override
    public void setInitPosition(int position) {
        initPosition = position;
        if (position > 0) {
            keepFirstSeek = true;
        }
    }

	/*TextureView Interface*/
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A new Surface is made on every call, but only the first availability opens the video
        // and, for panoramic, hands the texture to the GL base.
        this.surface = new Surface(surface);
        Logger.debug("TextureView::onSurfaceTextureAvailable()");
        if (!surfaceAvailable) {
            surfaceAvailable = true;
            openVideo();

            // The renderer gets the current size fields, which may already hold the fitted size
            // from applyAspectRatio.
            if (sourceType == 1){
                super.onSurfaceTextureAvailable(surface, width, height);
                renderer.setSurfaceSize(surfaceWidth, surfaceHeight);

                Logger.debug(TAG, "TextureViewMobile::onSurfaceTextureAvailable(),and call super.onSurfaceTextureAvailable");

            }
        }
    }



    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
                                            int height) {

        // Flat video needs no GL handling, so size changes are passed to the base class only in
        // panoramic mode.
        if (sourceType == 1){
            super.onSurfaceTextureSizeChanged(surface, width, height);

            Logger.debug("TextureViewMobile::onSurfaceTextureSizeChanged(),and call super.onSurfaceTextureSizeChanged");

        }


    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // after we return from this we can't use the surface any more
        // 释放播放器
        boolean ret = true;
        this.surface = null;
        if (mediaController != null) {
            mediaController.hide();
        }
        // Saves the position so the next open can resume; for example, 62000 ms goes into
        // lastSeekPosition while keepFirstSeek is true. releasePlayer(true) then clears
        // targetState, so the reopened video does not start by itself.
        if (isPrepared()) {
            if (keepFirstSeek) {
                lastSeekPosition = mediaPlayer.getCurrentPosition();
            } else {
                initPosition = mediaPlayer.getCurrentPosition();
            }
        }
        releasePlayer(true);

        if (sourceType == 1){
            Logger.debug("TextureView::onSurfaceTextureDestroyed(),and call super.onSurfaceTextureDestroyed");
            ret = super.onSurfaceTextureDestroyed(surface);

        }

        // For flat video this returns true, which tells TextureView to release the SurfaceTexture;
        // panoramic mode returns whatever the GL base decides.
        return ret;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        // Frame updates matter only to the GL base in panoramic mode.
        if (sourceType == 1){
            super.onSurfaceTextureUpdated(surface);
        }

    }




    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        if (sourceType == 1){
            super.onSizeChanged(w, h, oldw, oldh);
        }

    }




    /**
     * Records the real view bounds on every layout pass, replacing any fitted size left by
     * applyAspectRatio.
     */
    View.OnLayoutChangeListener layoutChangeListener = new OnLayoutChangeListener() {

        @Override
        public void onLayoutChange(View v, int left, int top, int right,
                                   int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            surfaceWidth = right - left;
            surfaceHeight = bottom - top;
            Logger.debug("mSurfaceWidth = " + surfaceWidth + " mSurfaceHeight = " + surfaceHeight);
        }
    };


    // 自适应
    private void applyAspectRatio() {
        // This method overwrites surfaceWidth and surfaceHeight with the fitted size. The layout
        // listener restores the real view size only on the next layout pass, so the fitted values
        // are what resumeIfReady compares against.
        int oldWidth = surfaceWidth;
        int oldHeight = surfaceHeight;

        if (videoWidth > 0 && videoHeight > 0) {
            RectF oldRect = new RectF(0, 0, surfaceWidth, surfaceHeight);

            switch (aspectMode) {
                //原始大小，自适应窗口
                case -1:
                    // Cross-multiplication compares the ratios without floats. For a 1080x1080
                    // view and 1920x1080 video, 1920*1080 >= 1080*1080, so the height becomes
                    // 1080*1080/1920 = 607 after integer truncation.
                    if (videoWidth * surfaceHeight >= surfaceWidth * videoHeight) {
                        // 列宽度大于行宽度，需要对列宽等比缩放
                        surfaceHeight = surfaceWidth * videoHeight / videoWidth;
                    } else if (videoWidth * surfaceHeight < surfaceWidth * videoHeight) {
                        surfaceWidth = surfaceHeight * videoWidth / videoHeight;
                    }
                    break;
                //4:3取窗口中最大范围
                case 1:
                    // For a 1000x1000 view, 4000 > 3000, so the height becomes 750; an exact 4:3
                    // view is left as it is.
                    if (surfaceHeight * 4 > surfaceWidth * 3) {
                        surfaceHeight = surfaceWidth * 3 / 4;
                    } else if (surfaceHeight * 4 < surfaceWidth * 3) {
                        surfaceWidth = surfaceHeight * 4 / 3;
                    }
                    break;
                //16:9取窗口中最大范围
                case 2:
                    // For a 1920x1200 view, 19200 > 17280, so the height becomes 1080.
                    if (surfaceHeight * 16 > surfaceWidth * 9) {
                        surfaceHeight = surfaceWidth * 9 / 16;
                    } else if (surfaceHeight * 16 < surfaceWidth * 9) {
                        surfaceWidth = surfaceHeight * 16 / 9;
                    }
                    break;
                default:
                    break;
            }


            // Scales the full old rectangle down to the fitted one, then moves it by half the
            // shrink to centre it. From 1080x1080 to 1080x607 the height shrinks by 473, giving
            // translationY 236.
            if (lastLayoutWidth != surfaceWidth || lastLayoutHeight != surfaceHeight) {
                int movedWidth = oldWidth - surfaceWidth;
                int movedHeight = oldHeight - surfaceHeight;
                RectF newRect = new RectF(0, 0, surfaceWidth, surfaceHeight);
                Matrix matrix = new Matrix();
                matrix.setRectToRect(oldRect, newRect, Matrix.ScaleToFit.FILL);
                this.setTransform(matrix);
                //因为缩放浏览器会是从中心开始的，所以应该在调整回去
                this.setTranslationX(movedWidth / 2);
                this.setTranslationY(movedHeight / 2);
                //设定缩放中心点
                this.setPivotX(surfaceWidth / 2);
                this.setPivotY(surfaceHeight / 2);
            }
            // Recorded even when nothing changed, so the same fit is not applied twice.
            lastLayoutWidth = surfaceWidth;
            lastLayoutHeight = surfaceHeight;
        }
    }

    // 目标为播放且画面尺寸与视频一致时开始播放
    private void resumeIfReady() {
        // Starts playback only when play was requested and the fitted size equals the video size
        // exactly. A 1280x720 video in a 1280x720 view qualifies; in a 1920x1080 view the fit is
        // 1920x1080, so this does not start, and onPrepared starts playback instead. A pending
        // seek is applied before starting.
        boolean invokeAtSurfaceChange = (targetState == STATE_PLAYING);
        boolean freezeLayoutCondition =
                videoWidth == surfaceWidth && videoHeight == surfaceHeight;
        if (mediaPlayer != null && invokeAtSurfaceChange && freezeLayoutCondition) {

            if (initPosition != 0) {
                seekTo(initPosition);
            }
            start();
            if (mediaController != null) {
                mediaController.show();
            }
        }
        Logger.debug(TAG, "TextureViewMobile::invokeAtSurfaceChange");
    }


}

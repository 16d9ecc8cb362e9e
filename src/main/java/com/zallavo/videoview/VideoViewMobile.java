/*
 * Wraps a BasePlayer in a GLSurfaceView and exposes it through the VideoPlayer interface, with an
 * actual state (currentState) and a requested state (targetState). A player is opened only when
 * both a URI and a surface exist, so whichever of setVideoURI or surfaceCreated comes last ends up
 * in openVideo. openVideo creates the player, wires the private handlers and calls prepareAsync.
 * The handlers update the state fields and then forward to the listeners set from outside. start,
 * pause and seekTo may be called before preparation; the prepared, seek-complete and
 * surfaceChanged callbacks then bring currentState in line with targetState. When selectTrack sets
 * sourceType to 1, a PanoramicRenderer draws the player through GL and sensor and touch input
 * rotate the view; otherwise the player draws straight to the surface holder.
 */
package com.zallavo.videoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import com.letv.spo.player.BasePlayer;
import com.letv.spo.player.SpoPlayer;
import com.zallavo.VideoPlayer;
import com.zallavo.model.VideoSource;
import com.zallavo.listener.StateChangeListener;
import com.zallavo.listener.SubtitleListener;
import com.zallavo.panorama.PanoramicRenderer;
import com.zallavo.panorama.SensorHelper;
import com.zallavo.utils.DeviceInfo2;
import com.zallavo.utils.DeviceUtils2;
import com.zallavo.utils.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class VideoViewMobile extends GLSurfaceView implements VideoPlayer {

    /**
     * Action, extra key and value of the broadcast that openVideo sends before each new player is
     * created, asking music playback to pause.
     */
    public static final String MUSIC_COMMAND_ACTION = "com.android.music.musicservicecommand";
    public static final String COMMAND_KEY = "command";
    public static final String COMMAND_PAUSE = "pause";

    private Uri videoUri;
    /**
     * Extra request headers for the next setDataSource; openVideo may add or remove the
     * FIRST_SEEK_KEY entry and sets this to null once the data source is set.
     */
    private Map<String, String> headers;
    /**
     * Video size as reported by the player callbacks; it stays 0 until known, and onMeasure keeps
     * the default size while either value is 0.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Surface size from the last surfaceChanged; onPrepared compares it with the video size to
     * decide whether to start playback itself.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    private MediaController mediaController;
    private OnCompletionListener onCompletionListener;
    private OnPreparedListener onPreparedListener;
    /**
     * Duration in ms cached by getDuration; -1 means not yet read, and both openVideo and
     * getDuration reset it to -1.
     */
    private int cachedDuration;
    private OnErrorListener onErrorListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnInfoListener onInfoListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private StateChangeListener videoViewStateListener;
    private SubtitleListener subtitleListener;
    /**
     * Pending seek in ms, applied by onPrepared or surfaceChanged; seekTo sets it before
     * preparation and clears it to 0 once the seek reaches the player.
     */
    private int seekWhenPrepared;
    private int bufferPercentage;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private Context context;
    /**
     * These flags stay false until the first onPrepared sets all three to true; no shown code sets
     * them back to false.
     */
    private boolean canPauseFlag;
    private boolean canSeekBackwardFlag;
    private boolean canSeekForwardFlag;
    private final String TAG = "VideoViewMobile";
    private PanoramicRenderer panoramicRenderer = null;

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    private static final int STATE_RELEASED = 6;
    /**
     * currentState is what the player is doing now; targetState is what callers last asked for,
     * and the callbacks compare the two to decide whether to start or pause.
     */
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    /**
     * Fixed 15 s step used by stop (forward) and destroy (backward).
     */
    private final int SEEK_FORWARD_MS = 15 * 1000;
    private final int SEEK_BACKWARD_MS = 15 * 1000;
    private SurfaceHolder surfaceHolder = null;
    /**
     * Null whenever no player is open; isPrepared and most getters check it before calling the
     * player.
     */
    private BasePlayer mediaPlayer = null;
    /**
     * Chooses where surfaceDestroyed stores the position: true keeps it in lastSeekPosition, which
     * the next openVideo sends as a first-seek header; false keeps it in seekWhenPrepared for a
     * seekTo after preparation.
     */
    private boolean saveSeekOnDestroy = true;
    private final String FIRST_SEEK_KEY = "first-seek";
    /**
     * Resume position saved on surface destruction, in ms; a new source and any seekTo reset it to
     * 0, so an explicit seek replaces the saved point.
     */
    private int lastSeekPosition = 0;
    /**
     * Set only by selectTrack: 0 draws the player straight to the surface, 1 draws through the
     * panorama renderer, and any value of 1 or more also enables the sensors.
     */
    private int sourceType = 0;
    /**
     * -1 keeps the video's own ratio, 1 forces 4:3 and 2 forces 16:9; any other value leaves the
     * default measured size.
     */
    private int aspectRatioMode = -1;
    /**
     * Last touch point, used by handleTouchEvent to turn each move into a delta from the previous
     * event.
     */
    private float lastTouchX = 0;
    private float lastTouchY = 0;
    private SensorHelper sensorController = null;

    /**
     * Relays subtitle callbacks from a SpoPlayer to subtitleListener. The field is read on each
     * call, so the listener may be set or changed after the player is opened. openVideo registers
     * this object and releasePlayer detaches it.
     */
    private SpoPlayer.SubtitleListener subtitleForwarder = new SpoPlayer.SubtitleListener() {


        @Override
        public void onSubtitleUpdated(String s, long l) {
            if (subtitleListener != null) subtitleListener.onSubtitleUpdated(s, l);
        }

        @Override
        public void onSubtitleLanguagesUpdated(String[] strings) {
            if (subtitleListener != null) subtitleListener.onSubtitleLanguagesUpdated(strings);
        }

        @Override
        public void onSubtitleError(int i) {
            if (subtitleListener != null) subtitleListener.onSubtitleError(i);
        }
    };

    /**
     * Turns a finished source switch into an onInfo call on the outside listener: what is 101 when
     * the boolean is true and 102 when it is false, and extra carries the int. Inserted-video
     * events are dropped.
     */
    private SpoPlayer.SwitchSourceListener infoForwarder = new SpoPlayer.SwitchSourceListener() {


        @Override
        public void onDataSourceSwitchComplete(boolean b, int i) {
            if (onInfoListener != null) onInfoListener.onInfo(mediaPlayer, b ? 101 : 102, i);
        }

        @Override
        public void onVideoInserted(int i, long l) {

        }
    };

    /**
     * Returns the position saved by surfaceDestroyed when saveSeekOnDestroy is set; it is 0 after
     * a new source or any seekTo.
     */
    @Override
    public int getLastSeekWhenDestoryed() {
        return lastSeekPosition;
    }

    /**
     * Hands the switch to the current player only when it is a SpoPlayer; with no player or
     * another player type, nothing happens.
     */
    @Override
    public void setVideoSource(String videoUrl, int retry, int pre) {
        if (mediaPlayer instanceof SpoPlayer) {
            ((SpoPlayer) mediaPlayer).switchDataSource4(videoUrl, retry, pre);
        }
    }

    public Uri getUri() {
        return videoUri;
    }

    public void setUri(Uri uri) {
        videoUri = uri;
    }

    /**
     * Every constructor keeps the Context, which is later used for the player's data source, the
     * pause broadcast, the sensors and the renderer.
     */
    public VideoViewMobile(Context context) {
        super(context);
        this.context = context;
        initVideoView();
    }

    public VideoViewMobile(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initVideoView();
    }

    public VideoViewMobile(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;
        initVideoView();
    }

    /**
     * Starts from getDefaultSize, with the video size as the desired size, and once the video size
     * is known shrinks one side to fit the ratio selected by aspectRatioMode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);

        if (videoWidth > 0 && videoHeight > 0) {
            Logger.log("onMeasure(" + MeasureSpec.toString(widthMeasureSpec) + ", " + MeasureSpec.toString(heightMeasureSpec) + ")");

            switch (aspectRatioMode) {
                case -1:
                    // Cross products compare ratios without division: widthWouldBe >=
                    // heightWouldBe means the video is at least as wide, relative to its height,
                    // as the box. Example: video 1280x720 in a 1080x1920 box gives 2457600 >=
                    // 777600, so height becomes 720*1080/1280 = 607 and width stays 1080.
                    int heightWouldBe = videoHeight * width;
                    int widthWouldBe = videoWidth * height;
                    if (widthWouldBe >= heightWouldBe) {
                        // adjust height
                        height = videoHeight * width / videoWidth;
                    } else if (widthWouldBe < heightWouldBe) {
                        // adjust width
                        width = videoWidth * height / videoHeight;
                    }
                    break;

                // Example: in a 1080x1920 box, 1920*4 = 7680 > 1080*3 = 3240, so height shrinks to
                // 1080*3/4 = 810.
                case 1:
                    // 4:3
                    if (height * 4 > width * 3) {
                        // height is too large
                        height = width * 3 / 4;
                    } else if (height * 4 < width * 3) {
                        // width is too large
                        width = height * 4 / 3;
                    }
                    break;

                // Example: in a 1080x1920 box, 1920*16 > 1080*9, so height shrinks to 1080*9/16 =
                // 607; in a 1920x1080 box neither branch runs, since it is already 16:9.
                case 2:
                    // 16:9
                    if (height * 16 > width * 9) {
                        // height is too large
                        height = width * 9 / 16;
                    } else if (height * 16 < width * 9) {
                        // width is too large
                        width = height * 16 / 9;
                    }
                    break;
            }
        }

        setMeasuredDimension(width, height);
    }

    /**
     * The new mode only takes effect on the next measure pass; refreshLayout starts that pass by
     * applying the view's layout params again.
     */
    @Override
    public void setDisplayMode(int mode) {
        aspectRatioMode = mode;
        refreshLayout();
    }

    /**
     * setLayoutParams requests a layout, which runs onMeasure again; if the view has no params
     * yet, nothing happens until its first layout.
     */
    private void refreshLayout() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            setLayoutParams(params);
        }
    }

    /**
     * Turns a desired size into the size allowed by a measure spec. Example: desired 1280 with
     * AT_MOST 1080 gives 1080, with EXACTLY 1080 gives 1080, and with UNSPECIFIED gives 1280.
     */
    public int resolveAdjustedSize(int desiredSize, int measureSpec) {
        int result = desiredSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                /* Parent says we can be as big as we want. */
                result = desiredSize;
                break;

            case MeasureSpec.AT_MOST:
                /* Parent says we can be as big as we want, up to specSize.
                 * Don't be larger than specSize.
                 */
                result = Math.min(desiredSize, specSize);
                break;

            case MeasureSpec.EXACTLY:
                // No choice. Do what we are told.
                result = specSize;
                break;
        }
        return result;
    }

    /**
     * Field initialisers run before the constructor body, so sourceType is still 0 here and the
     * panoramic branch does not run from the constructors. selectTrack and initPanoramic set up
     * the renderer later.
     */
    private void initVideoView() {
        videoWidth = 0;
        videoHeight = 0;
        // Focus lets key events reach onKeyDown, where they toggle the media controller or play
        // and pause.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        setCurrentState(STATE_IDLE);
        targetState = STATE_IDLE;
        lastSeekPosition = 0;
        seekWhenPrepared = 0;

        // GLSurfaceView needs the client version set before setRenderer, so this comes first in
        // case initPanoramic installs a renderer later.
        setEGLContextClientVersion(2);
        Logger.debug(TAG, "initVideoView()");

        if (sourceType == 1) {
            panoramicRenderer = new PanoramicRenderer(context);
            setRenderer(panoramicRenderer);
            Logger.debug(TAG, "initVideoView() start to call onPause");
            // Keeps the GL render thread paused until openVideo has a player to draw and calls
            // onResume.
            onPause();
        }

    }

    /**
     * Only the URL of the source is used; it goes through setVideoURI, which also clears any saved
     * resume position.
     */
    @Override
    public void setVideoPlayUrl(VideoSource videoSource) {
        Logger.debug(TAG, "setVideoPlayUrl()->setVideoURI()");
        setVideoURI(Uri.parse(videoSource.getUrl()));
    }

    @Override
    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    @Override
    public void setVideoPathWithHeaders(String path, Map<String, String> headers) {
        // Resets the saved resume point so that the new source does not start at the previous
        // source's position through the first-seek header.
        lastSeekPosition = 0;
        setVideoUriAndHeaders(Uri.parse(path), headers);
    }

    public void setVideoURI(Uri uri) {
        lastSeekPosition = 0;
        setVideoUriAndHeaders(uri, null);
    }

    /**
     * Unlike the two callers above, this does not clear lastSeekPosition itself. If no surface
     * exists yet, openVideo returns early and surfaceCreated opens the video later.
     */
    public void setVideoUriAndHeaders(Uri uri, Map<String, String> headers) {
        videoUri = uri;
        this.headers = headers;
        openVideo();
        requestLayout();
        invalidate();
    }

    private int selectPlayerType() {
        int type = 0;
        try {
            type = DeviceInfo2.getPlayerType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (type == 3 || type == 2) {
            return 2;
        } else if (type == 1) {
            return type;
        } else if (Build.VERSION.SDK_INT >= 23) {
            return type;
        }
        return 1;
    }

    /**
     * Needs both a URI and a surface; without either it returns without creating a player. Any
     * previous player is released first, so only one player is open at a time.
     */
    private void openVideo() {
        if (null == videoUri) {
            Logger.debug(TAG, "openVideo() mUri == NULL");
            return;
        } else {
            // With no surface yet, making the view visible lets its surface be created;
            // surfaceCreated then stores the holder and calls openVideo again.
            if (null == surfaceHolder) {
                getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                setVisibility(VISIBLE);
                Logger.debug(TAG, "openVideo() mSurfaceHolder == NULL");
                return;
            }
        }
        Intent i = new Intent(MUSIC_COMMAND_ACTION);
        i.putExtra(COMMAND_KEY, COMMAND_PAUSE);
        context.sendBroadcast(i);
        // false keeps targetState, so a start() requested before this point still takes effect
        // when the new player is prepared.
        releasePlayer(false);
        // releasePlayer discards the sensor helper along with the player, so a new one is made
        // here; initSensors creates one only when sourceType is 1 or more.
        if (sensorController == null) {
            initSensors();
        }
        Logger.debug(TAG, "openVideo() start to create player");
        try {
            mediaPlayer = BasePlayer.HwPlayerFactory.createPlayer(2);
            // In panorama mode the GL thread that initPanoramic paused is resumed and the renderer
            // gets the new player to draw; otherwise the renderer's player is cleared.
            if (panoramicRenderer != null) {
                if (sourceType == 1) {
                    Logger.debug(TAG, "openVideo() start to call onResume");
                    onResume();
                    panoramicRenderer.setPlayer(mediaPlayer);
                } else {
                    panoramicRenderer.setPlayer(null);
                }
            }
            if (mediaPlayer instanceof SpoPlayer) {
                ((SpoPlayer) mediaPlayer).setSwitchListener(infoForwarder);
                ((SpoPlayer) mediaPlayer).setSubtitleListener(subtitleForwarder);
            }
            mediaPlayer.setOnPreparedListener(preparedHandler);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedHandler);
            // Forces getDuration to query the new player instead of returning the previous
            // source's duration.
            cachedDuration = -1;
            mediaPlayer.setOnCompletionListener(completionHandler);
            mediaPlayer.setOnErrorListener(errorHandler);
            mediaPlayer.setOnBufferingUpdateListener(bufferingHandler);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteHandler);
            mediaPlayer.setOnInfoListener(infoHandler);
            bufferPercentage = 0;
            // SPO继续播放时指定初始位置
            if (lastSeekPosition > 0 && saveSeekOnDestroy) {
                if (headers == null) {
                    headers = new HashMap<String, String>();
                }
                headers.put(FIRST_SEEK_KEY, String.valueOf(lastSeekPosition));
            }
            // When positions are not kept in the header, a first-seek value from the caller is
            // moved into seekWhenPrepared and removed from the headers, so onPrepared applies it
            // with seekTo.
            if (!saveSeekOnDestroy && headers != null && headers.get(FIRST_SEEK_KEY) != null) {
                seekWhenPrepared = Integer.parseInt(headers.get(FIRST_SEEK_KEY));
                headers.remove(FIRST_SEEK_KEY);
            }
            Logger.markStage("start to call setDataSource", 0);
            mediaPlayer.setDataSource(context, videoUri, headers);
            // Dropping the headers means a later reopen, for example after the surface is
            // recreated, does not send them again; its resume position comes from
            // lastSeekPosition.
            headers = null;
            // Only direct mode gives the player the surface; in panorama mode the renderer draws
            // the frames.
            if (sourceType == 0) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Preparation finishes in preparedHandler; until then isPrepared is false and start,
            // pause and seekTo only record what was asked.
            mediaPlayer.prepareAsync();

            // we don't set the target state here either, but preserve the
            // target state that was there before.
            setCurrentState(STATE_PREPARING);
            attachMediaController();
            Logger.info(TAG, "MediaPlayer video path set!");
        } catch (IOException ex) {
            Logger.warn(TAG, "Unable to open content: " + videoUri + ex);
            setCurrentState(STATE_ERROR);
            targetState = STATE_ERROR;
            errorHandler.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalArgumentException ex) {
            Logger.warn(TAG, "Unable to open content: " + videoUri + ex);
            setCurrentState(STATE_ERROR);
            targetState = STATE_ERROR;
            errorHandler.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * The old controller is hidden before it is replaced. Attaching has no effect until a player
     * exists; openVideo attaches again after creating one.
     */
    @Override
    public void setMediaController(MediaController controller) {
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        attachMediaController();
    }

    private void attachMediaController() {
        if (mediaPlayer != null && mediaController != null) {
            mediaController.setMediaPlayer(this);
            // Anchors to the parent when that is a View, otherwise to this view.
            View anchorView = this.getParent() instanceof View ? (View) this.getParent() : this;
            mediaController.setAnchorView(anchorView);
            // While preparing, the controller is disabled; preparedHandler enables it.
            mediaController.setEnabled(isPrepared());
        }
    }

    /**
     * Reads the size from the player instead of the callback arguments and fixes the surface
     * buffer to it. The resulting surfaceChanged, with a matching size, is where playback may
     * start. The original arguments are passed on to the outside listener.
     */
    MediaPlayer.OnVideoSizeChangedListener videoSizeChangedHandler = new MediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            Logger.log("onVideoSizeChanged: w" + videoWidth + ", h: " + videoHeight);
            if (videoWidth != 0 && videoHeight != 0) {
                getHolder().setFixedSize(videoWidth, videoHeight);
            }

            if (onVideoSizeChangedListener != null) {
                onVideoSizeChangedListener.onVideoSizeChanged(mp, width, height);
            }
        }
    };

    /**
     * Marks the player prepared, enables controls, applies any pending seek and starts playback if
     * start() was requested. The start happens here either when the surface already has the video
     * size, so no surfaceChanged will follow, or when the video size is still unknown.
     */
    MediaPlayer.OnPreparedListener preparedHandler = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            Logger.markStage("Received onPrepared from exoplayer", 1);
            setCurrentState(STATE_PREPARED);
            Logger.logStageTime("Prepare spends time(ms): ", 0, 1);

            canPauseFlag = canSeekBackwardFlag = canSeekForwardFlag = true;

            if (mediaController != null) {
                mediaController.setEnabled(true);
            }

            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            // Example: seekWhenPrepared 30000 is copied here, seekTo(30000) then clears the field,
            // and the copy still tells the paused branch below that a seek happened.
            int seekToPosition = seekWhenPrepared;  // seekWhenPrepared may be changed after seekTo() call
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }

            if (videoWidth != 0 && videoHeight != 0) {
                getHolder().setFixedSize(videoWidth, videoHeight);
                if (surfaceWidth == videoWidth && surfaceHeight == videoHeight) {
                    // We didn't actually change the size (it was already at the size
                    // we need), so we won't get a "surface changed" callback, so
                    // start the video here instead of in the callback.
                    if (targetState == STATE_PLAYING) {
                        // If a seek above is still in progress, seekCompleteHandler may call start
                        // again once it finishes, when currentState still differs from
                        // targetState.
                        start();
                        if (mediaController != null) {
                            mediaController.show();
                        }
                    } else if (!isPlaying() && (seekToPosition != 0 || getCurrentPosition() > 0)) {
                        if (mediaController != null)
                            mediaController.show(0);  // Show the media controls when we're paused into a video and make 'em stick.
                    }
                }
            } else if (targetState == STATE_PLAYING) { // We don't know the video size yet, but should start anyway.
                start();
            }

            // The outside listener is called last, after the state, controller and any start have
            // been handled.
            if (onPreparedListener != null) onPreparedListener.onPrepared(mp);
        }
    };

    /**
     * State listeners see two changes in a row, to 5 and then to 6; isPrepared still counts both
     * of those states as prepared while the player is kept.
     */
    private final OnCompletionListener completionHandler = new OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            setCurrentState(STATE_PLAYBACK_COMPLETED);
            targetState = STATE_PLAYBACK_COMPLETED;
            setCurrentState(STATE_RELEASED);
            if (mediaController != null) mediaController.hide();
            if (onCompletionListener != null) onCompletionListener.onCompletion(mp);
        }
    };

    /**
     * Returns true, so under the MediaPlayer contract the error counts as handled and no
     * completion callback follows.
     */
    private final OnErrorListener errorHandler = new OnErrorListener() {
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            Logger.error(TAG, "Error: " + framework_err + "," + impl_err);
            setCurrentState(STATE_ERROR);
            targetState = STATE_ERROR;
            if (mediaController != null) mediaController.hide();
            if (onErrorListener != null)
                onErrorListener.onError(mp, framework_err, impl_err);
            return true;
        }
    };

    /**
     * Keeps the latest percentage for getBufferPercentage before passing it on.
     */
    private final OnBufferingUpdateListener bufferingHandler = new OnBufferingUpdateListener() {
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferPercentage = percent;
            if (onBufferingUpdateListener != null) {
                onBufferingUpdateListener.onBufferingUpdate(mp, percent);
            }
        }
    };

    /**
     * After a seek, the request made during it is applied. Example: seekTo then start() before the
     * seek ends leaves currentState PREPARED and targetState PLAYING, so playback starts here.
     */
    private final OnSeekCompleteListener seekCompleteHandler = new OnSeekCompleteListener() {
        public void onSeekComplete(MediaPlayer mp) {
            Logger.log("onSeekComplete()");
            if (currentState != targetState) {
                if (targetState == STATE_PLAYING) {
                    start();
                } else if (targetState == STATE_PAUSED) {
                    pause();
                }
            }
            if (onSeekCompleteListener != null) onSeekCompleteListener.onSeekComplete(mediaPlayer);
        }
    };

    /**
     * Logging and forwarding only happen while an outside info listener is set; returning false
     * tells the player the info was not consumed.
     */
    private final OnInfoListener infoHandler = new OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (onInfoListener != null) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    Logger.markStage("Display the 1st frame", 3);
                    Logger.logStageTime("Rendering 1st frame spends time(ms): ", 2, 3);
                    Logger.logStageTime("\u8d77\u64ad\u5171\u8017\u65f6(ms) ", 0, 3);
                    Logger.debug(TAG, mediaPlayer.getClass().getSimpleName() + " shows the first frame");
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    Logger.debug(TAG, "Buffering starts...");
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    Logger.debug(TAG, "Buffering ends...");
                } else if (what == 704) {
                    Logger.debug(TAG, "Buffering percent is " + extra);
                }
                onInfoListener.onInfo(mp, what, extra);
            }
            return false;
        }
    };

    /**
     * Playback starts here only when start() was requested, a player exists and the surface now
     * has the video size, which is the case after setFixedSize. It is skipped while the keyguard
     * is locked, though the controller is still shown.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        surfaceWidth = w;
        surfaceHeight = h;
        boolean isValidState = (targetState == STATE_PLAYING);
        boolean hasValidSize = (videoWidth == w && videoHeight == h);
        if (mediaPlayer != null && isValidState && hasValidSize) {
            if (seekWhenPrepared != 0) {
                seekTo(seekWhenPrepared);
            }
            if (!DeviceUtils2.isKeyguardLocked(context)) {
                start();
            }
            if (mediaController != null) {
                mediaController.show();
            }
        }
        // Only panorama mode passes the callback to GLSurfaceView, whose render thread needs the
        // viewport size; before that, the renderer gets the new size.
        if (sourceType == 1) {
            panoramicRenderer.setViewportSize(w, h);
            Logger.debug(TAG, "VideoViewMobile::surfaceChanged(), and call super.surfaceChanged");
            super.surfaceChanged(holder, format, w, h);
        }
        Logger.debug(TAG, "VideoViewMobile::surfaceChanged()");
    }

    /**
     * Only the first holder is taken; further calls while one is stored do nothing except log.
     * Storing it allows openVideo to go on past its surface check.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (surfaceHolder == null) {
            surfaceHolder = holder;
            Logger.debug(TAG, "VideoViewMobile::surfaceCreated(), start to call openVideo");
            openVideo();
            if (sourceType == 1) {
                Logger.debug(TAG, "VideoViewMobile::surfaceCreated(), and call super.surfaceCreated");
                super.surfaceCreated(holder);
            }
        }
        Logger.debug(TAG, "VideoViewMobile::surfaceCreated()");
    }

    /**
     * Saves the position while the player is prepared, then releases it and clears targetState.
     * Example: at 42000 ms with saveSeekOnDestroy, lastSeekPosition becomes 42000 and the next
     * openVideo sends it as first-seek.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (sourceType == 1) {
            Logger.debug(TAG, "VideoViewMobile::surfaceDestroyed(), and call super.surfaceDestroyed");
            super.surfaceDestroyed(holder);
        }
        surfaceHolder = null;
        if (mediaController != null) mediaController.hide();
        if (isPrepared()) {
            if (saveSeekOnDestroy) {
                lastSeekPosition = mediaPlayer.getCurrentPosition();
            } else {
                seekWhenPrepared = mediaPlayer.getCurrentPosition();
            }
        }
        releasePlayer(true);
        Logger.debug(TAG, "VideoViewMobile::surfaceDestroyed()");
    }

    /**
     * Does nothing when there is no player, and the sensors are then kept as well. Otherwise it
     * releases the sensors, puts the renderer's orientation back to zero, resets and releases the
     * player, detaches the SpoPlayer listeners and returns to idle. targetState is cleared only
     * when asked.
     */
    private void releasePlayer(boolean cleartargetstate) {
        Logger.debug("VideoViewMobile", "VideoViewMobile::release(). cleartargetstate: " + (cleartargetstate ? "true" : "false"));
        if (mediaPlayer != null) {
            if (sensorController != null) {
                sensorController.release();
                sensorController = null;
                if (panoramicRenderer != null) panoramicRenderer.setSensorValues(0, 0, 0);
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            if (mediaPlayer instanceof SpoPlayer) {
                ((SpoPlayer) mediaPlayer).setSwitchListener(null);
                ((SpoPlayer) mediaPlayer).setSubtitleListener(null);
            }
            mediaPlayer = null;
            setCurrentState(STATE_IDLE);
            if (cleartargetstate) {
                targetState = STATE_IDLE;
            }
        }
    }

    /**
     * Returns false, so the trackball event still goes on to other handlers.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        if (isPrepared() && mediaController != null) {
            toggleMediaController();
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, volume, menu, mute and call keys never reach the controller logic and go straight
        // to super.
        boolean isInPlaybackState = (keyCode != KeyEvent.KEYCODE_BACK &&
                keyCode != KeyEvent.KEYCODE_VOLUME_UP &&
                keyCode != KeyEvent.KEYCODE_VOLUME_DOWN &&
                keyCode != KeyEvent.KEYCODE_MENU &&
                keyCode != KeyEvent.KEYCODE_VOLUME_MUTE &&
                keyCode != KeyEvent.KEYCODE_CALL &&
                keyCode != KeyEvent.KEYCODE_ENDCALL);
        if (isPrepared() && isInPlaybackState && mediaController != null) {
            // Play/pause and headset-hook keys toggle playback and are consumed; stop only pauses
            // when playing and still falls through to super; any other key toggles the controller.
            if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
                if (mediaPlayer.isPlaying()) {
                    pause();
                    mediaController.show();
                } else {
                    start();
                    mediaController.hide();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP && mediaPlayer.isPlaying()) {
                pause();
                mediaController.show();
            } else {
                toggleMediaController();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void toggleMediaController() {
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.show();
        }
    }

    /**
     * The request is recorded even when not yet prepared, and preparedHandler, surfaceChanged or
     * seekCompleteHandler carry it out later.
     */
    @Override
    public void start() {
        if (isPrepared()) {
            Logger.log(getClass().getSimpleName() + " " + mediaPlayer.getClass().getSimpleName() + " start()");
            Logger.markStage("start to play", 2);
            mediaPlayer.start();
            setCurrentState(STATE_PLAYING);
        }
        targetState = STATE_PLAYING;
    }

    /**
     * Changes the state only if the player is playing; the requested state becomes PAUSED either
     * way, which stops the later callbacks from starting playback.
     */
    @Override
    public void pause() {
        if (isPrepared()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                setCurrentState(STATE_PAUSED);
            }
        }
        targetState = STATE_PAUSED;
    }

    /**
     * A positive duration is cached after the first read; 0 or a negative value is read again on
     * each call. When not prepared, it returns -1 and clears the cache.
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

    @Override
    public int getCurrentPosition() {
        return (isPrepared()) ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Example: seekTo(30000) before preparation only stores 30000 for onPrepared; once prepared,
     * it goes straight to the player. Both paths zero the saved resume point.
     */
    @Override
    public void seekTo(int msec) {
        if (isPrepared()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
            lastSeekPosition = 0;
        } else {
            seekWhenPrepared = msec;
            lastSeekPosition = 0;
        }
    }

    /**
     * Skips 15 s forward from the current position; before preparation the position counts as 0,
     * so this records a pending seek to 15000.
     */
    @Override
    public void stop() {
        seekTo(getCurrentPosition() + SEEK_FORWARD_MS);
    }

    /**
     * Skips 15 s back through seekTo; example: at 60000 ms it seeks to 45000.
     */
    @Override
    public void destroy() {
        seekTo(getCurrentPosition() - SEEK_BACKWARD_MS);
    }

    @Override
    public boolean isPlaying() {
        return isPrepared() && mediaPlayer.isPlaying();
    }

    /**
     * True in every state except PAUSED.
     */
    @Override
    public boolean isInitialized() {
        return currentState != STATE_PAUSED;
    }

    /**
     * PREPARED, PLAYING, PAUSED, PLAYBACK_COMPLETED and RELEASED all count as prepared while a
     * player is held.
     */
    @Override
    public boolean isPrepared() {
        return (mediaPlayer != null && currentState != STATE_ERROR &&
                currentState != STATE_IDLE && currentState != STATE_PREPARING);
    }

    @Override
    public int getBufferPercentage() {
        return (mediaPlayer != null) ? bufferPercentage : 0;
    }

    @Override
    public boolean canPause() {
        return canPauseFlag;
    }

    @Override
    public boolean canSeekBackward() {
        return canSeekBackwardFlag;
    }

    @Override
    public boolean canSeekForward() {
        return canSeekForwardFlag;
    }

    /**
     * Stops and releases the player without reset and hides the view. Clearing the URI makes later
     * surface callbacks return early in openVideo. With a player, state listeners see RELEASED and
     * then IDLE; without one, the state stays RELEASED.
     */
    @Override
    public void release2() {
        setCurrentState(STATE_RELEASED);
        if (sensorController != null) {
            sensorController.release();
            sensorController = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            setCurrentState(STATE_IDLE);
            targetState = STATE_IDLE;
            setVisibility(View.INVISIBLE);
        }
        videoUri = null;
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        return (mediaPlayer instanceof SpoPlayer) ? (SpoPlayer) mediaPlayer :
                mediaPlayer;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Listeners are told only about real changes, so setting the same state again sends no
     * callback.
     */
    private void setCurrentState(int s) {
        int oldState = currentState;
        currentState = s;
        if (videoViewStateListener != null && oldState != s) {
            videoViewStateListener.onStateChanged(s);
        }
    }

    @Override
    public void setVideoViewStateChangeListener(StateChangeListener listener) {
        videoViewStateListener = listener;
    }

    @Override
    public void setOnSubtitleListener(SubtitleListener listener) {
        subtitleListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    /**
     * Returns 0 whatever player is in use.
     */
    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * The renderer is created once, because a GLSurfaceView accepts setRenderer only once. Its GL
     * thread is paused until openVideo has a player and resumes it.
     */
    public void initPanoramic() {
        Logger.debug(TAG, "initPanoramic()");
        if (sourceType == 1 && panoramicRenderer == null) {
            panoramicRenderer = new PanoramicRenderer(context);
            setRenderer(panoramicRenderer);
            Logger.debug(TAG, "initPanoramic() start to call onPause");
            onPause();
        }
        if (sourceType == 1 && surfaceHolder != null) {
            Logger.debug(TAG, "initPanoramic(), mSurfaceHolder is not null");
        }
    }

    /**
     * Acts only when sourceType is 1 or more and only for option 4, which switches sensor 4 and
     * the renderer's sensor mode when a sensor helper exists. Turning it off puts the viewpoint
     * back to the center even when there is no sensor helper.
     */
    @Override
    public void setOptionFlag(int type, boolean flag) {
        if (sourceType >= 1) {
            if (type != 9) {
                if (type == 4) {
                    if (sensorController != null) {
                        sensorController.setSensorEnabled(4, flag);
                        if (panoramicRenderer != null) panoramicRenderer.setSensorMode(flag);
                    }
                    if (flag == false && panoramicRenderer != null) {
                        // 重置观察点为圆心
                        panoramicRenderer.setSensorValues((float) 0.0, (float) 0.0, (float) 0.0);
                    }
                }
            }
        }
    }


    /**
     * Ignores every category and value.
     */
    @Override
    public void setOption(int category, Object value) {

    }

    /**
     * Only a SpoPlayer receives the language; otherwise, including with no player, the call does
     * nothing.
     */
    @Override
    public void setLanguage(String language) {
        if (mediaPlayer instanceof SpoPlayer) ((SpoPlayer)mediaPlayer).setLanguage2(language);
    }

    /**
     * Returns null when no SpoPlayer is open.
     */
    @Override
    public String[] getLanguage() {
        return (mediaPlayer instanceof SpoPlayer) ? ((SpoPlayer) mediaPlayer).getLanguages() : null;
    }

    /**
     * This sets the source type that openVideo and the surface callbacks read, so it must come
     * before the video opens. Any positive value sets up the sensors, and only 1 sets up the
     * panorama. It always returns 0.
     */
    @Override
    public int selectTrack(int type) {
        Logger.debug(TAG, "setSourceType(), sourceType: " + type);
        sourceType = type;
        if (type > 0) {
            // For values above 1 initPanoramic creates nothing, but initSensors still creates the
            // sensor helper.
            initPanoramic();
            initSensors();
        }
        return 0;
    }

    public void setVolume(int i) {

    }

    public int getDecodeFlags(float scale) {
        return 0;
    }

    /**
     * The helper's callbacks route accelerometer readings to handleAccelerometer and gravity
     * readings to handleGravity; with sourceType 0 no helper is created.
     */
    private void initSensors() {
        Logger.debug(TAG, "initSensorEnv() ");
        if (sourceType >= 1) {
            sensorController = new SensorHelper(context, new SensorHelper.SensorListener() {
                @Override
                public void onAccelerometerChanged(SensorEvent event) {
                    handleAccelerometer(event);
                }

                @Override
                public void onGravityChanged(SensorEvent event) {
                    handleGravity(event);
                }
            });
        }
    }

    /**
     * Passes the raw x, y and z values to the renderer; without a renderer the reading is dropped.
     */
    private void handleAccelerometer(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        if (panoramicRenderer != null) {
            panoramicRenderer.setSensorValues(x, y, z);
        }
    }

    /**
     * Turns the x and y parts of gravity into an angle in degrees from -180 to 180, using asin and
     * choosing the branch by the signs of x and y. Examples: x 0, y -9.8 gives -90; x -9.8, y 0
     * gives 0; x 0, y 9.8 gives 90; x = y = 6.93 gives 180 - 45 = 135. Events from other sensor
     * types are ignored.
     */
    private void handleGravity(SensorEvent event) {
        float poleSensorValue = 0;
        if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // 由X、Y分量计算倾斜角度
            if (y <= 0) {
                if (x <= 0) {
                    poleSensorValue = (float) (Math.asin(y / Math.sqrt(x * x + y * y)) * 180 / Math.PI);
                } else {
                    poleSensorValue = -180 - (float) (Math.asin(y / Math.sqrt(y * y + x * x)) * 180 / Math.PI);
                }
            } else if (y > 0) {
                if (x <= 0) {
                    poleSensorValue = (float) (Math.asin(y / Math.sqrt(x * x + y * y)) * 180 / Math.PI);
                } else {
                    poleSensorValue = 180 - (float) (Math.asin(y / Math.sqrt(y * y + x * x)) * 180 / Math.PI);
                }
            }

            if (panoramicRenderer != null) {
                // The angle goes with raw z and x, in that order.
                panoramicRenderer.setRotationValues(poleSensorValue, z, x);
            }
        }
    }

    /**
     * Stores a pending seek for onPrepared; a positive value also turns saveSeekOnDestroy on,
     * while 0 or a negative value leaves it unchanged.
     */
    @Override
    public void setInitPosition(int msec) {
        this.seekWhenPrepared = msec;
        if (msec > 0) saveSeekOnDestroy = true;
    }

    /**
     * A press toggles the controller once the player is prepared. In panorama mode, a drag turns
     * the renderer's touch angles by 0.125 per pixel moved. Returns false so the caller goes on
     * handling the event.
     */
    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        if (isPrepared() && mediaController != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            toggleMediaController();
        }
        if (panoramicRenderer != null) {
            float curX = event.getX();
            float curY = event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastTouchX = curX;
                lastTouchY = curY;
            }

            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float offsetX = curX - lastTouchX;
                float offsetY = curY - lastTouchY;

                // The pole angle picks which screen axis drives which touch angle, so a drag moves
                // the view the same way whichever way the device is held. Example: at pole angle
                // 0, dragging 80 px to the right lowers touchAngleX by 10; at 90, dragging 80 px
                // down raises touchAngleX by 10.
                if (panoramicRenderer.poleAngle < -135 || panoramicRenderer.poleAngle > 135) {
                    panoramicRenderer.touchAngleX = panoramicRenderer.touchAngleX + offsetX * 0.125f;
                    panoramicRenderer.touchAngleY = panoramicRenderer.touchAngleY + offsetY * 0.125f;
                } else if (45 <= panoramicRenderer.poleAngle && panoramicRenderer.poleAngle <= 135) {
                    panoramicRenderer.touchAngleX = panoramicRenderer.touchAngleX + offsetY * 0.125f;
                    panoramicRenderer.touchAngleY = panoramicRenderer.touchAngleY - offsetX * 0.125f;
                } else if (-45 <= panoramicRenderer.poleAngle && panoramicRenderer.poleAngle < 45) {
                    panoramicRenderer.touchAngleX = panoramicRenderer.touchAngleX - offsetX * 0.125f;
                    panoramicRenderer.touchAngleY = panoramicRenderer.touchAngleY - offsetY * 0.125f;
                } else if (-135 <= panoramicRenderer.poleAngle && panoramicRenderer.poleAngle < -45) {
                    panoramicRenderer.touchAngleX = panoramicRenderer.touchAngleX - offsetY * 0.125f;
                    panoramicRenderer.touchAngleY = panoramicRenderer.touchAngleY + offsetX * 0.125f;
                }
                // The last point is updated on each move, so every delta counts only the distance
                // since the previous event.
                lastTouchY = curY;
                lastTouchX = curX;
            }
        }
        return false;
    }
}

/*
 * Plays a video source in a GL-backed texture view by driving an FFMpegPlayer and routing each of
 * its callbacks through private handler objects to the listeners a caller registers. A player is
 * opened only once a URI is set, the context is still reachable and the surface texture is
 * available; openVideo then creates the player, wires the handlers, reapplies stored settings and
 * prepares it asynchronously. playbackState records what the player has reached and targetState
 * what the caller asked for, and the prepared, seek-complete and surface callbacks bring the two
 * together. Native GL state is destroyed on the GL thread through queueEvent while the calling
 * thread blocks in waitForRelease for about one second at most, and only then is the player
 * released or stopped. For panorama source types, sensor and touch input are turned into viewing
 * angles and zoom for the native renderer.
 */
package com.zallavo.videoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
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
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.media.ffmpeg.FFMpegPlayer;
import com.media.ffmpeg.FFMpegPlayer.GLRenderControler;
import com.media.ffmpeg.FFMpegPlayer.OnAdNumberListener;
import com.media.ffmpeg.FFMpegPlayer.OnBlockListener;
import com.media.ffmpeg.FFMpegPlayer.OnCacheListener;
import com.media.ffmpeg.FFMpegPlayer.OnDisplayListener;
import com.media.ffmpeg.FFMpegPlayer.OnFirstPlayLitener;
import com.media.ffmpeg.FFMpegPlayer.OnInitGLListener;
import com.media.ffmpeg.FFMpegPlayer.OnSuccessListener;
import com.zallavo.VideoPlayer;
import com.zallavo.listener.StateChangeListener;
import com.zallavo.listener.SubtitleListener;
import com.zallavo.model.VideoSource;
import com.zallavo.model.VideoSource.StreamType;
import com.zallavo.panorama.PanoramaAngles;
import com.zallavo.panorama.PanoramaMath;
import com.zallavo.panorama.SensorHelper;
import com.zallavo.panorama.TouchGestureHelper;
import com.zallavo.panorama.TouchGestureHelper.TouchGestureListener;
import com.zallavo.utils.DeviceUtils2;
import com.zallavo.utils.GLTextureView;
import com.zallavo.utils.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Implements VideoPlayer on GLTextureView; the renderer installed in initialize draws each frame
 * by calling into the native player on the GL thread.
 */
public class TextureViewH264m3u8 extends GLTextureView implements VideoPlayer
{
    private static final String TAG = "TextureViewH264m3u8";
    
    private static final int MIN_SIZE_PX  = 400;
    private static final int MAX_SIZE_PX  = 1600;
    private static final int ANGLE_LIMIT_DEG = 90;
    private static final int TOUCH_SLOP_PX = 20;
    private static final int MODE_NONE = 0;
    private static final int MODE_ACTIVE = 1;
    
    /** 播放器状态 */
    private static final int MEDIA_ERROR = -1;
    private static final int MEDIA_IDLE = 0;
    private static final int MEDIA_PREPARING = 1;
    /**
     * The numeric order matters: isPrepared treats every state other than ERROR, IDLE and
     * PREPARING as usable, and the renderer draws only when playbackState is PREPARED (2) or
     * higher, so PLAYING, PAUSED, COMPLETED and STOPED all allow drawing while a player exists.
     */
    private static final int MEDIA_PREPARED = 2;
    private static final int MEDIA_PLAYING = 3;
    private static final int MEDIA_PAUSED = 4;
    private static final int MEDIA_PLAYBACK_COMPLETED = 5;
    private static final int MEDIA_STOPED = 6;
    
    /**
     * Holds the last mode passed to setDisplayMode, starting at -1 until one is set.
     */
    private int adjustValue = -1;
    /**
     * Chosen by selectTrack and passed to each new player in openVideo; below 1 no sensors are set
     * up, 1 adds sensors and touch gestures, and 2 adds sensors with the x angle taken from the
     * acceleration z value.
     */
    private int sourceType;
    /**
     * Kept so each player created by openVideo gets the same volume; setVolume also pushes it to a
     * live player.
     */
    private int volume = 1;
    /**
     * Stored so every new player in openVideo starts from this position; setInitPosition also
     * applies it to a live player.
     */
    private int initPosition;
    
    /** 保存和底层播放器交互的参数设置 */
    private Map<Integer, Object> parameters;
    
    /**
     * MediaPlayer状态.
     */
    private int playbackState;
    
    /**
     * Guards releaseGL against overlapping calls: 0 means no release is running and 1 means one is
     * in progress; it goes back to 0 once the player step after the GL release finishes.
     */
    private int releaseGLState = 0;
    
    /**
     * 预期的状态. 当使用pause()，start()等方法是时会改变这个值
     */
    private int targetState;
    
    /**
     * 打开视频时生成；释放之后该值被设置为null
     */
    private FFMpegPlayer mediaPlayer;
    
    /**
     * Null until a path or URI is set; while it is null openVideo only makes the view visible and
     * returns.
     */
    private Uri videoUri;
    
    /**
     * Only the user-agent entry is read, in openVideo; setVideoURI does not touch this map, so
     * headers from an earlier setVideoUriWithHeaders call still apply.
     */
    private Map<String, String> headers;
    
    /**
     * Laid-out size of the view, written by layoutChangeListener; transformVideo returns without
     * fitting while either value is 0.
     */
    private int displayWidth;
    
    private int displayHeight;
    
    /**
     * Video size read back from the player in onPrepared and onVideoSizeChanged; the renderer
     * compares it with its last values to decide when to resize the GL viewport.
     */
    private int videoWidth;
    
    private int videoHeight;
    
    /**
     * This flag and the two seek flags start false and all become true together in onPrepared;
     * this class never sets them back.
     */
    private boolean canPause;
    
    private boolean canSeekBackward;
    
    private boolean canSeekForward;
    
    /**
     * Last percentage from the buffering callback; openVideo resets it to 0 for each new player.
     */
    private int bufferPercent;
    
    /** 当MediaPlayer不能seek时才设置该值, 其它时候该值等于 0 */
    private int pendingSeekPosition;
    
    /**
     * Written by transformVideo as fitted size divided by video size, for example 1080 / 1920 =
     * 0.5625.
     */
    private float scaleX = 1.0f;
    
    private float scaleY = 1.0f;
    
    /**
     * Set once the surface texture exists; openVideo refuses to open without it, and
     * onSurfaceTextureAvailable calls openVideo so a URI set earlier is picked up.
     */
    private boolean surfaceAvailable;
    
    /**
     * Created on first use and reset on each transformVideo call, so transforms from earlier
     * layouts do not accumulate.
     */
    private Matrix transformMatrix;
    
    /**
     * Cached duration where -1 means unknown; openVideo sets -1 for each new player and
     * getDuration fills it once the player is prepared.
     */
    private int duration;
    
    /**
     * Created by setupSensors for panorama types and released together with the player in
     * releasePlayer.
     */
    private SensorHelper sensorHelper = null;
    
    /**
     * Created only when sourceType is 1, which is also the only case in which handleTouchEvent
     * hands events to it.
     */
    private TouchGestureHelper touchHelper = null;
    
    /**
     * Lowercase key looked up in headers to find the user agent passed to the player.
     */
    private final String userAgentKey = "user-agent";
    
    /**
     * Position saved in onSurfaceTextureDestroyed and returned by getLastSeekWhenDestoryed; seekTo
     * and setVideoPathWithHeaders set it back to 0.
     */
    protected int lastSeekPosition = 0;
    
    /**
     * Held weakly so the view does not keep its context alive; start and openVideo return early
     * once it has been collected.
     */
    private WeakReference<Context> contextRef;
    
    private MediaController mediaController;
    
    private int spareCount = 0;
    
    /**
     * Describes the current source; the path setters build one with id -1 and an unknown stream
     * type.
     */
    private VideoSource videoSource;
    
    /**
     * Read from the player in onPrepared and returned by getSkipLastURL.
     */
    private String lastUrl;
    
    private String playerVersion;
    
    /**
     * Step used by stop(), which seeks this many milliseconds ahead of the current position.
     */
    private final int seekForwardMs = 15000;
    
    /**
     * Step used by destroy(), which seeks this many milliseconds back from the current position.
     */
    private final int seekBackMs = 15000;
    
    /**
     * Upper bound, in milliseconds, on how long waitForRelease blocks before treating the GL
     * release as finished.
     */
    private final int releaseDelayMs = 1000;
    
    /**
     * Renderer installed in initialize; it draws every frame through the native player.
     */
    private GlRenderer mRenderer;
    
    /**
     * Called by setPlaybackState only when the stored state actually changes value.
     */
    private StateChangeListener stateChangeListener;
    
    /**
     * These fields hold caller-registered callbacks; the handler objects below receive events from
     * the player and forward them here when a field is set.
     */
    private OnAdNumberListener adNumberListener;
    
    private OnBlockListener blockListener;
    
    private OnCacheListener cacheListener;
    
    private OnFirstPlayLitener firstPlayListener;
    
    private OnInfoListener infoListener;
    
    private OnCompletionListener completionListener;
    
    private OnVideoSizeChangedListener userVideoSizeListener;
    
    private OnPreparedListener preparedListener;
    
    private OnBufferingUpdateListener bufferingUpdateListener;
    
    private OnSeekCompleteListener seekCompleteListener;
    
    private OnErrorListener errorListener;
    
    private OnSuccessListener successListener;
    
    /**
     * 给MediaPlayer绑定videoSize改变监听器，该监听器在第一次播放实例时总是被调用
     */
    MediaPlayer.OnVideoSizeChangedListener videoSizeChangedHandler =
        new MediaPlayer.OnVideoSizeChangedListener()
        {
            
            // Reads the size back from the player rather than using the callback arguments, refits
            // the view when both sides are non-zero, and then hands the read size, not the
            // arguments, to the caller's listener.
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
            {
                
                Logger.log("onVideoSizeChanged(), width=" + width + ", heigth="
                    + height);
                //每次这个值可能都不同
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                
                //如果视频宽高不为0 按比例缩放展示到中心位置
                if (videoWidth != 0 && videoHeight != 0)
                {
                    // Fits and centres the video for the new size, then invokeAtSurfaceChange
                    // resumes playback if the caller has asked to play.
                    transformVideo();
                    invokeAtSurfaceChange();
                    Logger.log("onVideoSizeChanged()->setFixedSize(), mVideoWidth="
                        + videoWidth + ", mVideoHeight=" + videoHeight);
                }
                
                //用户设置了VideoSize监听器
                if (userVideoSizeListener != null)
                {
                    userVideoSizeListener.onVideoSizeChanged(mp,
                        videoWidth,
                        videoHeight);
                    Logger.log("onVideoSizeChanged()-> run user listener, mVideoWidth="
                        + videoWidth + ", mVideoHeight=" + videoHeight);
                }
            }
        };
    
    /**
     * 给MediaPlayer绑定prepared监听器，该监听器在mediaPlayer进入prepared状态时总是被调用
     */
    MediaPlayer.OnPreparedListener preparedHandler =
        new MediaPlayer.OnPreparedListener()
        {
            // Ignores callbacks from a player that has since been replaced or released, then marks
            // the player prepared, notifies the caller, applies a seek requested before
            // preparation and starts playback if the caller has already asked for it.
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                Logger.log("onPrepared()");
                
                // Identity check against the current field: a late callback from an older player
                // fails here and is only logged.
                if ((FFMpegPlayer) mp == mediaPlayer && null != mediaPlayer)
                {
                    
                    setPlaybackState(MEDIA_PREPARED);
                    
                    // All three capability flags become true on every successful prepare.
                    canPause = canSeekBackward = canSeekForward = true;
                    
                    if (preparedListener != null)
                    {
                        preparedListener.onPrepared(mediaPlayer);
                    }
                    
                    lastUrl = ((FFMpegPlayer) mp).getLastUrl();
                    playerVersion = ((FFMpegPlayer) mp).getVersion();
                    Logger.log("Core player version: " + playerVersion);
                    if (null != mediaController)
                    {
                        mediaController.setEnabled(true);
                    }
                    int seekToPosition = pendingSeekPosition; // pendingSeekPosition may be changed by seekTo(), so we save this variable.
                    
                    //检查一下是否用户需要在播放器准备好之前就直接要求seekto一个值,如果是现在就seek
                    if (0 != seekToPosition)
                    {
                        // The state is now PREPARED, so seekTo reaches the player and clears
                        // pendingSeekPosition instead of queueing the value again.
                        seekTo(seekToPosition);
                    }
                    
                    //每次这个值可能都不同
                    videoWidth = mp.getVideoWidth();
                    videoHeight = mp.getVideoHeight();
                    
                    // With a known size the view is fitted first; when either side is 0 playback
                    // may still start, and the size arrives later through onVideoSizeChanged.
                    if (videoWidth != 0 && videoHeight != 0)
                    {
                        //如果视频宽高不为0 缩放展示视频
                        transformVideo();
                        
                        // Playback starts here only when the laid-out size already equals the
                        // video size. Otherwise invokeAtSurfaceChange starts playback if
                        // targetState is PLAYING.
                        if (displayWidth == videoWidth
                            && displayHeight == videoHeight)
                        {
                            //如果用户之前就要求播放，就开始播放
                            if (targetState == MEDIA_PLAYING)
                            {
                                start();
                                if (mediaController != null)
                                {
                                    mediaController.show();
                                }
                            }
                            else if (!isPlaying()
                                && (seekToPosition != 0 || getCurrentPosition() > 0))
                            {
                                if (mediaController != null)
                                {
                                    mediaController.show(0);
                                }
                            }
                            
                            Logger.log("onPrepared(1)->invokeAtSurfaceChange(), mVideoWidth="
                                + videoWidth + ", mVideoHeight=" + videoHeight);
                            
                            // invokeAtSurfaceChange also applies any queued seek and calls start
                            // when targetState is PLAYING.
                            invokeAtSurfaceChange();
                        }
                        else
                        {
                            Logger.log("onPrepared(2)->invokeAtSurfaceChange(), mVideoWidth="
                                + videoWidth + ", mVideoHeight=" + videoHeight);
                            // The laid-out size differs from the video size here, so starting is
                            // left to invokeAtSurfaceChange, which does so only when targetState
                            // is PLAYING.
                            invokeAtSurfaceChange();
                        }
                    }
                    else
                    {
                        // We don't know the video size yet, but should start anyway.
                        // The video size might be reported to us later.
                        if (targetState == MEDIA_PLAYING)
                        {
                            start();
                        }
                    }
                }
                else
                {
                    Logger.log(TAG,
                        "The  mMediaPlayer is released already while onPrepared() callbak is running!");
                }
                
            }
        };
    
    /**
     * 给MediaPlayer设置播放结束后执行的任务.
     */
    private MediaPlayer.OnCompletionListener completionHandler =
        new MediaPlayer.OnCompletionListener()
        {
            // Records completion as both actual and target state, hides the controller and
            // notifies the caller with the current player, then pauses and releases GL and the
            // player with flag 1 and removeCallBack true, so a new URI must be set before playing
            // again.
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                Logger.log("onCompletion()");
                
                setPlaybackState(MEDIA_PLAYBACK_COMPLETED);
                targetState = MEDIA_PLAYBACK_COMPLETED;
                
                if (mediaController != null)
                {
                    mediaController.hide();
                }
                if (completionListener != null)
                {
                    completionListener.onCompletion(mediaPlayer);
                }
                // pause overwrites the COMPLETED target with PAUSED, and releasePlayer with
                // removeCallBack true then sets it to IDLE, so targetState ends as IDLE.
                pause();
                releaseGL(true, 1);
            }
        };
    
    /**
     * 软解成功回调.
     */
    private OnSuccessListener successHandler = new OnSuccessListener()
    {
        
        // Reports success to the caller through infoHandler as an info event with what 103 and
        // extra 0.
        @Override
        public void onSuccess()
        {
            Logger.log("onSuccess()");
            infoHandler.onInfo(mediaPlayer, 103, 0);
            Logger.log("软解成功");
            
        }
    };
    
    /**
     * 给MediaPlayer绑定错误监听器，该监听器在报错时总是被调用
     */
    private MediaPlayer.OnErrorListener errorHandler = new MediaPlayer.OnErrorListener()
    {
        // Sets both states to ERROR, which makes isPrepared false so later calls skip the player,
        // hides the controller and notifies the caller; openVideo also calls this directly when
        // opening fails.
        @Override
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err)
        {
            Logger.log("onError(): framework_err=" + framework_err + ", impl_err="
                + impl_err);
            setPlaybackState(MEDIA_ERROR);
            targetState = MEDIA_ERROR;
            
            //出错就隐藏控制器
            if (mediaController != null)
            {
                mediaController.hide();
            }
            
            /* If an error handler has been supplied, use it. */
            if (errorListener != null)
            {
                errorListener.onError(mediaPlayer, framework_err, impl_err);
            }
            
            Logger.log("软解失败");
            return true;
        }
    };
    
    /**
     * 给MediaPlayer绑定缓冲更新监听器，该监听器在缓冲区更新时总是被调用
     */
    private MediaPlayer.OnBufferingUpdateListener bufferingHandler =
        new MediaPlayer.OnBufferingUpdateListener()
        {
            // Stores the percentage for getBufferPercentage before forwarding it to the caller.
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent)
            {
                bufferPercent = percent;
                if (bufferingUpdateListener != null)
                {
                    bufferingUpdateListener.onBufferingUpdate(mp, percent);
                }
                
            }
        };
    
    private MediaPlayer.OnSeekCompleteListener seekCompleteHandler =
        new MediaPlayer.OnSeekCompleteListener()
        {
            
            // After a seek, brings the player back to what the caller asked for: only when actual
            // and target state differ, it starts for a PLAYING target or pauses for a PAUSED one,
            // and leaves other targets alone.
            @Override
            public void onSeekComplete(MediaPlayer mp)
            {
                Logger.log("onSeekComplete()");
                if (playbackState != targetState)
                {
                    if (targetState == MEDIA_PLAYING)
                    {
                        start();
                    }
                    else if (targetState == MEDIA_PAUSED)
                    {
                        pause();
                    }
                }
                
                if (TextureViewH264m3u8.this.seekCompleteListener != null)
                {
                    TextureViewH264m3u8.this.seekCompleteListener.onSeekComplete(mediaPlayer);
                }
                
            }
        };
    
    /** 用户指定的广告回调 */
    private OnAdNumberListener adNumberHandler = new OnAdNumberListener()
    {
        
        // Passes the ad value straight through to the caller; nothing is stored.
        @Override
        public void onAdNumber(FFMpegPlayer mp, int ad_time)
        {
            if (adNumberListener != null)
            {
                adNumberListener.onAdNumber(mp, ad_time);
            }
        }
        
    };
    
    /** 用户指定的卡顿回调 */
    private OnBlockListener blockHandler = new OnBlockListener()
    {
        
        // Turns block codes into standard buffering info events: 10001 becomes
        // MEDIA_INFO_BUFFERING_START and 10002 MEDIA_INFO_BUFFERING_END, with the code as extra;
        // any other code, or a missing info listener, is dropped.
        @Override
        public void onBlock(FFMpegPlayer mp, int block_time)
        {
            if (infoListener != null)
            {
                if (block_time == 10001)
                {
                    Logger.log("出现卡顿");
                    infoListener.onInfo(mp, MediaPlayer.MEDIA_INFO_BUFFERING_START, block_time);
                }
                else if (block_time == 10002)
                {
                    Logger.log("结束卡顿");
                    infoListener.onInfo(mp, MediaPlayer.MEDIA_INFO_BUFFERING_END, block_time);
                }
            }
            
        }
        
    };
    
    /** 用户指定的缓存回调 */
    private OnCacheListener cacheHandler = new OnCacheListener()
    {
        
        // Forwards every cache event to the caller first, then only logs for codes 10003 and
        // 10004.
        @Override
        public void onCache(FFMpegPlayer mp, int cache_time, int cache_persent,
            long cache_size)
        {
            if (cacheListener != null)
            {
                cacheListener.onCache(mp, cache_time, cache_persent, cache_size);
            }
            
            if (cache_time == 10003)
            {
                Logger.log("开始缓存");
                
            }
            else if (cache_time == 10004)
            {
                Logger.log("缓存结束");
                
            }
        }
    };
    
    /** 初始化GL回调，实际的初始化放到GL线程中执行 */
    private OnInitGLListener glInitHandler = new OnInitGLListener()
    {
        
        // Leaves the actual GL setup to initGL2, which queues it onto the GL thread.
        @Override
        public void initGL(int width, int height, int format, int flag,
            String back)
        {
            initGL2(width, height, format, flag, back);
            
        }
        
    };
    
    /**
     * 第一次播放回调
     */
    private OnFirstPlayLitener firstPlayHandler =
        new OnFirstPlayLitener()
        {
            // Forwards the first-play time to the caller's listener when one is set.
            @Override
            public void onFirstPlay(FFMpegPlayer mp, long firstPlayTime)
            {
                Logger.log(TAG, "mFirstPlayLitener->onFirstPlay() is running  ");
                if (firstPlayListener != null)
                {
                    Logger.log(TAG,
                        "mFirstPlayLitener->onFirstPlay()->mOnFirstPlayLitener.onFirstPlay() is called  "
                            + firstPlayTime);
                    firstPlayListener.onFirstPlay(mp, firstPlayTime);
                }
                
            }
        };
    
    /**
     * 首个画面回调
     */
    private OnDisplayListener displayHandler =
        new OnDisplayListener()
        {
            
            // The first displayed frame also marks the state PLAYING; setPlaybackState sends no
            // event if start already did so.
            @Override
            public void onDisplay(FFMpegPlayer mp)
            {
                Logger.log("软解onDisplay()");
                setPlaybackState(MEDIA_PLAYING);
                
            }
        };
    
    /**
     * 业务相关的异步回调
     */
    private OnInfoListener infoHandler = new OnInfoListener()
    {
        
        // Always returns false; the caller listener's own return value is ignored.
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra)
        {
            if (infoListener != null)
            {
                infoListener.onInfo(mp, what, extra);
            }
            
            return false;
        }
        
    };
    
    /**
     * Lets the native player switch the view's render mode: the start call sets mode 1 and the
     * stop call mode 0.
     */
    private GLRenderControler glRenderControl = new GLRenderControler()
    {
        
        @Override
        public void setGLStartRenderMode()
        {
            setRenderMode(1);
        }
        
        @Override
        public void setGLStopRenderMode()
        {
            setRenderMode(0);
        }
    };
    
    /**
     * Completion flag for one GL release: set by the GL-thread task or by the timeout timer and
     * polled by waitForRelease on the calling thread.
     */
    private boolean glReleased = false;
    
    /**
     * Created anew for each wait in waitForRelease and cancelled when the wait ends.
     */
    private Timer releaseTimer;
    
    /**
     * Work queued onto the GL thread by releaseGL to destroy native GL state; it captures the
     * current player when built so it can tell whether that player is still the active one when it
     * runs.
     */
    public class ReleaseGLTask implements Runnable
    {
        
        private boolean removeCallbacks;
        private int releaseMode;
        private FFMpegPlayer player;
        
        public ReleaseGLTask(boolean removeCallbacks, int releaseMode)
        {
            this.removeCallbacks = removeCallbacks;
            this.releaseMode = releaseMode;
            // Captured at construction, which releaseGL does only while mediaPlayer is non-null.
            this.player = mediaPlayer;
        }
        
        @Override
        public void run()
        {
            Logger.log(TAG, "ReleaseGL()->run() is running!");
            // Runs on the GL thread through queueEvent. It acts only on the player it was created
            // for, and does nothing once that player has been released or replaced.
            if (player == null || player != mediaPlayer)
            {
                // Returning here leaves glReleased false, so the waiting thread resumes only when
                // the timeout timer fires.
                return;
            }
            // On this path glReleased becomes true right after the native destroy, which ends
            // waitForRelease before the timer fires.
            player.opengl_es_destroy(0);
            String current = DeviceUtils2.getCurrentTimeString();
            glReleased = true;
            Logger.log(TAG, "系统当前时间:  " + current
                + "releaseBlock()  will end  releaseOpenGLOK:"
                + glReleased);
        }
        
    }
    
    /**
     * Keeps displayWidth and displayHeight equal to the laid-out size; it only stores them, and
     * refitting waits for the next prepared or video-size callback.
     */
    View.OnLayoutChangeListener layoutChangeListener =
        new OnLayoutChangeListener()
        {
            
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                
                displayWidth = right - left;
                displayHeight = bottom - top;
                
                Logger.log("mSurfaceWidth = " + displayWidth
                    + " mSurfaceHeight = " + displayHeight);
            }
        };
    
    /**
     * Keeps the context weakly and sets up GL and initial state.
     */
    public TextureViewH264m3u8(Context context)
    {
        super(context);
        contextRef = new WeakReference<Context>(context);
        initialize();
    }
    
    public TextureViewH264m3u8(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        contextRef = new WeakReference<Context>(context);
        initialize();
    }
    
    /**
     * Must run before the surface exists: the EGL version and renderer are set here, and
     * parameters has to be non-null before setOption, applyParameters or onSurfaceTextureDestroyed
     * use it.
     */
    private void initialize()
    {
        videoWidth = 0;
        videoHeight = 0;
        
        // Requests an OpenGL ES 2 context, set before the renderer is installed.
        this.setEGLContextClientVersion(2);
        mRenderer = new GlRenderer();
        this.setRenderer(mRenderer);
        
        // Focus lets onKeyDown receive media keys.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        setPlaybackState(MEDIA_IDLE);
        
        targetState = MEDIA_IDLE;
        addOnLayoutChangeListener(layoutChangeListener);
        
        parameters = new HashMap<Integer, Object>();
        
    }
    
    /**
     * 使用缺省的音频通道播放视频
     */
    @Override
    public void setVideoPath(String path)
    {
        // Wraps the path in a source with id -1 and unknown stream type before opening it; unlike
        // setVideoPathWithHeaders, lastSeekPosition is kept.
        videoSource = new VideoSource();
        videoSource.setId(-1);
        videoSource.setStreamType(StreamType.STREAM_TYPE_UNKNOWN);
        videoSource.setUrl(path);
        Logger.log(TAG, "setVideoPath()->setVideoURI()");
        setVideoURI(Uri.parse(path));
    }
    
    /**
     * 设置视频路径，用带有额外参数说明的header播放视频
     */
    @Override
    public void setVideoPathWithHeaders(String path, Map<String, String> headers)
    {
        videoSource = new VideoSource();
        videoSource.setId(-1);
        videoSource.setStreamType(StreamType.STREAM_TYPE_UNKNOWN);
        videoSource.setUrl(path);
        // Clears the position saved when the last surface was destroyed.
        lastSeekPosition = 0;
        setVideoUriWithHeaders(Uri.parse(path), headers);
    }
    
    /**
     * 给PlayerView设置一个视频源Uri.这也是播放视频前必须调用的方法
     */
    public void setVideoURI(Uri uri)
    {
        // Resets the target so a start() made for the previous source does not carry over; a later
        // start() records it again.
        targetState = MEDIA_IDLE;
        videoUri = uri;
        //状态重置为 0
        pendingSeekPosition = 0;
        
        Logger.log(TAG, "setVideoURI()->openVideo()");
        // openVideo returns without opening when the surface is not yet available, and
        // onSurfaceTextureAvailable retries with the stored URI.
        openVideo();
        requestLayout();
        invalidate();
        Logger.log("setVideoURI(), url=" + ((uri != null) ? uri.toString() : "null"));
    }
    
    /**
     * Sets video URI using specific headers.
     *
     * @param uri     the URI to set
     * @param headers the headers for the URI request.
     */
    public void setVideoUriWithHeaders(Uri uri, Map<String, String> headers)
    {
        // Unlike setVideoURI, targetState and pendingSeekPosition are kept, so a start or seek
        // requested earlier still applies to the new player.
        videoUri = uri;
        this.headers = headers;
        openVideo();
        requestLayout();
        invalidate();
    }
    
    @Override
    public boolean canPause()
    {
        return canPause;
    }
    
    @Override
    public boolean canSeekBackward()
    {
        return canSeekBackward;
    }
    
    @Override
    public boolean canSeekForward()
    {
        return canSeekForward;
    }
    
    @Override
    public int getBufferPercentage()
    {
        // Reports 0 when there is no player, so a percentage from a released player is not
        // returned.
        if (null != mediaPlayer)
        {
            return bufferPercent;
        }
        return 0;
    }
    
    @Override
    public int getCurrentPosition()
    {
        // Only asks the player once prepared; before that, and after release, reports 0.
        if (isPrepared())
        {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }
    
    
    /*
     * 根据MediaPlayer规范文档, getDuration()只能在PREPARED状态及之后使用。
     */
    @Override
    public int getDuration()
    {
        // Caches the first positive duration; a result of 0 or less is fetched again on each call,
        // for example a 0 from the player is stored but the next call asks again. Before
        // preparation the cache is set to -1 and -1 is returned.
        if (isPrepared())
        {
            if (duration > 0)
            {
                return duration;
            }
            duration = mediaPlayer.getDuration();
            Logger.log("getDuration()=" + duration);
            return duration;
        }
        duration = -1;
        Logger.log("getDuration()=" + duration);
        return duration;
    }
    
    public String getSkipLastURL()
    {
        return lastUrl;
    }
    
    public int getViewWidth()
    {
        // Returns the width requested in the layout params, which can be a negative constant such
        // as MATCH_PARENT rather than a pixel size.
        return getLayoutParams().width;
    }
    
    public int getViewHeight()
    {
        return getLayoutParams().height;
    }
    
    @Override
    public void start()
    {
        // Once the context is gone this does nothing, not even record the target.
        if (null == contextRef.get())
        {
            return;
        }
        
        if (isPrepared())
        {
            Logger.log(getClass().getSimpleName() + " "
                + mediaPlayer.getClass().getSimpleName() + " start()");
            Logger.log("软解开始播放");
            mediaPlayer.start();
            setPlaybackState(MEDIA_PLAYING);
        }
        // The target is always recorded, so a start() made before prepare takes effect in
        // onPrepared or invokeAtSurfaceChange.
        targetState = MEDIA_PLAYING;
    }
    
    @Override
    public void pause()
    {
        // Only pauses a player that is playing, but always records PAUSED as the target, so
        // onPrepared and invokeAtSurfaceChange will not start playback afterwards.
        if (isPrepared() && mediaPlayer.isPlaying())
        {
            Logger.log("pause()");
            mediaPlayer.pause();
            setPlaybackState(MEDIA_PAUSED);
        }
        targetState = MEDIA_PAUSED;
    }
    
    /**
     * 跳转播放时间位置
     * @param msec 要跳转到的播放时间 
     */
    @Override
    public void seekTo(int msec)
    {
        // Seeks at once when prepared; otherwise stores the position for onPrepared or
        // invokeAtSurfaceChange. A target of 0 cannot be queued, since 0 means no pending seek.
        if (isPrepared())
        {
            mediaPlayer.seekTo(msec);
            pendingSeekPosition = 0;
            lastSeekPosition = 0;
        }
        else
        {
            pendingSeekPosition = msec;
            lastSeekPosition = 0;
        }
    }
    
    //向前快进
    @Override
    public void stop()
    {
        // Seeks 15000 ms ahead of the current position; before preparation getCurrentPosition is
        // 0, so 15000 is stored as a pending seek.
        seekTo(getCurrentPosition() + seekForwardMs);
    }
    
    //向后退
    @Override
    public void destroy()
    {
        // Seeks 15000 ms back without bounding the result: at 5000 ms it asks for -10000, and
        // before preparation -15000 is queued and later applied in onPrepared.
        seekTo(getCurrentPosition() - seekBackMs);
    }
    
    @Override
    public void release2()
    {
        // releaseGL with flag 2 destroys the GL state and then runs stopPlaybackInternal, which
        // releases the player and hides the view; without a player the release step does nothing.
        Logger.log(TAG, "stopPlayback()");
        if (mediaPlayer != null)
        {
            // The player is stopped first, and then releaseGL with flag 2 frees the GL resources
            // and runs stopPlaybackInternal.
            mediaPlayer.stop();
        }
        //使用同步模式stop开源
        releaseGL(false, 2);
    }
    
    //同步模式
    public void stopPlaybackInternal(final boolean isRemoveCallBack)
    {
        // Sets STOPED first, so a listener hears it even without a player; with a player the state
        // then drops to IDLE once it is released.
        Logger.log(TAG, "stopPlayback(boolean isRemoveCallBack)" + (isRemoveCallBack ? "true" : "false"));
        setPlaybackState(MEDIA_STOPED);
        
        if (mediaPlayer == null)
        {
            return;
        }
        
        Logger.log(TAG, "stopPlayback(boolean isRemoveCallBack)" + (isRemoveCallBack ? "true" : "false") + "(mMediaPlayer != null)");
        // stop and release are guarded separately so a failure in stop still lets release run.
        try
        {
            mediaPlayer.stop();
        }
        catch (Exception e)
        {
            Logger.log(TAG, "native player has already null");
        }
        
        try
        {
            mediaPlayer.release();
        }
        catch (Exception e)
        {
            Logger.log(TAG, "native player has already null");
        }
        
        mediaPlayer = null;
        
        // 0 is MEDIA_IDLE, so the listener sees STOPED followed by IDLE.
        setPlaybackState(0);
        
        // targetState is cleared whatever isRemoveCallBack is.
        targetState = 0;
        // The view is hidden after a stop. openVideo makes it visible again.
        setVisibility(View.INVISIBLE);
        
    }
    
    /**
     * 保存显示模式并刷新布局
     */
    @Override
    public void setDisplayMode(int adjustValue)
    {
        
        // Stores the mode and forces a relayout through refreshLayoutParams.
        this.adjustValue = adjustValue;
        Logger.log(TAG, "adjust((" + adjustValue + ")");
        refreshLayoutParams();
        
    }
    
    /**
     * 重新设置当前的LayoutParams以刷新布局.
     */
    private void refreshLayoutParams()
    {
        // The current params are set again to force a relayout. This assumes the parent is a
        // RelativeLayout, otherwise the cast throws. Before the view has a parent there are none.
        if (getLayoutParams() != null)
            setLayoutParams((RelativeLayout.LayoutParams)getLayoutParams());
    }
    
    /**
     * 根据期望尺寸和测量规格计算最终的尺寸
     * @param desiredSize 期望的尺寸
     * @param measureSpec 父布局给出的测量规格
     * @return 最终的尺寸
     */
    public int resolveAdjustedSize(int desiredSize, int measureSpec)
    {
        
        int result = desiredSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        
        // UNSPECIFIED keeps the desired size, AT_MOST caps it at the spec size, and EXACTLY takes
        // the spec size. For example desired 1280 with AT_MOST 720 gives 720, desired 640 with
        // AT_MOST 720 stays 640, and any desired size with EXACTLY 720 gives 720; an unknown mode
        // keeps the desired size.
        switch (specMode)
        {
        
        case MeasureSpec.UNSPECIFIED:
            /* Parent says we can be as big as we want. */
            result = desiredSize;
            Logger.log("TextureViewH264m3u8", "resolveAdjustedSize(UNSPECIFIED),use " + result);
            
            break;
        
        case MeasureSpec.AT_MOST:
            /* Parent says we can be as big as we want, up to specSize.
             * Don't be larger than specSize.
             */
            result = Math.min(desiredSize, specSize);
            Logger.log("TextureViewH264m3u8", "resolveAdjustedSize(AT_MOST),use " + result);
            
            break;
        
        case MeasureSpec.EXACTLY:
            // No choice. Do what we are told.
            Logger.log("TextureViewH264m3u8", "resolveAdjustedSize(EXACTLY),use " + specSize);
            result = specSize;
            break;
        }
        return result;
        
    }
    
    @Override
    public boolean isPrepared()
    {
        // Any existing player past PREPARING counts, including PAUSED, COMPLETED and STOPED; this
        // is the gate in front of most calls into the player.
        return mediaPlayer != null && playbackState != MEDIA_ERROR
            && playbackState != MEDIA_IDLE
            && playbackState != MEDIA_PREPARING;
    }
    
    /**
     * 开始准备视频资源
     */
    private void openVideo()
    {
        // All three must hold; when one fails the view is made visible and opening happens on a
        // later call from onSurfaceTextureAvailable or a URI setter.
        if (null == videoUri || null == contextRef.get() || !surfaceAvailable)
        {
            // not ready for playback just yet, will try again later
            setVisibility(View.VISIBLE);
            return;
        }
        
        Logger.log(TAG, "openVideo()-> releaseGL(false,1)");
        // Tears down any previous player and its GL state first, blocking up to about a second;
        // removeCallBack false keeps targetState, and with no player this returns at once.
        this.releaseGL(false, 1);
        setVisibility(View.VISIBLE);
        // Sensors are created only when none exist; releasePlayer clears them, so each new player
        // gets fresh ones for panorama types.
        if (sensorHelper == null)
            setupSensors();
        
        try
        {
            //初始化播放器并设置监听器
            mediaPlayer = new FFMpegPlayer();
            
            mediaPlayer.setHardwareDecode(0);
            
            onResume();
            
            mediaPlayer.setOnPreparedListener(preparedHandler);
            //当video数据大小发生改变时，或者videoSize第一次获取时，该回调将被调用
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedHandler);
            // Reset per player so getDuration does not return the previous source's value.
            duration = -1;
            //播放完成事件传递给用户，并且释放播放器
            mediaPlayer.setOnCompletionListener(completionHandler);
            //更新缓冲
            mediaPlayer.setOnBufferingUpdateListener(bufferingHandler);
            //软解成功
            mediaPlayer.setOnSuccessListener(successHandler);
            //播放错误传递给用户，并隐藏mediaController.
            mediaPlayer.setOnErrorListener(errorHandler);
            
            //缓存回调
            mediaPlayer.setOnCacheListener(cacheHandler);
            mediaPlayer.setOnFirstPlayListener(firstPlayHandler);
            //跳转播放时
            mediaPlayer.setOnSeekCompleteListener(seekCompleteHandler);
            //广告回调
            mediaPlayer.setOnAdNumberListener(adNumberHandler);
            //卡顿回调
            mediaPlayer.setOnBlockListener(blockHandler);
            
            //当首个画面到来时
            mediaPlayer.setOnDisplayListener(displayHandler);
            
            //OPengl初始化需要的参数
            mediaPlayer.setOnInitListener(glInitHandler);
            
            //业务回调函数
            mediaPlayer.setOnInfoListener(infoHandler);
            
            mediaPlayer.setRenderControler(glRenderControl);
            bufferPercent = 0;
            //设置User-Agent
            if (headers != null && headers.get(userAgentKey) != null)
            {
                // The user-agent header value is passed as player parameter 8; no other header is
                // passed here.
                mediaPlayer.setParameter(8, headers.get(userAgentKey));
            }
            mediaPlayer.setDataSource(contextRef.get(), videoUri);
            
            // The values stored by setInitPosition, setVolume and selectTrack are applied to every
            // new player so they survive across sources.
            mediaPlayer.setInitPosition(initPosition);
            //设置播放左右声道的音量
            mediaPlayer.setVolume(volume);
            // Volume is set through both the single-value call and the two-channel call, with left
            // and right equal.
            mediaPlayer.setVolume(volume, volume);
            
            mediaPlayer.setSourceType(sourceType);
            
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            //该方法不会等视频数据准备好之后才返回
            mediaPlayer.prepareAsync();
            
            //正在准备
            playbackState = MEDIA_PREPARING;
            
            // The controller is attached disabled because the state is PREPARING, which was
            // written directly and so sent no state event; onPrepared enables the controller.
            attachMediaController();
            
            // Options from setOption and setParameters are applied after prepareAsync has been
            // issued.
            applyParameters();
        }
        catch (IllegalStateException ex)
        {
            // Each of the three failures marks both states ERROR and reports MEDIA_ERROR_UNKNOWN
            // through errorHandler, so the caller sees it like a player error; isPrepared stays
            // false for the player left in the field.
            Logger.log("Unable to open content: " + videoUri
                + " ,IllegalArgumentException=" + ex);
            setPlaybackState(MEDIA_ERROR);
            targetState = MEDIA_ERROR;
            errorHandler.onError(mediaPlayer,
                MediaPlayer.MEDIA_ERROR_UNKNOWN,
                0);
        }
        catch (IllegalArgumentException ex)
        {
            Logger.log("Unable to open content: " + videoUri
                + " ,IllegalArgumentException=" + ex);
            setPlaybackState(MEDIA_ERROR);
            targetState = MEDIA_ERROR;
            errorHandler.onError(mediaPlayer,
                MediaPlayer.MEDIA_ERROR_UNKNOWN,
                0);
        }
        catch (IOException ex)
        {
            setPlaybackState(MEDIA_ERROR);
            targetState = MEDIA_ERROR;
            errorHandler.onError(mediaPlayer,
                MediaPlayer.MEDIA_ERROR_UNKNOWN,
                0);
        }
        
    }
    
    /**
     * 给VideoView指定MediaController并把它和PlayerView连接上
     */
    @Override
    public void setMediaController(MediaController controller)
    {
        // Hides the old controller before switching; attaching needs a player, so openVideo
        // attaches again once one exists.
        if (mediaController != null)
        {
            mediaController.hide();
        }
        mediaController = controller;
        attachMediaController();
    }
    
    /**
     * 把VideoView和MediaController连接在一起
     */
    private void attachMediaController()
    {
        // Anchors the controller to the parent view when there is one, otherwise to this view, and
        // enables it only when prepared.
        if (mediaPlayer != null && mediaController != null)
        {
            mediaController.setMediaPlayer(this);
            
            View anchorView =
                this.getParent() instanceof View
                    ? (View)this.getParent()
                    : this;
            mediaController.setAnchorView(anchorView);
            mediaController.setEnabled(isPrepared());
        }
    }
    
    /**
     * 设置VideoView的宽度和长度
     */
    private void setVideoViewScale(int width, int height)
    {
        // The parent's params must be RelativeLayout params, or the cast throws.
        RelativeLayout.LayoutParams lp =
            (RelativeLayout.LayoutParams)getLayoutParams();
        lp.height = height;
        lp.width = width;
        setLayoutParams(lp);
        
        Logger.log("setVideoViewScale(), width=" + width + ", heigth=" + height);
    }
    
    /**
     * 释放整个播放器
     * 
     * @param isRemoveCallBack
     */
    private void releasePlayer(boolean isRemoveCallBack)
    {
        Logger.log(TAG,
            "release(boolean)" + (isRemoveCallBack ? "true" : "false"));
        
        // Without a player nothing happens; otherwise sensors are released, the player is stopped
        // and released and the state returns to IDLE. targetState is cleared only when
        // isRemoveCallBack is true, so openVideo's call with false keeps a pending start().
        if (mediaPlayer != null)
        {
            Logger.log(TAG,
                "release(boolean)" + (isRemoveCallBack ? "true" : "false")
                    + "(mMediaPlayer != null)");
            
            // The sensor helper is released together with the player; openVideo sets up a new one.
            if (sensorHelper != null)
            {
                sensorHelper.release();
                sensorHelper = null;
            }
            
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            setPlaybackState(MEDIA_IDLE);
            if (isRemoveCallBack)
            {
                targetState = MEDIA_IDLE;
            }
        }
    }
    
    /**
     * 当在软件中发生touch事件时的由Activity调用的处理方法
     * 
     * @param ev
     *         : 触屏事件
     */
    @Override
    public boolean handleTouchEvent(MotionEvent ev)
    {
        // A press toggles the controller when prepared and one is set; for sourceType 1 the event
        // also goes to the gesture helper, whose result is returned.
        if (isPrepared() && mediaController != null
            && ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            toggleMediaController();
        }
        // touchHelper exists whenever sourceType is 1, because selectTrack sets sourceType and
        // calls setupSensors, which creates it for that type.
        if (sourceType == 1)
            return touchHelper.onTouchEvent(ev);
        return false;
    }
    
    
    /**
     * 当在触屏模式下某个trackball事件发生时回调的方法
     */
    @Override
    public boolean onTrackballEvent(MotionEvent ev)
    {
        // Any trackball event toggles the controller when prepared; the event is never consumed.
        if (isPrepared() && mediaController != null)
        {
            toggleMediaController();
        }
        return false;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // 如果是这个值就不响应
        boolean isKeyCodeSupported =
            keyCode != KeyEvent.KEYCODE_BACK
                && keyCode != KeyEvent.KEYCODE_VOLUME_UP
                && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
                && keyCode != KeyEvent.KEYCODE_MENU
                && keyCode != KeyEvent.KEYCODE_CALL
                && keyCode != KeyEvent.KEYCODE_ENDCALL;
        
        // 如果prepared并且支持该按键
        if (isPrepared() && isKeyCodeSupported && mediaController != null)
        {
            // 耳机键或播放/暂停键
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
            {
                if (mediaPlayer.isPlaying())
                {
                    pause();
                    mediaController.show();
                }
                else
                {
                    start();
                    mediaController.hide();
                }
                return true;
            }
            //停止键
            else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                && mediaPlayer.isPlaying())
            {
                pause();
                mediaController.show();
            }
            else
            {
                toggleMediaController();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    
    /**
     * 显示或隐藏MediaController
     */
    private void toggleMediaController()
    {
        // Callers check that mediaController is non-null before calling this.
        if (mediaController.isShowing())
        {
            mediaController.hide();
        }
        else
        {
            mediaController.show();
        }
    }
    
    /**
     * 返回True如果MediaPlayer处于playing状态
     */
    @Override
    public boolean isPlaying()
    {
        boolean playing;
        try
        {
            // The player is asked before the prepared check, so with no player the failed access
            // is caught and false is returned; otherwise player and state must both agree.
            playing = mediaPlayer.isPlaying();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return isPrepared() && playing;
    }
    
    @Override
    public boolean isInitialized()
    {
        // True only in the PAUSED state.
        return playbackState == MEDIA_PAUSED;
    }
    
    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener)
    {
        this.seekCompleteListener = listener;
    }
    
    //广告回调
    public void setOnAdNumberListener(OnAdNumberListener listener)
    {
        this.adNumberListener = listener;
    }
    
    @Override
    public int getLastSeekWhenDestoryed()
    {
        return lastSeekPosition;
    }
    
    /** 无实现 */
    @Override
    public int getAudioSessionId()
    {
        return 0;
    }
    
    @Override
    public View getView()
    {
        return this;
    }
    
    /**
     * 设置播放器状态，并在状态变化时通知使用者
     * 
     * @param newState
     */
    private void setPlaybackState(int newState)
    {
        //设置状态事件并发送状态事件到使用者
        int state = this.playbackState;
        // The old value is kept so the listener fires only on real transitions; for example start
        // and then onDisplay both set PLAYING, and only the first sends an event.
        this.playbackState = newState;
        
        if (this.stateChangeListener != null && state != newState)
        {
            
            Logger.log("StateChange(), from " + state + " to " + newState);
            this.stateChangeListener.onStateChanged(newState);
            
        }
    }
    
    @Override
    public void setVideoViewStateChangeListener(StateChangeListener listener)
    {
        this.stateChangeListener = listener;
    }
    
    //业务回调函数注册
    @Override
    public void setOnInfoListener(final OnInfoListener listener)
    {
        this.infoListener = listener;
    }
    
    //字幕回调及时间注册
    @Override
    public void setOnSubtitleListener(SubtitleListener subtitleListener)
    {
    }
    
    //视频大小改变回调
    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener)
    {
        userVideoSizeListener = listener;
    }
    
    // 缓冲更新回调
    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener)
    {
        this.bufferingUpdateListener = listener;
    }
    
    //准备好了时候回调
    @Override
    public void setOnPreparedListener(OnPreparedListener listener)
    {
        this.preparedListener = listener;
    }
    
    //播放完成后回调
    @Override
    public void setOnCompletionListener(OnCompletionListener listener)
    {
        this.completionListener = listener;
    }
    
    @Override
    public void setOnErrorListener(OnErrorListener listener)
    {
        this.errorListener = listener;
    }
    
    public void setOnSuccessListener(OnSuccessListener listener)
    {
        this.successListener = listener;
    }
    
    @Override
    public void setVideoPlayUrl(VideoSource videoSource)
    {
        
        // Keeps the given source object and opens its URL through setVideoURI, so earlier headers
        // still apply and lastSeekPosition is kept.
        this.videoSource = videoSource;
        Logger.log(TAG, "setVideoPlayUrl()->setVideoURI()");
        setVideoURI(Uri.parse(this.videoSource.getUrl()));
    }
    
    public void setParameters(Map<Integer, Object> params)
    {
        // An empty map is ignored, so it cannot clear earlier options; a non-empty map replaces
        // the stored one instead of merging. The caller's map object itself is kept, so later
        // changes to it reach the next openVideo and the clear in onSurfaceTextureDestroyed
        // empties it.
        if (!params.isEmpty())
            this.parameters = params;
    }
    
    @Override
    public void setOption(int what, Object val)
    {
        // Null values are dropped. The options are stored and applied on the next openVideo.
        if (val != null)
            parameters.put(what, val);
    }
    
    /**
     * 将设置的参数实际应用到播放器.
     */
    private void applyParameters() throws IllegalStateException
    {
        // Passes each stored option to the player in HashMap iteration order, which is
        // unspecified; onSurfaceTextureDestroyed clears the options, so they must be set again for
        // the next surface.
        if (!parameters.isEmpty() && mediaPlayer != null)
        {
            for (Map.Entry<Integer, Object> entry : parameters.entrySet())
            {
                int what = entry.getKey();
                Object val = entry.getValue();
                Logger.log(TAG, "setParameter, index:" + what + " value:" + val);
                mediaPlayer.setParameter(what, val);
            }
        }
    }
    
    private void startReleaseTimer()
    {
        // The timer thread sets glReleased after releaseDelayMs even if the GL task never runs,
        // which bounds the wait in waitForRelease.
        releaseTimer = new Timer();
        releaseTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                
                Logger.log(TAG, "系统当前时间:  "
                    + DeviceUtils2.getCurrentTimeString()
                    + "releaseBlock()->startReleaseTimer()->TimeTask()  timer out releaseOpenGLOK:"
                    + glReleased);
                glReleased = true;
                
            }
        }, releaseDelayMs);
    }
    
    /**
     * 等待直到release函数执行完毕，最大等待1秒.
     */
    private void waitForRelease()
    {
        String current = DeviceUtils2.getCurrentTimeString();
        Logger.log(TAG, "系统当前时间:  " + current
            + "releaseBlock() start run,now  releaseOpenGLOK:"
            + glReleased);
        
        startReleaseTimer();
        
        // Blocks the calling thread until the GL-thread task sets glReleased, or until the
        // one-second timer sets it anyway, so this never waits longer than about releaseDelayMs
        // plus one 10 ms poll. The timer is cancelled once the wait ends, so it cannot end a
        // later release early.
        while (!glReleased)
        {
            try
            {
                // Polls every 10 ms; an interrupt is printed and the loop keeps waiting.
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        releaseTimer.cancel();
        Logger.log(TAG, "系统当前时间:  " + current
            + "releaseBlock()  run over,now  releaseOpenGLOK:" + glReleased);
    }
    
    /**
     * 释放GL和MediaPlayer资源
     * <p>
     * flag 1: 释放播放器;
     * <p>
     * flag 2: 停止播放;
     */
    private void releaseGL(boolean removeCallBack, int flag)
    {
        Logger.log(TAG, "releaseGL()" + (removeCallBack ? "true" : "false")
            + flag);
        
        // Acts only when a player exists, and only one release runs at a time: a call made while
        // releaseGLState is 1 just logs and returns without releasing.
        if (mediaPlayer != null)
        {
            if (releaseGLState == 0)
            {
                releaseGLState = 1;
                Logger.log(TAG,
                    "releaseGL()" + (removeCallBack ? "true" : "false")
                        + flag + "(mMediaPlayer != null)"
                        + " (mReleaseGLState==RELEASE_GL_STATE_INIT)");
                
                ReleaseGLTask task = new ReleaseGLTask(removeCallBack, flag);
                
                // Cleared before queueing so a value left true by an earlier release cannot end
                // this wait early.
                glReleased = false;
                
                //在GL线程中释放OPENGL资源
                queueEvent(task);
                //自循环等到OPENGL线程释放资源完成  
                waitForRelease();
                
                // Flag 1 releases the player and leaves the view visible; any other flag, 2 as
                // used by release2, goes through stopPlaybackInternal, which also clears
                // targetState and hides the view.
                if (flag == 1)
                {
                    releasePlayer(removeCallBack);
                    releaseGLState = 0;
                }
                else
                {
                    stopPlaybackInternal(removeCallBack);
                    releaseGLState = 0;
                }
                
            }
            else if (releaseGLState == 1)
            {
                Logger.log(TAG,
                    "releaseGL()" + (removeCallBack ? "true" : "false")
                        + flag + "(mMediaPlayer != null)"
                        + " (mReleaseGLState==RELEASE_GL_STATE_ING)");
            }
            else
            {
                Logger.log(TAG,
                    "releaseGL()" + (removeCallBack ? "true" : "false")
                        + flag + "(mMediaPlayer != null)" + " (else)");
            }
            
        }
    }
    
    /**
     * 在GL线程中初始化GL相关缓冲渲染区
     */
    private void initGL2(final int width, final int height, final int format,
        final int flag, final String back)
    {
        // Runs on the GL thread and skips the work if the player has been released by then. The
        // player's mSourceType selects the mode passed as the fourth argument: types 0, 1 and 2
        // pass the same number, and any other type initialises nothing.
        this.queueEvent(new Runnable()
        {
            
            @Override
            public void run()
            {
                if (mediaPlayer == null)
                {
                    return;
                }
                if (mediaPlayer.mSourceType == 0)
                {
                    mediaPlayer.opengl_es_init(width,
                        height,
                        format,
                        0,
                        back);
                }
                else if (mediaPlayer.mSourceType == 1)
                {
                    mediaPlayer.opengl_es_init(width,
                        height,
                        format,
                        1,
                        back);
                }
                else if (mediaPlayer.mSourceType == 2)
                {
                    mediaPlayer.opengl_es_init(width,
                        height,
                        format,
                        2,
                        back);
                }
            }
        });
    }
    
    @Override
    public int selectTrack(int index)
    {
        // Stores the type for later players, applies it to the current one and builds sensors for
        // it; always returns 0.
        this.sourceType = index;
        if (mediaPlayer != null)
            mediaPlayer.setSourceType(index);
        
        setupSensors();
        return 0;
    }
    
    /**
     * 配置全景视频使用的传感器和触摸手势
     */
    private void setupSensors()
    {
        // Types below 1 get no sensors or touch input; 1 gets sensors and touch gestures, 2 gets
        // sensors only.
        if (sourceType < 1)
            return;
        sensorHelper =
            new SensorHelper(contextRef.get(), new SensorHelper.SensorListener()
            {
                // Last z value from the acceleration callback, read by the rotation callback when
                // sourceType is 2.
                private float navigation_last_accel_z = 0.0f;
                
                @Override
                public void onRotationChanged(SensorEvent event)
                {
                    
                    PanoramaAngles angles =
                        PanoramaMath.sensorToAngles(event.values[0],
                            event.values[1],
                            event.values[2]);
                    
                    // For type 2 the x angle is replaced by acos(z / 9.807) in degrees minus 90: z
                    // = 9.807 gives acos(1) = 0, so x = -90, and z = 0 gives 90 - 90 = 0. When |z|
                    // exceeds 9.807, acos returns NaN.
                    if (sourceType == 2)
                    {
                        angles.x =
                            (float)(Math.acos(navigation_last_accel_z
                                / 9.807F)
                                * 180.0
                                / Math.PI)
                                - 90;
                    }
                    // x and y are negated before they reach the renderer; without a player the
                    // call throws and is only logged.
                    try
                    {
                        mediaPlayer.opengl_panorama_Angle(-angles.x,
                            -angles.y,
                            angles.z);
                    }
                    catch (Exception e)
                    {
                        Logger.log(TAG, "opengl_panorama_Angle=" + e.getMessage());
                    }
                }
                
                @Override
                public void onAccelerationChanged(SensorEvent event)
                {
                    float navigation_accel_x = event.values[0];
                    float navigation_accel_y = event.values[1];
                    float navigation_accel_z = event.values[2];
                    
                    // Passes each reading to PanoramaMath and keeps z for the rotation callback.
                    PanoramaMath.updateAcceleration(navigation_accel_x,
                        navigation_accel_y,
                        navigation_accel_z);
                    navigation_last_accel_z = navigation_accel_z;
                    
                }
                
            });
        
        if (sourceType == 1)
        {
            touchHelper =
                new TouchGestureHelper(contextRef.get(), new TouchGestureListener()
                {
                    @Override
                    public void onZoom(float scale)
                    {
                        
                        zoomPanorama(scale);
                        
                    }
                    
                    @Override
                    public void onDrag(float begin_x,
                        float begin_y, float end_x, float end_y)
                    {
                        onOneFingerTouch(begin_x, begin_y, end_x, end_y);
                        
                    }
                    
                });
        }
    }
    
    @Override
    public void setOptionFlag(int option, boolean flag)
    {
        // Only option 4 has an effect, passed to the sensor helper when present; 9 and any other
        // value are ignored.
        switch (option)
        {
        
        case 4:
            if (sensorHelper != null)
            {
                sensorHelper.setOption(4, flag);
            }
            break;
        case 9:
            break;
        default:
            break;
        
        }
    }
    
    @Override
    public void setLanguage(String language)
    {
    }
    
    @Override
    public String[] getLanguage()
    {
        return null;
    }
    
    public int onOneFingerTouch(float begin_x, float begin_y, float end_x,
        float end_y)
    {
        int ret = 0;
        Log.i(TAG,
            "setOneFingertouchInfomation:begin_x=" + begin_x + "begin_y="
                + begin_y + "end_x=" + end_x + "end_y=" + end_y);
        
        // A drag counts only when it moves more than 10 on either axis; for example from (100,
        // 100) to (105, 130) passes on y. The single | evaluates both tests, which gives the same
        // result here.
        if ((Math.abs(begin_x - end_x) > 10.0F)
            | (Math.abs(begin_y - end_y) > 10.0F))
        {
            PanoramaAngles angles = PanoramaMath.touchToAngles(begin_x,
                begin_y,
                end_x,
                end_y);
            
            // Returns -1 without a player and 0 otherwise, including when the native call throws.
            if (mediaPlayer == null)
            {
                ret = -1;
            }
            else
            {
                try
                {
                    mediaPlayer.opengl_panorama_Angle(-angles.x,
                        -angles.y,
                        angles.z);
                }
                catch (Exception e)
                {
                    Logger.log("isplaying", "isplaying=" + e.getMessage());
                }
            }
            
        }
        else
        {
            Log.i(TAG, "setOneFingertouchInfomation: Do noting");
        }
        
        return ret;
    }
    
    public int zoomPanorama(float scale)
    {
        int ret = 0;
        // Returns -1 without a player and 0 otherwise, including when the native zoom throws.
        if (mediaPlayer == null)
        {
            ret = -1;
        }
        else
        {
            try
            {
                mediaPlayer.opengl_panorama_Zoom(scale);
            }
            catch (Exception e)
            {
                Logger.log(TAG,
                    "opengl_panorama_Zoom=" + e.getMessage());
            }
        }
        return ret;
    }
    
    @Override
    public MediaPlayer getMediaPlayer()
    {
        return mediaPlayer;
    }
    
    /**
     * 切换播放源
     */
    @Override
    public void setVideoSource(String url, int seedLength, int playableLength)
    {
        // Switches the live player to the given URL; without a player nothing happens and nothing
        // is stored for a later openVideo.
        if (this.mediaPlayer != null)
        {
            this.mediaPlayer.switchStreamSource(url);
        }
    }
    
    @Override
    public void setInitPosition(int initPosition)
    {
        // Stored for the next openVideo and applied to the live player at once.
        this.initPosition = initPosition;
        if (mediaPlayer != null)
        {
            mediaPlayer.setInitPosition(initPosition);
        }
    }
    
    public void setVolume(int volume)
    {
        // Stored for the next openVideo; on a live player only the single-value volume call is
        // made here.
        this.volume = volume;
        if (mediaPlayer != null)
            mediaPlayer.setVolume(volume);
    }
    
    //转换视频
    private void transformVideo()
    {
        // Needs a laid-out view; before the first layout either size is 0 and the method returns,
        // leaving the view unfitted.
        if (displayHeight == 0 || displayWidth == 0)
        {
            Log.d(TAG,
                "transformVideo, mSurfaceHeight=" + displayHeight
                    + ",mSurfaceWidth=" + displayWidth);
            return;
        }
        
        int surfaceWidth = displayWidth;
        int surfaceHeight = displayHeight;
        if (transformMatrix == null)
        {
            transformMatrix = new Matrix();
        }
        else
        {
            transformMatrix.reset();
        }
        // Fits the video inside the view by aspect ratio, comparing cross products so no division
        // happens first. For a 1920x1080 video in a 1080x1920 view, 1920*1920 >= 1080*1080, so the
        // fitted height is 1080*1080/1920 = 607 after integer division and the width stays 1080.
        if (videoWidth * displayHeight >= displayWidth * videoHeight)
        {
            surfaceHeight = (displayWidth * videoHeight) / videoWidth;
        }
        else if (videoWidth * displayHeight < displayWidth * videoHeight)
        {
            // Here the video is relatively taller than the view, so the height stays and the width
            // shrinks, again rounded down.
            surfaceWidth = (displayHeight * videoWidth) / videoHeight;
        }
        // In the example above the y scale is 607/1080, about 0.562, and the x scale 1080/1920 =
        // 0.5625.
        scaleY = (float)surfaceHeight / videoHeight;
        scaleX = (float)surfaceWidth / videoWidth;
        Logger.log("ScaleX = " + scaleY + "ScaleY =" + scaleX);
        
        // The matrix is shifted right by the spare width and up by the spare height; scaling is
        // added only when both factors are at least 1, with scaleY as the first argument, scaleX
        // as the second and the pivot at (displayWidth - surfaceWidth, surfaceHeight).
        transformMatrix.preTranslate((displayWidth - surfaceWidth),
            -(displayHeight - surfaceHeight));
        if (scaleY >= 1 && scaleX >= 1)
        {
            transformMatrix.postScale(scaleY,
                scaleX,
                (displayWidth - surfaceWidth),
                surfaceHeight);
        }
        setTransform(transformMatrix);
        // The view is moved left by half the spare width and down by half the spare height; in the
        // example the spare height is 1920 - 607 = 1313, so it moves down 656.
        setTranslationX(-(displayWidth - surfaceWidth) / 2);
        setTranslationY((displayHeight - surfaceHeight) / 2);
        Logger.log("mSurfaceWidth = " + displayWidth + "mSurfaceHeight = "
            + displayHeight);
        // Pivot at the centre of the fitted area, used by any later view rotation or scaling.
        setPivotX(surfaceWidth / 2);
        setPivotY(surfaceHeight / 2);
        
        // postInvalidate can be called from any thread.
        this.postInvalidate();
        
    }
    
    public void invokeAtSurfaceChange()
    {
        Logger.log("invokeAtSurfaceChange()");
        // Starts playback only when the caller asked for it, first applying a seek queued before
        // preparation; if the player is not prepared yet, start only records the target and seekTo
        // queues the position again.
        boolean isStart = targetState == MEDIA_PLAYING;
        
        if (isStart)
        {
            if (null != mediaPlayer)
            {
                if (pendingSeekPosition != 0)
                {
                    seekTo(pendingSeekPosition);
                }
                start();
                if (null != mediaController)
                {
                    mediaController.show();
                }
            }
        }
    }
    
    /**
     * Runs on the GL thread and draws only when a player exists and has reached PREPARED or a
     * higher state value.
     */
    class GlRenderer implements GLSurfaceView.Renderer
    {
        /**
         * Size last pushed to the native renderer; starting at 0 means the first frame with a
         * known video size triggers a resize.
         */
        public int lastVideoWidth = 0;
        public int lastVideoHeight = 0;
        
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config)
        {
            
            Logger.log("MyRenderer:onSurfaceCreated()viewW: "
                + getViewWidth() + "viewH: " + getViewHeight());
        }
        
        /**
         * Left empty; viewport changes happen in onDrawFrame when the video size changes.
         */
        @Override
        public void onSurfaceChanged(GL10 gl2, int width, int height)
        {
        }
        
        @Override
        public void onDrawFrame(GL10 gl)
        {
            
            try
            {
                if (null != mediaPlayer && playbackState >= MEDIA_PREPARED)
                {
                    try
                    {
                        // Resizes only when the video size changed since the last frame, setting
                        // the viewport to the video's pixel size rather than the view's.
                        if (lastVideoWidth != videoWidth
                            || lastVideoHeight != videoHeight)
                        {
                            Logger.log("mMediaPlayer.native_gl_resize(mVideoWidth, mVideoHeight); mVideoWidth = "
                                + videoWidth
                                + "mVideoHeight = "
                                + videoHeight
                                + "mSurfaceWidth = "
                                + displayWidth
                                + "mSurfaceHeight = " + displayHeight);
                            gl.glViewport(0, 0, videoWidth, videoHeight);
                            mediaPlayer.native_gl_resize(videoWidth, videoHeight);
                            //更改这两个值，以免重复设置
                            lastVideoWidth = videoWidth;
                            lastVideoHeight = videoHeight;
                            
                        }
                        
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    
                    // Rendering runs every frame even if the resize step above failed.
                    mediaPlayer.native_gl_render();
                    
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 当surface准备好之后被调用
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
        int height)
    {
        // Marks the surface ready and opens any URI set before it existed.
        super.onSurfaceTextureAvailable(surface, width, height);
        Logger.log("onSurfaceTextureAvailable");
        surfaceAvailable = true;
        openVideo();
    }
    
    /**
     * 当surface变大或者变小时被调用
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
        int height)
    {
        super.onSurfaceTextureSizeChanged(surface, width, height);
        Logger.log("onSurfaceTextureSizeChanged");
        
        // isSizeChanged is true when the laid-out size equals the video size; only then, with a
        // PLAYING target and a player, is a queued seek applied and playback started.
        boolean isStart = targetState == MEDIA_PLAYING;
        boolean isSizeChanged =
            videoWidth == displayWidth && videoHeight == displayHeight;
        
        if (isStart && isSizeChanged)
        {
            if (null != mediaPlayer)
            {
                if (pendingSeekPosition != 0)
                {
                    seekTo(pendingSeekPosition);
                }
                start();
                
                if (null != mediaController)
                {
                    mediaController.show();
                }
            }
        }
    }
    
    /**
     * 当surface被销毁时调用
     * <p>
     * 此处释放MediaPlayer实例
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
    {
        Logger.log("onSurfaceTextureDestroyed");
        // Hides the controller, saves the position, drops stored options and releases GL and the
        // player with flag 1, keeping targetState so a later surface can resume playback.
        if (mediaController != null)
        {
            mediaController.hide();
        }
        
        // Captured before the release for getLastSeekWhenDestoryed; it is 0 when the player was
        // not prepared.
        lastSeekPosition = getCurrentPosition();
        
        // Options are dropped with the surface, so a later openVideo runs without them unless they
        // are set again.
        if (parameters.size() > 0)
        {
            parameters.clear();
        }
        
        //同步模式,释放播放器
        releaseGL(false, 1);
        
        return super.onSurfaceTextureDestroyed(surface);
    }
    
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface)
    {
        super.onSurfaceTextureUpdated(surface);
    }
    
}

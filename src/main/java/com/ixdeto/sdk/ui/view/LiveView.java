/*
 * Hosts a video player inside a RelativeLayout, where a TextureView supplies the SurfaceTexture.
 * Playback starts in openVideo once both that texture and the Bundle from setVideoParameter are
 * present, whichever arrives second. openVideo either adopts a preloaded LeMediaPlayerManager from
 * one of three pools chosen by businessType and programId, or builds a fresh one in
 * normalPlayVideo; both routes go through setPlayerManagerParams, which wires the player
 * callbacks, a 20 second start timeout and the loading overlay. Player callbacks then drive the
 * loading view, a replay progress poll posted on mHandler, error toasts posted on handler, and the
 * outer listeners. Layout is recomputed from video size, screen orientation and SizeModel,
 * rotating the texture when the video's shape does not match the screen, and mPlayedDuring carries
 * the position across pauses and surface loss so a replay can seek back to it.
 */
package com.ixdeto.sdk.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixdeto.sdk.player.Interface.LeVideoView;
import com.ixdeto.sdk.player.Interface.LeVideoView.OnBlockListener;
import com.ixdeto.sdk.player.Interface.LeVideoView.OnBufferingEndListener;
import com.ixdeto.sdk.player.Interface.LeVideoView.OnBufferingStartListener;
import com.ixdeto.sdk.player.Interface.LeVideoView.OnCompletionListener;
import com.ixdeto.sdk.player.Interface.LeVideoView.OnErrorListener;
import com.ixdeto.sdk.player.Interface.LeVideoView.OnFirstFrameListener;
import com.ixdeto.sdk.player.Interface.LeVideoView.OnFirstPicListener;
import com.ixdeto.sdk.player.Interface.LeVideoView.OnNetworkBadListener;
import com.ixdeto.sdk.player.Interface.LeVideoView.OnPreparedListener;
import com.ixdeto.sdk.player.Interface.LeVideoView.OnSeekCompleteListener;
import com.ixdeto.sdk.player.Interface.LeVideoView.OnVideoSizeChangedListener;
import com.ixdeto.sdk.player.LeVideoViewBuilder;
import com.ixdeto.sdk.player.manager.Interface.OnLiveInfoListener;
import com.ixdeto.sdk.player.manager.LeMediaPlayerManager;
import com.ixdeto.sdk.player.manager.LeMediaPlayerManager.PlayMode;
import com.ixdeto.sdk.player.manager.bean.LiveInfo;
import com.ixdeto.sdk.player.manager.bean.PlayerParams;
import com.ixdeto.sdk.player.manager.pool.LeMediaPlayerManagerPool;
import com.ixdeto.sdk.player.manager.pool.LeMediaPlayerManagerPool2;
import com.ixdeto.sdk.player.manager.pool.LeMediaPlayerManagerPool3;
import com.ixdeto.sdk.player.manager.util.Constants.VideoType;
import com.ixdeto.sdk.player.util.Constants.EncodeType;
import com.ixdeto.sdk.player.manager.util.HttpUtils;
import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.header.CmdHeader;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.util.LoginUtil;
import com.ixdeto.sdk.ui.util.PlayErrorSlideToastHelper;
import com.ixdeto.sdk.ui.util.PreferenceUtil;
import com.ixdeto.sdk.ui.util.SPManager;
import com.ixdeto.sdk.ui.util.UIConstants;
import com.ixdeto.sdk.ui.util.Utils;

/**
 * Player view whose flags, pool type and listeners are read when setVideoParameter opens a player;
 * the outer listener fields are read each time a callback fires, so they can also change later.
 * All state lives on this instance and is touched from player callbacks, the orientation listener
 * and the two Handlers.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class LiveView extends RelativeLayout {
    public static final String DATA = "data";
    public static final String TAG = "LiveView";

    /**
     * Values for uiFlag. Only UIFLAG_REPLAY is ever compared against, so any other non-empty value
     * behaves like live.
     */
    private static final String UIFLAG_LIVE = "live";
    private static final String UIFLAG_REPLAY = "replay";

    /**
     * Parent for the TextureView, taken from the inflated layout; initView adds mContainer to it
     * at full size.
     */
    private RelativeLayout mContainerLayout;// videoView
    /**
     * Rendering target whose size, margins and rotation setLandScapeParams and setPortraitParams
     * rewrite; its SurfaceTexture is what the player draws into.
     */
    TextureView mContainer;// 视频渲染视图
    /**
     * Read from onLiveViewCallback inside initView only when a callback exists; setPortraitParams
     * subtracts mStatusBarHeigh when it fits a wide video along the screen height.
     */
    private int mStatusBarHeigh = 0;// 状态栏高度
    protected int mNavigationBarHeigh = 0;// 虚拟键高度
    /**
     * Video size recorded by the first layout call that has a non-zero size; later calls leave it
     * unchanged. switchSize, onConfiguration and setLand180Degree lay out again from these values,
     * and while they are 0 those calls only resize the loading view.
     */
    private int mVideoWidth = 0;
    private int mVideoHeigh = 0;
    /**
     * Current player, null until the first open and replaced in openVideo and normalPlayVideo; the
     * public control methods check it for null before use.
     */
    LeMediaPlayerManager mediaManager;// leMediaPlayerManager
    /**
     * Passed into every PlayerParams that resetPlayer offers to a pool.
     */
    private int position; // id标记
    /**
     * Playback request from setVideoParameter; openVideo reads playMode and programId from it and
     * normalPlayVideo hands the whole Bundle to playVideo.
     */
    private Bundle mBundle;
    /**
     * Chooses the stream builder in normalPlayVideo and whether resetPlayer may offer a live
     * player, and is written into the report info.
     */
    private VideoType mVideoType;
    private boolean isReadPlayLog = false;
    public LoadingView mLoadingView;
    /**
     * Latest texture reported by the TextureView listener, cleared when the texture is destroyed;
     * openVideo returns without doing anything while it is null.
     */
    private SurfaceTexture mSurfaceTexture;
    /**
     * Surface wrapping mSurfaceTexture that was last handed to the player; released and nulled
     * when the texture is destroyed.
     */
    private Surface mSurface;
    /**
     * Handler for the progress poll videoStateRunnable, created in initView on the constructing
     * thread's looper.
     */
    Handler mHandler;

    private OnLiveViewCallback onLiveViewCallback;// 回调

    // 对外
    LeVideoView.OnCompletionListener outCompletionListener;
    /**
     * Outer listeners, read at the moment each player callback fires. outLiveInfoListener has this
     * class's own nested OnLiveInfoListener type, so its default callback reaches onLiveInfo.
     */
    OnLiveInfoListener outLiveInfoListener;
    /**
     * Receives position and duration about once a second while videoStateRunnable keeps reposting
     * itself.
     */
    ProgressCallBack mProgressCallBack;
    LeVideoView.OnErrorListener outErrorListener;
    LeVideoView.OnFirstPicListener outFirstPicListener;

    /**
     * Saved playback position in the player's units (seekToVideo stores seconds times 1000),
     * written on pause, destroyVideo, texture loss and seek. A positive value makes
     * setPlayerManagerParams animate the loading view and, in replay mode, makes the first-picture
     * callback seek back to it and then reset it to 0.
     */
    long mPlayedDuring = 0;
    /**
     * Last raw tilt in degrees from the orientation listener, used to pick a 90 or 270 degree
     * rotation in landscape.
     */
    int mCurrentOrientation = 0;// 当前方向

    /**
     * Fallback URL that setPlayerManagerParams uses only when no real play URL was carried over
     * from an earlier player.
     */
    private String playVideoPath;// 路径
    /**
     * Single listener instance created in initView and attached to mContainer.
     */
    private MSurfaceTextureListener mSurfaceTextureListener;// 监听
    public static final int PLAYER_OVERLOAD = 10001;

    /**
     * 是否使用默认加载动画
     */
    private boolean useDefaultAnim = true;

    /**
     * Set by the host to keep the player paused; the prepared, first-frame and first-picture
     * callbacks read it and pause the player.
     */
    private boolean isBusinessPaused = false;
    private boolean isClearBlockLog = false;

    /**
     * Timestamps used only for elapsed-time logs: tttme marks the last measured step, firstTime
     * the setVideoParameter call and textureTime texture availability.
     */
    long tttme;
    private long firstTime;
    private long textureTime;

    /**
     * Set by the first setVideoParameter call and not cleared anywhere in this class, so later
     * calls reopen only when playback is complete or isOpen is true.
     */
    private boolean isRun = false;// 控制变量

    /**
     * True once the current player's first picture has appeared; the prepared callback clears it.
     * While it is false, a bad-network report schedules the timeout toast.
     */
    boolean hasPlayed = false;

    /**
     * Host-set flag that makes the first-picture callback pause the player.
     */
    private boolean isPauseStatusBefore = false;

    /**
     * Selects the preload pool: 0 LeMediaPlayerManagerPool, 1 LeMediaPlayerManagerPool2, 2
     * LeMediaPlayerManagerPool3. Any other value, including the default -1, matches no pool, so
     * openVideo plays normally and resetPlayer offers nothing.
     */
    private int businessType = -1;

    /**
     * Live or replay mode; only replay resumes the saved position and starts the progress poll
     * after the first picture.
     */
    String uiFlag = UIFLAG_LIVE;

    /**
     * Set by changeNewVideo in live mode while mContainer is hidden; the first-picture callback
     * shows the view again and clears it.
     */
    boolean mIsChange = false;

    /**
     * Rotation last chosen for landscape, starting at 270; resetLayoutParams falls back to it when
     * the tilt is in neither range.
     */
    private int mDegree = 270;

    /**
     * Guard set for the length of a landscape or portrait layout pass and cleared in finally; a
     * call that finds it set returns at once.
     */
    private boolean isSetLayoutParams = false;

    /**
     * Bridges the TextureView lifecycle to the player: availability opens the video, size changes
     * are forwarded, and destruction saves the position and releases both the player and the
     * Surface.
     */
    public class MSurfaceTextureListener implements TextureView.SurfaceTextureListener {

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            // Refreshing the reference on every frame keeps mSurfaceTexture pointing at the
            // texture currently in use.
            mSurfaceTexture = surface;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            DebugLog.log("LePlayer", "onSurfaceTextureSizeChanged:width=" + width + ",height=" + height);
            mSurfaceTexture = surface;
            // Forwards the new texture size so the player can adapt its output.
            if (mediaManager != null) {
                mediaManager.sizeChanged(width, height);
            }
        }

        // 停止和释放
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            DebugLog.log("LePlayer", "setVideoParameter onSurfaceTextureDestroyed");
            // Only a positive position is saved, so a player reporting 0 during teardown does not
            // erase a position saved earlier by pause.
            if (mediaManager != null) {
                if (mediaManager.getPosition() > 0) {
                    mPlayedDuring = mediaManager.getPosition();// 记录
                }
                mediaManager.pause();
                mediaManager.releasePlayer(false);
                DebugLog.log("LePlayer", "onSurfaceTextureDestroyed:mPlayedDuring=" + mPlayedDuring);
            }
            // The Surface wraps the texture being destroyed, so it is released here; the next
            // openVideo wraps the new texture in a new Surface.
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
            mSurfaceTexture = null;
            // Returning true lets TextureView release the SurfaceTexture itself.
            return true;
        }

        // 可用时开始播放
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            DebugLog.log("LePlayer", "onSurfaceTextureAvailable:surface=" + surface);
            textureTime = System.currentTimeMillis();// 纹理可用时间
            DebugLog.log("LePlayer", "video time:" + (textureTime - firstTime));// 视频需要的时间
            DebugLog.log("LePlayer", "LiveView onSurfaceTextureAvailable:cost time=" + (System.currentTimeMillis() - tttme));
            tttme = System.currentTimeMillis();
            mSurfaceTexture = surface;
            // If setVideoParameter has not supplied a Bundle yet, openVideo returns at once and
            // the later setVideoParameter call starts playback instead.
            openVideo();
            DebugLog.log("LePlayer", "mPlayedDuring:" + mPlayedDuring);
        }

    }

    /**
     * 播放进度回调
     */
    public interface ProgressCallBack {
        /**
         * isPlaying is passed as true on every poll; curPosition and duration come straight from
         * the player.
         */
        void callback(boolean isPlaying, long curPosition, long duration);
    }

    /**
     * 视图对外回调，获取状态栏和虚拟键高度
     */
    public interface OnLiveViewCallback {
        int getStatusHeight();

        int getNavigationBarHeight();
    }

    /**
     * 外部设置回调
     *
     * @param onLiveViewCallback
     */
    public void setOnLiveViewCallback(OnLiveViewCallback onLiveViewCallback) {
        this.onLiveViewCallback = onLiveViewCallback;
    }

    /**
     * 设置标记类型，直播还是回放
     *
     * @param uiFlag
     */
    public void setUIFlag(String uiFlag) {
        // Null or empty flags are ignored and the current flag, live by default, is kept.
        if (!TextUtils.isEmpty(uiFlag)) {
            this.uiFlag = uiFlag;
        }
    }

    /**
     * 设置绑定标记结果
     *
     * @param position
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Must be set before setVideoParameter, because openVideo and resetPlayer read it at the
     * moment they run to pick the pool.
     */
    public void setBusinessType(int businiessType) {
        this.businessType = businiessType;
    }

    public void setPlayVideoPath(String path) {
        playVideoPath = path;
    }

    /**
     * These accessors are synchronized on the view, so a read from any thread sees the latest
     * write made through them.
     */
    public synchronized void setPauseStatusBefore(boolean isPauseStatusBefore) {
        this.isPauseStatusBefore = isPauseStatusBefore;
    }

    public synchronized boolean isPauseStatusBefore() {
        return this.isPauseStatusBefore;
    }

    public synchronized void setBusinessPaused(boolean paused) {
        isBusinessPaused = paused;
        DebugLog.log("LePlayer", "isBusinessPaused=" + isBusinessPaused);
    }

    public synchronized boolean isBusinessPaused() {
        return isBusinessPaused;
    }

    public void setUseDefaultAnim(boolean useDefaultAnim) {
        this.useDefaultAnim = useDefaultAnim;
    }

    public long getPlayedDuring() {
        return mPlayedDuring;
    }

    /**
     * Both constructors build the view the same way: initView inflates the layout and adds the
     * TextureView, then custom child drawing order is switched on.
     */
    public LiveView(Context context) {
        super(context);
        initView();
        setChildrenDrawingOrderEnabled(true);// 启用自定义子视图绘制顺序
    }

    public LiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Start point for the elapsed-time log printed when the texture becomes available.
        tttme = System.currentTimeMillis();
        if (onLiveViewCallback != null) {
            mStatusBarHeigh = onLiveViewCallback.getStatusHeight();// 获取状态栏高度
            mNavigationBarHeigh = onLiveViewCallback.getNavigationBarHeight();// 获取虚拟键高度
        }
        // The no-argument Handler binds to the looper of the thread running the constructor, so
        // posted progress polls run on that thread.
        mHandler = new Handler();
        LayoutInflater inflater = LayoutInflater.from(getContext().getApplicationContext());
        // With attachToRoot true, inflate returns this LiveView itself, so the findViewById calls
        // below search its newly added children.
        View root = inflater.inflate(R.layout.lehi_mini_layout_liveview, this, true);// 绑定同名xml
        mContainerLayout = (RelativeLayout) root.findViewById(R.id.layout_liveview_root);// videoView布局，surfaceTextView
        // The TextureView is created in code rather than in the layout, using the application
        // context.
        mContainer = new TextureView(getContext().getApplicationContext());
        RelativeLayout.LayoutParams containerLayoutParms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);// 先宽高100%
        mContainerLayout.addView(mContainer, containerLayoutParms);// 添加TextureView
        mLoadingView = (LoadingView) root.findViewById(R.id.layout_liveview_loadingview);// 锁定layout_liveview_loadingview组件
        if (mSurfaceTextureListener == null) {
            mSurfaceTextureListener = new MSurfaceTextureListener();
        }
        mContainer.setSurfaceTextureListener(mSurfaceTextureListener);// 设置Texture监听.
        mContainer.setDrawingCacheEnabled(false);
        // Orientation listening starts here as well as in onAttachedToWindow; onDetachedFromWindow
        // stops it.
        orientationEventListener.enable();
    }

    /***
     * 初始化播放器,把SurfaceTexture渲染到容器中,开始加载视频
     */

    private void openVideo() {
        // Runs from onSurfaceTextureAvailable and from setVideoParameter and needs both the
        // texture and the Bundle. Only a Bundle whose playMode is a PlayMode does anything:
        // PLAY_PROGRAMID with a String programId tries the pool, other modes play normally, and a
        // missing or non-String programId plays nothing.
        DebugLog.log("LePlayer", "ListView:openVideo:mBundle="+mBundle);
        DebugLog.log("LePlayer", "ListView:openVideo:mVideoType=" + mVideoType);
        DebugLog.log("LePlayer", "ListView:openVideo:mSurfaceTexture="+mSurfaceTexture);

        DebugLog.log("LePlayer", "LeMediaPlayerManagerPool openVideo begin");
        if (mSurfaceTexture == null || mBundle == null) {
            return;
        }

        // The previous player is released, but its real play URL is kept so normalPlayVideo can
        // give it to the new player.
        String realPlayUrl = null;
        if (mediaManager != null) {
            DebugLog.log("LePlayer", "LeMediaPlayerManagerPool releasePlayer");
            realPlayUrl = mediaManager.getRealPlayUrl();
            mediaManager.releasePlayer(false);
        }
        Object object = mBundle.get("playMode");
        if (object != null) {// 查看播放模式
            if (object instanceof PlayMode) {
                PlayMode mode = (PlayMode) object;
                DebugLog.log("LePlayer", "LeMediaPlayerManagerPool playMode=" + mode);
                if (mode == PlayMode.PLAY_PROGRAMID) {
                    Object obj = mBundle.get("programId");
                    DebugLog.log("LePlayer", "LeMediaPlayerManagerPool programIdObj=" + obj);
                    if (obj != null) {
                        if (obj instanceof String) {
                            // Kept for resetPlayer, which offers this id back to the pool.
                            preLoadingProgramId = (String) obj;
                            DebugLog.log("LePlayer", "LeMediaPlayerManagerPool has key:" + LeMediaPlayerManagerPool.getInstance().hasKey(preLoadingProgramId));
                            boolean hasKey = false;
                            // Looks up the pool matching businessType; with no match hasKey stays
                            // false and the normal path runs.
                            if (businessType == 1) {
                                hasKey = LeMediaPlayerManagerPool2.getInstance().hasKey(preLoadingProgramId);// 检查是否有这个key值
                            } else if (businessType == 0) {
                                hasKey = LeMediaPlayerManagerPool.getInstance().hasKey(preLoadingProgramId);// 检查是否有这个key值
                            } else if (businessType == 2) {
                                hasKey = LeMediaPlayerManagerPool3.getInstance().hasKey(preLoadingProgramId);// 检查是否有这个key值
                            }
                            if (hasKey) {// 如果有id
                                if (businessType == 1) {
                                    mediaManager = LeMediaPlayerManagerPool2.getInstance().get(preLoadingProgramId);
                                } else if (businessType == 0) {
                                    mediaManager = LeMediaPlayerManagerPool.getInstance().get(preLoadingProgramId);
                                } else if (businessType == 2) {
                                    mediaManager = LeMediaPlayerManagerPool3.getInstance().get(preLoadingProgramId);
                                }
                                if (mediaManager != null) {
                                    DebugLog.log("LePlayer", "LeMediaPlayerManagerPool has key:current status=" + mediaManager.getStatus());
                                    // setPreload(true) marks this player as taken from a pool,
                                    // whereas normalPlayVideo sets false on its fresh player.
                                    mediaManager.setCanWriteLog(true);
                                    mediaManager.resetTimes();
                                    mediaManager.setPreload(true);
                                    String realPlayUrl2 = mediaManager.getRealPlayUrl();
                                    // resetPlayer offers this same programId to the pool again,
                                    // subject to the preload preferences and network type, while
                                    // the pooled player is used here.
                                    resetPlayer();

                                    // Status 1 counts as prepared (see isPreparedDone): the player
                                    // is wired and started at once, laid out from the size it
                                    // already knows, and the outer live-info listener is called
                                    // straight away with whatever the player holds.
                                    if (mediaManager.getStatus() == 1) {
                                        setPlayerManagerParams(realPlayUrl2);
                                        mediaManager.setSurface(mSurface = new Surface(mSurfaceTexture));
                                        DebugLog.log("LePlayer", "LeMediaPlayerManagerPool LiveView openVideo:cost time=" + (System.currentTimeMillis() - tttme));
                                        tttme = System.currentTimeMillis();
                                        mediaManager.start();

                                        int[] videoSizes = mediaManager.getVideoSize();
                                        if (videoSizes != null && videoSizes.length == 2) {// 设置size
                                            DebugLog.log("LePlayer", "LeMediaPlayerManagerPool LiveView:mediaManager.getStatus() = " + mediaManager.getStatus() + ",videoWidth=" + videoSizes[0] + ",videoHeight=" + videoSizes[1]);
                                            if (mContainer != null && mediaManager != null && videoSizes[0] > 0 && videoSizes[1] > 0) {
                                                resetLayoutParams(videoSizes[0], videoSizes[1]);                                                //调用设置面板尺寸方法
                                            }
                                        }

                                        if (outLiveInfoListener != null) { // 创建回调
                                            outLiveInfoListener.callback(mediaManager.getLiveInfo(), mediaManager.getSourceResponse());
                                        }
                                    } else if (mediaManager.getStatus() == 0) {
                                        // Status 0 with no preload failure: the player is wired
                                        // but not started here; the OnPreparedListener attached in
                                        // setPlayerManagerParams calls start once preparation
                                        // ends. Live info is forwarded only when both values are
                                        // already present.
                                        if (!mediaManager.isPreloadFailed()) {// 预加载未失败
                                            setPlayerManagerParams(realPlayUrl2);
                                            DebugLog.log("LePlayer", "LeMediaPlayerManagerPool LiveView mediaManager.getStatus()=" + mediaManager.getStatus());
                                            mediaManager.setSurface(mSurface = new Surface(mSurfaceTexture));
                                            DebugLog.log("LePlayer", "LeMediaPlayerManagerPool LiveView openVideo:cost time=" + (System.currentTimeMillis() - tttme));
                                            tttme = System.currentTimeMillis();
                                            int[] videoSizes = mediaManager.getVideoSize();
                                            if (videoSizes != null && videoSizes.length == 2) {
                                                DebugLog.log("LePlayer", "LeMediaPlayerManagerPool LiveView:mediaManager.getStatus() = 0,videoWidth=" + videoSizes[0] + ",videoHeight=" + videoSizes[1]);
                                                if (mContainer != null && mediaManager != null && videoSizes[0] > 0 && videoSizes[1] > 0) {
                                                    resetLayoutParams(videoSizes[0], videoSizes[1]);
                                                }
                                            }
                                            if (outLiveInfoListener != null && mediaManager.getLiveInfo() != null && mediaManager.getSourceResponse() != null) {
                                                outLiveInfoListener.callback(mediaManager.getLiveInfo(), mediaManager.getSourceResponse());
                                            }
                                        } else {
                                            // A failed preload falls back to a fresh player,
                                            // reusing the pooled player's URL.
                                            DebugLog.log("LePlayer", "LeMediaPlayerManagerPool LiveView preload failed,player status is 0");
                                            normalPlayVideo(realPlayUrl2);
                                        }
                                    } else {
                                        DebugLog.log("LePlayer", "LeMediaPlayerManagerPool mediaManager has not prepared done:pool remove key:preLoadingProgramId=" + preLoadingProgramId);
                                        // Any status other than 0 or 1 also falls back to a fresh
                                        // player with the pooled player's URL.
                                        normalPlayVideo(realPlayUrl2);
                                    }
                                } else {
                                    DebugLog.log("LePlayer", "LeMediaPlayerManagerPool:mediaManager is null");
                                    normalPlayVideo(realPlayUrl);
                                }
                            } else {
                                DebugLog.log("LePlayer", "LeMediaPlayerManagerPool has no key:programId=" + preLoadingProgramId);
                                normalPlayVideo(realPlayUrl);
                            }
                        }
                    }
                } else {
                    // Modes other than PLAY_PROGRAMID skip the pools entirely.
                    normalPlayVideo(realPlayUrl);
                }
            }
        }

    }

    /**
     * 常规播放视频
     */
    private void normalPlayVideo(String realPlayUrl) {
        // The new player is installed in mediaManager first and the old one is released only at
        // the end, so callbacks reading the field during the switch see the new player.
        DebugLog.log("LePlayer", "LeMediaPlayerManagerPool normalPlayVideo:realPlayUrl=" + realPlayUrl);
        int state = 0;// 播放的状态
        LeMediaPlayerManager tempMediaManager = mediaManager;// 记录旧的播放管理
        mediaManager = new LeMediaPlayerManager();
        mediaManager.setCanWriteLog(true);
        mediaManager.setPreload(false);
        CmdHeader cmdHeader = new CmdHeader(getContext(), SPManager.getTimeCost(getContext(), "programDetail"));
        mediaManager.setCmdHeader(cmdHeader);
        // The build type follows mVideoType: Live uses RTMP; Replay, MultLive and ReplayLive use
        // HLS. A null or other type leaves state at 0, so nothing is played, and the old player is
        // still released below.
        if (mVideoType == VideoType.Replay) {// 回放
            state = mediaManager.build(getContext().getApplicationContext(), LeVideoViewBuilder.Type.HLS);// 添加HLSViewBuilder
        } else if (mVideoType == VideoType.Live) {// 直播
            state = mediaManager.build(getContext().getApplicationContext(), LeVideoViewBuilder.Type.RTMP);// 添加RTMP viewBuilder
        } else if (mVideoType == VideoType.MultLive) {
            state = mediaManager.build(getContext().getApplicationContext(), LeVideoViewBuilder.Type.HLS);
        } else if (mVideoType == VideoType.ReplayLive) {
            state = mediaManager.build(getContext().getApplicationContext(), LeVideoViewBuilder.Type.HLS);
        }
        // state 1 marks a ready build; only then are parameters, the Surface and the Bundle handed
        // over and playVideo called.
        if (state == 1) {// view就绪，开始设置
            setPlayerManagerParams(realPlayUrl);// 设置mediaManager静态参数.
            mediaManager.setSurface(mSurface = new Surface(mSurfaceTexture));// 设置视频surface
            DebugLog.log("LePlayer", "LeMediaPlayerManagerPool begin to playVideo");
            mediaManager.playVideo(mBundle);
        }

        if (tempMediaManager != null) {// 释放旧的播放器
            // The old player is released with true here, whereas texture loss and openVideo
            // release with false.
            tempMediaManager.releasePlayer(true);
        }
    }

    /**
     * 设置业务上报数据
     */
    final void setBusinissInfo() {
        // Runs from setPlayerManagerParams and again from the first-picture callback, refreshing
        // the report fields on the current player. It reads programId from mBundle, which
        // openVideo has already checked for null, and UIConstants.APP_ID must parse as an int or
        // parseInt throws.
        if (mediaManager != null) {
            mediaManager.setAppId(Integer.parseInt(UIConstants.APP_ID));
            mediaManager.setEncodeType(EncodeType.SOFT);
            CmdHeader cmdHeader = new CmdHeader(getContext().getApplicationContext(), SPManager.getTimeCost(getContext().getApplicationContext(), "programDetail"));// 获取
            mediaManager.setCmdHeader(cmdHeader);
            mediaManager.getReportInfo().setProgramId(mBundle.getString("programId"));// 获取LiveReportInfo
            // When no user is logged in, the user id is left unset.
            if (LoginUtil.getLoginUserInfo(getContext()) != null) {
                mediaManager.getReportInfo().setUserId(LoginUtil.getLoginUserInfo(getContext()).getUid());// 账号
            }
            mediaManager.getReportInfo().setVideoType(mVideoType);// 视频类型
            mediaManager.getReportInfo().setVer(Utils.getVersionName(getContext().getApplicationContext()));// 设置版本
        }
    }

    /**
     * 设置播放参数
     *
     * @param realPlayUrl
     */
    private void setPlayerManagerParams(String realPlayUrl) {
        // A URL carried over from an earlier or pooled player wins; playVideoPath is used only
        // when that is null, and with both null no URL is set here.
        if (realPlayUrl != null) {// 优先使用真实播放地址
            mediaManager.setRealPlayUrl(realPlayUrl);
        } else if (playVideoPath != null) {
            mediaManager.setRealPlayUrl(playVideoPath);
        }

        // Listeners are attached here, before the callers call start or playVideo, so no early
        // player callback is missed; the timeout and loading view start at the same moment.
        setBusinissInfo(); // 设置业务数据
        initPlayerListener();// 开始设置回调数据
        startPlayTimeout();
        // A saved position marks a resume, so the animated loading view is used regardless of
        // useDefaultAnim.
        if (mPlayedDuring > 0) {
            showLoading(true, true);// 显示正在加载动画
        } else {
            showLoading(true, useDefaultAnim);// 显示正在加载动画
        }
    }

    /**
     * 开始设置回调数据
     */
    private void initPlayerListener() {
        // Every callback reads mediaManager at the time it fires, so it acts on whichever player
        // is current then.
        mediaManager.setOnLiveInfoListener(new OnLiveInfoListener() {// 创建回调

            @Override
            public void callback(LiveInfo liveInfo, String sourceResponse) {
                if (outLiveInfoListener != null) {
                    outLiveInfoListener.callback(liveInfo, sourceResponse);
                }
            }
        });
        mediaManager.setOnPreparedListener(new OnPreparedListener() {

            @Override
            public void callBack() {
                DebugLog.log("LePlayer", "OnPreparedListener");
                // A new preparation means the first picture of this player has not been shown yet.
                hasPlayed = false;
                try {
                    if (mediaManager != null) {
                        if (!isBusinessPaused()) {
                            DebugLog.log("LePlayer", "OnPreparedListener");
                            mediaManager.start();
                        } else {
                            DebugLog.log("LePlayer", "video has been paused");
                            // When the host has paused, the player is started and immediately
                            // paused instead of being left in its prepared state.
                            mediaManager.start();
                            mediaManager.pause();
                        }
                    }
                } catch (Exception e) {
                    DebugLog.log("LePlayer", "Activity has been destroyed");
                }
            }
        });
        mediaManager.setOnFirstFrameListener(new OnFirstFrameListener() {// 第一帧

            @Override
            public void callBack() {
                DebugLog.log("LePlayer", "LiveView:OnFirstFrameListener");
                try {
                    if (mediaManager != null) {
                        // Re-checks the pause flag at the first frame, since the host may have
                        // paused after preparation ended.
                        if (isBusinessPaused()) {
                            DebugLog.log("LePlayer", "setOnFirstFrameListener:video has been paused");
                            mediaManager.pause();
                        }
                    }
                } catch (Exception e) {
                    DebugLog.log("LePlayer", "setOnFirstFrameListener:Activity has been destroyed");
                }
            }
        });
        mediaManager.setOnFirstPicListener(new OnFirstPicListener() {// 第一张图

            @Override
            public void callBack() {
                DebugLog.log("LePlayer", "LiveView OnFirstPicListener:cost time=" + (System.currentTimeMillis() - tttme));
                // Marks that a picture is on screen, which stops a bad-network report from
                // scheduling the timeout toast.
                hasPlayed = true;
                // Report data is refreshed now that the player is running.
                setBusinissInfo();
                // Reveals the view that changeNewVideo hid in live mode.
                if (mIsChange) {
                    mContainer.setVisibility(View.VISIBLE);
                    mIsChange = false;
                }

                DebugLog.log("LePlayer", "seekTo:" + mPlayedDuring);
                // Replay resume: with mPlayedDuring at 30000 and uiFlag replay, the player seeks
                // to 30000 and the field returns to 0, so a later first picture does not seek
                // again. In live mode the saved position is ignored.
                if (mPlayedDuring > 0 && UIFLAG_REPLAY.equals(uiFlag)) {
                    mediaManager.seekTo(mPlayedDuring, 1);
                    DebugLog.log("LePlayer", "setOnFirstPicListener:mPlayedDuring set 0");
                    mPlayedDuring = 0;// 恢复0
                    showLoading(true, true);
                } else {
                    showLoading(false, true);
                }

                if (UIFLAG_REPLAY.equals(uiFlag)) {
                    // Starts the replay progress poll, which then reposts itself every 999 ms.
                    mHandler.postDelayed(videoStateRunnable, 999);
                }

                // The picture has arrived, so the pending 20 second PLAY_TIMEOUT is cancelled.
                removePlayTimeout();// 控制加载时间

                hideLoading();
                if (outFirstPicListener != null) {
                    outFirstPicListener.callBack();
                }
                try {
                    // Final pause check: either host flag leaves the player paused on its first
                    // picture.
                    if (mediaManager != null && (isBusinessPaused() || isPauseStatusBefore())) {
                        DebugLog.log("LePlayer", "setOnFirstPicListener:video has been paused");
                        mediaManager.pause();
                    }
                } catch (Exception e) {
                    DebugLog.log("LePlayer", "setOnFirstPicListener:Activity has been destroyed");
                }
            }
        });
        mediaManager.setOnSeekCompleteListener(new OnSeekCompleteListener() {// 播放seek

            @Override
            public void callBack() {
                DebugLog.log("LePlayer", "OnSeekCompleteListener");
                // Removing before posting keeps a single poll chain running after each seek.
                mHandler.removeCallbacks(videoStateRunnable);
                mHandler.postDelayed(videoStateRunnable, 999);// 每隔999ms
                hideLoading();
            }
        });
        mediaManager.setOnVideoSizeChangedListener(new OnVideoSizeChangedListener() {// 视频尺寸变化

            @Override
            public void callBack(int[] videoSizes) {
                // Each size change re-runs the layout for the current orientation; mVideoWidth and
                // mVideoHeigh keep only the first size seen.
                DebugLog.log("LePlayer", "LiveView:OnVideoSizeChangedListener,videoWidth=" + videoSizes[0] + ",videoHeight=" + videoSizes[1]);
                if (mContainer != null && mediaManager != null) {
                    resetLayoutParams(videoSizes[0], videoSizes[1]);// 重置尺寸
                }
            }
        });
        mediaManager.setOnErrorListener(new OnErrorListener() {

            @Override
            public void callBack(String errMsg, int errCode) {
                DebugLog.log("LePlayer", "LiveView:OnErrorListener,errMsg=" + errMsg + ",errCode=" + errCode);
                // Error path: the start timeout and progress poll stop, PLAY_ERROR is not queued
                // twice while one is pending, the player is released, and only then does the outer
                // listener hear of it.
                removePlayTimeout();// 避免重复
                showLoading(false, true);// 移除
                mHandler.removeCallbacks(videoStateRunnable);// 延时播放的回调
                if (!handler.hasMessages(PLAY_ERROR)) {
                    handler.sendEmptyMessage(PLAY_ERROR);//发送信息
                }
                mediaManager.releasePlayer(true);

                if (outErrorListener != null) {
                    outErrorListener.callBack(errMsg, errCode);
                }
            }
        });
        mediaManager.setOnBlockListener(new OnBlockListener() {
            @Override
            public void onBlock() {
                DebugLog.log("LePlayer", "OnBlockListener");
            }
        });
        mediaManager.setOnBufferingStartListener(new OnBufferingStartListener() {

            @Override
            public void callBack() {
                DebugLog.log("LePlayer", "LiveView:OnBufferingStartListener");
                // While buffering, the progress poll stops and the loading view covers the
                // picture.
                mHandler.removeCallbacks(videoStateRunnable);
                showLoading(true, true);
            }
        });
        mediaManager.setOnBufferingEndListener(new OnBufferingEndListener() {

            @Override
            public void callBack() {
                DebugLog.log("LePlayer", "LiveView:OnBufferingEndListener");
                mHandler.removeCallbacks(videoStateRunnable);
                // Polling resumes after 1 ms instead of 999, so the first progress update comes
                // almost at once after the stall.
                mHandler.postDelayed(videoStateRunnable, 1);
                hideLoading();
            }
        });
        mediaManager.setOnCompletionListener(new OnCompletionListener() {// 播放完成

            @Override
            public void callBack() {
                DebugLog.log("LePlayer", "LiveView:OnCompletionListener");
                hideLoading();
                // Completion stops the poll; videoStateRunnable would also stop by itself once
                // status reaches 5.
                mHandler.removeCallbacks(videoStateRunnable);
                if (outCompletionListener != null) {
                    outCompletionListener.callBack();
                }
            }
        });
        mediaManager.setOnNetworkBadListener(new OnNetworkBadListener() {// 网络

            @Override
            public void callBack() {
                DebugLog.log("LePlayer", "LiveView:setOnNetworkBadListener");
                // A bad network replaces the 20 second start timeout with a 2 second one, but only
                // before the first picture; after it, no timeout is scheduled at all.
                removePlayTimeout();
                if (!hasPlayed) {
                    handler.sendEmptyMessageDelayed(PLAY_TIMEOUT, 2000);
                }
            }
        });
    }

    /**
     * 设置直播信息回调
     *
     * @param listener
     */
    public void setOutLiveInfoListener(OnLiveInfoListener listener) {
        outLiveInfoListener = listener;
    }

    public void setOutCompletionListener(OnCompletionListener listener) {
        outCompletionListener = listener;
    }

    public void setOutFirstPicListener(OnFirstPicListener listener) {
        outFirstPicListener = listener;
    }

    public void setOutErrorListener(OnErrorListener listener) {
        outErrorListener = listener;
    }

    public void setLoadingBg(String replayBg, String replayUrl, String liveUrl) {
        mLoadingView.setLoadingBg(replayBg, replayUrl, liveUrl);
    }

    public void setProgressCallback(ProgressCallBack progressCallBack) {
        this.mProgressCallBack = progressCallBack;
    }

    /**
     * 设置参数
     *
     * @param bundle
     * @param videoType
     * @param isOpen
     */
    public void setVideoParameter(Bundle bundle, VideoType videoType, boolean isOpen) {
        // Stores the type and Bundle, then opens immediately when playback is complete, when
        // isOpen is true, or on the first call; otherwise the new values wait for the next texture
        // availability or a later open.
        firstTime = System.currentTimeMillis();// 时间
        this.mVideoType = videoType;
        mBundle = bundle;
        if (isComplete() || isOpen) {
            openVideo();// 重新打开
        } else {
            if (!isRun) {
                isRun = true;
                openVideo();
            }
        }
    }

    public boolean isPlaying() {
        // Status codes as read by these helpers: 1 prepared, 2 playing, 3 paused, 5 complete;
        // getPlayerStatus reports -1 when there is no player.
        return mediaManager != null && mediaManager.getStatus() == 2;
    }

    public boolean isPaused() {
        return mediaManager != null && mediaManager.getStatus() == 3;
    }

    public int getPlayerStatus() {
        return mediaManager != null ? mediaManager.getStatus() : -1;
    }

    public boolean isPreparedDone() {
        return mediaManager != null ? mediaManager.getStatus() == 1 : false;
    }

    public boolean isComplete() {// 是否播放完成
        return mediaManager != null && mediaManager.getStatus() == 5;
    }

    /**
     * 设置音量，范围0~1
     *
     * @param volume
     */
    public void setVolume(float volume) {
        // Values outside 0..1, including NaN, fail the range check and are ignored without error.
        if (volume >= 0 && volume <= 1 && mediaManager != null) {
            mediaManager.setVolume(volume);
        }
    }

    /**
     * 暂停
     */
    public void pauseVideo() {
        if(mediaManager!=null){
            // Pauses the player only; unlike pause() it saves no position and cancels neither the
            // poll nor the timeout.
            mediaManager.pause();
        }
    }

    /**
     * 切换新视频
     */
    public void changeNewVideo() {
        // Prepares for another stream: replay forgets the saved position, while live hides the
        // texture until the next first picture shows it again through mIsChange.
        if (UIFLAG_REPLAY.equals(uiFlag)) {
            DebugLog.log("LePlayer", "changeNewVideo:mPlayedDuring set 0");
            mPlayedDuring = 0;// 恢复
        } else {
            mContainer.setVisibility(View.INVISIBLE);// 视图隐藏
            mIsChange = true;// 标记切换中
        }
        DebugLog.log("lhq", "LiveView changeNewVideo mPlayedDuring =" + mPlayedDuring);
    }

    /**
     * 开始
     */
    public void startVideo() {
        if (mediaManager != null) {
            DebugLog.log("LePlayer", "startVideo:Current player status=" + mediaManager.getStatus());
        }
        // Start is skipped when the status is already 2. For Replay and ReplayLive types the
        // progress poll is posted again after 999 ms.
        if (mediaManager != null && !isPlaying()) {
            DebugLog.log("LePlayer", "startVideo:Current player status=" + mediaManager.getStatus());
            mediaManager.start();
            if (mVideoType == VideoType.Replay || mVideoType == VideoType.ReplayLive) {
                mHandler.postDelayed(videoStateRunnable, 999);
            }
        }
    }

    /**
     * Program id of the current pooled request, set only in openVideo's PLAY_PROGRAMID branch;
     * while it is null resetPlayer does nothing.
     */
    private String preLoadingProgramId;

    /**
     * 把当前播放器放回预加载池
     */
    public void resetPlayer() {
        // Requeues preloading for the current programId in the pool for businessType; both
        // preferences default to 1 when unset.
        if (preLoadingProgramId != null) {// 预先播放
            DebugLog.log("LePlayer", "resetPlayer:pool add key:preLoadingProgramId=" + preLoadingProgramId);
            int preloadType = PreferenceUtil.getInt("preloadType", 1, getContext().getApplicationContext());
            int preloadForMobileNetwork = PreferenceUtil.getInt("preloadForMobileNetwork", 1, getContext().getApplicationContext());
            String netEnType = HttpUtils.getNetTypeInEnString(getContext().getApplicationContext());
            // Example: with preloadType 1, a live stream on 4G with preloadForMobileNetwork 1
            // offers the current real URL, and the same stream on a network that is neither WIFI
            // nor 4G offers nothing. The null-URL offer below needs preloadType 2 on WIFI and is
            // reached only when there is no player or the type is not Live.
            if (preloadType > 0) {
                if (mediaManager != null && preloadType >= 1 && mVideoType == VideoType.Live) {// 直播
                    if ("WIFI".equals(netEnType) || (netEnType != null && netEnType.contains("4G") && preloadForMobileNetwork == 1)) {
                        if (businessType == 1) {
                            LeMediaPlayerManagerPool2.getInstance().offer(new PlayerParams(getContext().getApplicationContext(), preLoadingProgramId, mediaManager.getRealPlayUrl(), mVideoType, new CmdHeader(getContext().getApplicationContext(), SPManager.getTimeCost(getContext().getApplicationContext(), "programDetail")), true, position));
                        } else if (businessType == 0) {
                            LeMediaPlayerManagerPool.getInstance().offer(new PlayerParams(getContext().getApplicationContext(), preLoadingProgramId, mediaManager.getRealPlayUrl(), mVideoType, new CmdHeader(getContext().getApplicationContext(), SPManager.getTimeCost(getContext().getApplicationContext(), "programDetail")), true, position));
                        } else if (businessType == 2) {
                            LeMediaPlayerManagerPool3.getInstance().offer(new PlayerParams(getContext().getApplicationContext(), preLoadingProgramId, mediaManager.getRealPlayUrl(), mVideoType, new CmdHeader(getContext().getApplicationContext(), SPManager.getTimeCost(getContext().getApplicationContext(), "programDetail")), true, position));
                        }
                    }
                } else if (preloadType == 2 && "WIFI".equals(netEnType)) {
                    if (businessType == 1) {
                        LeMediaPlayerManagerPool2.getInstance().offer(new PlayerParams(getContext().getApplicationContext(), preLoadingProgramId, null, mVideoType, new CmdHeader(getContext().getApplicationContext(), SPManager.getTimeCost(getContext().getApplicationContext(), "programDetail")), true, position));
                    } else if (businessType == 0) {
                        LeMediaPlayerManagerPool.getInstance().offer(new PlayerParams(getContext().getApplicationContext(), preLoadingProgramId, null, mVideoType, new CmdHeader(getContext().getApplicationContext(), SPManager.getTimeCost(getContext().getApplicationContext(), "programDetail")), true, position));
                    } else if (businessType == 2) {
                        LeMediaPlayerManagerPool3.getInstance().offer(new PlayerParams(getContext().getApplicationContext(), preLoadingProgramId, null, mVideoType, new CmdHeader(getContext().getApplicationContext(), SPManager.getTimeCost(getContext().getApplicationContext(), "programDetail")), true, position));
                    }
                }
            }
            DebugLog.log("LePlayer", "resetPlayer:pool contained key:" + LeMediaPlayerManagerPool.getInstance().hasKey(preLoadingProgramId) + ",currentId=" + preLoadingProgramId);
        }
    }

    // 释放
    public void destroyVideo() {
        try {
            // Saves the position even when it is 0, unlike texture destruction, then releases the
            // player and stops the poll; any exception is logged and swallowed.
            if (mediaManager != null) { // 记录位置
                mPlayedDuring = mediaManager.getPosition();
                DebugLog.log("LePlayer", "LiveView destroyVideo mPlayedDuring =" + mPlayedDuring);
                mediaManager.releasePlayer(true);
                mHandler.removeCallbacks(videoStateRunnable);
            }
        } catch (Exception e) {
            DebugLog.log("LePlayer", "destroyVideo error:" + e.getMessage());
        }
    }

    /**
     * 调整到播放视频的位置
     *
     * @param value 秒
     */
    public void seekToVideo(long value, boolean isLoadingState) {
        if (mediaManager != null) {// 跳转值
            DebugLog.log("LePlayer", "seekToVideo:mPlayedDuring----value=" + value);
            // value is in seconds: a value of 30 stores and seeks to 30000.
            mPlayedDuring = value * 1000;

            // Status 5: setVideoParameter reopens because isComplete is true, and mPlayedDuring
            // stays set, so in replay mode the new player's first picture seeks to it again.
            if (mediaManager.getStatus() == 5) {
                setVideoParameter(mBundle, mVideoType, false);
                mediaManager.seekTo(value * 1000, 1);
            } else if (mediaManager.getStatus() == 2) {
                DebugLog.log("lhq", "liveview seekToVideo mPlayedDuring=" + mPlayedDuring);
                mediaManager.seekTo(value * 1000, 1);// 设置毫秒进度
                DebugLog.log("LePlayer", "seekToVideo1:mPlayedDuring set 0");
                mPlayedDuring = 0;
            } else {
                // Any status other than 2 or 5 starts the player first and then seeks.
                mediaManager.start();
                mediaManager.seekTo(value * 1000, 1);
                DebugLog.log("LePlayer", "seekToVideo2:mPlayedDuring set 0");
                mPlayedDuring = 0;
            }

            if (isLoadingState) {
                showLoading(true, true);
            }
        }
    }

    /**
     * 获取缓冲百分比，固定返回-1
     *
     * @return
     */
    public long getBufferPercentage() {
        // Always returns -1; the player's buffer state is not consulted.
        if (mediaManager != null)
            ;
        return -1;
    }

    /**
     * 附加到窗口时开启方向监听
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        orientationEventListener.enable();
    }

    /**
     * 暂停时记录播放位置
     */
    public void pause() {
        // Records the position and stops the poll and start timeout, but does not pause the player
        // itself; pauseVideo does that.
        hidePlayErrorToast();
        if (mediaManager != null) {
            mPlayedDuring = mediaManager.getPosition();//记录
            DebugLog.log("LePlayer", "LiveView pause mPlayedDuring =" + mPlayedDuring);
            mHandler.removeCallbacks(videoStateRunnable);
        }
        removePlayTimeout();
        handler.sendEmptyMessage(PLAY_CANCEL);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        orientationEventListener.disable();
    }


    Runnable videoStateRunnable = new Runnable() {
        public void run() {
            // Reports progress and reposts itself every 999 ms; the chain ends by itself once the
            // progress callback or player is gone or the status reaches 5.
            if (mProgressCallBack != null && mediaManager != null && !isComplete()) {// 若正在播放
                mProgressCallBack.callback(true, mediaManager.getPosition(), mediaManager.getDuration());// 使用回调回放
                mHandler.postDelayed(this, 999);
            }
        }
    };

    public void showLoading(boolean flag, boolean useAnim) {
        showLoading(flag, useAnim, false);
    }

    public void showLoading(boolean flag, boolean useAnim, boolean isShowDesc) {
        System.out.println("LiveView.showLoading() + " + mLoadingView.getState());
        // The overlay is shown, and brought in front of the texture, only from the Hide state; a
        // call while it is already showing changes just the description.
        if (mLoadingView.getState() == LoadingView.VisiableState.Hide) {
            mLoadingView.bringToFront();// 将此视图移动到其父视图的标的顶部
            mLoadingView.show(flag, useAnim);
        }
        if (isShowDesc) {
            mLoadingView.showDescription();
        } else {
            mLoadingView.hideDescription();
        }

    }

    public void hideLoading() {
        // Hides only from the Show state; any other state is left as it is.
        if (mLoadingView.getState() == LoadingView.VisiableState.Show) {
            mLoadingView.hide();
        }
    }

    protected void resetLayoutParams(float videoWidth, float videoHeight) {
        // Lays out for the current configuration orientation; a configuration that is neither
        // landscape nor portrait is not laid out.
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) { //横屏
            //设置旋转
            int degrees = 0;
            // Tilt 46 to 134 gives 90 and 226 to 314 gives 270, and either choice sets
            // isSetLand180 so the orientation listener does not apply it again; any other tilt
            // reuses mDegree.
            if (mCurrentOrientation > 45 && mCurrentOrientation < 135) {
                degrees = 90;
                mDegree = 90;
                isSetLand180 = true;
            } else if (mCurrentOrientation > 225 && mCurrentOrientation < 315) {
                degrees = 270;
                mDegree = 270;
                isSetLand180 = true;
            } else {
                degrees = mDegree;
            }
            setLandScapeParams(videoWidth, videoHeight, degrees);

        } else if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) { //竖屏
            //重置缩放和旋转
            setPortraitParams(videoWidth, videoHeight);

        }

    }

    public void switchSize() {
        // Re-lays out with the first recorded video size and does nothing until a layout call has
        // recorded one.
        if (mVideoHeigh != 0 && mVideoWidth != 0) {
            resetLayoutParams(mVideoWidth, mVideoHeigh);
        }
    }

    private void setLandScapeParams(float videoWidth, float videoHeight, int degrees) {
        // Landscape fit. The box is screen width plus navigation bar by screen height in MATCH
        // mode, or the density-scaled box in SMALL mode, and the loading view is given that box. A
        // video with width at most its height is rotated by degrees; a wider video is scaled to
        // cover the box unrotated.
        try {
            if (isSetLayoutParams) {
                return;
            }
            isSetLayoutParams = true;
            float width;
            float height;

            if (mSizeModel == SizeModel.MATCH) {
                width = Utils.getScreenWidth(getContext()) + Utils.getNavigationBarHeight(getContext());
                height = Utils.getScreenHeight(getContext());
            } else {
                width = getVideoViewSize()[0];
                height = getVideoViewSize()[1];
            }

            RelativeLayout.LayoutParams root_layoutParms = new RelativeLayout.LayoutParams((int) width, (int) height);// 获取尺寸
            mLoadingView.setLayoutParams(root_layoutParms);// 设置loading动画组件
            mLoadingView.setRotation(0);

            // With no video size yet, only the loading view is sized.
            if (videoWidth == 0 || videoHeight == 0) {
                return;
            }
            if (mVideoWidth == 0 || mVideoHeigh == 0) {
                mVideoWidth = (int) videoWidth;
                mVideoHeigh = (int) videoHeight;
            }
            // scale is the box's height over width; videoRatio is the video's width over height.
            float scale = height / width;// 用于判断
            float videoRatio = videoWidth / videoHeight;// 用于判断

            if (videoRatio <= 1) {
                // 竖视频，旋转后铺满横屏
                int naturalWidth;
                int naturalHeight;
                // Tall video turned sideways. Example: box 2000x1080 (scale 0.54), video 720x1280
                // (ratio 0.5625). scale is smaller, so naturalHeight = 2000 and naturalWidth =
                // 2000*720/1280 = 1125; after rotation the view spans 2000 across and 1125 down,
                // overflowing the 1080 height slightly.
                if (scale >= videoRatio) {
                    naturalWidth = (int) height;
                    naturalHeight = (int) (naturalWidth * videoHeight / videoWidth);
                } else {
                    naturalHeight = (int) width;
                    naturalWidth = (int) (naturalHeight * videoWidth / videoHeight);
                }
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.width = naturalWidth;
                layoutParams.height = naturalHeight;

                DebugLog.log("lhq", "LiveView setLandScapeParams  layoutParams.width:" + layoutParams.width +
                        " layoutParams.height:" + layoutParams.height + " screenScale :" + scale + " previewScale :" + videoRatio
                        + " screenHeight" + height + " screenWith" + width + " degress" + degrees
                );
                if (scale >= videoRatio) {
                    DebugLog.log("lhq", "LiveView setLandScapeParams  screenScale > previewScale");
                    layoutParams.addRule(ALIGN_PARENT_TOP);
                    layoutParams.addRule(CENTER_HORIZONTAL);
                    // In the example, a top margin of -460 puts the centre of the 2000-tall view
                    // at 540, the box's vertical middle, and CENTER_HORIZONTAL centres it across,
                    // so rotating about its centre lays it over the whole box.
                    int d = (int) (-(width - height) / 2);
                    int d2 = -(int) ((naturalWidth - height) / 2);
                    layoutParams.topMargin = d;
                    layoutParams.bottomMargin = d;
                    layoutParams.leftMargin = d2;
                    layoutParams.rightMargin = d2;

                    mContainer.setLayoutParams(layoutParams);
                    mContainer.setRotation(degrees);

                } else {
                    DebugLog.log("lhq", "LiveView setLandScapeParams  screenScale < previewScale");
                    layoutParams.addRule(ALIGN_PARENT_TOP);
                    layoutParams.addRule(CENTER_HORIZONTAL);
                    int d = (int) (-(width - height) / 2);
                    int d2 = -(int) ((naturalWidth - height) / 2);
                    layoutParams.topMargin = d;
                    layoutParams.bottomMargin = d;
                    layoutParams.leftMargin = d2;
                    layoutParams.rightMargin = d2;
                    mContainer.setLayoutParams(layoutParams);
                    mContainer.setRotation(degrees);
                }
            } else {

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                int naturalWidth = 0;
                int naturalHeight = 0;

                // Wide video, no rotation, covering the box. Example: box 2000x1080, video
                // 1280x720 (ratio 1.78). 1/scale = 1.85 is at least 1.78, so the view is 2000 wide
                // and 2000/1.78 = 1125 high, and d = (1080-1125)/2 = -22 centres it, cropping
                // about 22 px at top and bottom.
                if (1 / scale >= videoRatio) {
                    naturalWidth = (int) width; //映射后的宽
                    naturalHeight = (int) (naturalWidth / videoRatio);//映射高
                } else {
                    naturalHeight = (int) height; //映射后的高
                    naturalWidth = (int) (naturalHeight * videoRatio);//映射宽
                }

                // 设置布局
                layoutParams.width = naturalWidth;//映射宽
                layoutParams.height = naturalHeight;
                int d2 = (int) ((width - layoutParams.width) / 2);
                int d = (int) ((height - layoutParams.height) / 2);
                layoutParams.bottomMargin = d;
                layoutParams.topMargin = d;
                layoutParams.leftMargin = d2;
                layoutParams.rightMargin = d2;
                layoutParams.addRule(ALIGN_PARENT_TOP);
                mContainer.setLayoutParams(layoutParams);
                mContainer.setRotation(0);
            }
            printfInfo(mContainer);
        } catch (Exception e) {
            DebugLog.log("LiveView", "setLandScapeParams:" + e.getMessage());
        } finally {
            // Cleared on every exit, including the zero-size return and caught exceptions.
            isSetLayoutParams = false;
        }

    }

    private void setPortraitParams(float videoWidth, float videoHeight) {
        // Portrait fit. In MATCH mode the box is screen width by screen height plus navigation
        // bar. A tall video is scaled to the full width, while a wide video is rotated 90 degrees
        // so it runs along the screen height.
        try {
            if (isSetLayoutParams) {
                return;
            }
            isSetLayoutParams = true;
            float width;
            float height;
            if (mSizeModel == SizeModel.MATCH) {
                width = Utils.getScreenWidth(getContext());
                height = Utils.getScreenHeight(getContext()) + Utils.getNavigationBarHeight(getContext());
            } else {
                width = getVideoViewSize()[0];
                height = getVideoViewSize()[1];
            }

            RelativeLayout.LayoutParams root_layoutParms = new RelativeLayout.LayoutParams((int) width, (int) height);// 动态设置宽高
            mLoadingView.setLayoutParams(root_layoutParms);
            mLoadingView.setRotation(0);
            if (videoWidth == 0 || videoHeight == 0) {
                return;
            }
            if (mVideoWidth == 0 || mVideoHeigh == 0) {
                mVideoWidth = (int) videoWidth;
                mVideoHeigh = (int) videoHeight;
            }
            mContainer.setRotation(0);// 重置旋转

            float scale = width / height;
            float videoRatio = videoWidth / videoHeight;
            if (videoRatio <= 1) {
                float y;
                float x;
                // The view takes the full width and a height in proportion; for example, width
                // 1080 and a 720x1280 video give 1080x1920.
                if (scale > videoRatio) {
                    x = width;
                    y = videoHeight * width / videoWidth;

                } else {
                    x = width;
                    y = videoHeight * width / videoWidth;
                }
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.width = (int) x;
                layoutParams.height = (int) y;
                // When the box is relatively wider than the video, the leftover height is split
                // top and bottom; otherwise the side margins come out 0 because the view already
                // spans the width.
                if (scale > videoRatio) {
                    int d = (int) ((height - layoutParams.height) / 2);
                    layoutParams.topMargin = d;
                    layoutParams.bottomMargin = d;
                } else {
                    int d = (int) ((width - layoutParams.width) / 2);
                    layoutParams.leftMargin = d;
                    layoutParams.rightMargin = d;
                }
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mContainer.setLayoutParams(layoutParams);

            } else {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                int naturalWidth = 0;
                int naturalHeight = 0;
                // Wide video, rotated 90 degrees, so the natural sizes are measured along the
                // screen height. Example: box 1080x2000 (scale 0.54), video 1280x720 (1/ratio
                // 0.5625). scale is smaller, so naturalHeight = 2000 - mStatusBarHeigh and
                // naturalWidth = naturalHeight*720/1280, which is 2000 by 1125 with a zero bar
                // height.
                if (scale >= 1 / videoRatio) {
                    naturalWidth = (int) width; //映射后的宽
                    naturalHeight = (int) (naturalWidth * videoRatio);//映射高
                } else {
                    naturalHeight = (int) (height - mStatusBarHeigh); //映射后的高
                    naturalWidth = (int) (naturalHeight * (videoHeight / videoWidth));//映射宽
                }

                // Width and height are swapped because of the rotation; in the example d2 =
                // (1080-2000)/2 = -460 centres the 2000-wide view so that, rotated about its
                // centre, it stands 1125 wide and 2000 tall.
                int d2 = (int) ((width - naturalHeight) / 2);
                layoutParams.width = naturalHeight;// 旋转90度，宽高互换
                layoutParams.height = naturalWidth;

                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
                layoutParams.leftMargin = d2;
                layoutParams.rightMargin = d2;

                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mContainer.setLayoutParams(layoutParams);
                mContainer.setRotation(90);
            }
            printfInfo(mContainer);
        } catch (Exception e) {
            DebugLog.log("LiveView", "setPortraitParams:" + e.getMessage());
        } finally {
            isSetLayoutParams = false;
        }

    }

    public void onConfiguration(Configuration newConfig) {
        // Called by the host on a configuration change; it re-lays out from the first recorded
        // video size rather than a fresh one.
        int degrees = 0;
        DebugLog.log("lhq", "LiveView onConfiguration:" +
                newConfig.orientation + " mOrientation: " + mCurrentOrientation);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏时根据手机方向决定旋转角度
            if (mCurrentOrientation > 45 && mCurrentOrientation < 135) {
                degrees = 90;
                mDegree = 90;
                isSetLand180 = true;
            } else if (mCurrentOrientation > 225 && mCurrentOrientation < 315) {
                degrees = 270;
                mDegree = 270;
                isSetLand180 = true;
            }
            // Unlike resetLayoutParams, a tilt outside both ranges passes 0 here rather than the
            // last mDegree, so the picture is laid out unrotated.
            setLandScapeParams(mVideoWidth, mVideoHeigh, degrees);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {// 旋转的竖屏布局
            setPortraitParams(mVideoWidth, mVideoHeigh);
            // Clearing the flag lets the orientation listener apply a rotation again after the
            // next turn to landscape.
            isSetLand180 = false;
        }

        // The loading view receives the new configuration after the texture has been laid out.
        mLoadingView.onConfiguration(newConfig);
    }

    public void clearLoadImage() {
        if (mLoadingView != null) {
            mLoadingView.clearImage();
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        super.getChildDrawingOrder(childCount, i);
        return super.getChildDrawingOrder(childCount, i);
    }

    /**
     * Message codes for handler; handleMessage shows a toast for PLAY_TIMEOUT and PLAY_OVERLOAD.
     */
    private static final int PLAY_ERROR = 2001;
    private static final int PLAY_CANCEL = 2002;
    private static final int PLAY_TIMEOUT = 2003;
    private static final int PLAY_OVERLOAD = 2004;

    final void showPlayErrorToast(int errorType) {//展示错误提示
        // Keeps one error toast at a time by removing any visible one first; PLAY_OVERLOAD shows
        // the forbidden text and every other type the generic error text.
        hidePlayErrorToast();
        String play = errorType == PLAY_OVERLOAD ? getContext().getString(R.string.play_forbidden) : getContext().getString(R.string.play_error);
        PlayErrorSlideToastHelper toastHelper = PlayErrorSlideToastHelper.getToastHelper(getContext(), play, new SlideToastCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {

            }
        });
        toastHelper.show(this);
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs this view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PLAY_TIMEOUT:
                    showPlayErrorToast(PLAY_TIMEOUT);//播放超时
                    break;
                case PLAY_OVERLOAD:
                    showPlayErrorToast(PLAY_OVERLOAD);// 禁止播放
                    break;
            }
        }
    };

    private void hidePlayErrorToast() {
        // Failures while removing the toast are ignored, so callers such as pause carry on.
        try {
            PlayErrorSlideToastHelper.removeView();
        } catch (Exception ex) {
        }
    }

    /**
     * Start timeout in milliseconds, 20000.
     */
    private static int TIMEOUT = 20 * 1000;

    /**
     * 开始播放超时计时
     */
    private void startPlayTimeout() {
        // Cancelling first keeps a single pending timeout, so each player setup restarts the 20
        // second window.
        removePlayTimeout();//控制避免重复
        handler.sendEmptyMessageDelayed(PLAY_TIMEOUT, TIMEOUT);
    }

    final void removePlayTimeout() {
        if (handler.hasMessages(PLAY_TIMEOUT)) {
            handler.removeMessages(PLAY_TIMEOUT);
        }
    }

    /**
     * Set once a landscape rotation has been applied for the current tilt; it blocks repeat
     * layouts until the tilt moves more than 90 degrees from mOrientation or the device turns to
     * portrait.
     */
    boolean isSetLand180 = false;
    /**
     * Tilt at which the listener last applied a rotation.
     */
    int mOrientation = 0;
    private OrientationEventListener orientationEventListener = new OrientationEventListener(getContext()) {
        @Override
        public void onOrientationChanged(int orientation) {
            mCurrentOrientation = orientation;
            // Example: a rotation applied at tilt 100 gives 90 degrees; moving to 260 differs by
            // 160, clears the flag, and 260 lies in 225..323, so 270 is applied and 260 becomes
            // the reference. Moving from 100 to 150 differs by 50 and changes nothing.
            if (Math.abs(mOrientation - orientation) > 90) {
                isSetLand180 = false;
            }
            // These ranges (44..134, 224..324) differ slightly from the 45..135 and 225..315
            // checks in resetLayoutParams and onConfiguration. A tilt of 320 therefore flips here
            // but falls back to mDegree there.
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    && orientation > 44
                    && orientation < 134
                    && !isSetLand180
            ) {
                setLand180Degree(90);// 设置面板旋转的角度
                isSetLand180 = true;
                mOrientation = orientation;
            } else if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    && orientation > 224
                    && orientation < 324
                    && !isSetLand180
            ) {
                setLand180Degree(270);
                isSetLand180 = true;
                mOrientation = orientation;
            }
        }
    };

    /**
     * Re-lays out landscape with the first recorded size and the given rotation;
     * setLandScapeParams does not check the configuration itself.
     */
    final void setLand180Degree(int degree) {
        DebugLog.log("lhq", "LiveView setLand180Degree");
        setLandScapeParams(mVideoWidth, mVideoHeigh, degree);
    }

    /**
     * MATCH fills the screen; SMALL uses the fixed density-scaled box from getVideoViewSize.
     */
    public enum SizeModel {
        SMALL, MATCH
    }

    void printfInfo(View view) {
        // The cast holds for mContainer, whose RelativeLayout params extend MarginLayoutParams.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        String s = "";
        s += " mt" + layoutParams.topMargin + " mb" + layoutParams.bottomMargin;
        s += " ml" + layoutParams.leftMargin + " mr" + layoutParams.rightMargin;
        s += " \n width" + layoutParams.width + "heigh" + layoutParams.height;

        DebugLog.log("lhq", "LiveView printfInfo " + s);
    }

    private SizeModel mSizeModel = SizeModel.MATCH;

    public void setSizeModel(SizeModel mSizeModel) {
        // The model is stored even without a player, but the volume change applies only when one
        // exists; the layout is not recomputed here.
        this.mSizeModel = mSizeModel;
        if (mediaManager == null) {
            return;
        }
        if (mSizeModel == SizeModel.SMALL) {
            mediaManager.setVolume(0);// 关掉声音
        } else {
            // Restores volume as a fraction of the music stream; for example, level 7 of 15 gives
            // 7/15, about 0.47.
            AudioManager am = ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE));
            int streamVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            mediaManager.setVolume(streamVolume / (float) am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));// 打开声音
        }
    }

    public SizeModel getSizeModel() {
        return mSizeModel;
    }

    private int[] getVideoViewSize() {
        int width = 0, height = 0;
        if (mSizeModel == SizeModel.MATCH) {//填充屏幕
            width = Utils.getScreenWidth(getContext());
            height = Utils.getScreenHeight(getContext());
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // densityDpi / 120 is an int division done before the float assignment: 480 dpi
                // gives 4 (600x396 in landscape), 320 dpi gives 2 rather than 2.67 (300x198), and
                // below 120 the resulting 0 is raised to 1.
                float i = getResources().getDisplayMetrics().densityDpi / 120;
                if (i < 1) {
                    i = 1;
                }
                DebugLog.log("lhq", "ViewLive showSubLive getResources().getDisplayMetrics().densityDpi =" + getResources().getDisplayMetrics().densityDpi);
                width = (int) (150 * i);
                height = (int) (99 * i);
            } else {
                float i = getResources().getDisplayMetrics().densityDpi / 120;
                if (i < 1) {
                    i = 1;
                }
                DebugLog.log("lhq", "ViewLive showSubLive getResources().getDisplayMetrics().densityDpi =" + getResources().getDisplayMetrics().densityDpi);
                width = (int) (99 * i);
                height = (int) (150 * i);
            }
        }
        int[] size = {width, height};
        return size;
    }

    /**
     * Adapter listeners: each default callBack forwards to a simpler method, so hosts need to
     * override only that method. Being declared inside LiveView, these names shadow the imported
     * LeVideoView listeners within this class, so initPlayerListener's anonymous OnErrorListener
     * and OnFirstFrameListener are of these types.
     */
    public interface OnCompletionListener extends com.ixdeto.sdk.player.Interface.LeVideoView.OnCompletionListener {
        default void onCompletion() {
        }

        /**
         * The error message is dropped; onError receives only the code.
         */
        default void callBack() {
            onCompletion();
        }
    }

    public interface OnErrorListener extends com.ixdeto.sdk.player.Interface.LeVideoView.OnErrorListener {
        default void onError(int errCode) {
        }

        default void callBack(String errMsg, int errCode) {
            onError(errCode);
        }
    }

    public interface OnFirstFrameListener extends com.ixdeto.sdk.player.Interface.LeVideoView.OnFirstFrameListener,
            com.ixdeto.sdk.player.Interface.LeVideoView.OnFirstPicListener {
        default void onFrameStart() {
        }

        default void callBack() {
            onFrameStart();
        }
    }

    public interface OnLiveInfoListener extends com.ixdeto.sdk.player.manager.Interface.OnLiveInfoListener {
        default void onLiveInfo(LiveInfo liveInfo, LiveView liveView) {
        }

        default void callback(LiveInfo liveInfo, String sourceResponse) {
            // sourceResponse is dropped and null is passed for the view.
            onLiveInfo(liveInfo, null);
        }
    }

    public void stopPlayback() {
        // Releases with false and, unlike destroyVideo, saves no position.
        if (mediaManager != null) {
            mediaManager.releasePlayer(false);
        }
    }
}

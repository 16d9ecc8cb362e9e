/*
 * Singleton that drives one video view. play parses a parameter string through BipHelper, whose
 * static fields then hold the address, qualities, seek time and play type; the manager opens that
 * address, seeks and starts. While the video plays, a main-looper runnable polls the view once a
 * second; pause, stop, completion, error and unInitVideoView cancel it. replay and changeFt
 * rebuild the last parameter string with new values and call play again, so both need init and a
 * prior play. The DMC_ methods look up the DLNA service's stack on each call.
 */
package com.zalnera.sdk;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zalnera.dlna.DLNASdk;
import com.zalnera.dlna.DLNASdkService;
import com.zalnera.dlna.OnDMCListener;
import com.zalnera.videoplayer.BasePlayerStatusListener;
import com.zalnera.videoplayer.PPTVVideoView;
import com.zalnera.videoplayer.PlayerErrorHandler;
import com.zalnera.videoplayer.utils.LogUtils;
import com.zalnera.videoplayer.utils.ParseUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The second player's manager: it is set up with init, plays in the view given to
 * initVideoView, tells the status listener what happens, and controls a DLNA renderer (DMC_*).
 * Times of play, seek and progress are in seconds.
 */
public class PPTVSdkMgr {

    /**
     * Poll period; the runnable reposts itself after each run.
     */
    private static final int PROGRESS_INTERVAL_MS = 1000;

    private static PPTVSdkMgr instance;

    /**
     * Main-looper handler, so the poll and the listener calls it makes run on the UI thread
     * whichever thread called start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private PPTVVideoView videoView;
    private ImageView coverImage;
    private PlayerErrorHandler errorHandler;
    private BasePlayerStatusListener statusListener;
    private OnDMCListener dmcListener;
    /**
     * Last string passed to play; replay and changeFt rebuild their parameters from it.
     */
    private String bizData;
    private int scaleType;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Once the view is gone the runnable does not repost, which ends the loop.
            if (videoView != null) {
                // When the view is not playing, the report is skipped but polling goes on.
                // Milliseconds become seconds by integer division, so 65,999 ms reports 65.
                if (videoView.isPlaying() && statusListener != null) {
                    statusListener.onProgressUpdate(videoView.getCurrentPosition() / 1000, videoView.getDuration() / 1000);
                }
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    /**
     * Lazily created under the class lock, so concurrent first calls still get a single instance.
     */
    public static synchronized PPTVSdkMgr getInstance() {
        if (instance == null) {
            instance = new PPTVSdkMgr();
        }
        return instance;
    }

    private PPTVSdkMgr() {
    }

    /**
     * @param config  ignored when null
     * @param bizData the configuration parameters ("tunnel=..&sdktype=..")
     * @param dmcListener told what a controlled DLNA renderer reports
     */
    public void init(Context context, String config, String bizData, OnDMCListener dmcListener) {
        // Kept as the application context so the singleton holds no activity; replay and changeFt
        // pass it to play.
        this.context = context.getApplicationContext();
        this.dmcListener = dmcListener;
        // A null bizData reaches BipHelper as an empty string.
        BipHelper.getConfigHelper(this.context, bizData == null ? "" : bizData);
        LogUtils.debug("PPTVSdkMgr init " + bizData);
    }

    public void unit(Context context) {
        // Stops playback and drops the DMC listener; the view stays attached until
        // unInitVideoView.
        stop(false);
        dmcListener = null;
    }

    public void initVideoView(Context context, PPTVVideoView view, ImageView cover) {
        // Must come before play, because without a view play parses the parameters and returns.
        // The listeners set below read statusListener at event time, so setOnPlayerStatusListener
        // may be called before or after this.
        videoView = view;
        coverImage = cover;
        errorHandler = new PlayerErrorHandler(context, view);
        view.initSDK(context);
        if (cover != null) {
            // The cover stays visible until the first onPrepared hides it; a later play does not
            // show it again.
            cover.setVisibility(View.VISIBLE);
        }
        view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (coverImage != null) {
                    coverImage.setVisibility(View.GONE);
                }
                if (statusListener != null) {
                    statusListener.onStatus(BasePlayerStatusListener.STATUS_PREPARE_FINISH);
                    statusListener.onPrepared();
                }
            }
        });
        view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Ends the poll, so no progress update follows onCompletion.
                handler.removeCallbacks(progressUpdater);
                if (statusListener != null) {
                    statusListener.onStatus(BasePlayerStatusListener.STATUS_PLAY_FINISH);
                    statusListener.onCompletion();
                }
            }
        });
        view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                handler.removeCallbacks(progressUpdater);
                // Errors go to the PlayerErrorHandler with the current play type; the status
                // listener is not called here directly.
                errorHandler.onError(what, extra, BipHelper.s_playType.getValue());
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });
        view.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (statusListener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    statusListener.onBufferStart();
                } else if (statusListener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    statusListener.onBufferEnd();
                }
                return false;
            }
        });
        view.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (statusListener != null) {
                    // The position is converted from ms to whole seconds, and the second argument
                    // is always 0.
                    statusListener.onSeekComplete(mp.getCurrentPosition() / 1000, 0);
                }
            }
        });
        view.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (statusListener != null) {
                    statusListener.onSizeChanged(width, height);
                }
            }
        });
    }

    public void unInitVideoView() {
        // Cancels the poll before the view is dropped.
        handler.removeCallbacks(progressUpdater);
        if (errorHandler != null) {
            errorHandler.uninit();
        }
        videoView = null;
        coverImage = null;
    }

    public void setOnPlayerStatusListener(BasePlayerStatusListener listener) {
        statusListener = listener;
    }

    public OnDMCListener getOnDMCListener() {
        return dmcListener;
    }

    /**
     * Plays what bizData names ("cdnurl=" an address to play as is, or the play parameters:
     * "ft=..&encodeurl=..&seekTime=..").
     */
    public void play(Context context, String bizData) {
        // Stored before parsing, so replay retries the same string even when this attempt fails.
        this.bizData = bizData;
        if (statusListener != null) {
            statusListener.onStatus(BasePlayerStatusListener.STATUS_PREPARE_START);
        }
        try {
            // Fills BipHelper's static fields from bizData. Any exception is reported as
            // MEDIA_ERROR_UNKNOWN with the play type as it stands at that moment.
            BipHelper.getPlayerHelper(context, bizData);
        } catch (Exception e) {
            LogUtils.error("play " + bizData + ": " + e);
            notifyError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0, BipHelper.s_playType.getValue());
            return;
        }
        // Without a view nothing plays, and no status follows STATUS_PREPARE_START.
        if (videoView == null) {
            return;
        }
        // A non-empty cdn url wins; otherwise the player address built from the play parameters is
        // used.
        String url = TextUtils.isEmpty(BipHelper.s_cdn_url) ? BipHelper.s_player_uri : BipHelper.s_cdn_url;
        // the player address is served on the P2P engine's local port: with none it cannot be opened
        if (TextUtils.isEmpty(BipHelper.s_cdn_url) && "-1".equals(Uri.parse(url).getQueryParameter("port"))) {
            notifyError(MediaPlayer.MEDIA_ERROR_IO, 0, BipHelper.s_playType.getValue());
            return;
        }
        videoView.setVideoURI(Uri.parse(url));
        // seekTime is in seconds: "seekTime=90" seeks to 90,000 ms before start. A value of 0 or
        // less plays from the beginning.
        int seekTime = ParseUtil.parseInt(BipHelper.s_seekTime);
        if (seekTime > 0) {
            videoView.seekTo(seekTime * 1000);
        }
        start();
    }

    private void start() {
        videoView.start();
        // Any pending poll is removed before a new one is posted, so repeated starts never run two
        // loops at once.
        handler.removeCallbacks(progressUpdater);
        handler.postDelayed(progressUpdater, PROGRESS_INTERVAL_MS);
        if (statusListener != null) {
            statusListener.onStatus(BasePlayerStatusListener.STATUS_PLAY_START);
            statusListener.onStarted();
        }
    }

    public void pause() {
        // Does nothing without a view, and then the listener hears nothing either.
        if (videoView != null) {
            videoView.pause();
            handler.removeCallbacks(progressUpdater);
            if (statusListener != null) {
                statusListener.onStatus(BasePlayerStatusListener.STATUS_PLAY_PAUSE);
                statusListener.onPaused();
            }
        }
    }

    public void resume() {
        if (videoView != null) {
            // Goes through the same start path, so the listener hears STATUS_PLAY_START and
            // onStarted again rather than a separate resume event.
            start();
        }
    }

    /** Plays the last video again from its start. */
    public void replay() {
        if (bizData != null && context != null) {
            // Without a seekTime parameter the string is played as it is. Otherwise seekTime is
            // replaced by 0 so play starts from the beginning. Example: "ft=1&seekTime=300"
            // becomes "ft=1&seekTime=0".
            if (Uri.parse("pptv://player/?" + bizData).getQueryParameter("seekTime") == null) {
                play(context, bizData);
                return;
            }
            play(context, bizDataWithout("seekTime").appendQueryParameter("seekTime", "0").build().getEncodedQuery());
        }
    }

    public void seek(int seconds) {
        if (videoView != null) {
            if (statusListener != null) {
                // The listener hears onSeekStartFromUser before the view seeks; onSeekComplete
                // follows from the view's listener.
                statusListener.onSeekStartFromUser();
            }
            videoView.seekTo(seconds * 1000);
        }
    }

    /** @param keepLastFrame unused: the view shows nothing once stopped */
    public void stop(boolean keepLastFrame) {
        // Cancels the poll even when no view is set.
        handler.removeCallbacks(progressUpdater);
        if (videoView != null) {
            videoView.stopPlayback();
            if (statusListener != null) {
                statusListener.onStatus(BasePlayerStatusListener.STATUS_PLAY_STOP);
                statusListener.onStoped();
            }
        }
    }

    /** Seconds; -1 before the video is prepared. */
    public long getDuration() {
        // A negative view duration maps to -1; otherwise milliseconds become whole seconds.
        return videoView == null || videoView.getDuration() < 0 ? -1 : videoView.getDuration() / 1000;
    }

    /** Seconds played. */
    public long getRelTime() {
        // 0 without a view, the same value as the start of a video.
        return videoView == null ? 0 : videoView.getCurrentPosition() / 1000;
    }

    /** The qualities (ft) the stream offers, best first. */
    public List<Integer> getFtList() {
        List<Integer> fts = new ArrayList<>();
        // s_m3u8Softfts is '|'-separated and the pipe is escaped because split takes a regex.
        // Example: "3|2|1" gives [3, 2, 1] in the string's order, and an empty string gives an
        // empty list.
        if (!TextUtils.isEmpty(BipHelper.s_m3u8Softfts)) {
            for (String ft : BipHelper.s_m3u8Softfts.split("\\|")) {
                fts.add(ParseUtil.parseInt(ft));
            }
        }
        return fts;
    }

    public Integer getCurrentFt() {
        return BipHelper.s_ft;
    }

    /** Plays the video again in another quality, from where it is. */
    public void changeFt(int ft) {
        if (bizData == null || context == null) {
            return;
        }
        // Read before play replaces the url, since the new stream would reset the position.
        long position = getRelTime();
        // Example: bizData "ft=2&seekTime=0&x=1" with changeFt(3) at 125 s becomes
        // "x=1&ft=3&seekTime=125".
        Uri.Builder b = bizDataWithout("ft", "seekTime");
        b.appendQueryParameter("ft", String.valueOf(ft)).appendQueryParameter("seekTime", String.valueOf(position));
        play(context, b.build().getEncodedQuery());
        // Reported after play returns, whether the new stream started or play reported an error.
        if (statusListener != null) {
            statusListener.onResolutionChanged(ft);
        }
    }

    /** bizData's parameters, less those of the given names, for the caller to append new values to. */
    private Uri.Builder bizDataWithout(String... names) {
        // Prefixing a fixed scheme, host and '?' lets Uri parse bizData as a query; callers read
        // back only the encoded query.
        Uri old = Uri.parse("pptv://player/?" + bizData);
        Uri.Builder b = old.buildUpon().clearQuery();
        // Kept names are appended again in their original order with getQueryParameter, which
        // yields only the first value, so a repeated parameter keeps a single value.
        for (String name : old.getQueryParameterNames()) {
            if (!Arrays.asList(names).contains(name)) {
                b.appendQueryParameter(name, old.getQueryParameter(name));
            }
        }
        return b;
    }

    public Integer getCurrentScaleType() {
        return scaleType;
    }

    /** No ad is played before the videos of this player, so there is none to skip or open. */
    public void skipAd() {
        LogUtils.debug("skipAd: no ad is showing");
    }

    public void playAdDetail() {
        LogUtils.debug("playAdDetail: no ad is showing");
    }

    /** An error the error handler did not take over: the status listener hears of it. */
    public void notifyError(int what, int extra, int playType) {
        // Dropped when no listener is set.
        if (statusListener != null) {
            statusListener.onError(what, extra, playType);
        }
    }

    // Control of a DLNA renderer, through the DLNA service's stack.

    public String DMC_GetDeviceCapabilities(String uuid) {
        // The stack is looked up on every call, so these methods follow the service's lifecycle.
        // With no stack they return "", -1, false or null.
        DLNASdk sdk = DLNASdkService.getDLNASdk();
        return sdk == null ? "" : sdk.GetDeviceCaps(uuid);
    }

    public long DMC_GetVolume(String uuid) {
        DLNASdk sdk = DLNASdkService.getDLNASdk();
        return sdk == null ? -1 : sdk.GetVolume(uuid);
    }

    public boolean DMC_GetMute(String uuid) {
        DLNASdk sdk = DLNASdkService.getDLNASdk();
        return sdk != null && sdk.GetMute(uuid);
    }

    /** ms */
    public long DMC_GetPosition(String uuid) {
        DLNASdk sdk = DLNASdkService.getDLNASdk();
        return sdk == null ? -1 : sdk.GetPosition(uuid);
    }

    /** ms */
    public long DMC_GetDuration(String uuid) {
        DLNASdk sdk = DLNASdkService.getDLNASdk();
        return sdk == null ? -1 : sdk.GetTotalTime(uuid);
    }

    public String DMC_GetTransportState(String uuid) {
        DLNASdk sdk = DLNASdkService.getDLNASdk();
        // null when there is no stack, but "" when the stack exists and the uuid is not its
        // renderer.
        return sdk == null ? null : sdk.GetTransportState(uuid);
    }

    public void DMC_Play(String uuid) {
        DLNASdk sdk = DLNASdkService.getDLNASdk();
        if (sdk != null) {
            sdk.Play(uuid);
        }
    }

    /** ms */
    public void DMC_Seek(String uuid, long position) {
        DLNASdk sdk = DLNASdkService.getDLNASdk();
        if (sdk != null) {
            // The position is passed on unchanged in ms, unlike seek(int), which takes seconds.
            sdk.Seek(uuid, position);
        }
    }

    /** Has the renderer play url; caps is what it can play. */
    public void DMC_SetUrl(String uuid, String url, String caps) {
        DLNASdk sdk = DLNASdkService.getDLNASdk();
        if (sdk != null) {
            // The result arrives through the stack's OnSetUrl callback rather than as a return
            // value.
            sdk.SetURI(uuid, url);
        }
    }
}

/*
 * Plays a list of items one at a time, driven from the main thread. play loads the VideoInfo for
 * the current item on a worker; the result comes back to the main thread, where onVideoInfo picks
 * a definition, may run a pre-roll ad through AdPlayerFactory, and startVideo creates the player
 * and wires its listeners to the monitor and the statistics. requestSeq and an item identity check
 * drop results that a stop or an item change has made stale. The handler carries both the
 * ad-finished message and a one-second progress tick, and stop clears both.
 */
package com.valsaro.api;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valsaro.player.advert.AdPlayer;
import com.valsaro.player.advert.AdPlayerFactory;
import com.valsaro.player.config.AppContext;
import com.valsaro.player.config.AppSettings;
import com.valsaro.player.entity.VideoInfo;
import com.valsaro.player.manager.NetworkManager;
import com.valsaro.player.media.BasePlayer;
import com.valsaro.player.media.SohuPlayer;
import com.valsaro.player.media.SystemPlayer;
import com.valsaro.player.model.PlayInfo;
import com.valsaro.player.playerlib.PlayerLibManager;
import com.valsaro.player.protocol.VideoInfoRequest;
import com.valsaro.player.statistic.StatisticHelper;
import com.valsaro.player.statisticitem.CatonStatisticItem;
import com.valsaro.player.statisticitem.VideoViewStatisticItem;
import com.valsaro.player.tools.Logger;
import com.valsaro.player.tools.TaskExecutor;
import com.valsaro.player.util.NetworkUtil;
import com.valsaro.player.widget.SohuSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK player: loads the video info, plays the pre-roll ad, then the feature in SohuScreenView.
 */
public class ValsaRoPlayer {

    /**
     * Shares the handler with AdPlayer.MSG_AD_FINISHED, so its value must not clash with it.
     */
    private static final int MSG_PROGRESS = 100;

    private SohuPlayerMonitor monitor = new SohuPlayerMonitor();
    private SohuPlayerStatCallback statCallback;
    private SohuScreenView screenView;
    private final List<SohuPlayerItemBuilder> items = new ArrayList<SohuPlayerItemBuilder>();
    /**
     * -1 means there is no current item.
     */
    private int index = -1;
    private BasePlayer player;
    private VideoInfo videoInfo;
    /**
     * Stays 0 until the first load picks one from the answer.
     */
    private int definition = 0;
    /**
     * Start position in ms passed to player.play; reset to 0 for a new item and set from the
     * current position by changeDefinition.
     */
    private int startPos = 0;
    /**
     * A time-based id set on each startVideo and shared by the VV, stat and caton logs of that
     * run.
     */
    private String playId = "";
    /**
     * volatile because getSupportDefinitions may poll it from another thread.
     */
    private volatile boolean loading = false;
    /**
     * Bumped by stop; a load remembers its value and its result is dropped if the value has
     * changed.
     */
    private int requestSeq = 0;

    /**
     * Bound to the main looper, so messages run on the UI thread whichever thread created this
     * player.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AdPlayer.MSG_AD_FINISHED:
                    // Ad finished, so the feature starts; startVideo ignores the call when a
                    // player already exists.
                    startVideo();
                    break;
                case MSG_PROGRESS:
                    if (player != null && player.isPlaying()) {
                        monitor.onProgressUpdated(player.getCurrentPosition(), player.getDuration());
                    }
                    // Reschedules itself each second even when not playing, until stop or
                    // changeDefinition removes it.
                    sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
                    break;
                default:
                    break;
            }
        }
    };

    public void setSohuPlayerMonitor(SohuPlayerMonitor monitor) {
        // Null is replaced by the default so callbacks never need a null check.
        this.monitor = monitor != null ? monitor : new SohuPlayerMonitor();
    }

    public void setSohuPlayerStatCallback(SohuPlayerStatCallback callback) {
        statCallback = callback;
    }

    public void setSohuScreenView(SohuScreenView view) {
        screenView = view;
    }

    public void setDataSource(SohuPlayerItemBuilder item) {
        // Replaces the whole list with at most one item; a player that is already playing keeps
        // going until stop.
        items.clear();
        if (item != null) {
            items.add(item);
            index = 0;
        } else {
            index = -1;
        }
        // Clearing the info and start position forces a fresh load on the next play.
        videoInfo = null;
        startPos = 0;
    }

    private SohuPlayerItemBuilder currentItem() {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /** Starts the current video; when paused or prepared, plays on. */
    public void play() {
        // Resumes the existing player without reloading.
        if (player != null && (player.isPaused() || player.isPrepared())) {
            player.start();
            return;
        }
        final SohuPlayerItemBuilder item = currentItem();
        // A load in flight or a live player that is neither paused nor prepared makes this call do
        // nothing, which prevents duplicate requests.
        if (item == null || loading || player != null) {
            return;
        }
        loading = true;
        // Captured so a stop made during the load can be recognized when the result arrives.
        final int seq = requestSeq;
        NetworkManager.getInstance().setState(NetworkManager.STATE_PREPARING);
        monitor.onPreparing();
        monitor.onStartLoading();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final VideoInfo info = new VideoInfoRequest(AppContext.getContext(), item.getVid(), item.getAid(),
                        item.getSite()).sendRequest();
                TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For example, play captures 0, stop raises requestSeq to 1, and the later
                        // result sees 0 != 1 and is dropped.
                        if (seq == requestSeq) {
                            onVideoInfo(item, info);
                        }
                    }
                });
            }
        });
    }

    private void onVideoInfo(SohuPlayerItemBuilder item, VideoInfo info) {
        loading = false;
        // Compared by reference, so a result for an item that setDataSource replaced is dropped.
        if (item != currentItem()) {
            return;
        }
        if (info == null) {
            monitor.onLoadFail(SohuPlayerLoadFailure.NETWORK_ERROR);
            monitor.onError(new SohuPlayerError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO));
            return;
        }
        List<Integer> definitions = info.getDefinitions();
        if (definitions.isEmpty()) {
            monitor.onLoadFail(SohuPlayerLoadFailure.NO_VIDEO_URL);
            monitor.onError(new SohuPlayerError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED));
            return;
        }
        videoInfo = info;
        // Keeps the current definition if it is offered, otherwise takes the last one: definition
        // 0 with [1, 2, 21] becomes 21.
        if (!definitions.contains(definition)) {
            definition = definitions.get(definitions.size() - 1);
        }
        monitor.onLoadSuccess();
        // At index 0 of three items this gives (false, true).
        monitor.onPreviousNextStateChange(index > 0, index < items.size() - 1);
        playAdvertThenVideo(item);
    }

    private void playAdvertThenVideo(SohuPlayerItemBuilder item) {
        AppSettings settings = AppSettings.getInstance();
        // Network types numbered 3 or more count as mobile for the ad permission.
        boolean mobile = NetworkUtil.getNetworkType(AppContext.getContext()) >= 3;
        // With no screen view, or ads not allowed, playback goes straight to the feature.
        if (screenView == null || !settings.isFrontAdsAllowed(mobile)) {
            startVideo();
            return;
        }
        AdPlayerFactory factory = AdPlayerFactory.getInstance();
        factory.setAdMode(settings.isSohuAds() ? 0 : 1);
        factory.attachContainer(screenView);
        // The ad's end arrives as MSG_AD_FINISHED on this handler and the fallback also calls
        // startVideo; the player != null guard turns the second call into a no-op.
        factory.setCallbackHandler(handler);
        factory.setListener(new PlayInfo(item.getVid(), item.getAid(), item.getSite(), index));
        factory.playServerAd(new AdPlayerFactory.FallbackCallback() {
            @Override
            public void onFallback() {
                startVideo();
            }
        });
    }

    private BasePlayer createPlayer() {
        // The system player is used whenever settings ask for it or the library is not supported.
        if (!AppSettings.getInstance().isUseSystemPlayer() && PlayerLibManager.getInstance().isSupported()) {
            return new SohuPlayer();
        }
        return new SystemPlayer();
    }

    /** Plays the feature once the ad has ended. */
    private void startVideo() {
        final SohuPlayerItemBuilder item = currentItem();
        // Returns early without info or item, and when a player already exists, so a second
        // trigger does nothing.
        if (videoInfo == null || item == null || player != null) {
            return;
        }
        AdPlayerFactory.getInstance().setPadAdvertActive(false);
        String url = videoInfo.getUrl(definition);
        player = createPlayer();
        player.setSurfaceListener(new BasePlayer.SurfaceListener() {
            @Override
            public void onSurfaceCreated(SohuSurfaceView surface) {
                if (screenView != null) {
                    screenView.onBuild(surface);
                }
            }
        });
        player.setPreparedListener(new BasePlayer.PreparedListener() {
            @Override
            public void onPrepared(BasePlayer p) {
                monitor.onPrepared();
            }
        });
        // a seek leaves the player preparing (or, after the start position's seek, prepared): resume
        player.setStartListener(new BasePlayer.StartListener() {
            @Override
            public void onStart(BasePlayer p) {
            }

            @Override
            public void onSeekComplete(BasePlayer p) {
                // Every completed seek resumes playback, including the seek to startPos, so a seek
                // made while paused also starts playing.
                p.start();
            }
        });
        player.setStateListener(new BasePlayer.StateListener() {
            @Override
            public void onStateChanged(BasePlayer p, int newState) {
                // State 4 reports playing and 3 reports paused; other states are ignored.
                if (newState == 4) {
                    NetworkManager.getInstance().setState(NetworkManager.STATE_PLAYING);
                    monitor.onPlay();
                } else if (newState == 3) {
                    NetworkManager.getInstance().setState(NetworkManager.STATE_PAUSED);
                    monitor.onPause();
                }
            }
        });
        player.setBufferingListener(new BasePlayer.BufferingListener() {
            @Override
            public void onBufferingUpdate(BasePlayer p, int percent) {
                monitor.onBuffering(percent);
            }
        });
        player.setCompletionListener(new BasePlayer.CompletionListener() {
            @Override
            public void onCompletion(BasePlayer p) {
                logVideoView(item, "videoEnds", p.getDuration());
                monitor.onComplete();
            }
        });
        player.setErrorListener(new BasePlayer.ErrorListener() {
            @Override
            public boolean onError(BasePlayer p, int what, int extra) {
                monitor.onError(new SohuPlayerError(what, extra));
                // Returning true marks the error as handled.
                return true;
            }
        });
        player.setCatonListener(new BasePlayer.CatonListener() {
            @Override
            public void onCatonAnalysis(String info) {
                CatonStatisticItem caton = new CatonStatisticItem();
                caton.setVid(String.valueOf(item.getVid()));
                caton.setSite(String.valueOf(item.getSite()));
                caton.setPlayId(playId);
                caton.setOther(info);
                StatisticHelper.log(caton);
            }
        });
        // Set before play and the VV log so every log of this run shares it.
        playId = String.valueOf(System.currentTimeMillis());
        player.play(url, startPos, 0, true);
        logVideoView(item, "playCount", 0);
        if (statCallback != null) {
            statCallback.onVV(item, playId);
        }
        // Removing before sending keeps a single chain of progress ticks.
        handler.removeMessages(MSG_PROGRESS);
        handler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
    }

    private void logVideoView(SohuPlayerItemBuilder item, String msg, int playTimeMs) {
        VideoViewStatisticItem vv = new VideoViewStatisticItem();
        vv.setMsg(msg);
        vv.setVid(String.valueOf(item.getVid()));
        vv.setSite(String.valueOf(item.getSite()));
        vv.setPlaylistId(String.valueOf(item.getAid()));
        // The URL is recomputed from the current definition at the time of logging.
        vv.setPlayUrl(videoInfo == null ? "" : videoInfo.getUrl(definition));
        // Converts ms to whole seconds: 95500 gives "95".
        vv.setPlayTime(String.valueOf(playTimeMs / 1000));
        vv.setPlayId(playId);
        vv.setTimestamp(String.valueOf(System.currentTimeMillis()));
        StatisticHelper.log(vv);
    }

    public void pause() {
        AdPlayerFactory factory = AdPlayerFactory.getInstance();
        // While an ad is showing, pause goes only to the ad.
        if (isAdvertInPlayback()) {
            factory.pauseAd();
            return;
        }
        if (player != null && player.isPlaying()) {
            player.pause();
            // A pause ad is requested only when the setting is on, and the monitor hears about it
            // only if one is shown.
            if (AppSettings.getInstance().isOpenStopAds()) {
                factory.requestPauseAd(new AdPlayerFactory.AdResultCallback() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            monitor.onPausedAdvertShown();
                        }
                    }
                });
            }
        }
    }

    /**
     * Stops playback.
     *
     * @param stopAdvert also ends the ad being shown
     */
    public void stop(boolean stopAdvert) {
        // Drops a pending ad-finished message and the progress tick, so a late ad end cannot start
        // the feature after stop.
        handler.removeCallbacksAndMessages(null);
        loading = false;
        // Invalidates any load still in flight.
        requestSeq++;
        if (stopAdvert) {
            AdPlayerFactory.getInstance().notifyPlayState(false, 0);
        }
        if (player != null) {
            SohuPlayerItemBuilder item = currentItem();
            // videoEnds is logged only when the position is past 0.
            if (item != null && player.getCurrentPosition() > 0) {
                logVideoView(item, "videoEnds", player.getCurrentPosition());
            }
            player.stop();
            player.release();
            player = null;
            monitor.onStop();
        }
        // The network state goes to idle even when no player existed.
        NetworkManager.getInstance().setState(NetworkManager.STATE_IDLE);
    }

    public void release() {
        stop(true);
        AdPlayerFactory.getInstance().release();
        // With the view cleared, a later play skips the pre-roll ad.
        screenView = null;
    }

    public boolean isAdvertInPlayback() {
        AdPlayerFactory factory = AdPlayerFactory.getInstance();
        return factory.isPadAdvertActive() || factory.isAdPlaying();
    }

    public void playIndex(int i) {
        // Out-of-range indices and the current index are ignored.
        if (i < 0 || i >= items.size() || i == index) {
            return;
        }
        stop(true);
        index = i;
        videoInfo = null;
        startPos = 0;
        // The monitor hears of the change before play triggers onPreparing.
        monitor.onPlayItemChanged(items.get(i), i);
        play();
    }

    public void next() {
        // Past the last item index + 1 is out of range, so nothing happens.
        playIndex(index + 1);
    }

    public int getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public void seekTo(int msec) {
        if (player != null) {
            player.seekTo(msec);
        }
    }

    public boolean isPlaybackState() {
        return player != null && player.isPlaying();
    }

    /** off the main thread, waits while the video info loads; null when none is loaded */
    public List<Integer> getSupportDefinitions() {
        try {
            // On the main thread this returns at once without waiting; elsewhere it polls every 50
            // ms until the load ends.
            while (loading && Looper.myLooper() != Looper.getMainLooper()) {
                Thread.sleep(50);
            }
        } catch (InterruptedException e) {
            return null;
        }
        // Read once into a local so the check and the use see the same object.
        VideoInfo info = videoInfo;
        return info != null ? info.getDefinitions() : null;
    }

    /** Changes the definition: plays the new address from the current position. */
    public void changeDefinition(int newDefinition) {
        // Ignored when there is no info, the definition is unchanged, or it has no URL.
        if (videoInfo == null || newDefinition == definition || videoInfo.getUrl(newDefinition) == null) {
            return;
        }
        Logger.debug("ValsaRoPlayer", "changeDefinition " + definition + " -> " + newDefinition);
        // Taken before the stop so the new player resumes there; 0 when there is no player.
        startPos = getCurrentPosition();
        definition = newDefinition;
        // Without a player, for example during an ad, only the definition and start position
        // change, and startVideo uses them later.
        if (player != null) {
            // The progress tick is removed here; startVideo starts it again.
            handler.removeMessages(MSG_PROGRESS);
            player.stop();
            player.release();
            player = null;
            startVideo();
        }
        monitor.onDefinitionChanged();
    }

    public int getCurrentDefinition() {
        return definition;
    }
}

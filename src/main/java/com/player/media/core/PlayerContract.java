/*
 * Gathers every call the play screen makes on a player, including hooks only some backends use
 * (SohuScreenView and item builder, TVK user and video info, the Letv view and extra, FFMpegPlayer
 * listeners), so one type can front each adapter, and an adapter leaves the calls it cannot serve
 * empty, as LetvVideoPlayer does. Because it extends VideoPlayer, the defaults at the end map that
 * interface's members onto this one's. VideoViewBuilder.createPlayer is where such adapters are
 * made.
 */
package com.player.media.core;

import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;

import com.letv.sdk.callbacks.LetvPlayerView;
import com.media.ffmpeg.FFMpegPlayer;
import com.player.media.core.ad.AdStateListener;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.valsaro.api.SohuPlayerItemBuilder;
import com.valsaro.api.SohuPlayerStatCallback;
import com.valsaro.api.SohuScreenView;
import com.zallavo.VideoPlayer;
import com.zallavo.listener.StateChangeListener;
import com.zallavo.listener.SubtitleListener;
import com.zallavo.model.VideoSource;

import java.util.List;
import java.util.Map;

/**
 * What the play screen asks of a player: the app's own players and the SDK players alike.
 */
public interface PlayerContract extends VideoPlayer {
    void setVideoPlayUrl(VideoSource videoSource);
    void setVideoPath(String path);
    void setDataSourceWithHeaders(String path, Map<String, String> headers);
    View getView();
    void setStatCallback(SohuPlayerStatCallback callback);
    void setPlayItemBuilder(SohuPlayerItemBuilder builder);
    boolean isAdvertInPlayback();
    /**
     * Default alias that only asks isAdvertInPlayback, so an adapter implements just the latter.
     */
    default boolean isPlayingAd() {
        return isAdvertInPlayback();
    }
    void setScreenView(SohuScreenView screenView);
    void start();
    void playNext();
    void setVideoInfo(TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, int currentTime);
    void setLetvView(LetvPlayerView playerView);
    /**
     * LetvVideoPlayer takes these two values as a video id and a start offset in milliseconds.
     */
    void setPlayerExtra(long size, int type);
    void playIndex(int index);
    void pause();
    int getDuration();
    int getCurrentPosition();
    void stopPlayback();
    void seekTo(int progress);
    boolean isPlaying();
    int getBufferPercentage();
    boolean canPause();
    boolean canSeekBackward();
    boolean canSeekForward();
    void releaseResources();
    void resetState();
    void setScaleType(int scaleType);
    MediaPlayer getMediaPlayer();
    int getLastSeekWhenDestoryed();
    boolean isLive();
    void setMediaController(MediaController mediaController);
    boolean isFullScreen();
    void setOnPreparedListener(MediaPlayer.OnPreparedListener preparedListener);
    void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener);
    void setOnInfoListener(MediaPlayer.OnInfoListener infoListener);
    void setOnErrorListener(MediaPlayer.OnErrorListener errorListener);
    void setAdListener(AdStateListener adListener);
    void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener seekCompleteListener);
    void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener videoSizeListener);
    void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener bufferingListener);
    void setVideoViewStateChangeListener(StateChangeListener stateChangeListener);
    void setOnSubtitleListener(SubtitleListener subtitleListener);
    void setInitPosition(int time);
    void setHeaderParams(String cookie, int connectTime, int readTime);
    int getSubtitleTrack(int type);
    void setOption(int category, Object args);
    boolean handleTouch(MotionEvent event);
    void setOptionFlag(int key, boolean enabled);
    void setLanguage(String lang);
    String[] getLanguage();
    void setOnAdNumberListener(FFMpegPlayer.OnAdNumberListener adNumberListener);
    void setOnBlockListener(FFMpegPlayer.OnBlockListener blockListener);
    void setOnHardDecodeErrorListener(FFMpegPlayer.OnHardDecodeErrorListner hardDecodeErrorListner);
    boolean isMuted();
    void setMuted(boolean mute);
    boolean isHardDecode();
    void setHardDecode(boolean hardDecode);
    void setViewRect(int left, int top, int right, int bottom);
    List<Integer> getSupportDefinitions();
    void changeDefinition(int definition);
    int getCurrentDefinition();
    // VideoPlayer's members, served by the ones above, so the play screen can hold an SDK player as its VideoPlayer
    default void setVideoSource(String videoPath, int urlType, int vodType) {
        // urlType and vodType are dropped; only the path reaches setVideoPath, and an adapter
        // whose setVideoPath is empty, like LetvVideoPlayer, ignores the call entirely.
        setVideoPath(videoPath);
    }
    default void setVideoPathWithHeaders(String videoPath, Map<String, String> headers) {
        setDataSourceWithHeaders(videoPath, headers);
    }
    /**
     * A player counts as initialized once it has a view; LetvVideoPlayer has one only after
     * setLetvView.
     */
    default boolean isInitialized() {
        return getView() != null;
    }
    /**
     * A positive duration is taken as the sign of preparation, so a player reporting 0 reads as
     * not prepared.
     */
    default boolean isPrepared() {
        return getDuration() > 0;
    }
    /**
     * stop and release2 both end in stopPlayback, while destroy goes to releaseResources; each
     * adapter decides what those calls free.
     */
    default void stop() {
        stopPlayback();
    }
    default void destroy() {
        releaseResources();
    }
    default void release2() {
        stopPlayback();
    }
    /**
     * The display mode value is passed on unchanged as the scale type.
     */
    default void setDisplayMode(int mode) {
        setScaleType(mode);
    }
    default boolean handleTouchEvent(MotionEvent event) {
        return handleTouch(event);
    }
    /**
     * Track selection and the audio session are not served through this contract: both always
     * return 0.
     */
    default int selectTrack(int track) {
        return 0;
    }
    default int getAudioSessionId() {
        return 0;
    }
}

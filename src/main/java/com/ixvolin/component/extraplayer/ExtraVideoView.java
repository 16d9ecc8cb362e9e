/*
 * Declares every call a player front end makes on an extra player, so one caller can drive any
 * implementation the same way. The methods mix source setup, lifecycle, event listeners, ad and
 * definition control, and playback control. Because it is an interface, each implementation must
 * provide every method, including those whose parameter types come from only one player library.
 */
package com.ixvolin.component.extraplayer;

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
import com.zallavo.listener.StateChangeListener;
import com.zallavo.listener.SubtitleListener;
import com.zallavo.model.VideoSource;

import java.util.List;
import java.util.Map;

/**
 * The player contract of the extra (third-party) players, in the form their proxies implement it.
 */
public interface ExtraVideoView {
    void setVideoPlayUrl(VideoSource source);
    void setVideoPath(String path);
    void setVideoHeaders(String path, Map<String, String> headers);
    void setOnAdListener(AdStateListener adListener);
    void releasePlayer();
    void onStart();
    void onStop();
    void setBufferSize(int buffsize);
    /**
     * The interface is not itself a View; this is how callers get something to place in a layout.
     */
    View getView();
    int getLastSeekWhenDestoryed();
    boolean isPaused();
    boolean isMuted();
    /**
     * Takes a platform MediaController, which drives playback through methods like those at the
     * end of this interface.
     */
    void setMediaController(MediaController controller);
    /**
     * Listener setters use MediaPlayer's own callback interfaces, so callers register the same
     * listener objects a MediaPlayer would take.
     */
    void setOnPreparedListener(MediaPlayer.OnPreparedListener listener);
    void setOnCompletionListener(MediaPlayer.OnCompletionListener listener);
    void setOnInfoListener(MediaPlayer.OnInfoListener listener);
    void setOnErrorListener(MediaPlayer.OnErrorListener listener);
    void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener);
    void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener);
    void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener);
    void setVideoViewStateChangeListener(StateChangeListener stateChangeListener);
    /**
     * These three take listener types nested in FFMpegPlayer.
     */
    void setOnAdNumberListener(FFMpegPlayer.OnAdNumberListener adNumberListener);
    void setOnBlockListener(FFMpegPlayer.OnBlockListener blockListener);
    void setOnHardDecodeErrorListener(FFMpegPlayer.OnHardDecodeErrorListner hardDecodeErrorListener);
    boolean isLooping();
    void setEnforcementWait(boolean needPlayWaitAd);
    boolean isHardwareDecoding();
    void setEnforcementPause(boolean pause);
    void setDisplayRect(int w, int h, int left, int top);
    /**
     * The setters from here on take types from the imported player libraries; only these methods
     * pass such objects in.
     */
    void setSohuPlayerStatCallback(SohuPlayerStatCallback pStatCallback);
    void setSohuDataSource(SohuPlayerItemBuilder arg);
    boolean isAdShowing();
    void onPause();
    void setAudioMode(int i);
    void setSohuScreenView(SohuScreenView screenView);
    /**
     * Definitions are plain ints here: listed, set and read back as int values.
     */
    List<Integer> getSupportDefinitions();
    void setDefinition(int definition);
    int getCurrentDefinition();
    void setPlayerInfo(TVK_UserInfo info, TVK_PlayerVideoInfo videoInfo, int caseType);
    void setLetvScreenView(LetvPlayerView screenView);
    void onProgress(long time, int buffer);
    void startPlay(String url, String title, long time);
    int getFirstErrorCode();
    MediaPlayer getMediaPlayer();
    void setOnSubtitleListener(SubtitleListener listener);
    void setInitPosition(int init);
    void setWindow(String userAgent, int width, int height);
    int getVideoQuality(int index);
    void setOption(int optionCategory, Object option);
    boolean handleTouch(MotionEvent etc);
    void setFlag(int init, boolean doCache);
    /**
     * From here down the signatures match MediaController.MediaPlayerControl's, though the
     * interface does not extend it, so a wrapper can expose them by delegating each call.
     */
    void start();
    void pause();
    int getDuration();
    int getCurrentPosition();
    void seekTo(int pos);
    boolean isPlaying();
    int getBufferPercentage();
    boolean canPause();
    boolean canSeekBackward();
    boolean canSeekForward();
    int getAudioSessionId();
    void setLanguage(String language);
    String[] getLanguage();
}

package com.ixvolin.player.core;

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
 * The player contract in the form the multi-SDK player implements it (its own member names).
 */
public interface PlayerContract {
    void setInitPosition(int position);
    void setVideoPathWithOffset(String path, int time, int index);
    void setVideoPlayUrl(VideoSource videoSource);
    void setVideoPath(String path);
    void setExtraParams(String name, Map<String, String> params);
    void release();
    void reset();
    void clearState();
    void setScreenMode(int mode);
    MediaPlayer getMediaPlayer();
    void setPlayerStateListener(AdStateListener stateListener);
    View getView();
    int getLastSeekWhenDestoryed();
    boolean isPaused();
    boolean isBuffering();
    void setMediaController(MediaController controller);
    void setOnPreparedListener(MediaPlayer.OnPreparedListener listener);
    void setOnCompletionListener(MediaPlayer.OnCompletionListener listener);
    void setOnInfoListener(MediaPlayer.OnInfoListener listener);
    void setOnErrorListener(MediaPlayer.OnErrorListener listener);
    void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener);
    void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener);
    void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener);
    void setVideoViewStateChangeListener(StateChangeListener l);
    void setOnSubtitleListener(SubtitleListener l);
    int getSubtitleCount(int type);
    void setOption(int category, Object option);
    boolean handleTouch(MotionEvent event);
    void setOptionFlag(int flag, boolean value);
    void setLanguage(String language);
    String[] getLanguage();
    void setOnAdNumberListener(FFMpegPlayer.OnAdNumberListener l);
    void setOnBlockListener(FFMpegPlayer.OnBlockListener l);
    void setOnHardDecodeErrorListener(FFMpegPlayer.OnHardDecodeErrorListner l);
    boolean isFullScreen();
    void setMuted(boolean b);
    boolean isLocked();
    void setLooping(boolean setLooping);
    void setVideoRect(int x, int y, int w, int h);
    void setStatCallback(SohuPlayerStatCallback statCallback);
    void setItemBuilder(SohuPlayerItemBuilder itembuilder);
    boolean isPlayingAd();
    void skipAd();
    void setSubtitleTrack(int i);
    void setScreenView(SohuScreenView screenView);
    List<Integer> getSupportedDefinitions();
    void setDefinition(int defn);
    int getCurrentDefinition();
    void start();
    void pause();
    int getDuration();
    int getCurrentPosition();
    void seekTo(int msec);
    boolean isPlaying();
    int getBufferPercentage();
    boolean canPause();
    boolean canSeekBackward();
    boolean canSeekForward();
    void openVideo(TVK_UserInfo userinfo, TVK_PlayerVideoInfo playerVideoInfo, int msec);
    void setLetvView(LetvPlayerView letvView);
    void seekWithOffset(long pos, int offset);
}

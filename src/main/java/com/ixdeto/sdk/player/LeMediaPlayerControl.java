/*
 * Declares what a caller can do with one player view. It covers starting, pausing, seeking,
 * suspending and releasing playback, surface, volume and proxy settings, decoder and cloud
 * choices, status and statistics queries, and one setter for each listener type in
 * Interface.LeVideoView. LeVideoViewBuilder returns this type, so callers depend only on it and
 * never on the view class that was built.
 */
package com.ixdeto.sdk.player;

import android.os.Bundle;
import android.view.Surface;

import com.ixdeto.sdk.player.Interface.LeVideoView;
import com.ixdeto.sdk.player.util.Constants;

/**
 * Control of one player view.
 */
public interface LeMediaPlayerControl {

    String getLog();
    String getPlayerVersion();
    boolean isCanSeek();
    boolean isInPlaybackState();
    boolean isPaused();
    int getDuration();
    int getStatus();
    long getCacheDuration();
    long getFps();
    long getLastSeekWhenDestoryed();
    long getPosition();
    long getSpeed();
    void pause();
    /**
     * All play parameters arrive in one Android Bundle rather than as separate arguments.
     */
    void playVideo(Bundle paramsBundle);
    void prepare();
    void releasePlayer(boolean resetPlayUrl);
    void resumePlayer();
    void seekTo(long msec, int lastPosition);
    /**
     * Takes the enums from player.util.Constants, not from the manager package's class of the same
     * simple name.
     */
    void setCloudType(Constants.CloudType cloudType);
    void setEncodeType(Constants.EncodeType encodeType);
    void setLogLevel(int level);
    void setOnBlockListener(LeVideoView.OnBlockListener l);
    void setOnBufferingEndListener(LeVideoView.OnBufferingEndListener l);
    void setOnBufferingStartListener(LeVideoView.OnBufferingStartListener l);
    void setOnBufferingUpdateListener(LeVideoView.OnBufferingUpdateListener l);
    void setOnCompletionListener(LeVideoView.OnCompletionListener l);
    void setOnErrorListener(LeVideoView.OnErrorListener l);
    void setOnFirstFrameListener(LeVideoView.OnFirstFrameListener l);
    void setOnFirstPicListener(LeVideoView.OnFirstPicListener l);
    void setOnNetworkBadListener(LeVideoView.OnNetworkBadListener l);
    void setOnPreparedListener(LeVideoView.OnPreparedListener l);
    void setOnSeekCompleteListener(LeVideoView.OnSeekCompleteListener l);
    void setOnVideoSizeChangedListener(LeVideoView.OnVideoSizeChangedListener l);
    void setProxHost(String proxHost);
    void setProxPort(String port);
    void setSurface(Surface surface);
    void setVolume(float volume);
    void sizeChanged(int w, int h);
    void start();
    void suspendPlayer();
}

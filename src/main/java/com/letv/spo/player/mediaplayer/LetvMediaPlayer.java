/*
 * Wraps the platform MediaPlayer so that each call goes either to a hardware player delegate or,
 * when none is kept, to the inherited MediaPlayer itself. A constructor asks HwPlayerFactory for a
 * delegate and drops it again if it turns out to be an ExoMediaPlayer, so from then on a null
 * delegate means "use super". Most calls first check a released flag and become a logged no-op,
 * returning 0, false or null where a value is needed. releaseInternal sets that flag, frees both
 * players and then tells the release and removal listeners, which is how LetvPlayerFactory drops
 * the player from its table.
 */
package com.letv.spo.player.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.letv.spo.player.BasePlayer;
import com.letv.spo.player.BasePlayer.HwPlayerFactory;
import com.letv.spo.player.ExoMediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

public class LetvMediaPlayer extends MediaPlayer {

    private static final String TAG = "LetvPlayer";
    private final int STATE_NORMAL = 0;
    private final int STATE_RELEASED = 10;  // Player released.
    /**
     * Null whenever the factory gave an ExoMediaPlayer; each override tests it to choose between
     * the delegate and super. Within this class only the constructors assign it.
     */
    BasePlayer delegate = null;
    /**
     * Stays null after the no-argument constructor; LetvPlayerFactory builds its players with the
     * options constructor and reads options.playerId from them.
     */
    public PlayerOptions options;

    /**
     * Starts at STATE_NORMAL and moves once, to STATE_RELEASED in releaseInternal; nothing in this
     * class sets it back, so a released player stays inert.
     */
    private int state = STATE_NORMAL;
    private StateListener stateListener;
    private RemovedListener removedListener;
    private ReleaseListener releaseListener;

    /**
     * Both the inherited MediaPlayer and a delegate are built here, and options is left null.
     */
    public LetvMediaPlayer() {
        super();
        delegate = HwPlayerFactory.createPlayer(0);
        if (delegate instanceof ExoMediaPlayer) {
            Log.d(TAG, "call LetvPlayer, use android media player.");
            delegate.release();
            delegate = null;
        }
    }

    /**
     * opt must not be null, because its type is read at once; the reference is stored as given, so
     * later changes to that object show through options.
     */
    public LetvMediaPlayer(PlayerOptions opt) {
        super();
        options = opt;
        // OnlySub streams ask the factory with argument 1, and every other type, including the
        // default Video, asks with 0.
        if(options.type == PlayerOptions.StreamType.OnlySub) {
            delegate = HwPlayerFactory.createPlayer(1);
        }else {
            delegate = HwPlayerFactory.createPlayer(0);
        }

        if (delegate instanceof ExoMediaPlayer) {
            Log.d(TAG, "call LetvPlayer, use android media player.");
            delegate.release();
            delegate = null;
        }
    }

    /**
     * Unlike the other forwarding methods, this one calls super and then the delegate as well, so
     * the platform player gets the effect even when a delegate is in use.
     */
    @Override
    public void attachAuxEffect(int effectId) {
        if (this.state == STATE_RELEASED) {
            Log.w(TAG, "call attachAuxEffect, but already released!");
            return;
        }
        super.attachAuxEffect(effectId);
        if (delegate != null) {
            delegate.attachAuxEffect(effectId);
        }
    }

    /**
     * After release it returns 0 without touching either player; the getters below follow the same
     * pattern, with 0 for times and sizes, false for isPlaying and null for getTrackInfo.
     */
    @Override
    public int getCurrentPosition() {
        if (this.state == STATE_RELEASED) {
            Log.w(TAG, "call getCurrentPosition, but already released!");
            return 0;
        }
        if (delegate == null) {
            return super.getCurrentPosition();
        }
        return delegate.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        if (this.state == STATE_RELEASED) {
            Log.w(TAG, "call getDuration, but already released!");
            return 0;
        }
        if (delegate == null) {
            return super.getDuration();
        }
        return delegate.getDuration();
    }

    @Override
    public int getVideoHeight() {
        if (this.state == STATE_RELEASED) {
            Log.w(TAG, "call getVideoHeight, but already released!");
            return 0;
        }
        if (delegate == null) {
            return super.getVideoHeight();
        }
        return delegate.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        if (this.state == STATE_RELEASED) {
            Log.w(TAG, "call getVideoWidth, but already released!");
            return 0;
        }
        if (delegate == null) {
            return super.getVideoWidth();
        }
        return delegate.getVideoWidth();
    }

    @Override
    public boolean isPlaying() {
        if (this.state == STATE_RELEASED) {
            Log.w(TAG, "call isPlaying, but already released!");
            return false;
        }
        if (delegate == null) {
            return super.isPlaying();
        }
        return delegate.isPlaying();
    }

    @Override
    public void pause() {
        if (this.state == STATE_RELEASED) {
            Log.w(TAG, "call pause pause, but already released!");
            return;
        }
        if (delegate == null) {
            super.pause();
            return;
        }
        delegate.pause();
    }

    /**
     * On a released player this returns normally without preparing anything; an IOException can
     * only come from super or the delegate.
     */
    @Override
    public void prepare() throws IOException {
        if (this.state == STATE_RELEASED) {
            Log.w(TAG, "call prepare, but already released!");
            return;
        }
        if (delegate == null) {
            super.prepare();
            return;
        }
        delegate.prepare();
    }

    @Override
    public void prepareAsync() {
        if (this.state == STATE_RELEASED) {
            Log.w(TAG, "call prepareAsync, but already released!");
            return;
        }
        if (delegate == null) {
            super.prepareAsync();
            return;
        }
        delegate.prepareAsync();
    }

    /**
     * A plain release counts as finished, so the release listener receives true.
     */
    @Override
    public void release() {
        releaseInternal(true);
    }

    /**
     * isFinished goes unchanged to the release listener, so public callers can report false. The
     * flag is set first, so any call arriving while the players are freed or the listeners run,
     * including a second release, hits the early return. super is released even when a delegate
     * exists, since both were constructed. The removal listener runs last; in LetvPlayerFactory it
     * removes this player from the id table.
     */
    public void releaseInternal(boolean isFinished) {
        if (this.state == STATE_RELEASED) {
            Log.w(TAG, "call release, but already released!");
            return;
        }
        state = STATE_RELEASED;
        super.release();
        if (delegate != null) {
            delegate.release();
        }
        if (releaseListener != null) {
            releaseListener.onRelease(isFinished);
        }
        if (removedListener != null) {
            removedListener.onRemoved(this);
        }
    }

    @Override
    public void reset() {
        if (this.state == STATE_RELEASED) {
            Log.w(TAG, "call reset, but already released!");
            return;
        }
        if (delegate == null) {
            super.reset();
            return;
        }
        delegate.reset();
    }

    @Override
    public void seekTo(int msec) {
        if (this.state == STATE_RELEASED) {
            Log.w(TAG, "call seekTo, but already released!");
            return;
        }
        if (delegate == null) {
            super.seekTo(msec);
            return;
        }
        delegate.seekTo(msec);
    }

    @Override
    public void setAudioSessionId(int sessionId) throws IllegalArgumentException, IllegalStateException {
        if (this.state == STATE_RELEASED) {
            Log.w(TAG, "call setAudioSessionId, but already released!");
            return;
        }
        if (delegate == null) {
            super.setAudioSessionId(sessionId);
            return;
        }
        delegate.setAudioSessionId(sessionId);
    }

    @Override
    public void setAudioStreamType(int streamType) {
        if (this.state == STATE_RELEASED) {
            Log.w(TAG, "call setAudioStreamType, but already released!");
            return;
        }
        if (delegate == null) {
            super.setAudioStreamType(streamType);
            return;
        }
        delegate.setAudioStreamType(streamType);
    }

    /**
     * There are three setDataSource overloads; the digits in their warnings only tell them apart
     * in the log.
     */
    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (this.state == STATE_RELEASED) {
            Log.w(TAG, "call setDataSource1, but already released!");
            return;
        }
        if (delegate == null) {
            super.setDataSource(context, uri);
            return;
        }
        delegate.setDataSource(context, uri);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (this.state == STATE_RELEASED) {
            Log.w(TAG, "call setDataSource2, but already released!");
            return;
        }
        if (delegate == null) {
            super.setDataSource(context, uri, headers);
            return;
        }
        delegate.setDataSource(context, uri, headers);
    }

    @Override
    public void setDataSource(String path)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (this.state == STATE_RELEASED) {
            Log.w(TAG, "call setDataSource3, but already released!");
            return;
        }
        if (delegate == null) {
            super.setDataSource(path);
            return;
        }
        delegate.setDataSource(path);
    }

    @Override
    public void setVideoScalingMode(int mode) {
        if (this.state == STATE_RELEASED) {
            Log.w(TAG, "call setVideoScalingMode, but already released!");
            return;
        }
        if (delegate == null) {
            super.setVideoScalingMode(mode);
            return;
        }
        delegate.setVideoScalingMode(mode);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (this.state == STATE_RELEASED) {
            Log.w(TAG, "call setVolume, but already released!");
            return;
        }
        if (delegate == null) {
            super.setVolume(leftVolume, rightVolume);
            return;
        }
        delegate.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void start() {
        if (this.state == STATE_RELEASED) {
            Log.w(TAG, "call start, but already released!");
            return;
        }
        if (delegate == null) {
            super.start();
            return;
        }
        delegate.start();
    }

    @Override
    public void stop() {
        if (this.state == STATE_RELEASED) {
            Log.w(TAG, "call stop, but already released!");
            return;
        }
        if (delegate == null) {
            super.stop();
            return;
        }
        delegate.stop();
    }

    /**
     * After release this gives null rather than an empty array, so callers must check for null.
     */
    @Override
    public TrackInfo[] getTrackInfo() throws IllegalStateException {
        if (this.state == STATE_RELEASED) {
            Log.w(TAG, "call getTrackInfo, but already released!");
            return null;
        }
        if (delegate == null) {
            return super.getTrackInfo();
        }
        return delegate.getTrackInfo();
    }

    @Override
    public void addTimedTextSource(String path, String mimeType)
            throws IOException, IllegalArgumentException, IllegalStateException {
        if (this.state == STATE_RELEASED) {
            Log.w(TAG, "call addTimedTextSource, but already released!");
            return;
        }
        if (delegate == null) {
            super.addTimedTextSource(path, mimeType);
            return;
        }
        delegate.addTimedTextSource(path, mimeType);
    }

    @Override
    public void selectTrack(int index) throws IllegalStateException {
        if (this.state == STATE_RELEASED) {
            Log.w(TAG, "call selectTrack, but already released!");
            return;
        }
        if (delegate == null) {
            super.selectTrack(index);
            return;
        }
        delegate.selectTrack(index);
    }

    @Override
    public void deselectTrack(int index) throws IllegalStateException {
        if (this.state == STATE_RELEASED) {
            Log.w(TAG, "call deselectTrack, but already released!");
            return;
        }
        if (delegate == null) {
            super.deselectTrack(index);
            return;
        }
        delegate.deselectTrack(index);
    }

    /**
     * Lets callers test the flag before calls that would otherwise be dropped without an
     * exception.
     */
    public boolean isReleased() {
        return this.state == STATE_RELEASED;
    }

    /**
     * Only one listener is kept; a new one replaces the old, and null turns notification off.
     */
    public void setReleaseListener(ReleaseListener listener) {
        this.releaseListener = listener;
    }

    /**
     * This and the display, screen-on, wake-mode, aux-send-level and listener setters forward
     * without looking at the released flag.
     */
    @Override
    public void setSurface(Surface surface) {
        if (delegate == null) {
            super.setSurface(surface);
            return;
        }
        delegate.setSurface(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        if (delegate == null) {
            super.setDisplay(sh);
            return;
        }
        delegate.setDisplay(sh);
    }

    /**
     * Once released it reports null with STATE_RELEASED, so a listener never receives a released
     * instance; otherwise it passes this player with STATE_NORMAL. Nothing happens without a
     * listener, and the factory sets one only around a single round of notifications.
     */
    void notifyStateListener() {
        if (stateListener != null) {
            if (this.state == STATE_RELEASED) {
                stateListener.onStateChanged(null, STATE_RELEASED);
            } else {
                stateListener.onStateChanged(this, STATE_NORMAL);
            }
        }
    }

    void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Package-private, so only classes in this package, such as LetvPlayerFactory, can hook
     * removal; one listener at a time.
     */
    void setRemovedListener(RemovedListener removedListener) {
        this.removedListener = removedListener;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (delegate == null) {
            super.setScreenOnWhilePlaying(screenOn);
            return;
        }
        delegate.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        if (delegate == null) {
            super.setWakeMode(context, mode);
            return;
        }
        delegate.setWakeMode(context, mode);
    }

    /**
     * next is passed as it is, so the delegate receives a plain MediaPlayer that may itself be a
     * LetvMediaPlayer.
     */
    @Override
    public void setNextMediaPlayer(MediaPlayer next) {
        if (this.state == STATE_RELEASED) {
            Log.w(TAG, "call setNextMediaPlayer, but already released!");
            return;
        }
        if (delegate == null) {
            super.setNextMediaPlayer(next);
            return;
        }
        delegate.setNextMediaPlayer(next);
    }

    @Override
    public boolean isLooping() {
        if (delegate == null) {
            return super.isLooping();
        }
        return delegate.isLooping();
    }

    @Override
    public void setLooping(boolean looping) {
        if (this.state == STATE_RELEASED) {
            Log.w(TAG, "call setLooping, but already released!");
            return;
        }
        if (delegate == null) {
            super.setLooping(looping);
            return;
        }
        delegate.setLooping(looping);
    }

    @Override
    public int getAudioSessionId() {
        if (delegate == null) {
            return super.getAudioSessionId();
        }
        return delegate.getAudioSessionId();
    }

    @Override
    public void setAuxEffectSendLevel(float level) {
        if (delegate == null) {
            super.setAuxEffectSendLevel(level);
            return;
        }
        delegate.setAuxEffectSendLevel(level);
    }

    @Override
    public void addTimedTextSource(Context context, Uri uri, String mimeType) throws IOException {
        if (this.state == STATE_RELEASED) {
            Log.w(TAG, "call addTimedTextSource1, but already released!");
            return;
        }
        if (delegate == null) {
            super.addTimedTextSource(context, uri, mimeType);
            return;
        }
        delegate.addTimedTextSource(context, uri, mimeType);
    }

    @Override
    public void addTimedTextSource(FileDescriptor fd, String mimeType) {
        if (this.state == STATE_RELEASED) {
            Log.w(TAG, "call addTimedTextSource2, but already released!");
            return;
        }
        if (delegate == null) {
            super.addTimedTextSource(fd, mimeType);
            return;
        }
        delegate.addTimedTextSource(fd, mimeType);
    }

    @Override
    public void addTimedTextSource(FileDescriptor fd, long offset, long length, String mimeType) {
        if (this.state == STATE_RELEASED) {
            Log.w(TAG, "call addTimedTextSource3, but already released!");
            return;
        }
        if (delegate == null) {
            super.addTimedTextSource(fd, offset, length, mimeType);
            return;
        }
        delegate.addTimedTextSource(fd, offset, length, mimeType);
    }

    /**
     * Event listeners go only to the player that will raise the events; with a delegate, super
     * never gets them.
     */
    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        if (delegate == null) {
            super.setOnPreparedListener(listener);
            return;
        }
        delegate.setOnPreparedListener(listener);
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        if (delegate == null) {
            super.setOnBufferingUpdateListener(listener);
            return;
        }
        delegate.setOnBufferingUpdateListener(listener);
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        if (delegate == null) {
            super.setOnSeekCompleteListener(listener);
            return;
        }
        delegate.setOnSeekCompleteListener(listener);
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        if (delegate == null) {
            super.setOnVideoSizeChangedListener(listener);
            return;
        }
        delegate.setOnVideoSizeChangedListener(listener);
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        if (delegate == null) {
            super.setOnErrorListener(listener);
            return;
        }
        delegate.setOnErrorListener(listener);
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        if (delegate == null) {
            super.setOnInfoListener(listener);
            return;
        }
        delegate.setOnInfoListener(listener);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        if (delegate == null) {
            super.setOnCompletionListener(listener);
            return;
        }
        delegate.setOnCompletionListener(listener);
    }

    /**
     * finished carries the isFinished argument of releaseInternal, which release() sets to true.
     */
    public static interface ReleaseListener {

        public void onRelease(boolean finished);
    }

    /**
     * state is STATE_NORMAL (0) or STATE_RELEASED (10), and player is null in the released case.
     */
    public static interface StateListener {

        public void onStateChanged(LetvMediaPlayer player, int state);
    }

    /**
     * Fired last in releaseInternal, after both players and the release listener are done.
     */
    static interface RemovedListener {

        public void onRemoved(LetvMediaPlayer player);
    }
}

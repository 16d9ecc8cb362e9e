// Stand-in for the outside XBFX media player engine: runs on android.media.MediaPlayer.
package com.xbfxmedia.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

public class XBFXAndroidMediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(XBFXAndroidMediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(XBFXAndroidMediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(XBFXAndroidMediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(XBFXAndroidMediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(XBFXAndroidMediaPlayer mp, int percent);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(XBFXAndroidMediaPlayer mp);
    }

    private final MediaPlayer player = new MediaPlayer();

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        player.setDataSource(context, uri, headers);
    }

    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public void release() {
        player.release();
    }

    public void seekTo(long msec) {
        player.seekTo((int) msec);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    public void setOnPreparedListener(final OnPreparedListener l) {
        player.setOnPreparedListener(l == null ? null : mp -> l.onPrepared(this));
    }

    public void setOnCompletionListener(final OnCompletionListener l) {
        player.setOnCompletionListener(l == null ? null : mp -> l.onCompletion(this));
    }

    public void setOnErrorListener(final OnErrorListener l) {
        player.setOnErrorListener(l == null ? null : (mp, what, extra) -> l.onError(this, what, extra));
    }

    public void setOnInfoListener(final OnInfoListener l) {
        player.setOnInfoListener(l == null ? null : (mp, what, extra) -> l.onInfo(this, what, extra));
    }

    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener l) {
        player.setOnBufferingUpdateListener(l == null ? null : (mp, percent) -> l.onBufferingUpdate(this, percent));
    }

    public void setOnSeekCompleteListener(final OnSeekCompleteListener l) {
        player.setOnSeekCompleteListener(l == null ? null : mp -> l.onSeekComplete(this));
    }
}

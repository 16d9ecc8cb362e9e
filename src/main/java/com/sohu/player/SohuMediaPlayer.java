/*
 * Drives one Android MediaPlayer. setDataSource resets it and loads the item's path, and prepare
 * or prepareAsync records a start position. onPrepared sets the prepared flag, seeks to that
 * position, and tells the listener the duration and that it is ready. Until then play, pause,
 * stop, seekTo and getDuration do nothing or return false or 0. stop, release and errors clear the
 * flag again, and all load, prepare and player errors reach onErrorReport.
 */
package com.sohu.player;

import android.media.MediaPlayer;
import android.view.SurfaceView;

/**
 * 播放内核：在系统 MediaPlayer 上播放 SohuMediaPlayerItem，事件经 SohuMediaPlayerListener 回调
 */
public class SohuMediaPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener {

    private MediaPlayer player = new MediaPlayer();
    private SohuMediaPlayerListener listener;
    private SohuMediaPlayerItem item;
    private String appFilesPath;
    /**
     * Set by prepare and prepareAsync. onPrepared seeks here when it is above 0, and
     * getPlayPostion returns it until preparation completes.
     */
    private int startPos;
    private boolean prepared;

    public SohuMediaPlayer() {
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnInfoListener(this);
        player.setOnVideoSizeChangedListener(this);
    }

    /** 播放内核文件已登记时可用 */
    public static boolean isSupportSohuPlayer() {
        return DecSohuBinaryFile.isLoaded();
    }

    public void setAppFilesPath(String path) {
        appFilesPath = path;
    }

    public void setPlayListener(SohuMediaPlayerListener l) {
        listener = l;
    }

    public void init(int screenWidth, int screenHeight) {
        DLog.d("SohuMediaPlayer", "init " + screenWidth + "x" + screenHeight + ", files " + appFilesPath);
    }

    public void setDataSource(SohuMediaPlayerItem item) {
        this.item = item;
        prepared = false;
        // reset puts the MediaPlayer back to idle, so a new source can follow an earlier one. The
        // flag is cleared above because the old preparation no longer applies.
        player.reset();
        try {
            player.setDataSource(item.path);
        } catch (Exception e) {
            DLog.d("SohuMediaPlayer", "setDataSource " + e);
            // A load failure reaches the listener as code 1, info 0.
            report(1, 0);
        }
    }

    public void setDisplay(SurfaceView view) {
        player.setDisplay(view.getHolder());
    }

    public void prepare(int sec) {
        startPos = sec;
        try {
            player.prepare();
        } catch (Exception e) {
            DLog.d("SohuMediaPlayer", "prepare " + e);
            report(1, 0);
        }
    }

    public void prepareAsync(int sec) {
        startPos = sec;
        try {
            // Returns at once; the result comes later through onPrepared or onError.
            player.prepareAsync();
        } catch (Exception e) {
            DLog.d("SohuMediaPlayer", "prepareAsync " + e);
            report(1, 0);
        }
    }

    private void report(int code, int info) {
        if (listener != null) {
            listener.onErrorReport(code, info);
        }
    }

    public boolean play() {
        // Before onPrepared this returns false and leaves the MediaPlayer untouched.
        if (!prepared) {
            return false;
        }
        player.start();
        return true;
    }

    public boolean pause() {
        if (!prepared) {
            return false;
        }
        player.pause();
        return true;
    }

    public boolean stop() {
        if (!prepared) {
            return false;
        }
        player.stop();
        // A stopped MediaPlayer must be prepared again before it can start, so play returns false
        // until the next onPrepared.
        prepared = false;
        return true;
    }

    public void seekTo(int msec) {
        if (prepared) {
            player.seekTo(msec);
        }
    }

    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public int getPlayPostion() {
        // Before preparation this echoes the requested start: e.g. prepare(30) makes
        // getPlayPostion() return 30 until onPrepared.
        return prepared ? player.getCurrentPosition() : startPos;
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    public boolean isHardwareDecodePlay() {
        return item != null && item.decodeType == 1;
    }

    public int GetAudioSessionId() {
        return player.getAudioSessionId();
    }

    public void release() {
        // The flag is cleared first so that no guarded call reaches the freed MediaPlayer.
        prepared = false;
        player.release();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // The seek happens before the listener is told, so playback started from onPrepared begins
        // at the start position. A value of 0 or less means playback starts from the beginning.
        if (startPos > 0) {
            mp.seekTo(startPos);
        }
        if (listener != null) {
            listener.onUpdateDuration(mp.getDuration());
            listener.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        prepared = false;
        report(what, extra);
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (listener != null) {
            listener.onBufferingUpdate(percent, 0);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (listener != null) {
            // Buffering end is passed on as a 100 percent update. Other info codes are ignored,
            // and returning false leaves them unhandled.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                listener.onBufferingStart();
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                listener.onBufferingUpdate(100, 0);
            }
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (listener != null) {
            listener.onVideoSizeChanged(width, height);
        }
    }
}

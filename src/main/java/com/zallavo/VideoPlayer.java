/*
 * Defines the common contract for the player views. On top of the standard
 * MediaController.MediaPlayerControl methods, it adds ways to set the source, query and end the
 * lifecycle, register MediaPlayer callbacks and a subtitle listener, expose the underlying
 * MediaPlayer and view, and pass numeric options. The integer constants are code values shared
 * between callers and implementers.
 */
package com.zallavo;

import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;

import com.zallavo.listener.StateChangeListener;
import com.zallavo.listener.SubtitleListener;
import com.zallavo.model.VideoSource;

import java.util.Map;

/**
 * 各种VideoView都应实现的基本播放接口
 */
public interface VideoPlayer extends MediaController.MediaPlayerControl {

    /**
     * Interface fields are implicitly public static final. Values overlap between groups, such as
     * OPTION_7 and STATE_7 both being 7, so a bare value cannot show which group it came from.
     */
    static final int OPTION_100 = 100;
    static final int OPTION_101 = 101;
    static final int OPTION_102 = 102;
    static final int OPTION_103 = 103;
    static final int OPTION_500 = 500;
    static final int OPTION_501 = 501;
    static final int OPTION_502 = 502;
    static final int OPTION_503 = 503;
    static final int OPTION_504 = 504;
    static final int OPTION_505 = 505;
    static final int OPTION_506 = 506;
    static final int OPTION_507 = 507;
    static final int OPTION_508 = 508;
    static final int OPTION_7 = 7;
    static final int OPTION_8 = 8;
    static final int FLAG_0 = 0;
    static final int FLAG_1 = 1;
    static final int FLAG_2 = 2;
    /**
     * STATE_INVALID is the only negative code, lying below the STATE_0 to STATE_7 range.
     */
    static final int STATE_INVALID = -1;
    static final int STATE_0 = 0;
    static final int STATE_1 = 1;
    static final int STATE_2 = 2;
    static final int STATE_3 = 3;
    static final int STATE_4 = 4;
    static final int STATE_5 = 5;
    static final int STATE_6 = 6;
    static final int STATE_7 = 7;
    static final int TYPE_0 = 0;
    static final int TYPE_1 = 1;
    static final int TYPE_2 = 2;
    static final int TYPE_3 = 3;
    static final int TYPE_4 = 4;
    static final int TYPE_5 = 5;
    static final int TYPE_6 = 6;

    /**
     * 设置播放源的地址
     */
    void setVideoPath(String videoPath);


    /**
     * 设置播放源的地址
     */
    void setVideoSource(String videoPath, int urlType, int vodType);


    /**
     * 设置播放源的地址
     *
     * @param videoPath 播放地址
     * @param headers   请求头
     */
    void setVideoPathWithHeaders(String videoPath, Map<String, String> headers);

    /**
     * 设置播放源
     */
    void setVideoPlayUrl(VideoSource video);

    /**
     * 播放器是否已初始化
     */
    boolean isInitialized();


    /**
     * 播放器是否已prepare完成
     */
    boolean isPrepared();

    /**
     * 停止视频播放
     */
    void stop();


    /**
     * 释放播放器占用的资源
     */
    void destroy();


    /**
     * 获取上次destory操作时的开播进度
     */
    int getLastSeekWhenDestoryed();


    MediaPlayer getMediaPlayer();

    void setInitPosition(int initPosition);


    void setDisplayMode(int mode);

    void setMediaController(MediaController controller);

    /**
     * These callbacks use the standard MediaPlayer listener types, while subtitles and view state
     * changes use this library's own listener types.
     */
    void setOnPreparedListener(MediaPlayer.OnPreparedListener l);

    void setOnCompletionListener(MediaPlayer.OnCompletionListener l);

    void setOnErrorListener(MediaPlayer.OnErrorListener l);

    void setOnInfoListener(MediaPlayer.OnInfoListener l);

    void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener l);
    
    void setOnSubtitleListener(SubtitleListener l);

    void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l);

    void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l);

    void setVideoViewStateChangeListener(StateChangeListener l);

    /**
     * 获取播放器的视图
     */
    View getView();

    /**
     * This takes the raw MotionEvent and returns a boolean whose meaning is left to each
     * implementation.
     */
    boolean handleTouchEvent(MotionEvent action);

    /**
     * The value is any Object, so the compiler checks nothing about which value type fits a given
     * code.
     */
    void setOption(int flag, Object optionvalue);

    void setOptionFlag(int flag, boolean optionvalue);

    String[] getLanguage();

    void setLanguage(String currentLanguage);

    void release2();

    /**
     * 切换或者选择音轨
     *
     * @param track
     */
    int selectTrack(int track);
}

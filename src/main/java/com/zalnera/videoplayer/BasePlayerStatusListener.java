/*
 * Callback contract for player status. It has integer codes passed to onStatus and typed callbacks
 * for playback, buffering, seeking, errors and ads.
 */
package com.zalnera.videoplayer;

public interface BasePlayerStatusListener {

    /**
     * The codes are not contiguous: 6 and 9 are unassigned, and the network codes 2000 and 2001
     * and the buffer codes 701 and 702 sit apart from the small playback range.
     */
    int STATUS_NEW_START = 0;

    int STATUS_NETWORK_CONNECTED = 2000;
    int STATUS_NETWORK_DISCONNECTED = 2001;

    /**
     * The ad buffering pair 1 and 2 comes before the prepare pair 3 and 4 in numeric order.
     */
    int STATUS_BUFFER_AD_START = 1; // 开始获取广告数据
    int STATUS_BUFFER_AD_END = 2; // 广告数据加载完毕

    int STATUS_PREPARE_START = 3;
    int STATUS_PREPARE_FINISH = 4; // 播放视频准备就绪

    int STATUS_PLAY_FINISH = 5; // 播放停止
    int STATUS_PLAY_START = 7; // 开始播放
    int STATUS_PLAY_PAUSE = 8; // 暂停
    int STATUS_PLAY_STOP = 10;
    int STATUS_PLAY_PREPARED = 11; // msdk prepared
    int STATUS_PLAY_UNCOMPLETED = 12;

    int STATUS_BUFFER_START = 701;
    int STATUS_BUFFER_END = 702;

    int STATUS_PLAY_UNKNOWN = -1; // 状态未定义

    /**
     * Receives one of the STATUS_ codes declared above.
     */
    void onStatus(int status);

    /**
     * Receives the current position and the total length, in the same unit.
     */
    void onProgressUpdate(int position, int total);

    /**
     * 开始播放
     */
    void onStarted();

    /**
     * 暂停
     */
    void onPaused();

    /**
     * 停止
     */
    void onStoped();

    /**
     * loading的状态
     */
    void onLoading(boolean b);
    
    /**
     * 播放的视频尺寸发生改变
     */
    void onSizeChanged(int w, int h);

    void onBufferingUpdate(int percent);
    
    void onPrepared();
    
    /**
     * 播放结束
     */
    void onCompletion();

    /**
     * 用户开始拖动
     */
    void onSeekStartFromUser();

    /**
     * 开始缓冲
     */
    void onBufferStart();

    void onBufferEnd();

    /**
     * 拖动完成
     */
    void onSeekComplete(int sec, int start);
    
    /**
     * playType is passed through so the receiver can tell which kind of playback failed.
     */
    void onError(int what, int extra, int playType);

    void onResolutionChanged(int resolution);
    
    void onAdSizeChanged(int w, int h);
    
    void onAdStarted();

    void onAdFinished();
    
    void onAdWebViewVisibleChanged(int visibility);

    void onAdLoading();
    
    /**
     * Ad failures come through here and not through onError.
     */
    void onAdError(int errorCode, int what);

    void onAdCountDown(int time);

}

/*
 * SohuMediaPlayer calls the preparation, duration, completion, error, buffering and video size
 * callbacks here. It always passes 0 as the second argument of onBufferingUpdate.
 */
package com.sohu.player;

/**
 * SohuMediaPlayer 的事件回调（可能在非主线程回调）
 */
public interface SohuMediaPlayerListener {
    void onBufferingStart();

    void onBufferingUpdate(int percent, int arg1);

    void onCatonAnalysis(String motoringResult);

    void onComplete();

    void onDLNANewVideoUrl(String url);

    void onDecodeTypeChange(int decodeType);

    void onDecoderStatusReport(int bitFlag, String reportJson);

    void onErrorReport(int errorCode, int errorInfo);

    void onPrepared();

    void onUpdateDuration(int duration);

    void onUpdatePlayPosition(int position);

    void onVideoSizeChanged(int width, int height);
}

package com.valsaro.api;

/**
 * 播放过程的回调，app 按需覆盖。回调在主线程
 */
public class SohuPlayerMonitor {

    /** 由视频客户端播放结束 */
    public void onAppPlayOver() {
    }

    /** 转到视频客户端播放 */
    public void onAppPlayStart() {
    }

    public void onPreparing() {
    }

    public void onPrepared() {
    }

    public void onPlay() {
    }

    public void onStop() {
    }

    /** 开始读取视频信息 */
    public void onStartLoading() {
    }

    public void onLoadSuccess() {
    }

    public void onLoadFail(SohuPlayerLoadFailure loadFailure) {
    }

    public void onError(SohuPlayerError error) {
    }

    public void onPause() {
    }

    public void onPausedAdvertShown() {
    }

    public void onComplete() {
    }

    public void onBuffering(int percentage) {
    }

    public void onPlayItemChanged(SohuPlayerItemBuilder itemBuilder, int index) {
    }

    public void onProgressUpdated(int currentTime, int totalTime) {
    }

    public void onDefinitionChanged() {
    }

    public void onPreviousNextStateChange(boolean hasPrevious, boolean hasNext) {
    }

    public void onSkipHeader() {
    }

    public void onSkipTail() {
    }
}

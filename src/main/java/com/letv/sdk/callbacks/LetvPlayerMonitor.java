package com.letv.sdk.callbacks;

/** 
 * Interface definition for a callback to be invoked when some events happened during video playback.
 * 
 * 当视频播放过程中,发生一些事件时所要调用的回调函数。
 * */
public interface LetvPlayerMonitor {
	
	/*
	 * Invoke when player and its related parts are ready for playing.
	 *    
	 * 当播放器和其相关部分准备播放的时候调用
	 */
	void onPrepared();
	/*
	 * Invoke when playback starts.
	 * 
	 * 开始播放时调用此方法
	 */
	void onPlay();
	
	/*
	 * Invoke when playback is paused.
	 *
	 * 暂停播放时调用此方法
	 */
	void onPause();
	
	/*
	 * Invoke when playback is stopped.
	 * 
	 * 停止播放时调用此方法
	 */
	void onStop();
	
	/*
	 * Invoke when loading starts.
	 * 
	 * 开始加载时调用此方法
	 */
	void onStartLoading();
	/*
	 * Invoke when we have had the data enough to play the video
	 * 
	 * 当播放器已经得到足够的数据时调用此方法
	 */
	void onLoadSuccess();
		
	/*
	 * Invoke when video view has gone to the last,indicating that there is nothing left to play.
	 * 
	 * 当视频播放已经到达终点
	 */
	void onComplete();
	
	/**
	 * 跳过片尾
	 */
	void onSkipTail();
	/*
	 * Invoke when player meets an error.
	 * 
	 * 当播放器遇到错误的时候调用此方法
	 */
	void onError(LetvPlayerError e);
	
	/*
	 * Invoke when seek finished.
	 * 
	 * 当视频拖动进度结束的时候调用此方法
	 */
	void onSeekComplete();

	
	/*
	 * Invoke when video is buffering data to playback.
	 * 
	 * 当视频的数据需要缓冲的时候调用
	 */
	void onBlock(int count);
	
	/*
	 * When advert start buffering.
	 */ 
	void onADBlock(boolean isBuffer);
	
	/*
	 * When advert start loading.
	 */ 
	void onADLoading();

	/*
	 * When advert start playing.
	 */
	void onADPlay();
	
	/*
	 * When advert paused.
	 */
	void onADPaused();
	
	/*
	 * When advert playback finished
	 */
	void onADFinish();

	/**
	 * Reports the result of a changeDefinition request; true only after the switched stream has
	 * taken over the view.
	 */
	void onDefinitionChanged(boolean isSuccess);

	/*
	 * When update video progress.
	 */
	void updateProgress(int currentPosition, int totalDuration);
	
	/*
	 * Reports start time, total duration and end time.
	 */
	void initProcess(int startTime, int totalDuration, int endTime);
	/**
	 * 跳过片头
	 */
	void onSkipHeader();
}

package com.letv.sdk.callbacks;

import java.util.List;

/**
 * Contract for driving playback: bind a monitor and a view first, then issue play, seek and
 * definition commands.
 */
public interface LetvPlayerListener {
	
	// Listener setting:
	// ================================================
	
	/*
	 * Set player event monitor.
	 * 
	 * 设置播放状态监听
	 */
	void setLetvPlayerMonitor(LetvPlayerMonitor monitor);

	/*
	 * Bind the view holder of the video view.
	 * 
	 * 绑定播放视图
	 */
	void setLetvScreenView(LetvPlayerView playerView);
	
	
	// State reporter:
	// ================================================
	
	/*
	 * Tell if an advert is in playback.
	 * 
	 * 判断广告是否正在播放
	 */
	boolean isAdvertInPlayback();
	
	/*
	 * Tell if it is in playing status now
	 * 
	 * 播放状态检测
	 */
	boolean isPlaybackState();
		
	
	// Player operation:
	// ================================================
	/*
	 * Release player and related resources.
	 * 
	 * 释放播放器及相关资源
	 */
	void release();
	
	/*
	 * Start playing.
	 * 
	 * 开始播放
	 */
	void play();

	/**
	 * 播放指定资源
	 */
	void playIndex(int index);
	
	/*
	 * Pause playing video.
	 * 
	 * 暂停播放
	 */
	void pause();
	
	/*
	 * Stop playing.
	 * 
	 * 停止播放
	 */
	void stop();
	
	/*
	 * Seek video playback to a special `time` which is in millisecond unit.
	 * 
	 * 根据给定的时间`time`跳转播放进度
	 */
	void seekTo(long time);
	/**
	 * change stream
	 *==============================================*/
	void changeDefinition(int level);
	/**
	 * Get video duration.
	 * 
	 * 获取视频时长
	 */
	long getDuration();
	
	/**
	 * Get current play position in millisecond unit.
	 * 
	 * 获取当前播放进度
	 */
	long getCurrentPosition();
	
	
	/**
	 * Make player go to the start to play next video playlist, if exits.
	 * 
	 * 如果有下一个视频，播到下一个视频的开头处播放
	 */
	void next();
	
	/**
	 * Make player go to the start to play previous video playlist, if exits.
	 * 
	 * 如果有上一个视频，播到上一个视频的开头处播放
	 */
	void previous();
	
	/*
	 * Fast forward to play the video.
	 * 
	 * 快进播放视频
	 */
	boolean fastForward(int seconds);
	
	/*
	 * Fast rewind to play the video.
	 * 
	 * 快退播放视频
	 */
	boolean fastBackward(int seconds);
	
	// Player View:
	// ================================================
	/**
	 * Video Definition
	 * ===============================================*/
	
	int getCurrentDefinition();
	/**
	 * Definition levels that changeDefinition and setDefaultDefinition accept; the same int values
	 * are returned by getCurrentDefinition.
	 */
	List<Integer> getSupportDefinitions();
	void setDefaultDefinition(int level);
	/**
	 * Returns the video width and height as a two-element array.
	 */
	int[] getVideoWidthAndHeight();
	/**
	 * Starts playback of the item given by pid and vid, passing ctl and the cookie along
	 * unchanged.
	 */
	void playVideo(long pid, long vid, long ctl, String cookie);
	int getCurrentSpeed();
}

/*
 * Callbacks a pull-to-refresh header implements to follow refresh state changes and drag progress.
 */
package com.quarilin.refresh;

/**
 * @Description:<br>
 * 刷新状态
 */ 
public interface IRefreshStatus
{
	/**
	 * 刷新状态变化处理
	 */
	void pullToRefresh();

	void releaseToRefresh();

	void refreshing();

	void reset();

	/**
	 *  下拉进度变化，可以通过监听下拉进度实现一些动画
	 */
	void pullProgress(float scrollDistance, float refreshDistance);
}

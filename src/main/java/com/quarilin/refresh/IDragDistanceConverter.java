package com.quarilin.refresh;

/**
 * @Description:<br>
 * 下拉距离转成头部距离的转化
 */ 
public interface IDragDistanceConverter
{
	/**
	 * 转化
	 * @param scrollDistance 滑动距离，该对象可能为负数
	 * @param refreshDistance 刷新距离
	 */
	float convert(float scrollDistance, float refreshDistance);
}

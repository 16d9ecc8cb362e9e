/*
 * Maps a raw drag distance to a header offset that follows the drag one to one up to the refresh
 * distance, then eases off along a curve and reaches at most twice the refresh distance.
 */
package com.quarilin.refresh;

/**
 * @Description:<br>
 * 下拉距离转成头部距离实现类
 */ 
public class MaterialDragDistanceConverter implements IDragDistanceConverter
{
	@Override
	public float convert(float scrollDistance, float refreshDistance)
	{
		// 滑动距离不能超过两倍target高度
		float originalDragPercent = scrollDistance / refreshDistance;
		// A negative scroll gives the same offset as its positive counterpart, because its
		// absolute value is taken here and below.
		float dragPercent = Math.min(1f, Math.abs(originalDragPercent));
		float extraOS = Math.abs(scrollDistance) - refreshDistance;
		float slingshotDist = refreshDistance;
		// Example with refreshDistance 100 and scroll 200: dragPercent 1, extraOS 100, tension 1,
		// tensionPercent 0.375, extraMove 75, result 175. From a scroll of 300 on, the result
		// stays at 200.
		float tensionSlingshotPercent = Math.max(0, Math.min(extraOS, refreshDistance * 2) / slingshotDist);
		float tensionPercent = (float) ((tensionSlingshotPercent / 4) - Math.pow((tensionSlingshotPercent / 4), 2)) * 2f;
		float extraMove = refreshDistance * tensionPercent * 2;
		// The int cast drops the fraction before the value is returned as a float.
		return (int) ((slingshotDist * dragPercent) + extraMove);
	}
}

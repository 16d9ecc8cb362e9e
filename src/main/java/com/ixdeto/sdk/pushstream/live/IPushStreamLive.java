package com.ixdeto.sdk.pushstream.live;

import android.os.Handler;

import com.letv.whatslive.jni.ReportInfo;

/**
 * The push stream contract: initJNIRecorder and setPushUrl come before startPushStream, and frames
 * and audio sent before the stream has started may be dropped.
 */
public interface IPushStreamLive {
	/**
	 * 开始推送
	 * @return
	 * @throws Exception
	 */
	boolean startPushStream() throws Exception;
	/**
	 * 停止推送
	 * @throws Exception
	 */
	void stopPushStream() throws Exception;
	/**
	 * 处理推送视频数据
	 * @param frameData
	 * @throws Exception
	 */
	void dealFrameData(byte[] frameData) throws Exception;
	/**
	 * 处理推送音频数据
	 * @param audio
	 * @param rlen
	 * @throws Exception
	 */
	void dealeAudio(byte[] audio,int rlen)throws Exception;
	/**
	 * 设置推流地址
	 * @param pushUrl
	 */
	void setPushUrl(String pushUrl);
	/**
	 * 设置推流超时回调时间
	 * @param timeOut
	 */
	void setPushStreamTimeout(int timeOut);
	/**
	 * 设置视频旋转方向
	 * @param angle
	 */
	void setAngle(int angle);
	/**
	 * 设置视频推流码率
	 * @param videoBitrate
	 */
	void setVideoBitrate(int videoBitrate);
	/**
	 * 获取推流质量监控数据
	 * @return
	 */
	ReportInfo getReportInfo();
	/**
	 * 初始化推流核心
	 * @param mVideoWidth
	 * @param mVideoHeight
	 * @param rocate_angle
	 * @param handler
	 */
	void initJNIRecorder(int mVideoWidth, int mVideoHeight, int rocate_angle,
			Handler handler);
	/**
	 * 视频封面回调
	 * @param coverData
	 */
	public void setFirstPreview(byte[] coverData);
}

/*
 * Pushes camera frames and audio samples to a streaming URL through a native recorder. Calls must
 * come in this order: initJNIRecorder sets up the recorder for the hard or soft encode type,
 * setPushUrl names the target, startPushStream opens it, dealFrameData and dealeAudio feed it, and
 * stopPushStream closes and releases it. Global flags in Constants gate every feeding step. Audio
 * and video share recordBeginTime, so both streams are timestamped in microseconds from the same
 * zero point.
 */
package com.ixdeto.sdk.pushstream.live;

import android.content.Context;
import android.os.Handler;

import com.letv.whatslive.jni.LetvRecorderJNI;
import com.letv.whatslive.jni.MediaInfo;
import com.letv.whatslive.jni.ReportInfo;
import com.ixdeto.sdk.pushstream.util.AvcEncoder;
import com.ixdeto.sdk.pushstream.util.Constants;
import com.ixdeto.sdk.core.util.DebugLog;

public class LeHaiLive implements IPushStreamLive {
	protected final String TAG = "LeHaiLive";
	private LetvRecorderJNI mLetvRecorder;
	private String pushUrl;
	protected byte[] firstFrameData;
	private byte[] lastData;
	/**
	 * A negative value means unset; the first audio sample or video frame that gets through its
	 * checks sets it.
	 */
	private long recordBeginTime = -1;// 本次推流开始时间
	private int pushStreamTimeout = Constants.PUSH_STREAM_TIMEOUT;// 设置超时回调时间
	/**
	 * 当前旋转角度
	 */
	protected int currentAngle = 90;
	/**
	 * 是否有预览
	 */
	protected boolean isPreviewCallback = false;
	/**
	 * 设置视频推流码率
	 */
	private int videoBitrate = 350 * 1024;
	/**
	 * 视频上下Crop大小
	 */
	protected int cropTop, cropBottom;
	protected Context mContext;
	private boolean isStoped = false;

	public LeHaiLive(Context context) {
		this.mContext = context;
	}

	/**
	 * If a subclass injects a recorder here, initJNIRecorder keeps it and does not set the handler
	 * on it.
	 */
	protected void setLetvRecorder(LetvRecorderJNI letvRecorder) {
		mLetvRecorder = letvRecorder;
	}

	@Override
	public void initJNIRecorder(int mVideoWidth, int mVideoHeight,
			int rocate_angle, Handler handler) {
		this.mVideoWidth = mVideoWidth;
		this.mVideoHeight = mVideoHeight;
		// Sized for one YUV 4:2:0 frame at 12 bits per pixel: 640x480 gives 640*480*3/2 = 460800
		// bytes.
		tmp2 = new byte[mVideoWidth * mVideoHeight * 3 / 2];
		if (null == mLetvRecorder) {
			DebugLog.log("LeHaiPushSteram", "------------------create JNIRecorder");
			// 新建立推流对象
			mLetvRecorder = new LetvRecorderJNI();
			mLetvRecorder.setHandler(handler);
		}

		DebugLog.log("LeHaiPushSteram", "------------------init JNIRecorder");
		// Hard encode ignores the passed size and uses constants; the preview width is the crop
		// height and the video height, while the hard-encode preview height is the width.
		if (Constants.type == Constants.EncodeType.hardEncode) {
			MediaInfo mediaInfo = new MediaInfo();
			mediaInfo.mode = 3;

			// new.height
			mediaInfo.crop_height = Constants.CAMERA_DEFAULT_PREVIEWSIZE_WIDTH;
			// new.width
			mediaInfo.crop_width = Constants.CAMERA_DEFAULT_PREVIEWSIZE_HEIGHT_HARD;

			mediaInfo.rocate_angle = rocate_angle;
			mLetvRecorder.setup2(mediaInfo);
			mLetvRecorder.setVideoOptions(
					Constants.VideoFrameFormat.VideoFrameFormatNV21.ordinal(),
					Constants.CAMERA_DEFAULT_PREVIEWSIZE_HEIGHT_HARD,
					Constants.CAMERA_DEFAULT_PREVIEWSIZE_WIDTH, videoBitrate);

		} else if (Constants.type == Constants.EncodeType.softEncode) {
			// Soft encode takes its rotation and frame size from switchAngle, which reads
			// currentAngle, so setAngle must be called before this method.
			mLetvRecorder.setup();
			DebugLog.log("LePushStream", "mVideoWidth＝" + mVideoWidth);
			DebugLog.log("LePushStream", "mVideoHeight＝" + mVideoHeight);
			switchAngle(mVideoWidth, mVideoHeight);
		}
		// Audio is set up the same way for both encode types, after the video options.
		mLetvRecorder.setAudioOptions(
				Constants.AudioSampleFormat.AudioSampleFormatS16.ordinal(), 2,
				44100, 64 * 1024L);
	}

	/**
	 * 设置旋转
	 * 
	 * @param mVideoWidth
	 * @param mVideoHeight
	 */
	private void switchAngle(int mVideoWidth, int mVideoHeight) {
		if (mLetvRecorder != null) {
			// For 0 and 180 the width and height are swapped in setVideoOptions; for 90 and 270
			// they pass as given. For example, 90 with 640x480 sends 640,480. For 270 the rotate
			// angle sent is 0. Any other angle only sets rotation 270 and sets no video options.
			switch (currentAngle) {
			case 0:
				mLetvRecorder.setVideoRotateAngle(0);
				mLetvRecorder.setVideoOptions(
						Constants.VideoFrameFormat.VideoFrameFormatYUV420P
								.ordinal(), mVideoHeight, mVideoWidth,
						videoBitrate);
				break;
			case 90:
				mLetvRecorder.setVideoRotateAngle(90);// 左旋90度
				mLetvRecorder.setVideoOptions(
						Constants.VideoFrameFormat.VideoFrameFormatYUV420P
								.ordinal(), mVideoWidth, mVideoHeight,
						videoBitrate);
				break;
			case 180:
				mLetvRecorder.setVideoRotateAngle(180);// 左旋180度
				mLetvRecorder.setVideoOptions(
						Constants.VideoFrameFormat.VideoFrameFormatYUV420P
								.ordinal(), mVideoHeight, mVideoWidth,
						videoBitrate);
				break;
			case 270:
				mLetvRecorder.setVideoRotateAngle(0);
				mLetvRecorder.setVideoOptions(
						Constants.VideoFrameFormat.VideoFrameFormatYUV420P
								.ordinal(), mVideoWidth, mVideoHeight,
						videoBitrate);
				break;
			default:
				mLetvRecorder.setVideoRotateAngle(270);
				break;
			}
		}
	}

	@Override
	public void setPushUrl(String url) {
		DebugLog.log("LeHaiPushSteram", "------------------setPushUrl:" + url);
		// 设置推流URL
		pushUrl = url;
	}

	@Override
	public void setPushStreamTimeout(int timeOut) {
		pushStreamTimeout = timeOut;
	}

	@Override
	public boolean startPushStream() throws Exception {
		try {
			// 推流并发状态只处理一次
			if (Constants.isCancel() || Constants.isStoped() || isStoped)
				return false;
			if (null == pushUrl)
				return false;
			DebugLog.log("LeHaiPushSteram", "------------------pushStreamTimeout:"
					+ pushStreamTimeout);
			// push
			mLetvRecorder.setPushStreamTimeout(pushStreamTimeout);
			mLetvRecorder.setPushUrl(pushUrl);
			// Any non-negative result from open counts as success.
			boolean isLetv = mLetvRecorder.open(pushUrl, true, 25, 18) >= 0;
			DebugLog.log(TAG, "------------------>第一帧数据：" + firstFrameData);
			// setFirstPreview has an empty body, so a first frame is sent here only if a subclass
			// sets firstFrameData.
			if (null != firstFrameData) {
				dealFrameData(firstFrameData);
			}
			// Cleared so that it reflects only frames delivered after this start.
			isPreviewCallback = false;
			return isLetv;
		} catch (Exception e) {
			throw e;
		}
	}



	@Override
	public void stopPushStream() throws Exception {
		try {
			// The finally block clears this flag again, even when close or release throws, so the
			// instance can be started again.
			isStoped = true;
			DebugLog.log(TAG, "stopPushStream()");
			recordEndTime = System.currentTimeMillis();
			DebugLog.log(TAG, "sourceData:close before0");
			if (!isPreviewCallback) {

			}
			DebugLog.log(TAG, "sourceData:close before1");

			if (null != mLetvRecorder) {
				DebugLog.log("LePushStream", "release mLetvRecorder");
				mLetvRecorder.close();
				mLetvRecorder.release();
				// Once it is null, getReportInfo returns null and all feeding methods drop data
				// until initJNIRecorder creates a new recorder.
				mLetvRecorder = null;
				DebugLog.log("LePushStream", "release ok");
			}
			if (Constants.type == Constants.EncodeType.hardEncode) {
				AvcEncoder.getInstance().close();
			}
			DebugLog.log(TAG, "sourceData:close after");
		} catch (Exception e) {
			throw e;
		} finally {
			isStoped = false;
		}
	}

	@Override
	public void dealeAudio(byte[] audio, int rlen) throws Exception {

		// 当没没有数据 ｜ 没有开始的时候丢弃
		if (null == audio || audio.length == 0 || !Constants.isStarted()
				|| mLetvRecorder == null) {
			return;
		}

		if (recordBeginTime < 0) {
			recordBeginTime = System.nanoTime() / 1000L;
		}

		// Example: if the begin time is 1,000,000 µs and this sample arrives at 1,040,000 µs, its
		// timestamp is 40,000 µs.
		mLetvRecorder.supplyAudioSamples(audio, rlen, System.nanoTime() / 1000L
				- recordBeginTime);

	}

	@Override
	public void dealFrameData(byte[] frameData) throws Exception {
		/**
		 * 当前有释放动作
		 */
		if (Constants.isCancel() || Constants.isStoped() || null == frameData) {
			return;
		}
		// Stored before the started check, so it holds the newest frame even while pushing has not
		// begun.
		this.lastData = frameData;

		// 当没没有数据 ｜＞开始的时候丢弃
		if (!Constants.isStarted()) {

			return;
		}
		isPreviewCallback = true;
		// Errors are logged and rethrown by recorderWirter but swallowed here, so one failed frame
		// does not reach the camera callback.
		try {
			recorderWirter(frameData);
		} catch (Exception e) {
		}
	}

	protected void recorderWirter(byte[] frameData) throws Exception {
		try {
			if (Constants.isCancel() || Constants.isStoped() || null == frameData || frameData.length == 0) {
				return;
			}
			// Set before the started and recorder checks, so the clock begins with the first frame
			// that passes the cancel checks.
			if (recordBeginTime < 0) {
				recordBeginTime = System.nanoTime() / 1000L;
			}
			if (!Constants.isStarted() || null == mLetvRecorder) {
				return;
			}

			// 硬编
			if (Constants.EncodeType.hardEncode == Constants.type) {
				// The result holds the encoded bytes at index 0 and the average QP as an Integer
				// at index 1. A null array or null bytes drops the frame.
				Object[] frameInfo = AvcEncoder.getInstance().offerEncoder(frameData);
				if (null != frameInfo) {
					byte[] output = (byte[]) frameInfo[0]; 
					int averageQP = (Integer) frameInfo[1];
					if (null == output) {
						return;
					}
					mLetvRecorder.supplyEncodedVideoFrame(output, output.length,
							System.nanoTime() / 1000L - recordBeginTime, averageQP);
				}
			} else {
				if (null == frameData || null == mLetvRecorder) {
					return;
				} else {
					DebugLog.log("LePushStream", "handleYUV start");
					// The soft path hands the raw preview frame over whole, with its own length.
					mLetvRecorder.supplyVideoFrame(frameData, frameData.length,
							System.nanoTime() / 1000L - recordBeginTime);
					DebugLog.log("LePushStream", "frameData[0]=" + frameData[0]);
					DebugLog.log("LePushStream", "tmp2[0]=" + tmp2[0]);
					DebugLog.log("LePushStream", "handleYUV end");
				}
			}
		} catch (Exception e) {
			DebugLog.log(TAG, "异常：" + e.getMessage());
			throw e;
		}
	}

	byte[] tmp2;
	private long recordEndTime;
	/**
	 * These defaults hold until initJNIRecorder overwrites them.
	 */
	private int mVideoWidth = Constants.CAMERA_DEFAULT_PREVIEWSIZE_WIDTH;
	private int mVideoHeight = Constants.CAMERA_DEFAULT_PREVIEWSIZE_HEIGHT;

	@Override
	public void setAngle(int currentAngle) {
		this.currentAngle = currentAngle;
	}

	/**
	 * Read only by initJNIRecorder, so a change applies at the next setup. The default 350*1024 is
	 * 358400.
	 */
	@Override
	public void setVideoBitrate(int videoBitrate) {
		this.videoBitrate = videoBitrate;
	}

	@Override
	public void setFirstPreview(byte[] firstFrameData) {
	}

	@Override
	public ReportInfo getReportInfo() {
		if (null != mLetvRecorder) {
			// Fills a fresh ReportInfo. Returns null before initJNIRecorder or after
			// stopPushStream.
			return mLetvRecorder.getReportInfo(new ReportInfo());
		}
		return null;
	}

}

/*
 * Drives a live push stream by building a stream sender, a camera adapter and an audio source,
 * then forwarding camera and stream calls to them, each call skipped or given a default when its
 * component is missing. initComponents must run before most calls have any effect. Start and stop
 * each run on a new background thread and update the shared Constants state. Their outcomes are
 * posted as numbered messages to a main-looper Handler, which turns them into listener callbacks
 * with error codes. The listener, camera id and processing list reach the components only inside
 * initComponents, so they must be set before it.
 */
package com.ixdeto.sdk.pushstream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;

import com.letv.whatslive.jni.ReportInfo;
import com.ixdeto.sdk.pushstream.audio.IAudioBuffer;
import com.ixdeto.sdk.pushstream.audio.LeHaiAudio;
import com.ixdeto.sdk.pushstream.callback.OnPushStreamCallbackListener;
import com.ixdeto.sdk.pushstream.camera.adapter.ICameraAdapter;
import com.ixdeto.sdk.pushstream.camera.adapter.LeHaiCameraAdapter;
import com.ixdeto.sdk.pushstream.live.IPushStreamLive;
import com.ixdeto.sdk.pushstream.live.LeHaiLive;
import com.ixdeto.sdk.pushstream.processing.IDataProcessing;
import com.ixdeto.sdk.pushstream.util.Constants;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.pushstream.util.Util;

import java.util.List;

public class LeHaiPushStreamProxy implements IPushStreamProxy {
	private static final String TAG = "LeHaiPushStreamProxy";

	protected Context mContext;
	protected ICameraAdapter baseCameraAdapter;
	protected IAudioBuffer baseAudio;
	protected IPushStreamLive pushStreamLive;
	protected OnPushStreamCallbackListener onPushStreamCallbackListener;
	
	protected List<IDataProcessing> dataProcessingList;
	protected int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;



	public LeHaiPushStreamProxy(Context context) {
		mContext = context;

	}

	@Override
	public void setOnPushStreamCallbackListener(OnPushStreamCallbackListener onPushStreamCallbackListener) {
		this.onPushStreamCallbackListener = onPushStreamCallbackListener;
	}

	@Override
	public void setCameraId(int cameraId) {

		// Any id other than the front-facing one (for example 5) is stored as back-facing, so this
		// setter only ever stores one of the two facing constants.
		if (cameraId != Camera.CameraInfo.CAMERA_FACING_FRONT) {
			this.cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
		}else{
			this.cameraId = cameraId;
		}
		
	}

	@Override
	public void initComponents() {
		// The live object must be created first because initCameraAdapter and initAudio both hand
		// pushStreamLive to their components; in any other order they would receive null.
		initLive();
		initCameraAdapter();
		initAudio();
	}

	@Override
	public void setPushUrl(String pushUrl) {
		if (pushStreamLive != null) {
			pushStreamLive.setPushUrl(pushUrl);
		}
	}

	@Override
	public void setPushStreamTimeout(int timeout) {
		if (pushStreamLive != null) {
			pushStreamLive.setPushStreamTimeout(timeout);
		}
	}

	@Override
	public View getView() {
		return null != baseCameraAdapter ? baseCameraAdapter.getView() : null;
	}

	@Override
	public void switchCamera() {
		if(this.baseCameraAdapter != null) {
			// The preview is stopped with true before the adapter switches, and the cameraId
			// returned by the adapter replaces the stored one. The orientation is set after the
			// preview restarts: ROTATION_270 for the front camera, ROTATION_180 otherwise.
			this.baseCameraAdapter.stopCameraPreview(true);
			this.cameraId = this.baseCameraAdapter.switchCamera();
			startCameraPreview(true);
			
			if(this.cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				this.baseCameraAdapter.setCameraOriention(Surface.ROTATION_270);
			}else {
				this.baseCameraAdapter.setCameraOriention(Surface.ROTATION_180);
			}
		}
	}

	@Override
	public void autoFocus() {

		if(this.baseCameraAdapter != null) {

			this.baseCameraAdapter.autoFocus();
		}
	}

	@Override
	public void meteringOnTouch(Rect rect) {
		if(this.baseCameraAdapter != null) {

			this.baseCameraAdapter.meteringOnTouch(rect);
		}		
	}

	@Override
	public void focusOnTouch(Rect rect) {
		if(this.baseCameraAdapter != null) {

			this.baseCameraAdapter.focusOnTouch(rect);
		}

	}

	@Override
	public void startCameraPreview(boolean flag) {
		if(this.baseCameraAdapter != null) {

			this.baseCameraAdapter.startCameraPreview(flag);
		}		
	}

	@Override
	public int isSupportedSwitchCamera() {
		DebugLog.log("chenyg", "switchCamera()");
		// Reads the device camera count directly rather than asking the adapter, so it works
		// before initComponents. It returns 400 for zero or one camera and 200 otherwise.
		if (Camera.getNumberOfCameras() <= 1)
			return 400;
		return 200;
	}

	@Override
	public boolean isSupportedFlashMode() {

		return null != baseCameraAdapter ? baseCameraAdapter.isSupportedFlashMode() : false;
	}

	@Override
	public boolean isFrontCamera() {
		
		return null != baseCameraAdapter ? baseCameraAdapter.isFrontCamera() : false;
	}

	@Override
	public void setCameraFlashMode(boolean flag) {
		if(this.baseCameraAdapter != null) {

			this.baseCameraAdapter.setCameraFlashMode(flag);
		}
		
		
	}

	/**
	 * Returns 0 when no camera adapter exists.
	 */
	@Override
	public float getScaleRatio() {
		
		if(baseCameraAdapter != null){
			
			return baseCameraAdapter.getScaleRatio();
		}
		
		return 0;
	}
	
	/**
	 * Returns null when no camera adapter exists.
	 */
	@Override
	public int[] getPreviewSize() {
		
		if(baseCameraAdapter != null){
			
			return baseCameraAdapter.getPreviewSize();
		}
		
		return null;
	}

	@Override
	public void setCurrentAngle(int angle) {

		if(pushStreamLive != null){

			pushStreamLive.setAngle(angle);
		}
	}

	/**
	 * Bound to the main looper, so listener callbacks run on the UI thread even when start and
	 * stop post from worker threads. The handler is also given to the camera adapter and
	 * initJNIRecorder, so those may post these codes too. 800, 804, 805 and 807 are success
	 * events. 801 and 802 report code 304, 803 reports 305, 806 reports 301, 808 reports 302 and
	 * 809 reports 303. 810 and 811 take their code from msg.obj.
	 */
	protected Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			int err_code[] = null;
			Exception e = null;
			switch (msg.what) {
				case 800:
					
					if(onPushStreamCallbackListener != null) {
						
						onPushStreamCallbackListener.onPushStreamStartSuccessEvent();
					}
	
					break;
				case 801:
					if(onPushStreamCallbackListener != null) {
						
						onPushStreamCallbackListener.onPushStreamErrorEvent(new Exception("Open pushUrl failed"), 304);
					}
	
					break;
				case 802:
					if(onPushStreamCallbackListener != null) {
						
						// e stays null when msg.obj is absent or not an Exception, so the listener
						// can receive a null exception with the code.
						if(msg.obj != null && msg.obj instanceof Exception) {
							
							e = (Exception)msg.obj;
						}
	
						onPushStreamCallbackListener.onPushStreamErrorEvent(e, 304);
					}
					break;
				case 803:
					if(onPushStreamCallbackListener != null) {
						
						if(msg.obj != null && msg.obj instanceof Exception) {
							
							e = (Exception)msg.obj;
						}
						
						onPushStreamCallbackListener.onPushStreamErrorEvent(e, 305);
					}
					
					break;
	
				case 804:
					if(onPushStreamCallbackListener != null) {
						
						onPushStreamCallbackListener.onPushStreamStopSuccessEvent();
					}
					break;
				case 805:
					if(onPushStreamCallbackListener != null) {
						
						onPushStreamCallbackListener.onCameraPreviewStartSuccessEvent();
					}
	
					break;
				case 806:
					if(onPushStreamCallbackListener != null) {
						
						if(msg.obj != null && msg.obj instanceof Exception) {
							
							e = (Exception)msg.obj;
						}
						
						onPushStreamCallbackListener.onPushStreamErrorEvent(e, 301);
					}
					break;
					
				case 807:
					if(onPushStreamCallbackListener != null) {
	
						onPushStreamCallbackListener.onCameraPreviewStopSuccessEvent();
					}
	
					break;
				case 808:
					if(onPushStreamCallbackListener != null) {
						
						if(msg.obj != null && msg.obj instanceof Exception) {
							
							e = (Exception)msg.obj;
						}
						
						onPushStreamCallbackListener.onPushStreamErrorEvent(e, 302);
					}
					break;
				case 809:
					if(onPushStreamCallbackListener != null) {
						
						if(msg.obj != null && msg.obj instanceof Exception) {
							
							e = (Exception)msg.obj;
						}
						onPushStreamCallbackListener.onPushStreamErrorEvent(e, 303);
					}
					break;
				case 810:
					if(onPushStreamCallbackListener != null) {
						
						// msg.obj is read as a pair: index 0 goes into the message text and index
						// 1 becomes the error code. For example, {7, 310} yields "child_code:7"
						// with code 310.
						if(msg.obj != null && msg.obj instanceof int[]) {
							
							err_code = (int[])msg.obj;
						}

						onPushStreamCallbackListener.onPushStreamErrorEvent(new Exception("child_code:" + err_code[0] + ""), err_code[1]);
					}
					break;
	
				case 811:
					
					if(onPushStreamCallbackListener != null) {
						
						if(msg.obj != null && msg.obj instanceof int[]) {
							
							err_code = (int[])msg.obj;
						}
						
						onPushStreamCallbackListener.onPushStreamErrorEvent(new Exception("child_code:" + err_code[0] + ""), err_code[1]);
					}
					break;
					default:
						break;

			}
		}
	};

	
	private Runnable startRunnable = new Runnable() {
		@Override
		public void run() {
			
			try {
				
				// The start is dropped if a cancel or stop has set the state before this thread
				// runs.
				if (!Constants.isCancel() && !Constants.isStoped()) {

					if(pushStreamLive != null) {

						DebugLog.log("LeHaiPushStreamProxy","--->>cropWidth:" + baseCameraAdapter.getCropVideoWidth()
								+ ",--->>cropHeight:" + baseCameraAdapter.getCropVideoHeight());

						// The recorder is sized from the adapter's crop dimensions, so
						// baseCameraAdapter must exist even though only pushStreamLive is
						// null-checked.
						pushStreamLive.initJNIRecorder(baseCameraAdapter.getCropVideoWidth(), baseCameraAdapter.getCropVideoHeight(), 0, mHandler);
						boolean flag = pushStreamLive.startPushStream();
						
						// Audio polling starts whether or not startPushStream succeeded; only the
						// state and message below depend on flag.
						if (baseAudio != null) {

							baseAudio.startPolling();
						DebugLog.log(TAG,"--->>native_recorder_open()a, time=" + System.currentTimeMillis());
						}
						
						// Success sets STARTED and posts 800. Failure sets STOPED and posts 801,
						// which reports code 304.
						if (flag) {

							Constants.setState(Constants.State.STARTED);
							if(mHandler != null) {
								mHandler.obtainMessage(800).sendToTarget();
							}

						} else {
							Constants.setState(Constants.State.STOPED);
							if(mHandler != null) {

								mHandler.obtainMessage(801).sendToTarget();
							}

						}

						DebugLog.log(TAG,"startRecord()");
					}
				}

			} catch (Exception e) {
				if(mHandler != null) {
					// Any exception thrown during start is forwarded as 802, which also reports
					// code 304.
					mHandler.obtainMessage(802, e).sendToTarget();
				}
			}

		}
	};
	
	

	private Runnable stopRunnable = new Runnable() {
		@Override
		public void run() {

			try {

				// The stream is stopped only when both the live object and the camera adapter
				// exist. If Util reports the "recorder-special" property as special, the preview
				// is then restarted with false.
				if (pushStreamLive != null && baseCameraAdapter != null) {
					pushStreamLive.stopPushStream();
					String recorderSpecial = Util.getProperties(mContext, "recorder-special");
					if (Util.isContaninSpecial(recorderSpecial)) {
						startCameraPreview(false);
					}
				}

			} catch (Exception e) {
				if(mHandler != null) {

					mHandler.obtainMessage(803, e).sendToTarget();
				}
			}

			// This is a separate try block, so audio polling still stops and 804 is still posted
			// after stopping the stream has thrown. Failures in either block post 803, and the
			// finally block leaves the state STOPED in every case.
			try {
				if (baseAudio != null) {
					baseAudio.stopPolling();
				}
				if(mHandler != null) {

					mHandler.obtainMessage(804).sendToTarget();
				}
				
				DebugLog.log(TAG,"stopRecord()");
			} catch (Exception e) {
				if(mHandler != null) {

					mHandler.obtainMessage(803, e).sendToTarget();
				}
			} finally {
				Constants.setState(Constants.State.STOPED);
			}

		}
	};

	private void closeSurface(boolean isNeedDestroy) {
		if(baseCameraAdapter != null) {

			baseCameraAdapter.stopCameraPreview(isNeedDestroy);
		}
	
	}

	@Override
	public void stopPushStream() {
		// Each call starts a new thread and returns at once; the result arrives later through the
		// Handler.
		new Thread(stopRunnable).start();
	}

	/**
	 * Each call starts a new thread; startRunnable rechecks the state before doing anything.
	 */
	@Override
	public void startPushStream() {
		new Thread(startRunnable).start();
	}

	@Override
	public void destroyComponents() {
		// Stops the preview with destroy set to true and then destroys the view before the
		// asynchronous stop. pauseComponents instead passes false and keeps the view.
		closeSurface(true);
		destroyView();
		stopPushStream();
	}

	protected void destroyView() {
		if(baseCameraAdapter != null)
		baseCameraAdapter.destroyView();
	}

	protected void initLive() {
		this.pushStreamLive = new LeHaiLive(mContext);
		DebugLog.log(TAG,"create Live");
	}

	protected void initCameraAdapter() {
		
		// The adapter receives mHandler, the camera id and the processing list before
		// initCameraAdapter runs. The live object and listener are attached after that call.
		this.baseCameraAdapter = new LeHaiCameraAdapter(mContext, mHandler);
		baseCameraAdapter.setCameraId(cameraId);
		baseCameraAdapter.setDataProcessingList(dataProcessingList);
		baseCameraAdapter.initCameraAdapter();
		baseCameraAdapter.setPushStreamLive(pushStreamLive);
		baseCameraAdapter.setOnPushStreamCallbackListener(onPushStreamCallbackListener);
		
		DebugLog.log(TAG,"create Camera success");
	}

	protected void initAudio() {
		this.baseAudio = new LeHaiAudio();
		// The audio source gets the same listener and live object as the camera adapter.
		this.baseAudio.setRecordListener(onPushStreamCallbackListener);
		this.baseAudio.setPushStreamLive(pushStreamLive);
		DebugLog.log(TAG,"create Audio success");

	}

	@Override
	public void pauseComponents() {
		closeSurface(false);
		stopPushStream();
	}

	@Override
	public void setFirstPreview(byte[] data) {
	}

	@Override
	public void setVideoBitrate(int bitrate) {
		if(pushStreamLive!=null)
			pushStreamLive.setVideoBitrate(bitrate);
	}

	@Override
	public Bitmap getScreenShot() {
		return baseCameraAdapter != null ? baseCameraAdapter.getScreenShot() : null;
	}

	@Override
	public ReportInfo getReportInfo() {
		return pushStreamLive != null ? pushStreamLive.getReportInfo() : null;
	}

	@Override
	public boolean hasCameraPermission() {
		return null != baseCameraAdapter ? baseCameraAdapter.hasCameraPermission() : false;
	}

	@Override
	public int getPreviewFrameRate() {
		
		// Falls back to 15 when no adapter exists.
		return baseCameraAdapter != null ? baseCameraAdapter.getPreviewFrameRate() : 15;
	}

	@Override
	public void setDataProcessingList(List<IDataProcessing> dataProcessingList) {
		this.dataProcessingList = dataProcessingList;
	}

}

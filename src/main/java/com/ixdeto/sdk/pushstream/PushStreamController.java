/*
 * Exposes the push-stream API as a process-wide singleton that wraps an IPushStreamProxy. init
 * stores the context, hands fresh parameter objects to Util, records the encode type and builds a
 * LeHaiPushStreamProxy. It then passes that proxy the camera id, processing list and listener
 * before initComponents and sets the state to INIT, so setOnPushStreamCallbackListener and
 * setDataProcessingList must be called before init to have effect. The lifecycle state lives in
 * static Constants, shared with the proxy's worker threads; start and stop read it to drop
 * requests made in the wrong state. Most other methods forward to the proxy and return defaults
 * before init.
 */
package com.ixdeto.sdk.pushstream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.View;

import com.letv.whatslive.jni.ReportInfo;
import com.ixdeto.sdk.pushstream.callback.OnPushStreamCallbackListener;
import com.ixdeto.sdk.pushstream.parameter.PushStreamParameterIn;
import com.ixdeto.sdk.pushstream.parameter.PushStreamParameterOut;
import com.ixdeto.sdk.pushstream.processing.IDataProcessing;
import com.ixdeto.sdk.pushstream.util.Constants;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.pushstream.util.Util;

import java.util.List;

public class PushStreamController {
	private static final String TAG = "PushStreamController";

	private IPushStreamProxy proxy;

	private OnPushStreamCallbackListener onPushStreamCallbackListener;
	private static PushStreamController controller;
	private static Context mContext;
	private List<IDataProcessing> dataProcessingList;


	protected void setPushStreamProxy(IPushStreamProxy proxy) {

		this.proxy = proxy;
	}

	protected PushStreamController() {
		// Each construction resets the shared state to UNINIT; getInstance constructs only once.
		setState(Constants.State.UNINIT);
	}

	/**
	 * The lock plus a second null check ensures that concurrent first calls to getInstance create
	 * a single controller.
	 */
	private synchronized static void create() {
		if (controller == null) {
			controller = new PushStreamController();
		}
	}

	public static PushStreamController getInstance() {

		if (controller == null) {
			create();
		}

		return controller;
	}

	/**
	 * 设置推流视频宽高
	 * 
	 * @param width
	 * @param height
	 */
	public void setVideoSize(int width, int height) {

		Constants.setVideoSize(width, height);
	}

	/******************************** public api ******************************/
	/**
	 * 初始化
	 * 
	 * @param context
	 *            上下文对象
	 */
	public void init(Context context, int cameraId, Constants.EncodeType type) {

		mContext = context;

		// Every init hands Util new parameter objects for this context.
		Util.setPushStreamContext(mContext, new PushStreamParameterOut());
		Util.setPushStreamParameterIn(mContext, new PushStreamParameterIn());
		Constants.type = type;

		proxy = new LeHaiPushStreamProxy(context);

		proxy.setCameraId(cameraId);

		proxy.setDataProcessingList(dataProcessingList);
		
		proxy.setOnPushStreamCallbackListener(onPushStreamCallbackListener);

		proxy.initComponents();
		
		setState(Constants.State.INIT);

	}
	
	public PushStreamParameterOut getPushStreamParameterOut(Context context){
		
	
		
		return Util.getPushStreamContext(context);
	}
	
	public void setPushStreamParameterIn(Context context, PushStreamParameterIn pushStreamParameterIn){
		
		if(null != pushStreamParameterIn) {
			
			Util.setPushStreamParameterIn(context, pushStreamParameterIn);
		}

	}

	public void setState(Constants.State state) {

		Constants.setState(state);
	}

	public Constants.State getState() {

		return Constants.getState();
	}
	
	/**
	 * 开始推流的相关逻辑
	 */
	public void startPushStream(PushStreamPattern pushStreamPattern) {
		switch (pushStreamPattern) {

			case PUSH_STREAM_START:
				// A start is accepted only when the state is not preparing, started or cancelled.
				// The state moves to PREPAREING here, and the proxy's worker thread later sets
				// STARTED or STOPED.
				if (!Constants.isPreparing() && !Constants.isStarted() && !Constants.isCancel()) {

					Constants.setState(Constants.State.PREPAREING);

					if (!Constants.isCancel() && !Constants.isStoped() && proxy != null) {
						proxy.startPushStream();
					}
				}
				break;
			case PUSH_STREAM_PREVIEW:

				if(null != proxy){
					proxy.startCameraPreview(true);
				}

				break;
			default:
				// Only PUSH_STREAM_START and PUSH_STREAM_PREVIEW are valid here; for example,
				// PUSH_STREAM_DESTROY_ALL throws a RuntimeException.
				throw new RuntimeException("PushStreamPattern param is wrong.");
		}
		

	}

	/**
	 * 关闭推流
	 */
	public void stopPushStream(PushStreamPattern pushStreamPattern) {
		// A stop is ignored while a start is preparing, while a stop is already in progress, or
		// before init. CANCEL blocks new starts until the proxy's stop thread sets STOPED. An
		// invalid pattern throws after the state has already become CANCEL.
		if (!Constants.isPreparing() && !Constants.isCancel() && proxy != null) {

			Constants.setState(Constants.State.CANCEL);
			switch (pushStreamPattern) {

				case PUSH_STREAM_DESTROY_ALL:
					proxy.destroyComponents();
					break;

				case PUSH_STREAM_STOP_PUSHSTREAM_ONLY:
					proxy.stopPushStream();
					break;

				case PUSH_STREAM_CAMERA_ALIVE:
					proxy.pauseComponents();
					break;

				default:
					throw new RuntimeException("PushStreamPattern param is wrong.");
			}
		}

	}
	
	
	public View getView(){
		
		// Needs init to have run first, because proxy is used here without a null check.
		return proxy.getView();
	}
	
	
	/**
	 * 设置直播回调监听器
	 * @param onPushStreamCallbackListener
	 */
	public void setOnPushStreamCallbackListener(
			OnPushStreamCallbackListener onPushStreamCallbackListener) {
		this.onPushStreamCallbackListener = onPushStreamCallbackListener;
	}
	

	
	/**
	 * 切换摄像头
	 */
	public void switchCamera(){
	
		if(proxy != null){
			
			proxy.switchCamera();
		}
	}
	
	

	/**
	 * 自动对焦
	 */
	public void autoFocus() {
		
		if(proxy != null){
			
			proxy.autoFocus();
		}
	}

	/**
	 * 触摸测光
	 */
	public void meteringOnTouch(Rect rect) {

		if(proxy != null){
			
			proxy.meteringOnTouch(rect);
		}
	}

	/**
	 * 点击聚焦
	 * @param rect
	 */
	public void focusOnTouch(Rect rect) {
		
		if(proxy != null){
			
			proxy.focusOnTouch(rect);
		}

	}
	
	

	/**
	 * 当前系统是否支持切换摄像机
	 * 
	 * @return 200:支持切换，400：不支持
	 */
	public int isSupportedSwitchCamera() {
		// Counts device cameras directly, so the answer does not depend on init.
		DebugLog.log("chenyg","switchCamera()");
		if (Camera.getNumberOfCameras() <= 1)
			return 400;
		return 200;
	}

	/**
	 * 当前系统是否支持闪光灯
	 */
	public boolean isSupportedFlashMode() {

		return null != proxy ? proxy.isSupportedFlashMode() : false;
	}

	/**
	 * 是否当前为前置摄像头
	 */
	public boolean isFrontCamera() {
		
		return null != proxy ? proxy.isFrontCamera() : false;
	}

	/**
	 * 开启或者关闭闪光灯
	 * @param flag:ture:开启闪光灯；false:关闭闪光灯
	 */
	public void setCameraFlashMode(boolean flag) {
		if(proxy != null){
			
			proxy.setCameraFlashMode(flag);
		}
		
	}

	public boolean isInit() {
		
		return Constants.isInit();
	}

	public boolean isPreparing() {
		
		return Constants.isPreparing();
	}

	public boolean isStarted() {
		
		return Constants.isStarted();
	}

	public boolean isCancel() {
		
		return Constants.isCancel();
	}

	public boolean isStoped() {
		
		return Constants.isStoped();
	}
	
	/**
	 * 获取缩放比率
	 * @return
	 */
	public float getScaleRatio(){
		
		if(proxy!=null){
		
			return proxy.getScaleRatio();
		}
		
		return 0;
	}
	
	/**
	 * 获取到宽高(仅用作改变大小比率)
	 */
	public int[] getPreviewSize(){
		
		if(proxy!=null){
			
			return proxy.getPreviewSize();
		}
		return null;
	}
	
	/**
	 * 设置当前的角度
	 * @param angle
	 */
	public void setCurrentAngle(int angle){
		
		if(proxy != null){
			
			proxy.setCurrentAngle(angle);
		}
	}
	
	/**
	 * 重新设置推流URL
	 * @param url
	 */
	public void setPushUrl(String url){
		
		if(proxy!= null){
			
			proxy.setPushUrl(url);
		}
	}
	

	/**
	 * The first two values are for startPushStream and the last three are for stopPushStream.
	 */
	public enum PushStreamPattern {

		PUSH_STREAM_START, PUSH_STREAM_PREVIEW, PUSH_STREAM_DESTROY_ALL, PUSH_STREAM_STOP_PUSHSTREAM_ONLY, PUSH_STREAM_CAMERA_ALIVE
	}

	/**
	 * 暂停相机
	 */
	public void pauseComponents() {
		if(proxy!= null){
			
			proxy.pauseComponents();
		}
	}

	/**
	 * 发送第一帧,用以实时性
	 * @param data
	 */
	public void setFirstPreview(byte[] data) {
		// Needs init to have run first, because proxy is not null-checked here.
		proxy.setFirstPreview(data);
	}
	
	/**
	 * 设置码率
	 * @param bitrate
	 */
	public void setVideoBitrate(int bitrate){
		if(proxy!=null) proxy.setVideoBitrate(bitrate);
	}
	
	/**
	 * 获取屏幕截图
	 * @return
	 */
	public Bitmap getScreenShot() {
		return null!=proxy ? proxy.getScreenShot() : null;
	}

	/**
	 * 获取上报信息
	 * @return
     */
	public ReportInfo getReportInfo() {
		return null != proxy ? proxy.getReportInfo() : null;
	}


	/**
	 * 是否获取到了摄像头权限
	 * @return
     */
	public boolean hasCameraPermission() {
		return null != proxy ? proxy.hasCameraPermission() : false;
	}

	public int getPreviewFrameRate() {
		// Falls back to 15 before init.
		return proxy != null ? proxy.getPreviewFrameRate() : 15;
	}

	public void setDataProcessingList(List<IDataProcessing> dataProcessingList) {
		this.dataProcessingList = dataProcessingList;
	}
}

/*
 * Runs a live broadcast through a single shared instance that wraps PushStreamExpandController and
 * registers itself as that controller's callback listener. startLive fetches a push URL over HTTP,
 * by plan program id when one is set and normally otherwise. For source type 1 it then asks for an
 * IP, puts it in place of the URL host, and starts pushing and a live status timer. Controller
 * callbacks start or cancel the report timers and are passed on to OnLiveManagerCallbackListener.
 * init must come before startLive, since requests use mContext, and the listener should be set
 * first because several request error paths call it without a null check.
 */
package com.ixdeto.sdk.pushstream.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.letv.whatslive.jni.ReportInfo;
import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.http.exception.HttpException;
import com.ixdeto.sdk.pushstream.IPushStreamProxy;
import com.ixdeto.sdk.pushstream.PushStreamController;
import com.ixdeto.sdk.pushstream.callback.OnPushStreamCallbackListener;
import com.ixdeto.sdk.pushstream.manager.bean.LetvBaseBean;
import com.ixdeto.sdk.pushstream.manager.bean.LiveIPInfo;
import com.ixdeto.sdk.pushstream.manager.bean.LiveParamsInfo;
import com.ixdeto.sdk.pushstream.manager.bean.StartLiveInfo;
import com.ixdeto.sdk.pushstream.manager.callback.OnLiveManagerCallbackListener;
import com.ixdeto.sdk.pushstream.manager.report.AbsLiveTimer;
import com.ixdeto.sdk.pushstream.manager.report.LiveStatusTimer;
import com.ixdeto.sdk.pushstream.manager.report.ReportPer20sTimer;
import com.ixdeto.sdk.pushstream.manager.report.ReportUgcTimer;
import com.ixdeto.sdk.pushstream.manager.request.GetIpRequest;
import com.ixdeto.sdk.pushstream.manager.request.GetLiveInfoRequest;
import com.ixdeto.sdk.pushstream.manager.request.RequestHelper;
import com.ixdeto.sdk.pushstream.manager.request.StartLiveRequest;
import com.ixdeto.sdk.pushstream.manager.request.StartPushLiveRequest;
import com.ixdeto.sdk.pushstream.manager.util.Utils;
import com.ixdeto.sdk.pushstream.processing.IDataProcessing;
import com.ixdeto.sdk.pushstream.util.Constants;
import com.ixdeto.sdk.core.util.DebugLog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LiveManager implements OnPushStreamCallbackListener {
	private static final String TAG = "LiveManager";
	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static LiveManager liveManager;
	private static final int DELAYED_START_TIME = 300;
	private static final int DELAYED_STOP_TIME = 500;
	private PushStreamExpandController mController;
	private Context mContext;
	private RequestHelper requestHelper;
	private StartLiveInfo liveInfo;
	private LiveIPInfo liveipInfo;
	private LiveParamsInfo paramsInfo;
	/**
	 * Guards against duplicate push URL requests: set true before a request and cleared on
	 * responses, before retries, and in stopLive.
	 */
	private boolean isNetting = false;
	private AbsLiveTimer reportPer20sTimer;
	private AbsLiveTimer liveStatusTimer;
	private AbsLiveTimer reportUgcTimer;
	/**
	 * Last controller error code as text; empty until the first onPushStreamErrorEvent.
	 */
	private String errorCode = "";
	/**
	 * "0" until a push start success sets "1"; error 304 sets it back to "0". Used in the end log
	 * and the UGC report.
	 */
	private String pushCode="0";
	private String errorMsg="";
	/**
	 * Only written when error 304 arrives.
	 */
	private String codeReasonString="";
	/**
	 * Holds the start timestamp while the IP request runs, then is overwritten with the elapsed
	 * milliseconds.
	 */
	private long requestIPTime;
	/**
	 * Non-null makes startLive push straight away without a request; stopLive resets it to null.
	 */
	private String pushUrl;
	private String userId;
	/**
	 * True once the live info request returns a parsed bean; init resets it to false.
	 */
	private boolean readyStart;
	private String appId;
	/**
	 * Passed to the controller only inside init, so it must be set before init to take effect.
	 */
	private List<IDataProcessing> dataProcessingList;
	OnLiveManagerCallbackListener onLiveManagerListener;
	
	/**
	 * startLive accepts only LIVE_START and LIVE_PREVIEW, and stopLive only the other three; any
	 * other value throws RuntimeException.
	 */
	public enum LivePattern {
		LIVE_START, // 开始直播
		LIVE_PREVIEW, // 开始预览
		LIVE_DESTROY_ALL, // 全销毁功能，包括摄像头和推流器
		LIVE_STOP_PUSHSTREAM_ONLY, // 只停止推流功能，d摄像头还继续预览
		LIVE_CAMERA_ALIVE
	}
	/**
	 * 
	 * set the livePlanId
	 * 
	 * @param planProgramId
	 */
	public void setPlanProgramId(String planProgramId) {
		// A non-empty value makes startLive use the schedule request instead of the normal one.
		this.planProgramId = planProgramId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
	 
	public String getErrorCode() {
		return errorCode;
	}
	/**
	 * set the live pushurl.
	 * 
	 * @param pushUrl
	 */
	public void setPushUrl(String pushUrl) {
		this.pushUrl = pushUrl;
	}
	public String getPushUrl() {
		return pushUrl;
	}
	 
	public boolean isNetting() {
		return isNetting;
	}
	public void setNetting(boolean isNetting) {
		this.isNetting = isNetting;
		DebugLog.log(TAG,"isNetting:"+isNetting);
	}

	/**
	 * Sends the end log with fields taken from liveipInfo and liveInfo, using empty strings for
	 * either one when it is null, together with the current pushCode and codeReasonString.
	 */
	public void reportPushEndLog(Context context,String errormsg,String reason){
		requestHelper.reportPushEndLog(context,mController,liveipInfo!=null?String.valueOf(liveipInfo.httpStatus):"",liveipInfo!=null?String.valueOf(liveipInfo.ips):"",liveipInfo!=null?String.valueOf(liveipInfo.ip):"",userId,liveInfo!=null?String.valueOf(liveInfo.sid):"",liveInfo!=null?String.valueOf(liveInfo.uid):"",appId,liveInfo!=null?String.valueOf(liveInfo.activityId):"",liveInfo!=null?String.valueOf(liveInfo.pushurl):"",liveInfo!=null?String.valueOf(liveInfo.pushurl):"",pushCode, liveInfo!=null?String.valueOf(liveInfo.pushurl):"", codeReasonString,"0","",reason);
	}
	/**
	 * Returns the push stream is initialized or not.
	 * 
	 * @return
	 */
	public boolean isInit() {
		return mController.isInit();
	}

	/**
	 * Returns the push stream is preparing or not.
	 * 
	 * @return
	 */
	public boolean isPreparing() {
		return mController.isPreparing();
	}

	/**
	 * returns the push stream is started or not.
	 * 
	 * @return
	 */
	public boolean isStarted() {
		return mController.isStarted();
	}

	/**
	 * Returns the push stream is cancelled or not.
	 * 
	 * @return
	 */
	public boolean isCancel() {
		return mController.isCancel();
	}
	
	public boolean isStoped() {
		return mController.isStoped();
	}
	
	public void setPublicBody(Object obj) {
		requestHelper.setPublicBody(obj);
	}
	/**
	 * set the LiveParamsInfo
	 * 
	 * @param paramsInfo
	 */
	public void setParamsInfo(LiveParamsInfo paramsInfo) {
		this.paramsInfo = paramsInfo;
	}

	/**
	 * set the userId
	 * 
	 * @param userId
	 */
	public void setUid(String userId) {
		this.userId = userId;
	}
	
	public boolean isReadyStart() {
		return readyStart;
	}
	
	/**
	 * Set the callback listener of the liveManager
	 * 
	 * @param onLiveManagerListener
	 *            OnLiveManagerCallbackListener
	 */
	public void setOnLiveManagerListener(OnLiveManagerCallbackListener onLiveManagerListener) {
		this.onLiveManagerListener = onLiveManagerListener;
	}
	/**
	 * get the instance of LiveManager
	 * 
	 * @return
	 */
	public static LiveManager getInstance() {
		if (liveManager == null) {
			liveManager = new LiveManager();
		}
		return liveManager;
	}

	private LiveManager() {
		// The controller reports its events back to this instance's callback methods from here on.
		mController = PushStreamExpandController.getInstance();
		mController.setOnPushStreamCallbackListener(this);
		requestHelper = RequestHelper.getInstance();
		 
	}

	/**
	 * Init the PushStreamController function. Please call this before use
	 * PushStreamController.
	 * 
	 * @param mContext
	 * @param pushStreamType
	 * @param cameraId
	 */
	public void init(Context mContext, PushStreamExpandController.PushStreamType pushStreamType, int cameraId) {
		// Each init clears readyStart and always selects soft encoding.
		this.mContext = mContext;
		readyStart = false;
		if (dataProcessingList != null) {
			mController.setDataProcessingList(dataProcessingList);
		}
		mController.init(this.mContext, pushStreamType, cameraId, Constants.EncodeType.softEncode);
	}
	
	public void init(Context mContext, PushStreamExpandController.PushStreamType pushStreamType, int cameraId,IPushStreamProxy mCustomerProxy) {
		this.mContext = mContext;
		readyStart = false;
		if (dataProcessingList != null) {
			mController.setDataProcessingList(dataProcessingList);
		}
		
		mController.init(this.mContext, pushStreamType, cameraId, Constants.EncodeType.softEncode,mCustomerProxy);
	}
	/**
	 * When true, a push URL response closes the room instead of starting. Delayed retries check it
	 * again because a pause may happen during the wait.
	 */
	boolean hasPaused ;
	public void setHasPaused(boolean hasPaused){
		this.hasPaused = hasPaused;
	}
	
	@Override
	public void onPushStreamErrorEvent(Exception exception, int errorCode) {
		// Only code 304 records a message and reason for later reports; every code still updates
		// errorCode and reaches the listener.
		if(errorCode == 304){
			pushCode = "0";
			errorMsg = exception != null ? exception.getMessage() : String.valueOf(errorCode);
			codeReasonString =  String.valueOf(errorCode);
		}
		this.errorCode = String.valueOf(errorCode);
		DebugLog.log("LeHaiPushSteram", "------------------errorInfo:errorCode is " + errorCode + ",exception is " + (exception != null ? exception.getMessage() : null));
		if (onLiveManagerListener != null) {
			onLiveManagerListener.onLiveErrorEvent(exception, errorCode);
		}
	}

	@Override
	public void onPushStreamStartSuccessEvent() {
		// Set before the timers start so that a newly built UGC timer receives "1" as its
		// pushCode.
		pushCode = "1";
		startReportPer20sTimer();
		startreportUgcTimer();
		if (onLiveManagerListener != null) {
			onLiveManagerListener.onPushStreamStartSuccessEvent();
		}
	}

	@Override
	public void onPushStreamStopSuccessEvent() {
		// A stop success cancels all three timers and clears them, so the next start builds fresh
		// ones.
		cancelReportPer20sTimer();
		cancelLiveStatusTimer();
		cancelreportUgcTimer();
		if (onLiveManagerListener != null) {
			onLiveManagerListener.onPushStreamStopSuccessEvent();
		}
	}

	@Override
	public void onCameraPreviewStartSuccessEvent() {

		if (onLiveManagerListener != null) {
			onLiveManagerListener.onCameraPreviewStartSuccessEvent();
		}
	}

	public void startLive(LivePattern livePattern, boolean expectingPreviewToContinue) {
		switch (livePattern) {
		case LIVE_START: // 开始直播
			// If there is already a pushurl, do not request again.
			if (expectingPreviewToContinue || pushUrl != null) {
				startPushStream();
			} else if (!isNetting()) {
				// 防止多次点击重复请求
				DebugLog.log(TAG, "****************1");
				// The flag is set before the controller state check. If the controller is
				// preparing or started, no request is made and the flag stays true until stopLive
				// or setNetting(false).
				setNetting(true);
				if (!mController.isPreparing() && !mController.isStarted()) {
					// TextUtils.isEmpty is true for both null and "", so either one falls back to
					// the normal request.
					if (TextUtils.isEmpty(planProgramId)) {
						requestNormalPushUrl();
					} else {
						requestSchedulePushUrl();
					}
				}
			}
			break;
		case LIVE_PREVIEW: // 开始预览
			mController.startPushStream(PushStreamController.PushStreamPattern.PUSH_STREAM_PREVIEW);
			break;
		default:
			throw new RuntimeException("LivePattern param is wrong.");
		}
	}

	/**
	 * Requests a push URL with paramsInfo. The request object made here also parses the response,
	 * and a null bean, a null response or a network error reports code 407 to the listener.
	 */
	private void requestNormalPushUrl() {
		final StartLiveRequest request = new StartLiveRequest();
		requestHelper.requestPushUrl(mContext, paramsInfo, new LetvCallback.OnLetvSuccessListener() {

			@Override
			public void onSuccess(Object response) {
				setNetting(false);
				LetvBaseBean letvBaseBean = (LetvBaseBean) request.parser(response);
				if (letvBaseBean != null && response != null) {
					// false marks the normal request path; parseLivePushUrlResponse does not read
					// this flag.
					parseLivePushUrlResponse(letvBaseBean, (String) response, false);
				} else {
					onLiveManagerListener.onLiveErrorEvent(
							new Exception("网络请求返回值异常:" + LetvBaseBean.class.getName() + "is null."),
							407);
				}
			}
		}, new LetvCallback.OnLetvErrorListener() {

			@Override
			public void onError(HttpException error) {
				if (error != null) {
					error.printStackTrace();
				}
				setNetting(false);
				onLiveManagerListener.onLiveErrorEvent(error, 407);
			}
		}, request);
	}

	private String planProgramId;

	/**
	 * Same flow as requestNormalPushUrl, but keyed by planProgramId and parsed with
	 * StartPushLiveRequest.
	 */
	private void requestSchedulePushUrl() {
		long start = System.currentTimeMillis();
		final StartPushLiveRequest request = new StartPushLiveRequest();
		requestHelper.requestSchedulePushUrl(mContext, planProgramId, new LetvCallback.OnLetvSuccessListener() {

			@Override
			public void onSuccess(Object response) {
				setNetting(false);
				LetvBaseBean letvBaseBean = (LetvBaseBean) request.parser(response);
				if (letvBaseBean != null && response != null) {
					parseLivePushUrlResponse(letvBaseBean, (String) response, true);
				} else {
					onLiveManagerListener.onLiveErrorEvent(
							new Exception("网络请求返回值异常:" + LetvBaseBean.class.getName() + "is null."),
							407);
				}
			}
		}, new LetvCallback.OnLetvErrorListener() {

			@Override
			public void onError(HttpException error) {
				if (error != null) {
					error.printStackTrace();
				}
				setNetting(false);
				onLiveManagerListener.onLiveErrorEvent(error, 407);
			}
		}, request);
	}

	
	@Override
	public void onCameraPreviewStopSuccessEvent() {
		if (onLiveManagerListener != null) {
			onLiveManagerListener.onCameraPreviewStopSuccessEvent();
		}
	}

	@Override
	public void onPushStreamPrintEvent(String TAG, String printStr) {
		// Print events are only written to the log file and are not passed to the listener.
		Utils.saveLogFile(TAG, printStr);

	}

	/**
	 * start push stream
	 * 
	 * @param letvBaseBean
	 * @param response
	 * @param schedulFlag
	 */
	final void parseLivePushUrlResponse(LetvBaseBean letvBaseBean, final String response, boolean schedulFlag) {
		// Routes a parsed push URL response. A pause closes the room, result "601" with error
		// "E004" ends with code 407, any other result that is not "200" retries after 3000 ms, and
		// "200" moves on to pushing. Any exception, such as a cast failure, only clears isNetting
		// and does not notify the listener.
		try {
			liveInfo = (StartLiveInfo) letvBaseBean;
			if(hasPaused){
				setNetting(false);
				requestHelper.requestCloseLive(mContext, liveInfo.roomId);
			}else{
				if ("601".equals(liveInfo.result)) {
					if ("E004".equals(liveInfo.error)) {
						setNetting(false);
						onLiveManagerListener.onLiveErrorEvent(new Exception("try to get pushUrl error,liveInfo.result is " + liveInfo.result),
								407);
						return;
					}
					// try again
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							setNetting(false);
							if(hasPaused)return;
							DebugLog.log(TAG, "****************2");
							startLive(LivePattern.LIVE_START, false);
						}
					}, 3000);
				} else if (!"200".equals(liveInfo.result)) {
					// try again
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							setNetting(false);
							if(hasPaused)return;
							DebugLog.log(TAG, "****************3");
							startLive(LivePattern.LIVE_START, false);
						}
					}, 3000);
				} else {
					if (onLiveManagerListener != null) {
						// The listener receives the raw response before the push URL is used.
						onLiveManagerListener.onStartLiveInfoResponseEvent(response, paramsInfo, false);
					}
					// Stored now, and for source type 1 overwritten later by
					// parseLiveIpInfoResponse with the rewritten URL.
					pushUrl = liveInfo.pushurl; 
					// Only source type 1 takes the IP lookup; any other value starts pushing at
					// once.
					if (liveInfo.sourceType == 1) {
						requestIPTime = System.currentTimeMillis();
						final GetIpRequest request = new GetIpRequest();
						requestHelper.requestLiveIpInfo(mContext, new LetvCallback.OnLetvSuccessListener() {

							@Override
							public void onSuccess(Object response) {
								LetvBaseBean letvBaseBean = (LetvBaseBean) request.parser(response);
								if (letvBaseBean == null) {
									setNetting(false);
									onLiveManagerListener.onLiveErrorEvent(
											new Exception("网络请求返回值异常:" + LetvBaseBean.class.getName() + "is null."),
											407);
								} else {
									parseLiveIpInfoResponse(letvBaseBean);
								}
							}
						}, new LetvCallback.OnLetvErrorListener() {

							@Override
							public void onError(HttpException error) {
								setNetting(false);
								onLiveManagerListener.onLiveErrorEvent(error,
										407);
								Log.e(TAG, String.valueOf(error != null ? error.getMessage() : null));
							}
						}, request);
					} else {
						startPushStream();
					}
				}
			}
			
		} catch (Exception e) {
			setNetting(false);
			e.printStackTrace();
		}
	}

	/**
	 * start push stream
	 * 
	 * @param letvBaseBean
	 */
	final void parseLiveIpInfoResponse(LetvBaseBean letvBaseBean) {
        // The DNS status sent by reportDNSLog: "1" by default, "0" only when a non-empty IP came
        // back.
        String stutas = "1";
        try {
            liveipInfo = (LiveIPInfo) letvBaseBean;
            if (liveipInfo != null && !TextUtils.isEmpty(liveipInfo.ip)) {
                stutas = "0";
                Pattern p = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+");
                Matcher m = p.matcher(liveInfo.pushurl);
                if (m.find()) {
                    // String.replace changes every occurrence of the matched host text, not only
                    // the first.
                    liveInfo.pushurl = liveInfo.pushurl.replace(m.group(), liveipInfo.ip);
                }
            }
            // Elapsed milliseconds since requestIPTime was set in parseLivePushUrlResponse, saved
            // under "lastHttpDNSTime".
            requestIPTime = System.currentTimeMillis() - requestIPTime;
            Utils.putString("lastHttpDNSTime", requestIPTime+"", mContext);
            pushUrl = liveInfo.pushurl;
            if (onLiveManagerListener != null) {
                onLiveManagerListener.onRequestPushUrlSuccessEvent(liveInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when parsing throws, so isNetting is always cleared here.
            setNetting(false);
        }
        // Pushing continues whenever liveInfo exists, even if the IP bean was empty or parsing
        // failed; the URL then stays as the server gave it.
        if (liveInfo != null) {
            startPushStream();
            // request the info for liveInfo.roomId
            final GetLiveInfoRequest request = new GetLiveInfoRequest();
            // Fetches room info after pushing has begun; a parsed bean sets readyStart, and a
            // failure reports code 408.
            requestHelper.requestLiveInfo(mContext, liveInfo.roomId, new LetvCallback.OnLetvSuccessListener() {

                @Override
                public void onSuccess(Object response) {
                    LetvBaseBean letvBaseBean = (LetvBaseBean) request.parser(response);
                    if (letvBaseBean == null) {
                        setNetting(false);
                        onLiveManagerListener.onLiveErrorEvent(
                                new Exception("网络请求返回值异常:" + LetvBaseBean.class.getName() + "is null."),
                                408);
                    } else {
                        parseLiveInfoResponse(letvBaseBean);
                    }
                }
            }, new LetvCallback.OnLetvErrorListener() {

                @Override
                public void onError(HttpException error) {
                    setNetting(false);
                    onLiveManagerListener.onLiveErrorEvent(error,
                            408);
                    Log.e(TAG, String.valueOf(error != null ? error.getMessage() : null));
                }
            }, request);
            // Started after the push request; repeated calls keep the existing timer.
            startLiveStatusTimer();
            // The DNS log is only sent when setUid supplied a user id.
            if (userId != null) {
                requestHelper.reportDNSLog(mContext, liveipInfo != null && !TextUtils.isEmpty(liveipInfo.ip) ? liveipInfo.ip : "",
                        stutas, "", userId, liveInfo != null&&!TextUtils.isEmpty(liveInfo.activityId) ? liveInfo.activityId : "");
            }
        }

    }

	private void startLiveStatusTimer() {
		// Built once with the activityId of that time, and runs until cancelLiveStatusTimer clears
		// it.
		if (liveStatusTimer == null) {
			liveStatusTimer = new LiveStatusTimer(mContext, liveInfo.activityId, onLiveManagerListener);
			liveStatusTimer.start();
		}
	}

	final void parseLiveInfoResponse(LetvBaseBean letvBaseBean) {
		if (letvBaseBean != null) {
			readyStart = true;
		}
	}

	private void startPushStream() {
		// The URL must be set before the start call; it may be null when startLive was called with
		// expectingPreviewToContinue.
		mController.setPushUrl(pushUrl);
		mController.startPushStream(PushStreamController.PushStreamPattern.PUSH_STREAM_START);
	}

	/**
	 * Cancels all timers before stopping the controller. Whatever happens, the finally block
	 * clears isNetting, closes the room when roomId is not -1, and nulls pushUrl and liveInfo so
	 * the next LIVE_START requests a new URL.
	 */
	public void stopLive(LivePattern livePattern) {
		try {
			cancelReportPer20sTimer();
			cancelLiveStatusTimer();
			cancelreportUgcTimer();
			switch (livePattern) {
			case LIVE_DESTROY_ALL:
				mController.stopPushStream(PushStreamController.PushStreamPattern.PUSH_STREAM_DESTROY_ALL); // 全部销毁掉
				break;
			case LIVE_STOP_PUSHSTREAM_ONLY:
				DebugLog.log(TAG, "99999999999");
				mController.stopPushStream(PushStreamController.PushStreamPattern.PUSH_STREAM_STOP_PUSHSTREAM_ONLY);// 只销毁推流
				break;
			case LIVE_CAMERA_ALIVE:
				mController.stopPushStream(PushStreamController.PushStreamPattern.PUSH_STREAM_CAMERA_ALIVE);
				break;
			default:
				throw new RuntimeException("LivePattern param is wrong.");
			}
			// Reached only when the stop call does not throw; an exception leaves liveipInfo set.
			liveipInfo = null;
		} catch (Exception e) {
			// A controller failure or a wrong pattern is reported to the listener as code 305.
			onLiveManagerListener.onLiveErrorEvent(e, 305);
		} finally {
			setNetting(false);
			if(liveInfo!=null&&liveInfo.roomId!=-1){
				requestHelper.requestCloseLive(mContext,liveInfo.roomId);
			}
			pushUrl = null;
			liveInfo = null;
		}

	}
	
	public void setCameraFlashMode(boolean isOn) {
		if (mController != null) {
			mController.setCameraFlashMode(isOn);
		}
	}

	public int switchCamera() {
		if (mController != null) {
			mController.switchCamera();
		}
		// Returns 0 whether or not a controller exists.
		return 0;
	}

	public void focusOnTouch(Rect rect) {
		if (mController != null) {
			mController.focusOnTouch(rect);
		}
	}

	public View getView() {
		return mController.getView();
	}
	
	public boolean isFrontCamera(){
		if (mController != null) {
			return mController.isFrontCamera();
		}
		return false;
	}
	
	public boolean isSupportedFlashMode(){
		if (mController != null) {
			return mController.isSupportedFlashMode();
		}
		return false;
	}
	
	public int isSupportedSwitchCamera(){
		if (mController != null) {
			return mController.isSupportedSwitchCamera();
		}
		return 200;
	}
	
	public boolean isStated(){
		if (mController != null) {
			return  mController.isStarted();
		}
		return false;
	}
	
	private void cancelLiveStatusTimer() {
		if (liveStatusTimer != null) {
			liveStatusTimer.cancel();
			liveStatusTimer = null;
		}
	}

	private void cancelreportUgcTimer() {
		if (reportUgcTimer != null) {
			reportUgcTimer.cancel();
			reportUgcTimer = null;
		}
	}

	/**
	 * Like the other cancel methods, this clears the instance, so startReportPer20sTimer builds a
	 * new timer with the current activityId.
	 */
	private void cancelReportPer20sTimer() {
		if (reportPer20sTimer != null) {
			reportPer20sTimer.cancel();
			reportPer20sTimer = null;
		}
	}

	private void startReportPer20sTimer() {
		// Built once while null, using the activityId of that time; start is called on every push
		// start success.
		if (reportPer20sTimer == null) {
			reportPer20sTimer = new ReportPer20sTimer(mContext, mController, liveInfo != null ? liveInfo.activityId : "");
		}
		reportPer20sTimer.start();
	}
	
	private void startreportUgcTimer() {
		if (reportUgcTimer == null) {
			// Values are captured when the timer is built, so a later change to errorMsg or
			// pushCode does not reach an existing timer.
			reportUgcTimer = new ReportUgcTimer(mContext, mController, userId, liveipInfo!=null?String.valueOf(liveipInfo.ip):"", liveipInfo!=null?String.valueOf(liveipInfo.ips):"", appId, liveInfo!=null?String.valueOf(liveInfo.uid):"",liveInfo!=null? String.valueOf(liveInfo.sid):"", liveInfo!=null?String.valueOf(liveInfo.activityId):"", liveipInfo!=null?String.valueOf(liveipInfo.httpStatus):"", liveInfo!=null?String.valueOf(liveInfo.pushurl):"", errorMsg, pushCode, "0","");
		}
		reportUgcTimer.start();
	}

	public Bitmap getScreenShot() {
		return mController != null ? mController.getScreenShot() : null;
	}

	public void setVideoBitrate(int bitrate) {
		if (mController != null) {
			mController.setVideoBitrate(bitrate);
		}
	}

	public ReportInfo getReportInfo() {
		return mController != null ? mController.getReportInfo() : null;
	}

	public int getPreviewFrameRate() {
		// Falls back to 15 when there is no controller.
		return mController != null ? mController.getPreviewFrameRate() : 15;
	}

	public boolean hasCameraPermission() {
		return mController != null ? mController.hasCameraPermission() : false;
	}
	/**
	 * Has effect only if called before init, which passes the list to the controller.
	 */
	public void setDataProcessingList(List<IDataProcessing> dataProcessingList){
		this.dataProcessingList = dataProcessingList;
	}
}

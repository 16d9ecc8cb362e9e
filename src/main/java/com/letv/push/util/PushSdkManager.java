/*
 * Initializes the SDK's shared helpers and routes numbered actions to them. Construction stores
 * the context in a static field and sets up PrefsManager and NetworkUtils. handleAction parses the
 * JSON parameter into a ServiceActionModel, dispatches on msgType, and reports to the callback
 * either at once or from a ThreadPools worker. release disconnects and nulls the static context,
 * after which getAppContext returns null.
 */
package com.letv.push.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.letv.push.callback.RegisterCallback;
import com.letv.push.callback.ResultCallback;
import com.letv.push.constant.MsgType;
import com.letv.push.constant.ResultCode;
import com.letv.push.constant.SdkUtil;
import com.letv.push.connection.ConnectionManager;
import com.letv.push.log.Logger;
import com.letv.push.handler.MessageSender;
import com.letv.push.handler.PushCallback;
import com.letv.push.model.ServiceActionModel;
import com.letv.push.nsd.channel.NsdServiceManager;

import java.util.Arrays;
import java.util.List;

public class PushSdkManager {

	/**
	 * Static, so it is shared by all instances, and the most recently constructed instance's
	 * context wins.
	 */
	private static Context appContext;

	public PushSdkManager(Context context) {
		appContext = context;
		initSdk(context);
	}

	private void initSdk(Context context) {
		String version = "2.0";
		Logger.getInstance().debug("init sdk version:" + version);
		// PrefsManager.init has effect only on its first call in the process.
		PrefsManager.init(context);
		NetworkUtils.init(context);
		NetworkUtils.init(ConnectionManager.getInstance(context));
	}

	/*
	 * Disconnects and drops the stored context.
	 */
	public void release() {
		ConnectionManager.getInstance(appContext).disconnect();
		appContext = null;
	}

	/**
	 * Synchronized on the instance, so dispatches run one at a time. Work handed to executors
	 * still runs after this method returns.
	 */
	public synchronized void handleAction(int msgType, String param, final ResultCallback callback) {
		if (callback == null) {
			Logger.getInstance().error("handleAction callback is null");
			return;
		}

		ServiceActionModel sam = null;
		try {
			sam = JSON.parseObject(param, ServiceActionModel.class);
			Logger.getInstance().debug("handleAction:iscibn:" + sam.isCIBN());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A parse exception, or a parse that yields null, is reported to the callback as
		// DO_ACTION_PARAM_ERROR.
		if (sam == null) {
			Logger.getInstance().error("handleAction model is null");
			callback.onResult(ResultCode.DO_ACTION_PARAM_ERROR.getCode(), ResultCode.DO_ACTION_PARAM_ERROR.getMsg());
			return;
		}
		if (msgType == MsgType.START_REMOTE_CONNECTION.getType()) {
			Logger.getInstance().info("handleAction START_REMOTE_CONNECTION,and save configuration");
			SdkUtil.setCIBN(sam.isCIBN());
			SdkUtil.setHttpDomain(sam.getHttpDomain());
			SdkUtil.setCountryCode(sam.getCountryCode());

			ConnectionManager.getInstance(appContext).connect(sam);
			// Success is reported as soon as connect returns.
			callback.onResult(ResultCode.DO_ACTION_SUCCESS.getCode(), ResultCode.DO_ACTION_SUCCESS.getMsg());
		} else if (msgType == MsgType.SEND_P2P_MSG.getType()) {
			Logger.getInstance().error("handleAction SEND_P2P_MSG");
			// The result is delivered by MessageSender on one of the five pool threads, not here.
			ThreadPools.getFixedExecutor().submit(new MessageSender(ConnectionManager.channel, sam, callback));
		} else if (msgType == MsgType.GET_LOCAL_DEVICES.getType()) {
			if (sam.getNsdName() == null) {
				Logger.getInstance().error("handleAction nsd name is null");
				callback.onResult(ResultCode.DO_ACTION_PARAM_ERROR.getCode(), ResultCode.DO_ACTION_PARAM_ERROR.getMsg());
				return;
			}
			// Names are comma-separated and not trimmed. For example, "a.b, c.d" gives "a.b" and "
			// c.d".
			final List<String> nsdNames = Arrays.asList(sam.getNsdName().split(","));
			// The single-thread executor runs discovery requests one after another in submission
			// order.
			ThreadPools.getSingleExecutor().submit(new Runnable() {

				@Override
				public void run() {
					// Searches the local network for devices serving these nsd names (app packages).
					PushCallback devicesCallback = new PushCallback(new RegisterCallback() {
						@Override
						public void onResult(String code, Object devices) {
							// The device result is turned into JSON text before it is passed on.
							callback.onResult(code, JSON.toJSONString(devices));
						}
					});
					devicesCallback.setCode(ResultCode.DO_ACTION_FAIL.getCode());
					devicesCallback.startTimer();
					NsdServiceManager.getInstance(appContext).getNsdService().discoverServices(nsdNames, devicesCallback);
				}
			});
		} else if (msgType == MsgType.SET_LOG_LEVEL.getType()) {
			if(sam.getLogLevel() != null){
				Logger.getInstance().setLogLevel(sam.getLogLevel());	
			}
			callback.onResult(ResultCode.DO_ACTION_SUCCESS.getCode(), ResultCode.DO_ACTION_SUCCESS.getMsg());
		} else {
			// Any other msgType is answered with DO_ACTION_FAIL.
			callback.onResult(ResultCode.DO_ACTION_FAIL.getCode(), ResultCode.DO_ACTION_FAIL.getMsg());
		}
	}

	public static Context getAppContext() {
		return appContext;
	}
}

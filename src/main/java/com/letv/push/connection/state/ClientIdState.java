/*
 * Step that asks the server for a client id. execute() gets a URL through DomainRequester and
 * sends the device UUID and the app key to it. The callback then stores the returned id in the
 * shared model and moves on, or retries this step.
 */
package com.letv.push.connection.state;

import android.content.Context;

import com.letv.push.domain.DomainRequester;
import com.letv.push.http.bean.CommonResponse;
import com.letv.push.http.common.TaskCallBack;
import com.letv.push.http.model.GetClientInfoResponse;
import com.letv.push.http.parameter.GetClientIdParameter;
import com.letv.push.http.request.GetClientIdRequest;
import com.letv.push.log.Logger;
import com.letv.push.util.DeviceUtils;
import com.letv.push.util.StringUtils;

/**
 * desc  :获取cid的具体动作类
 */
class ClientIdState extends BaseConnectState {

	public ClientIdState(Context context, StateListener listener, StateHandlerModel handler) {
		super(context, listener, handler);
		
		this.start();
	}

	@Override
	void start() {
		this.setCurrentState(ConnectState.IN_GETTING_CID);//处于正在获取cid的状态
	}

	@Override
	public void execute() {
		// Without a model or an app key no request can be built, so the step goes straight to
		// ERROR.
		if (handler != null && !StringUtils.isEmptyOrNull(handler.getAppKey())) {
			//向服务器发送相应的请求获取cid
			DomainRequester.sendRequest(context, new DomainRequester.UrlCallback() {

				@Override
				public void onUrl(String url) {
					GetClientIdRequest request = new GetClientIdRequest(context, callback, url);
					GetClientIdParameter param = new GetClientIdParameter(DeviceUtils.getUuid(context), handler.getAppKey());
					request.execute(param.combineParams());
				}

			}, callback);
		} else {
			this.enterError();
		}
	}
	
	/**
	 * The same callback is given both to DomainRequester.sendRequest and to GetClientIdRequest.
	 */
	final TaskCallBack callback = new TaskCallBack() {

		@Override
		public void callback(String code, Object value) {
			Logger.getLogger().debug("R,GetClientIdRequest callback code=" + code);
			boolean isSuc = false;
			// Only code "0" with a non-empty client id counts as success. For example, code "0"
			// with null data or an empty id still ends in reset().
			if ("0".equals(code)) {

				if (value != null) {
					@SuppressWarnings("unchecked")
					CommonResponse response = (CommonResponse) value;
					GetClientInfoResponse clientResult = (GetClientInfoResponse) response.getData();
					if (!(clientResult == null) && !StringUtils.isEmptyOrNull(clientResult.getClientid())) {
						isSuc = true;
						handler.setClientId(clientResult.getClientid());
					}
				}
			}

			// Success moves on to IN_GETTING_CONINFO. Anything else re-reports IN_GETTING_CID with
			// isReset true so the listener can try again.
			if (isSuc) {
				//获取cid成功，则进行下一步处理
				ClientIdState.this.moveNext(ConnectState.IN_GETTING_CONINFO);
			} else {
				//重置
				ClientIdState.this.reset();
			}
		}

	};
	

}

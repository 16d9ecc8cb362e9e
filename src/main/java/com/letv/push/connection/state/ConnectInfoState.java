/*
 * Step that fetches connection details once a client id exists. It sends the client id, app key,
 * last session id and region to a URL obtained from DomainRequester. The callback saves the token,
 * the time it was fetched, its expiry, the session id and the address list into the shared model,
 * where SocketConnectState reads them.
 */
package com.letv.push.connection.state;

import android.content.Context;

import com.letv.push.constant.SdkUtil;
import com.letv.push.domain.DomainRequester;
import com.letv.push.http.bean.CommonResponse;
import com.letv.push.http.common.TaskCallBack;
import com.letv.push.http.model.GetConnectInfoResponse;
import com.letv.push.http.parameter.GetConnectInfoParameter;
import com.letv.push.http.request.GetConnectInfoRequest;
import com.letv.push.log.Logger;
import com.letv.push.util.StringUtils;

import java.util.List;

/**
 * desc  :获取连接信息
 */
class ConnectInfoState extends BaseConnectState{
	
	/**
	 * Success needs code "0", a non-null data object and a non-empty ipList. The token, session id
	 * and list are written to the model before the list is checked, so a reply with a null list
	 * still overwrites the stored values.
	 */
	private TaskCallBack callback = new TaskCallBack() {
		@Override
		public void callback(String code, Object value) {
			Logger.getLogger().debug("R,device getconnectinfo-request callback code=" + code);
			boolean isSuc = false;
			if ("0".equals(code)) {

				if (value != null) {
					@SuppressWarnings("unchecked")
					CommonResponse response = (CommonResponse) value;
					GetConnectInfoResponse connectResult = (GetConnectInfoResponse) response.getData();
					if (connectResult != null) {

						String token = connectResult.getToken();
						// Expiry is stored only when present; a missing value leaves the previous
						// expireTime in place.
						if(connectResult.getExpire() != null){
							handler.setExpireTime(connectResult.getExpire().longValue());
						}else{
							Logger.getLogger().debug("getExpire is null");
						}
						handler.setToken(token);
						// This epoch-millisecond fetch time is the base for the token age check in
						// SocketConnectState.
						handler.setTokenTime(System.currentTimeMillis());
						Logger.getLogger().debug("R,curGetTokenTime:" + handler.getTokenTime() + ",expire:" + handler.getExpireTime());

						List<String> ipList = connectResult.getIpList();
						Long sessionid = connectResult.getSessionid();
						
						handler.setSessionId(sessionid);
						handler.setIpList(ipList);

						Logger.getLogger().debug("R,save sessionid:" + sessionid);

						if ((ipList != null) && ipList.size() > 0) {
							isSuc = true;

							Logger.getLogger().info("R,ipList:" + ipList.size());

						}
					}
				}
			}

			if (isSuc) {
				// Success moves on to START_CONNECT. Any failure re-reports IN_GETTING_CONINFO as
				// a reset.
				ConnectInfoState.this.moveNext(ConnectState.START_CONNECT);
			} else {
				ConnectInfoState.this.reset();
			}
		}
	};

	public ConnectInfoState(Context context, StateListener listener, StateHandlerModel handler) {
		super(context, listener, handler);
		
		this.start();
	}

	@Override
	void start() {
		this.setCurrentState(ConnectState.IN_GETTING_CONINFO);//处于正在获取ip和token的连接初始状态
	}

	@Override
	public void execute() {
		if (handler != null && !StringUtils.isEmptyOrNull(handler.getAppKey())) {
			// A missing client id sends control back one stage instead of going to ERROR.
			if (StringUtils.isEmptyOrNull(handler.getClientId())) {
				this.movePrevious(ConnectState.IN_GETTING_CID);
			} else {
				DomainRequester.sendRequest(context, new DomainRequester.UrlCallback() {

					@Override
					public void onUrl(String url) {
						// When no session id is stored yet, an empty string is sent in its place.
						String sessionid = "";
						if(handler.getSessionId() != null){
							sessionid = handler.getSessionId().toString();
						}

						GetConnectInfoRequest request = new GetConnectInfoRequest(context, callback, url);
						GetConnectInfoParameter param = new GetConnectInfoParameter(handler.getClientId(), handler.getAppKey(),
								sessionid.toString(), 2, SdkUtil.getRegion());
						request.execute(param.combineParams());
					}

				}, callback);
			}
		} else {
			this.enterError();
		}
	}

}

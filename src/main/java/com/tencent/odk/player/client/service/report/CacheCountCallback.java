/*
 * Receives the reply to the cached-count GET sent by ReportCountTask. Only a 200 with a non-empty
 * body stores the resend time through DataStoreManager; failures are logged and never retried
 * here.
 */
package com.tencent.odk.player.client.service.report;

import android.content.Context;

import com.tencent.odk.player.client.data.DataStoreManager;
import com.tencent.odk.player.client.util.PlayerLog;
import com.tencent.odk.player.client.util.ResponseCallback;

public class CacheCountCallback  implements ResponseCallback{
	
	private Context context;
	private String requestData;
	
	
	public CacheCountCallback(Context pContext, String reqData){
		context = pContext;
		requestData = reqData;
	}
	
	@Override
	public void onResponse(int errCode, String encoding, byte[] bytes) {
		// This is checked before the status, so a 200 with an empty body also counts as a failure.
		if (null==bytes||bytes.length==0) {	
			PlayerLog.error("上报缓存记录数失败，错误码："+errCode+",错误信息为空,请求数据是："+requestData);
		}else if (errCode != 200) {			
			String errMsg = "上报缓存记录数失败，错误码："+errCode+",错误信息："+bytes+",请求数据是："+requestData;
			PlayerLog.error(errMsg);
		} else {
			// update resend time
			DataStoreManager.getInstance(context).saveResendTime(context);
		}
		
	}
	
	

}

/*
 * Handles the reply to a single-event POST from SendEventTask, where the event was already
 * inserted into DataStoreManager under recordId. Only a 200 reply whose JSON has ret 0 deletes
 * that record, and if the reply carries an md5 it is also saved as report settings. Every other
 * outcome only logs or reports an error and leaves the stored record in place.
 */
package com.tencent.odk.player.client.service.report;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.odk.player.client.repository.ReportSettings;
import com.tencent.odk.player.client.service.error.ErrorReporter;
import com.tencent.odk.player.client.data.DataStoreManager;
import com.tencent.odk.player.client.util.PlayerLog;
import com.tencent.odk.player.client.util.Rc4Cipher;
import com.tencent.odk.player.client.util.ResponseCallback;

import org.json.JSONObject;

public class EventSendCallback implements ResponseCallback {
	private long recordId;
	private Context context;
	private String requestData;
	private long createTime;

	public EventSendCallback(Context pContext, String reqData, long recordId) {
		context = pContext;
		requestData = reqData;
		this.recordId = recordId;
		// Whole seconds, taken when the request is created, and passed to
		// ReportSettings.saveConfig along with the reply.
		createTime = System.currentTimeMillis() / 1000;
	}
	
	@Override
	public void onResponse(int errCode, String encoding, byte[] bytes) {
		if (null==bytes||bytes.length==0) {	
			PlayerLog.error("上报事件失败，错误码："+errCode+",错误信息为空,请求数据是："+requestData);
		}else if (errCode != 200) {			
			String errMsg = "上报事件失败，错误码："+errCode+",错误信息："+bytes+",请求数据是："+requestData;
			// A code of -1 is logged but not passed to ErrorReporter.
			if(errCode != -1){
			    ErrorReporter.reportError(context, null, 4004, "send event error response code = "+errCode);
			}
			PlayerLog.error(errMsg);
		} else {
			// decode data
			String decoded = Rc4Cipher.decodePayload(encoding, bytes);
			PlayerLog.debug(decoded);
			JSONObject response = null;
			try {
				response = new JSONObject(decoded);
			} catch (Throwable e) {
			}
			// This is the fallback when the decoded payload is not valid JSON: the raw body is
			// parsed as a plain string. If that fails too, the reply is dropped after logging.
			if (response == null) {
				try {
					response = new JSONObject(new String(bytes));
				} catch (Throwable e) {
					PlayerLog.error(e.getMessage(), e);
					return;
				}
			}

			try {
				int code = response.getInt("ret");
				if (code != 0) {
					String errMsg = "send data to server , error ret = "+code+" msg:"+response;
					PlayerLog.warn(errMsg);
					ErrorReporter.reportError(context, null, 4003, errMsg);
				} else {
					DataStoreManager.getInstance(context).deleteEventById(context, recordId);
					saveReportResult(context, response);
				}

			} catch (Throwable ex) {
				PlayerLog.error(ex.getMessage(), ex);
				ErrorReporter.reportError(context, ex, 4005, "send handler http result " + ex.toString());
			}

		}
	}

	private void saveReportResult(Context ctx, JSONObject response) {
		// optString yields an empty string when md5 is absent, so a reply without it leaves the
		// settings untouched.
		if(!TextUtils.isEmpty(response.optString("md5"))){
			ReportSettings.saveConfig(ctx, response, createTime);
		}
		
	}

}

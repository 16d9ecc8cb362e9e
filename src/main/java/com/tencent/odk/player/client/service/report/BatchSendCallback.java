/*
 * Handles the server reply to one batch POST from ReportThread, and decides what happens to the
 * events that were marked as sending before the request. A 200 reply whose decoded JSON has ret 0
 * deletes the batch from DataStoreManager. Every other outcome logs the failure, reports an error
 * code and returns the batch through recoverSendingEvents, so a later pass can resend it.
 */
package com.tencent.odk.player.client.service.report;

import android.content.Context;

import com.tencent.odk.player.client.service.error.ErrorReporter;
import com.tencent.odk.player.client.data.DataStoreManager;
import com.tencent.odk.player.client.util.PlayerLog;
import com.tencent.odk.player.client.util.Rc4Cipher;
import com.tencent.odk.player.client.util.ResponseCallback;

import java.util.List;

import org.json.JSONObject;

/**
 * <p>
 * 批量上报事件的响应处理
 * </p>
 */
public class BatchSendCallback implements ResponseCallback{
	
	private Context context;
	/**
	 * The exact list that was marked as sending for this request; the same list is later deleted
	 * or recovered.
	 */
	private List events;
	
	public BatchSendCallback(Context pContext, List evts){
		context = pContext;
		this.events = evts;
	}

	@Override
	public void onResponse(int errCode, String encoding, byte[] bytes) {
		if (errCode != 200) {
			PlayerLog.error("批量上报事件失败，错误码："+errCode+",错误信息："+bytes);
			// A code of -1 is still logged and recovered, but it is not passed to ErrorReporter.
			if(errCode != -1){
			    ErrorReporter.reportError(context, null, 4004, "bath send event error response code = "+errCode);
			}
			DataStoreManager.getInstance(context).recoverSendingEvents(context,events);
		} else {
			// decode data
			String decoded = Rc4Cipher.decodePayload(encoding, bytes);
			PlayerLog.debug(decoded);
			// A body that does not parse as JSON, or that has no ret field, lands in the catch,
			// which also recovers the batch.
			try {
				JSONObject response = new JSONObject(decoded);
				int code = response.getInt("ret");
				if (code == 0) {
					DataStoreManager.getInstance(context).deleteSentEvents(context,events);
				} else {
					PlayerLog.error("bath send error "+response);
					ErrorReporter.reportError(context, null, 4003, "bath send event error ret = "+code+" msg: "+response);
					DataStoreManager.getInstance(context).recoverSendingEvents(context,events);
				}
			} catch (Throwable t) {
				PlayerLog.error("bath send",t);
				ErrorReporter.reportError(context, t, 4005, "bath send event "+t.toString());
				DataStoreManager.getInstance(context).recoverSendingEvents(context,events);
			}

		}		
	}
}

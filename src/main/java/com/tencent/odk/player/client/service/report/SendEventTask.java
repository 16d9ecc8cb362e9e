/*
 * Stores each given event JSON in DataStoreManager and posts it to the stat URL straight away.
 * Each request is paired with an EventSendCallback, which deletes the record by its id when the
 * server accepts it.
 */
package com.tencent.odk.player.client.service.report;

import android.content.Context;

import com.tencent.odk.player.StatConfig;
import com.tencent.odk.player.client.data.DataStoreManager;
import com.tencent.odk.player.client.util.BackgroundTask;
import com.tencent.odk.player.client.util.HttpUtil;
import com.tencent.odk.player.client.util.NetworkUtil;
import com.tencent.odk.player.client.util.PlayerLog;
import com.tencent.odk.player.client.util.Rc4Cipher;
import com.tencent.odk.player.client.util.ResponseCallback;
import com.tencent.odk.player.client.util.ZlibCodec;

import java.io.UnsupportedEncodingException;

/**
 * <p>
 * 上报事件后台线程服务
 * </p>
 */
public class SendEventTask extends BackgroundTask {

	private Context context;

	public SendEventTask(Context pContext) {
		super();
		this.context = pContext;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return sendCachedEvents((String[]) params);
	}

	/**
	 * 缓存异常信息或自定义事件，并发送到服务器端
	 */
	protected String sendCachedEvents(String... params) {
		for (String json : params) {
			try {
				// Inserting before the network check keeps the event stored even when the device
				// is offline or the post fails.
				long recordId = DataStoreManager.getInstance(context).insertEvent(context, json);
				postData(json, new EventSendCallback(context, json, recordId));
			} catch (Throwable e) {
				// A failure on one event is logged, and the loop moves on to the next one.
				PlayerLog.error(e.getMessage(), e);
			}

		}
		return "SUCCESS";
	}

	private void postData(String json, ResponseCallback callback) throws UnsupportedEncodingException {
		PlayerLog.debug(json);
		if (NetworkUtil.isNetworkAvailable(context)) {
			// With no network there is no request and no callback, and the record stays in the
			// store.
			HttpUtil.post(StatConfig.getStatReportUrl(), Rc4Cipher.encrypt(ZlibCodec.deflate(json.getBytes("UTF-8"))), true, callback);
		}
	}
}

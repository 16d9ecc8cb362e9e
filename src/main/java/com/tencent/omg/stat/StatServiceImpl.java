/*
 * Builds one JSON record per custom event from StatConfig values and the caller's properties,
 * compresses and encrypts it, then posts it asynchronously. Each failed post schedules a fresh
 * async post of the same bytes until the attempt budget runs out. No state is kept between events.
 * Errors while building are logged and the event is dropped.
 */
package com.tencent.omg.stat;

import android.content.Context;
import android.util.Log;

import com.tencent.odk.player.client.util.HttpUtil;
import com.tencent.odk.player.client.util.Rc4Cipher;
import com.tencent.odk.player.client.util.ResponseCallback;
import com.tencent.odk.player.client.util.ZlibCodec;

import org.json.JSONObject;

import java.util.Properties;

/**
 * Sends custom events to the WDK collector; a failed send is tried again up to
 * StatConfig.getMaxSendRetryCount() times.
 */
public class StatServiceImpl {
	private static final String TAG = "WDKStat";

	public static void trackCustomKVEvent(Context context, String eventId, Properties properties,
			StatSpecifyReportedInfo info) {
		if (context == null || eventId == null || eventId.length() == 0) {
			Log.e(TAG, "trackCustomKVEvent: context and event id are needed");
			return;
		}
		try {
			JSONObject obj = new JSONObject();
			// A report-specific key wins. StatConfig's key is the fallback, which also applies
			// when info is given but its key is null.
			String key = info != null && info.getAppKey() != null ? info.getAppKey() : StatConfig.getAppKey();
			obj.put("ky", key);
			obj.put("ei", eventId);
			// Seconds since the epoch, not milliseconds.
			obj.put("ts", System.currentTimeMillis() / 1000);
			obj.put("sv", StatConfig.getSdkVersion());
			obj.put("ch", StatConfig.getInstallChannel());
			obj.put("cui", StatConfig.getCustomUserId());
			obj.put("pn", context.getPackageName());
			if (properties != null) {
				// The Properties entries become a nested JSON object.
				obj.put("kv", new JSONObject(properties));
			}
			// Deflate runs before encryption, because compressing already-encrypted bytes would
			// gain little.
			send(Rc4Cipher.encrypt(ZlibCodec.deflate(obj.toString().getBytes("UTF-8"))),
					StatConfig.getMaxSendRetryCount());
		} catch (Throwable e) {
			Log.e(TAG, "trackCustomKVEvent", e);
		}
	}

	private static void send(final byte[] data, final int triesLeft) {
		HttpUtil.post(StatConfig.getStatReportUrl(), data, true, new ResponseCallback() {
			@Override
			public void onResponse(int errCode, String encoding, byte[] bytes) {
				// Any status other than 200, including -1 for no answer, counts as a failure. E.g.
				// starting at 3, failures resend with 2 and then 1, and at 1 no further try is
				// made.
				if (errCode != 200 && triesLeft > 1) {
					send(data, triesLeft - 1);
				} else if (StatConfig.isDebugEnable()) {
					Log.d(TAG, "event sent, code " + errCode);
				}
			}
		});
	}
}

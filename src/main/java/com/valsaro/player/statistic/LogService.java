/*
 * Android service that receives statistic items in intents and uploads them off the main thread.
 * onStartCommand hands each intent to handleIntent, which deserializes the item and queues a
 * LogSendTask on TaskExecutor; that task calls back into sendWithRetry, which waits for
 * connectivity and then requests the item's URL.
 */
package com.valsaro.player.statistic;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.valsaro.player.util.HttpSender;
import com.valsaro.player.util.NetworkUtil;
import com.valsaro.player.statisticitem.AbsStatisticItem;
import com.valsaro.player.tools.Logger;
import com.valsaro.player.tools.TaskExecutor;

public class LogService extends Service {

	private Context appContext;

	/**
	 * Ignores null intents and intents without an action; only the log-received action carrying a
	 * deserializable item is dispatched.
	 */
	private void handleIntent(Intent intent) {
		if (intent == null || TextUtils.isEmpty(intent.getAction())) {
			return;
		}
		if ("com.sohu.app.logsystem.cmd.log_received".equals(intent.getAction())) {
			AbsStatisticItem item = null;
			// A failed deserialization or a cast to the wrong type leaves item null, so the intent
			// is dropped without any log entry.
			try {
				item = (AbsStatisticItem) intent
						.getSerializableExtra("com.sohu.app.logsystem.param.log_item");
			} catch (Exception e) {
			}
			if (item != null) {
				dispatchItem(item);
			}
		}
	}

	private void dispatchItem(AbsStatisticItem item) {
		Logger.debug("LogService", "onReceived, item type:" + item.getType());
		TaskExecutor.getInstance().execute(new LogSendTask(this, item));
	}

	/**
	 * Polls connectivity up to four times, sleeping one second after each failed check, so it
	 * blocks for about four seconds at most.
	 */
	private boolean waitForNetwork() {
		boolean rst = false;
		for (int i = 0; i <= 3; i++) {
			if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
				rst = true;
				break;
			} else {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					Logger.error("LogService", e.toString());
				}
			}
		}
		return rst;
	}
	
	/**
	 * Treats 2xx and 3xx HTTP statuses as delivered.
	 */
	private boolean isSuccessCode(int httpCode) {
		return httpCode >= 200 && httpCode < 400;
	}
	
	private boolean sendUrl(String url) {
		int ret = 0;
		long start = System.currentTimeMillis();
		ret = HttpSender.send(url, -1, false);
		Logger.debug("LogService", "onSend, ret:" + ret + ",url:" + url + ", elapsed:"
				+ (System.currentTimeMillis() - start));
		// A return value of 0 from HttpSender also counts as success.
		return ret == 0 || isSuccessCode(ret);
	}
	
	// Caton items (type 3) are sent once, all others up to three times
	final boolean sendWithRetry(AbsStatisticItem item) {
		boolean rst = false;
		if (waitForNetwork()) {
			String url = item.getUrl();
			if (item.getType() == 3) {
				rst = sendUrl(url);
			} else {
				for (int i = 0; i < 3; i++) {
					rst = sendUrl(url);
					if (rst) {
						break;
					}
				}
			}
		}
		return rst;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		handleIntent(intent);
		return START_NOT_STICKY;
	}


}

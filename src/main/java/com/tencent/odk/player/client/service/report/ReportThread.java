/*
 * Background sender for events stored in DataStoreManager. It is a single thread, created once
 * through getInstance and started by InitTask. Every five minutes it checks the network and the
 * report strategy from ReportSettings, and when both allow it, it pulls stored events in batches,
 * marks them as sending and posts each batch as one compressed, encrypted JSON array.
 * BatchSendCallback then deletes each batch on success or returns it to the unsent state.
 */
package com.tencent.odk.player.client.service.report;

import android.content.Context;

import com.tencent.odk.player.StatConfig;
import com.tencent.odk.player.client.repository.AppIdentity;
import com.tencent.odk.player.client.repository.ReportSettings;
import com.tencent.odk.player.client.repository.vo.ReportStrategy;
import com.tencent.odk.player.client.data.DataStoreManager;
import com.tencent.odk.player.client.data.EventRecord;
import com.tencent.odk.player.client.util.HttpUtil;
import com.tencent.odk.player.client.util.NetworkUtil;
import com.tencent.odk.player.client.util.PlayerLog;
import com.tencent.odk.player.client.util.Rc4Cipher;
import com.tencent.odk.player.client.util.ResponseCallback;
import com.tencent.odk.player.client.util.ZlibCodec;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 上报数据的线程，实现离线缓存数据的发送 <br>
 */
public class ReportThread extends Thread {
    private Context context;
    private static volatile ReportThread instance = null;

    private ReportThread(Context context) {
        this.context = context;
    }

    public static ReportThread getInstance(Context context) {
        if (instance == null) {
            synchronized (ReportThread.class) {
                if (instance == null) {
                    instance = new ReportThread(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void run() {

        // INSTANT sends on every pass, ONLY_WIFI sends only while the connection type is WIFI, and
        // APP_LAUNCH sends once and then ends the thread. Without a network, APP_LAUNCH keeps
        // looping until one appears.
        while (true) {
            try {
                String networkTypeStr = AppIdentity.getConnectionType(context);
                ReportStrategy reportStrategy = ReportSettings.getReportStrategy(context);

                // 只在有网情况下，才发送离线记录
                if (NetworkUtil.isNetworkAvailable(context)) {
                    if (ReportStrategy.INSTANT == reportStrategy) {
                        // 发送离线缓存数据给后台
                        reportAllEvents();
                    } else if (ReportStrategy.APP_LAUNCH == reportStrategy) {
                        // 上报一次后结束线程
                        reportAllEvents();
                        // The finally block still runs, so the thread sleeps five minutes before
                        // it ends.
                        break;
                    } else if (ReportStrategy.ONLY_WIFI == reportStrategy && "WIFI".equalsIgnoreCase(networkTypeStr)) {
                        reportAllEvents();
                    }
                }
            } catch (Throwable exp) {
                PlayerLog.error(exp.getMessage(), exp);
            } finally {
                // 休眠5分钟
                try {
                    Thread.sleep(5 * 60 * 1000);
                } catch (InterruptedException e) {
                    // An interrupt is only logged, and the loop continues.
                    PlayerLog.error(e.getMessage(), e);
                }
            }

        }
    }

    /**
     * 获取缓存的记录数和消息，然后批量上报
     */
    private void reportAllEvents() throws UnsupportedEncodingException {
        // 先恢复sending状态的事件
        DataStoreManager.getInstance(context)
                .recoverAllSendingEvents(context);

        // Example: with 25 stored events and a batch size of 10, the loop runs for i = 0, 10 and
        // 20, so it makes at most three requests of up to 10 events each.
        int size = StatConfig.getMaxBatchReportCount();
        long count = DataStoreManager.getInstance(context).getEventCount(
				context);
        for (int i = 0; i < count; i = i + size) {
			List<EventRecord> events = DataStoreManager.getInstance(context)
					.getEvents(context, size);
			// An empty fetch ends the loop early; it also guarantees that the trailing comma
			// removed below exists.
			if (events.size() <= 0) {
				break;
			}
			// 将事件标记为发送中状态
			DataStoreManager.getInstance(context).markEventsSending(context,
					events);
			// The callback holds this same list, so the server's result deletes or recovers
			// exactly the events marked here.
			BatchSendCallback callback = new BatchSendCallback(context, events);
			StringBuilder sb = new StringBuilder();
			sb.append("[");
			for (int j = 0; j < events.size(); j++) {
				EventRecord record = events.get(j);
				sb.append(record.getContent()).append(',');
			}
 
			sb.deleteCharAt(sb.length() - 1);
			sb.append("]");
			String data = sb.toString();
			postReport(context, data, callback);
        }
    }

    private void postReport(Context context, String data, ResponseCallback callback)
            throws UnsupportedEncodingException {
        PlayerLog.debug(data);
        // The body is built as UTF-8 bytes, then zlib deflate, then RC4 encryption; SendEventTask
        // uses the same steps.
        HttpUtil.post(StatConfig.getStatReportUrl(), Rc4Cipher.encrypt(ZlibCodec.deflate(data.getBytes("UTF-8"))), true,
                callback);
    }
}

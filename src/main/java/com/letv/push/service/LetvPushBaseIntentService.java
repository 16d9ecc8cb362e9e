/*
 * Base IntentService that turns push-message intents into callbacks for subclasses. onHandleIntent
 * reads msg_type, msg and msg_id from a RECEIVE_MESSAGE intent and routes them by type. Plain and
 * online-centre data go straight to the hooks, connect requests are parsed into NsdDeviceShowInfo,
 * notification payloads go through NotificationParser, and offline batches are split into
 * notifications and plain messages. The hooks are empty, so a subclass overrides the ones it
 * needs. Every intent ends by releasing its wake lock through LetvPushWakefulReceiver.
 */
package com.letv.push.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.letv.push.log.Logger;
import com.letv.push.notification.NotificationParser;
import com.letv.push.model.OfflineMsgModel;
import com.letv.push.model.PushNotificationModel;
import com.letv.push.nsd.model.NsdDeviceShowInfo;
import com.letv.push.receiver.LetvPushWakefulReceiver;

import java.util.ArrayList;
import java.util.List;

public class LetvPushBaseIntentService extends IntentService {

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.getInstance().debug("intentservice onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.getInstance().debug("intentservice onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * IntentService uses this name for its worker thread, and each subclass passes its own.
     */
    public LetvPushBaseIntentService(String name) {
        super(name);
    }

    /**
     * 收到通用的推送消息
     */
    protected void onTypeMessage(Context context, String data, String msgId) {

    }

    /**
     * 收到连接请求
     */
    protected void onConnectRequest(Context context, NsdDeviceShowInfo dev) {

    }

    /**
     * 收到通知消息
     */
    protected void onNotifications(Context context, List<PushNotificationModel> messages, boolean isOffline) {

    }

    @Deprecated
    protected void onLegacyMessage(Context context, String data) {

    }

    /**
     * 在线中心推送消息
     */
    protected void onOnlineCenterMessage(Context context, String data) {

    }

    /**
     * Runs on the IntentService worker thread, one intent at a time, so the hooks run off the main
     * thread.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.getInstance().debug("intentservice onHandleIntent");
        // An intent with another action, or with an unknown msg_type, reaches no hook but still
        // gets its wake lock released below.
        if ("com.letv.android.push.RECEIVE_MESSAGE".equals(intent.getAction())) {
            String type = intent.getStringExtra("msg_type");
            String content = intent.getStringExtra("msg");
            String msgId = intent.getStringExtra("msg_id");
            Logger.getInstance().debug("intentservice onHandleIntent type:" + type);
            if ("type_msg".equals(type)) {
                onTypeMessage(getApplicationContext(), content, msgId);
            } else if ("connect_req_msg".equals(type)) {
                // No try/catch wraps this parse, unlike the offline branch, so an exception thrown
                // by it propagates out of onHandleIntent.
                NsdDeviceShowInfo dev = JSON.parseObject(content, NsdDeviceShowInfo.class);
                onConnectRequest(getApplicationContext(), dev);
            } else if ("get_offline_msg".equals(type)) {
                handleOfflineMessages(getApplicationContext(), content);
            } else if ("online_center_msg".equals(type)) {
                onOnlineCenterMessage(getApplicationContext(), content);
            } else if ("notification_msg".equals(type)) {
                Logger.getInstance().debug("NOTIFICATION_MSG");
                // A new list is made for each intent. NotificationParser fills it, the hook is
                // skipped when nothing was parsed, and false marks live rather than offline
                // delivery.
                List<PushNotificationModel> notifyList = new ArrayList<PushNotificationModel>();
                NotificationParser.parse(getApplicationContext(), notifyList, content, msgId);
                if (!notifyList.isEmpty()) {
                    onNotifications(getApplicationContext(), notifyList, false);
                }
            }
        }
        // Reached after whichever branch ran, including intents that matched nothing.
        LetvPushWakefulReceiver.releaseWakeLock(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.getInstance().debug("IntentService onDestory");
    }

    /**
     * 处理离线消息，判断展示通道的选择
     *
     * @param offlineMsgJson
     */
    private void handleOfflineMessages(Context context, String offlineMsgJson) {
        List<OfflineMsgModel> offlineMessages = null;
        List<OfflineMsgModel> messages = new ArrayList<OfflineMsgModel>();
        try {
            offlineMessages = JSON.parseObject(offlineMsgJson, new TypeReference<List<OfflineMsgModel>>() {
            });
            if (null != offlineMessages && !offlineMessages.isEmpty()) {
                // The loop runs backwards so that remove(i) cannot shift entries not yet visited.
                // Example with msgTypes [1,2,1]: i=2 moves the third entry, i=1 keeps the second,
                // i=0 moves the first. That leaves messages = [third, first] and offlineMessages =
                // [second].
                for (int i = offlineMessages.size() - 1; i >= 0; i--) {
                    OfflineMsgModel msg = offlineMessages.get(i);
                    Logger.getInstance().debug("offlinemsg:" + msg.toString());
                    // 类型1的离线消息作为通知展示
                    if (1 == msg.getMsgType()) {
                        messages.add(msg);
                        offlineMessages.remove(i);
                    }
                }
            }
            // The entries whose type is not 1 are handed to onTypeMessage before any notification
            // is shown.
            if (null != offlineMessages && !offlineMessages.isEmpty()) {
                onOfflineMessages(context, offlineMessages);
            }
            if (null != messages && !messages.isEmpty()) {
                showOfflineNotifications(context, messages);
            }

        } catch (Exception e) {
            // Parse and hook errors are logged and swallowed, so part of a batch may already have
            // been delivered when this runs.
            e.printStackTrace();
            Logger.getInstance().error(e.toString());
        }
    }

    /**
     * 展示离线消息中的通知消息
     *
     * @param context
     * @param messages
     */
    private void showOfflineNotifications(Context context, List<OfflineMsgModel> messages) {
        // All offline notifications are parsed into one list, so a single onNotifications call
        // with isOffline true covers the whole batch. Its order follows messages, which is the
        // reverse of the order received.
        List<PushNotificationModel> notifyList = new ArrayList<PushNotificationModel>();
        if (null != messages && !messages.isEmpty()) {
            for (int i = 0; i < messages.size(); i++) {
                OfflineMsgModel msg = messages.get(i);
                Logger.getInstance().debug("notification offlinemsg:" + msg.toString());
                NotificationParser.parse(context, notifyList, msg.getData(), msg.getMsgId());
            }
        }
        if (!notifyList.isEmpty()) {
            onNotifications(context, notifyList, true);
        }
    }

    /**
     * 采用onTypeMessage
     *
     * @param context
     * @param offlineMessages
     */
    private void onOfflineMessages(Context context, List<OfflineMsgModel> offlineMessages) {
        if (null == offlineMessages || offlineMessages.isEmpty()) {
            return;
        }
        // Each remaining offline message reaches subclasses through the same hook as a live type
        // message, with its own id.
        for (OfflineMsgModel msg : offlineMessages) {
            onTypeMessage(context, msg.getData(), msg.getMsgId());
        }
    }

}

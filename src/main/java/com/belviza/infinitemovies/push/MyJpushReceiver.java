/*
 * Handles broadcasts from the JPush SDK by action. Every action and every extra is logged, and a
 * custom message is passed to handleCustomMessage. When a notification is opened, each top-level
 * key of the extra JSON is copied onto the incoming intent as a string extra, the intent is marked
 * as started from a notification, and the application relaunches with it. Registration,
 * notification-arrival, rich-push and connection-change broadcasts are only logged.
 */
package com.belviza.infinitemovies.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.utils.DeviceUtils2;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJpushReceiver extends BroadcastReceiver {
	private static final String LOG_TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		// printBundle and the branches below read this bundle directly, so each broadcast is
		// expected to carry extras.
		Bundle bundle = intent.getExtras();
		// The whole bundle is dumped before dispatch, so even unhandled actions leave a full
		// record in the log.
		Log.d(LOG_TAG, "[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Log.d(LOG_TAG, "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d(LOG_TAG, "[MyReceiver] 接收到推送下来的自定义消息: "
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			handleCustomMessage(context,bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d(LOG_TAG, "[MyReceiver] 接收到推送下来的通知");
			Log.d(LOG_TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(LOG_TAG, "[MyReceiver] 用户点击打开了通知");
			//自己处理
			intent.putExtra("start_from_notification",true);
            // Only a non-empty extra string is parsed. The extra must be present, because the
            // result of getString is used without a check.
            if (!bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                try {
                    // Each top-level key becomes a string extra through optString, so a value of 1
                    // arrives as "1" and a nested object arrives as its JSON text.
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it =  json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        intent.putExtra(myKey, json.optString(myKey));
                    }
                } catch (JSONException e) {
                    // Keys copied before the parse error stay on the intent, and the relaunch
                    // below still happens.
                    Log.e(LOG_TAG,"Get message extra JSON error!");
                }
            }
            // This compares against the string "1", which works because every JSON value was
            // copied as a string above.
            if ("1".equals(intent.getStringExtra(DeviceUtils2.actionTypeKey))) {
                intent.putExtra("ViewPagerPosition", 2);
            }
            // The same intent, now carrying the copied extras and flags, is handed over for
            // relaunch.
            MoviesApplication.getInstance().relaunchFromNotification(intent);
			
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK
				.equals(intent.getAction())) {
			Log.d(LOG_TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			
		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// When the extra is missing, the state is logged as disconnected.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(LOG_TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d(LOG_TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Each key is read with the getter for its type: notification id as an int, connection
		// change as a boolean, and the extra JSON as one line per inner key. Every other key is
		// read as a string.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if(key.equals(JPushInterface.EXTRA_EXTRA)){
				// An empty extra adds nothing to the output and is noted in the log instead.
				if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					Log.i(LOG_TAG, "This message has no Extra data");
					continue;
				}
				
				try {
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it =  json.keys();
					
					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" + myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Log.e(LOG_TAG, "Get message extra JSON error!");
				}
				
			} else {
				// Bundle.getString returns null for a value that is not a string, so such extras
				// print as "null".
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	
	private void handleCustomMessage(Context context, Bundle bundle) {
	}

}

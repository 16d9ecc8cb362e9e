/*
 * Parses a JSON push payload into a PushNotificationModel, records it in the caller's list, and
 * posts it as a system notification when its style is 0. The path runs handleMessage, then
 * showNotification, then createBuilder, which starts from a copy of the registered custom builder
 * or a fresh default one, and then construct and notify. The static customBuilder and
 * notificationId are shared by all calls, and showNotification is synchronized so ids are handed
 * out one at a time.
 */
package com.letv.push.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.letv.push.log.Logger;
import com.letv.push.model.PushNotificationModel;
import com.letv.push.util.StringUtils;

import java.util.List;

//通知解析类
public class NotificationParser {
	/**
	 * 静音
	 */
	public static final int DEFAULT_SILENT = 0;
	/**
	 * 通知默认声音
	 */
	public final static int DEFAULT_SOUND = 0x01;
	/**
	 * 通知默认震动
	 */
	public final static int DEFAULT_VIBRATE = 0x02;
	/**
	 * 默认无
	 */
	public final static int DEFAULT_NONE = 0x00;
	/**
	 * 通知累加
	 */
	private final static int ID_INCREMENT = +1;
	/**
	 * PendingIntent.FLAG_IMMUTABLE (API 23)
	 */
	private final static int FLAG_IMMUTABLE = 0x04000000;
	/**
	 * Incremented after each post, so every notification gets a new id and none replaces an
	 * earlier one; it restarts at 0 with the process.
	 */
	private static int notificationId = 0;
	/**
	 * 用户自定义通知生成
	 */
	private static NotificationBuilder customBuilder = null;
	
	/**
	 * 设置自定义NotificationBuilder
	 * @param builder
	 */
	public static void setBuilder(NotificationBuilder builder){
		// A null argument is ignored, so this method cannot clear a builder once one is set.
		if (builder != null){
		  customBuilder = builder;
		}
	}
	/**
	 * 显示通知
	 * @param context
	 * @param model
	 */
	public synchronized static void showNotification(Context context, PushNotificationModel model) {
		Logger.getLogger().log("buildNotification");
		if (context == null || model == null) {
			return;
		}

		NotificationBuilder notiBuilder = createBuilder(context, model);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Post-increment: the first notification is posted with id 0, the next with 1.
		notificationManager.notify(notificationId++, notiBuilder.construct(context));

	}
	/**
	 * 计算该生成什么样的通知并生成默认通知
	 * @param context
	 * @param notificationModel
	 * @return
	 */
	private static NotificationBuilder createBuilder(Context context,
			 PushNotificationModel notificationModel) {
		NotificationBuilder builder = null;
		if(customBuilder != null){
			Logger.getLogger().log("copy builder");
			// Works on a copy so per-message changes (cleared sound, text, intent, defaults) never
			// alter the registered template; only icon, sound, vibration, flags and defaults carry
			// over.
			builder = copyBuilder(customBuilder);
		}else{
			builder  = new DefaultNotificationBuilder();
		}

		// Example: isVibrate 1 and isSound 1 with no custom pattern or sound gives 0x02 | 0x01 =
		// 0x03; with a custom sound only 0x02. Any value other than 1 clears the custom setting
		// and adds no bit.
		int defaults =  DEFAULT_NONE;
		if (notificationModel.getIsVibrate() == 1) {
			if (builder.getVibratePattern() == null) {
				defaults = defaults | DEFAULT_VIBRATE;
			}
		} else {
			builder.setNotificationVibrate(null);
		}

		if (notificationModel.getIsSound() == 1) {// 设置默认声音
			if (builder.getNotificationsound() == null) {
				defaults = defaults | DEFAULT_SOUND;
			}
		} else {
			builder.setNotificationSound(null);
		}

		// Replaces any defaults copied from the custom builder.
		builder.setNotificationDefaults(defaults);

		// With no icon configured, the app's launcher icon is used.
		if (builder.getStatusbarIcon() == 0) {
			builder.setStatusbarIcon(context.getApplicationInfo().icon);
		}
		// Zero flags become FLAG_AUTO_CANCEL, so the notification clears itself when tapped.
		if (builder.getNotificationFlags() == 0) {
			builder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		}
		  
		builder.setNotificationText(notificationModel.getBody());//内容详情
		builder.setNotificationTitle(notificationModel.getTitle());
		
		Intent intent = null;
		// 0 opens the app's launch activity, 1 opens the payload URI within this package, and 2
		// views the web URL; any other value leaves intent null and the notification has no click
		// action.
		switch(notificationModel.getClick_action()){
		  	case 0:
		  		intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		  		break;
		  	case 1:
		  		Uri uri = Uri.parse(notificationModel.getIntent_uri());
		  		intent = new Intent();
		  		intent.setData(uri);
		  		intent.setPackage(context.getPackageName());
		  		break;
		  	case 2:
		  		intent = new Intent(Intent.ACTION_VIEW, Uri.parse(notificationModel.getWeb_url()));
		  		break;
		}
		
		if(intent != null){
			// FLAG_IMMUTABLE is applied only on API 23 and later. Request code 0 is used every
			// time, so equal intents share one PendingIntent.
			int pendingFlags = Build.VERSION.SDK_INT >= 23 ? FLAG_IMMUTABLE : 0;
			builder.setIntent(PendingIntent.getActivity(context, 0, intent, pendingFlags));
		}
		return builder;
	}
	
	private static NotificationBuilder copyBuilder(NotificationBuilder source){
		// The copy is always a DefaultNotificationBuilder, so construct of the registered
		// builder's own class is not the one called.
		NotificationBuilder builder = new DefaultNotificationBuilder();
		if(source != null){
		  builder.setStatusbarIcon(source.getStatusbarIcon());
		  builder.setNotificationSound(source.getNotificationsound());
		  builder.setNotificationVibrate(source.getVibratePattern());
		  builder.setNotificationFlags(source.getNotificationFlags());
		  builder.setNotificationDefaults(source.getNotificationDefaults());
		}
		
		return builder;
	}
	/**
	 * Delegates unchanged to handleMessage.
	 */
	public static void parse(Context context, List<PushNotificationModel> pnmList, String notificationInfo, String msgId) {
		handleMessage(context, pnmList, notificationInfo, msgId);
	}

	//解析通知
	public static void handleMessage(Context context, List<PushNotificationModel> pnmList, String notificationInfo, String msgId) {
		// Null or empty payloads return before anything is added to the list.
		if (StringUtils.isEmptyOrNull(notificationInfo)) {
			return;
		}
		Logger.getLogger().log("handleNotification");

		try {
			PushNotificationModel notification = JSON.parseObject(notificationInfo, PushNotificationModel.class);

			if (notification == null) {
				Logger.getLogger().log("handleNotification is null");
				return;
			} else {
				Logger.getLogger().log("notification style:" + notification.getStyle());
				notification.setMsgId(msgId);
				// The model is added before the style check, so messages with non-zero style are
				// recorded but not shown.
				pnmList.add(notification);
			}

			if (notification.getStyle() == 0) {
				showNotification(context, notification);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}

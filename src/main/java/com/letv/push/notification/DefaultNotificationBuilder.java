/*
 * Turns the fields inherited from NotificationBuilder into an Android Notification. On API 16 and
 * later it uses Notification.Builder; on older releases it fills the public fields of a bare
 * Notification. Fields left at zero or null are skipped, so the platform's own values stay in
 * place.
 */
package com.letv.push.notification;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

//生成一个通知，如有需要可继承自NotificationBuilder复写construct方法
public class DefaultNotificationBuilder extends NotificationBuilder {
	@SuppressWarnings("deprecation")
	@Override
	public Notification construct(Context context) {
		Notification notification = null;

		// JELLY_BEAN is API 16, the level that Notification.Builder.build() needs.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {// 4.1.0
			Notification.Builder builder = new Notification.Builder(context);

			if (defaults != 0) {
				builder.setDefaults(defaults);
			}
			if (sound != null) {
				builder.setSound(Uri.parse(sound));
			}
			if (vibratePattern != null) {
				builder.setVibrate(vibratePattern);
			}
			if (statusbarIcon != 0) {
				builder.setSmallIcon(statusbarIcon);
			}
			builder.setContentTitle(title);
			builder.setContentText(text);
			if(intent != null){
			   builder.setContentIntent(intent);
			}
			
			notification = builder.build();
			// Flags are assigned after build(), so they replace whatever flags build() produced
			// instead of merging with them.
			if (flags != 0) {
				notification.flags = flags;
			}
		} else {
			notification = new Notification();

			if (defaults != 0) {
				notification.defaults = defaults;
			}
			if (sound != null) {
				notification.sound = Uri.parse(sound);
			}
			if (vibratePattern != null) {
				notification.vibrate = vibratePattern;
			}
			if (statusbarIcon != 0) {
				notification.icon = statusbarIcon;
			}
			if (flags != 0) {
				notification.flags = flags;
			}

			// On old releases this call fills title, text and click action in one step, and the
			// intent may still be null here.
			notification.setLatestEventInfo(context, title, text, intent);
		}

		
		return notification;
	}
}

/*
 * Registers the app with the Letv push manager. Registration info is built from the app key,
 * region "CN", device type "phone", app version, device model and package name. Before
 * registering, a default notification builder is configured and installed, with the vibration,
 * status-bar icon, sound, defaults and flags that notifications will use. The registration result
 * callback takes no action on any code.
 */
package com.belviza.infinitemovies.push;

import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.utils.AppInfoUtil;
import com.belnodex.video.R;
import com.letv.push.model.RegisterInfo;

public class PushRegistrar {

	public static void registerPush(MoviesApplication application) {
		// The app key is read from the application at each call.
		String appKey = AppInfoUtil.getAppKey(application);
		RegisterInfo lr = new RegisterInfo(appKey, "CN", "phone");
		lr.setAppVersion(AppInfoUtil.getAppVersion());
		lr.setDeviceModel(AppInfoUtil.getDeviceModel());
		lr.setPackageName(application.getPackageName());
		com.letv.push.notification.DefaultNotificationBuilder builder = new com.letv.push.notification.DefaultNotificationBuilder();
		builder.setNotificationVibrate(new long[] { 1000, 1000 });
		builder.setStatusbarIcon(R.drawable.ic_launcher);
		builder.setNotificationSound("sound path");
		builder.setNotificationDefaults(1);
		builder.setNotificationFlags(16);
		// The builder is installed before register is called.
		com.letv.push.handler.PushManager.getInstance(application).setNotificationBuilder(builder);
		com.letv.push.handler.PushManager.getInstance(application).register(lr, new com.letv.push.callback.RegisterCallback() {

			@Override
			public void onResult(String op, Object value) {
				if (op == com.letv.push.constant.ResultCode.APP_REG_SUCCESS.getCode()) {
					
				}

			}

		});
	}

}

package com.belviza.infinitemovies.push;

import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.utils.AppInfoUtil;
import com.belnodex.video.R;
import com.letv.push.model.RegisterInfo;

public class PushRegistrar {

	/**
	 * Registers this install with the push SDK and sets how its notifications look and behave.
	 */
	public static void registerPush(MoviesApplication application) {
		String appKey = AppInfoUtil.getAppKey(application);
		RegisterInfo lr = new RegisterInfo(appKey, "CN", "phone");
		lr.setAppVersion(AppInfoUtil.getAppVersion());
		lr.setDeviceModel(AppInfoUtil.getDeviceModel());
		lr.setPackageName("com.chaojishipin.lightningvideo");
		com.letv.push.i.a_2 builder = new com.letv.push.i.a_2();
		// Android vibration patterns alternate off and on: wait 1000 ms, then vibrate for 1000 ms.
		builder.setNotificationVibrate(new long[] { 1000, 1000 });
		builder.setStatusbarIcon(R.drawable.ic_launcher);
		builder.setNotificationSound("sound path");
		builder.setNotificationDefaults(1);
		builder.setNotificationFlags(16);
		com.letv.push.b.c.a(application).a(builder);
		com.letv.push.b.c.a(application).a(lr, new com.letv.push.a.d() {

			@Override
			public void a(String op, Object value) {
				if (op == com.letv.push.c.b_2.APP_REG_SUCCESS.getCode()) {
					
				}

			}

		});
	}

}

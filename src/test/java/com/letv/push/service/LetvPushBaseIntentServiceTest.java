/*
 * Runs a notification-type push message through the wakeful receiver and the app's intent service.
 * It expects exactly one notification, titled from the message JSON, and the wake lock taken when
 * the service started to be released once handling finishes.
 */
package com.letv.push.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.belviza.infinitemovies.service.LetvPushIntentService;
import com.letv.push.receiver.LetvPushWakefulReceiver;
import com.letv.push.util.PushInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LetvPushBaseIntentServiceTest {

    @Test
    public void notificationMessageIsShown() {
        Application app = RuntimeEnvironment.getApplication();
        PushInitializer.init(app);
        Intent intent = new Intent("com.letv.android.push.RECEIVE_MESSAGE");
        intent.setClass(app, LetvPushIntentService.class);
        // "notification_msg" selects notification handling. "msg" carries the title, body and
        // style as JSON.
        intent.putExtra("msg_type", "notification_msg");
        intent.putExtra("msg", "{\"title\":\"Tonight\",\"body\":\"New episode\",\"style\":0}");
        intent.putExtra("msg_id", "n1");

        // A non-null result means the service start was accepted with a wake lock held.
        assertNotNull(LetvPushWakefulReceiver.startWakefulService(app, intent));
        // The intent is handled on the test thread, so the notification exists as soon as
        // handleIntent returns.
        Robolectric.buildIntentService(LetvPushIntentService.class, intent).handleIntent();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(1, all.size());
        assertEquals("Tonight", shadowOf(all.get(0)).getContentTitle());
        // The lock taken by startWakefulService must have been released by the end of handling.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}

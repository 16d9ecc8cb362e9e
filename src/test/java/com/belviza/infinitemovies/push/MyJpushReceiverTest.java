package com.belviza.infinitemovies.push;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belviza.infinitemovies.application.MoviesApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyJpushReceiverTest {

    /** an opened JPush notification relaunches the app with the message's extras */
    @Test
    public void openedNotificationRelaunchesAppWithExtras() {
        Application app = RuntimeEnvironment.getApplication();
        // the home screen is on top when the user opens the notification
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(home));
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        opened.addCategory(app.getPackageName());
        opened.setPackage(app.getPackageName());
        opened.putExtra(JPushInterface.EXTRA_EXTRA, "{\"actiontype\":\"1\",\"videoId\":\"1001\"}");
        app.sendBroadcast(opened);
        shadowOf(Looper.getMainLooper()).idle();

        Intent launch = shadowOf(app).getNextStartedActivity();
        assertNotNull(launch);
        assertTrue(launch.getBooleanExtra(MoviesApplication.START_FROM_NOTIFICATION_KEY, false));
        assertEquals("1001", launch.getStringExtra("videoId"));
        assertEquals(2, launch.getIntExtra("ViewPagerPosition", 0));
    }
}

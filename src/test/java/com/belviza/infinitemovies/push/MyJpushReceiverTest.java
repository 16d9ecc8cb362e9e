/*
 * Checks the cold-start route of an opened JPush notification. With the launcher as the top task,
 * the receiver starts an activity flagged with START_FROM_NOTIFICATION_KEY. The test then runs
 * SplashActivity and NewMainActivity in turn on each started intent until the screen named by the
 * notification's extra JSON is started. Two payloads are tried: actiontype 2 with a videoId and
 * actiontype 3 with a themeId. Each must reach its detail activity, with the id carried in a
 * ChannelData extra.
 */
package com.belviza.infinitemovies.push;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.belviza.apiserver.ContentApiServer;
import com.belviza.infinitemovies.AppTestSupport;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.database.AppPreferences;
import com.belviza.infinitemovies.model.ChannelData;
import com.belviza.infinitemovies.ui.activity.NewMainActivity;
import com.belviza.infinitemovies.ui.activity.SplashActivity;
import com.belviza.infinitemovies.ui.activity.TopicDetailActivity;
import com.belviza.infinitemovies.ui.activity.VideoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyJpushReceiverTest {

    /** a JPush notification opened with the app not running starts the app, which opens what it names */
    @Test
    public void openedNotificationStartsAppOnWhatItNames() throws Exception {
        ContentApiServer server = AppTestSupport.startServer();
        try {
            // Clears the first-time flag before any launch is run through the splash screen.
            AppPreferences.getInstance().setFirstTimeEnter(false);
            // the home screen is on top when the user opens the notification
            ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
            home.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
            Application app = RuntimeEnvironment.getApplication();
            // The only running task has the launcher on top, so the app is not in front when the
            // notification is opened.
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(home));

            // actiontype 2 names a video: the screen must be VideoDetailActivity with album_data
            // holding aid 1001.
            Intent video = open(app, "{\"actiontype\":\"2\",\"videoId\":\"1001\",\"videoType\":\"1\"}");
            assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
            assertEquals("1001", ((ChannelData) video.getSerializableExtra("album_data")).getAid());
            // actiontype 3 names a topic: the screen must be TopicDetailActivity with theme_data
            // holding themeid t1.
            Intent topic = open(app, "{\"actiontype\":\"3\",\"themeId\":\"t1\",\"name\":\"Best rated\"}");
            assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
            assertEquals("t1", ((ChannelData) topic.getSerializableExtra("theme_data")).getThemeid());
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running into
            // later tests.
            server.stop();
        }
    }

    /** opens the notification, runs the launch through the splash and main screens; the screen they open */
    private static Intent open(Application app, String extra) throws Exception {
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        opened.addCategory(app.getPackageName());
        opened.setPackage(app.getPackageName());
        opened.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        // Goes to the receiver in this package; the first activity it starts must be the app's
        // launch, flagged as coming from a notification.
        app.sendBroadcast(opened);
        final Intent[] next = new Intent[1];
        // Each poll takes the next started activity off the queue, so every step uses exactly the
        // one start made by the step before it.
        assertTrue(AppTestSupport.runUntil(5000, () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertTrue(next[0].getBooleanExtra(MoviesApplication.START_FROM_NOTIFICATION_KEY, false));
        // setup creates, starts and resumes the splash screen, which must then start the main
        // screen for the notification.
        Robolectric.buildActivity(SplashActivity.class, next[0]).setup();
        assertTrue(AppTestSupport.runUntil(10000, () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        // The main screen, built from the splash screen's intent, starts the detail screen that
        // open returns.
        Robolectric.buildActivity(NewMainActivity.class, next[0]).setup();
        assertTrue(AppTestSupport.runUntil(10000, () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        return next[0];
    }
}

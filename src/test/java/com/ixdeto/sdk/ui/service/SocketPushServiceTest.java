/*
 * Checks that SocketPushService passes a doubleLiveMessage on as a FLAG_DOUBLELIVE_PUSH_MSG
 * broadcast carrying the raw invitation, both while the app has a running task and after the task
 * list is emptied. The SDK host is pointed at port 9 on localhost for the duration of the test,
 * and the service is created and started through Robolectric. Messages go straight to
 * dispatchMessage, and the main looper is idled so the posted broadcast is recorded.
 */
package com.ixdeto.sdk.ui.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SocketPushServiceTest {

    @Test
    public void passesADoubleLiveInvitationOnToTheLiveScreens() {
        // Points the SDK at port 9 on localhost for this test; the property is cleared at the end.
        System.setProperty("ixdeto.sdk.host", "http://127.0.0.1:9");
        // A running task whose top activity is in the app's package.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), "Host");
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        // Creates the service and delivers one start command (flags 0, start id 1).
        ServiceController<SocketPushService> controller = Robolectric.buildService(SocketPushService.class).create().startCommand(0, 1);
        String invitation = "{\"action\":1,\"uid\":\"7\",\"uName\":\"Ann\",\"pId\":\"42\",\"pName\":\"Evening live\"}";
        // Calls dispatchMessage directly, the way the socket would, with no ack.
        controller.get().dispatchMessage("doubleLiveMessage", invitation, null);
        // Runs the main looper so that posted work has sent its broadcast before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The invitation's broadcast is the last one sent.
        Intent intent = sent.get(sent.size() - 1);
        assertEquals(SocketPushService.FLAG_DOUBLELIVE_PUSH_MSG, intent.getAction());
        assertEquals(invitation, intent.getStringExtra("doubleLiveMsg"));

        // With the app's task removed and the service running on, an invitation is still passed on.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.emptyList());
        int before = sent.size();
        controller.get().dispatchMessage("doubleLiveMessage", invitation, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one more broadcast must have been sent.
        assertEquals(before + 1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
        controller.destroy();
        System.clearProperty("ixdeto.sdk.host");
    }
}

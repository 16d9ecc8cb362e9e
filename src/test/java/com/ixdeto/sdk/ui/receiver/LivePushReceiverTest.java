/*
 * Feeds LivePushReceiver an order-remind intent for a live planned three and a half minutes ahead
 * and checks that it shows a reminder dialog, whose left button broadcasts the order-remind
 * action. The receiver's timer is cancelled once the dialog is up so it does not run past the
 * test.
 */
package com.ixdeto.sdk.ui.receiver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.belviza.infinitemovies.AppTestSupport;
import com.google.gson.Gson;
import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.bean.OrderRemindInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LivePushReceiverTest {

    @Test
    public void remindsOfAPlannedLiveFiveMinutesAhead() throws Exception {
        // Worked example: now + 3 × 60 × 1000 + 30000 = now + 210000 ms, three and a half minutes,
        // inside the five minutes the test name gives.
        long inThreeMinutes = System.currentTimeMillis() + 3 * 60 * 1000 + 30000;
        OrderRemindInfo info = new Gson().fromJson("{\"planList\":[{\"id\":\"42\",\"title\":\"Evening live\",\"liveTime\":"
                + inThreeMinutes + "}]}", OrderRemindInfo.class);
        Bundle bundle = new Bundle();
        // The plan list goes under "order_remind_bundler" in a Bundle, and that Bundle goes under
        // "order_remind_obj" in the intent.
        bundle.putSerializable("order_remind_bundler", info);
        Intent intent = new Intent().putExtra("order_remind_obj", bundle);
        LivePushReceiver receiver = new LivePushReceiver();
        receiver.onReceive(RuntimeEnvironment.getApplication(), intent);
        // Waits up to 10000 ms for the reminder dialog.
        AppTestSupport.runUntil(10000, () -> ShadowDialog.getLatestDialog() != null);
        // Stops the receiver's timer once the dialog is up.
        receiver.mTimer.cancel();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // "Order now" tells the live screens, which end the live on show.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
        // Any broadcast with the order-remind action counts.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "com.letv.whatslive.orderremind".equals(sent.getAction())));
    }
}

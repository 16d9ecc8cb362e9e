/*
 * Delivers one alarm broadcast to the push receiver after initializing the push layer. It checks
 * that the next scheduled alarm is an elapsed-realtime wakeup whose pending intent targets the
 * receiver itself, so each alarm schedules the one after it.
 */
package com.letv.push.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.letv.push.util.PushInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlarmReceiverTest {

    @Test
    public void alarmSchedulesTheNextWakeUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The receiver is invoked only after the push layer is initialized.
        PushInitializer.init(app);
        // An empty intent is enough: no action or extras are needed for the receiver to schedule.
        new AlarmReceiver().onReceive(app, new Intent());

        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // The saved intent names AlarmReceiver, so the alarm comes back to this receiver.
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}

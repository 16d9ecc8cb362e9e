/*
 * On each alarm broadcast, it logs, asks NsdSupportChecker to wake the apps, then calls
 * scheduleAlarm again to arm the next alarm.
 */
package com.letv.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.letv.push.log.Logger;
import com.letv.push.util.NsdSupportChecker;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.getInstance().info("AlarmReceiver");
        NsdSupportChecker.wakeupApps(context);
        NsdSupportChecker.scheduleAlarm(context);
    }
}

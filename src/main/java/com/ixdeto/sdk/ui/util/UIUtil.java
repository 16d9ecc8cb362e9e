/*
 * Hands a reminder's program to the host app by broadcasting a fixed action, with the id and title
 * of the first planned item, to the app's own package.
 */
package com.ixdeto.sdk.ui.util;

import android.content.Context;
import android.content.Intent;

import com.ixdeto.sdk.ui.bean.OrderRemindInfo;

/**
 * Hands work of the live screens to the host app.
 */
public class UIUtil {
    public static final String ACTION_PLAY_SCHEDULE = "com.ixdeto.sdk.ui.action.PLAY_SCHEDULE";

    /**
     * Tells the host app to play the first planned program of the reminder.
     */
    public static void playBroadSchedule(Context context, OrderRemindInfo info) {
        // A missing reminder or an empty plan list sends nothing, silently.
        if (info == null || info.getPlanList() == null || info.getPlanList().isEmpty()) {
            return;
        }
        // Only the first planned item is played; any later items are ignored.
        OrderRemindInfo.OrderRemindItem item = info.getPlanList().get(0);
        Intent intent = new Intent(ACTION_PLAY_SCHEDULE);
        // Restricting the broadcast to the app's own package keeps other apps from receiving it.
        intent.setPackage(context.getPackageName());
        intent.putExtra("programId", item.getId());
        intent.putExtra("title", item.getTitle());
        context.sendBroadcast(intent);
    }
}

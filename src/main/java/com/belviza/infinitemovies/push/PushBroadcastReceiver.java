/*
 * Reacts to the custom push action by scheduling the push polling alarm when Downloader reports
 * push as enabled, and cancelling it otherwise. Any other action, and any call with a null context
 * or intent, is ignored.
 */
package com.belviza.infinitemovies.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belviza.infinitemovies.manager.Downloader;
import com.belviza.infinitemovies.utils.LogUtil;

public class PushBroadcastReceiver extends BroadcastReceiver {

    public static final String TAG = "PushBroadcastReceiver";

    public static final String ACTION_PUSH = "com.kuaikan.PUSH";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Receivers can be invoked directly in code, so both arguments are checked before use.
        if (context == null || intent == null) {
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        LogUtil.logInfo(TAG, "action == " + action);
        if (ACTION_PUSH.equals(action)) {
            // Either branch is safe to repeat: startPush replaces the pending alarm, and stopPush
            // cancels it.
            if (Downloader.getInstance().isPushEnabled()) {
                PushService.startPush(context);
            } else {
                PushService.stopPush(context);
            }
        }
    }

}

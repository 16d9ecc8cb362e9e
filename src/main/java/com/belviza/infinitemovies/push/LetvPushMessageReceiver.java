package com.belviza.infinitemovies.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.belviza.infinitemovies.service.LetvPushIntentService;
import com.letv.push.receiver.LetvPushWakefulReceiver;

public class LetvPushMessageReceiver extends LetvPushWakefulReceiver{
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // Points the broadcast at the push intent service in this package before passing it to the
        // inherited startWakefulService(context, intent).
        intent.setComponent(new ComponentName(context.getPackageName(), LetvPushIntentService.class.getName()));
        startWakefulService(context, intent);
      }
}

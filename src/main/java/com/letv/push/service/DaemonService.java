/*
 * Service that refuses binding, since onBind returns null, so it can only be started.
 */
package com.letv.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DaemonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

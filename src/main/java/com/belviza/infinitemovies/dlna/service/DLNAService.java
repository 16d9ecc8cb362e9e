package com.belviza.infinitemovies.dlna.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belviza.infinitemovies.dlna.core.DlnaManager;

import org.dlna.device.DlnaDevice;

/**
 * Searches the local network for renderers while it runs and hands them to DlnaManager; the
 * cast screen starts it and lists what it found.
 */
public class DLNAService extends Service {

    public static final String ACTION_DEVICES_CHANGED = "com.belviza.infinitemovies.dlna.DEVICES_CHANGED";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DlnaManager.getInstance().setDevices(DlnaDevice.search());
                sendBroadcast(new Intent(ACTION_DEVICES_CHANGED).setPackage(getPackageName()));
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

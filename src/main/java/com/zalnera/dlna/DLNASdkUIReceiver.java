/*
 * Turns each broadcast from the stack's service into a message on one shared Handler. The
 * message's what code tells which callback it was and its obj carries the uuid. Broadcasts with
 * another action, with no bundle, or with a key not listed are dropped. The static fields are
 * shared by every receiver instance and the handler, so they hold state for the whole process, not
 * for one broadcast.
 */
package com.zalnera.dlna;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Receives the callbacks DLNASdkService broadcasts and hands those of the controlled renderer to
 * DmcMessageHandler, which tells the app's OnDMCListener. Once a url is set on a renderer, its
 * state is polled every second. The fields hold what is known of that renderer.
 */
public class DLNASdkUIReceiver extends BroadcastReceiver {

    /**
     * Static, so every receiver instance posts to the same message queue.
     */
    public static final Handler mHandler = new DmcMessageHandler();

    /** Position (ms) a seek asked for; -1 when none is pending. */
    public static long mSeekPosition = -1;
    /** Position (ms) to go back to after the url was set again for another quality. */
    public static long mHistoryPosition = 0;
    public static boolean mSeekForChangeFt = false;
    public static String mTransportState = "";
    public static String mUri = "";
    public static long mVolume = -1;
    public static boolean mMute = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!DLNASdkService.ACTION_CALLBACK.equals(intent.getAction())) {
            return;
        }
        Bundle bundle = intent.getBundleExtra(DLNASdkService.EXTRA_VALUE);
        if (bundle == null) {
            return;
        }
        String uuid = bundle.getString("uuid");
        Message msg;
        switch (intent.getIntExtra(DLNASdkService.EXTRA_KEY, -1)) {
            case DLNASdkService.KEY_CALLBACK_DMC_ON_SETURL:
                // The error travels as arg1 and the uuid as obj. It is read with getInt, so the
                // service must put it as an int.
                int error = bundle.getInt("error");
                mHandler.sendMessage(mHandler.obtainMessage(2100, error, 0, uuid));
                if (error == 0) {
                    // Removing any queued 2000 message before sending a new one keeps at most one
                    // pending, so repeated url successes do not stack up.
                    mHandler.removeMessages(2000);
                    mHandler.sendMessage(mHandler.obtainMessage(2000, uuid));
                }
                break;
            case DLNASdkService.KEY_CALLBACK_DMC_ON_GETCAPS:
                // Extra values travel in the message's data bundle, while the uuid stays in obj.
                msg = mHandler.obtainMessage(2200, uuid);
                msg.getData().putString("caps", bundle.getString("caps"));
                mHandler.sendMessage(msg);
                break;
            case DLNASdkService.KEY_CALLBACK_DMC_ON_PLAYURLCHANGED:
                msg = mHandler.obtainMessage(2300, uuid);
                msg.getData().putString("uri", bundle.getString("uri"));
                mHandler.sendMessage(msg);
                break;
            case DLNASdkService.KEY_CALLBACK_DMC_ON_VOLUMECHANGED:
                msg = mHandler.obtainMessage(2400, uuid);
                msg.getData().putLong("volume", bundle.getLong("volume"));
                mHandler.sendMessage(msg);
                break;
            case DLNASdkService.KEY_CALLBACK_DMC_ON_MUTECHANGED:
                msg = mHandler.obtainMessage(2500, uuid);
                msg.getData().putBoolean("mute", bundle.getBoolean("mute"));
                mHandler.sendMessage(msg);
                break;
            default:
                break;
        }
    }
}

/*
 * Pairs each started service with a wake lock held under a numeric id carried in its intent. The
 * shared map and counter are guarded by synchronizing on activeWakeLocks.
 */
package com.letv.push.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

/**
 * Receives the push broadcasts of the app; startWakefulService(context, intent) starts the service the intent names
 * and holds a wake lock until that service calls releaseWakeLock(intent).
 */
public abstract class LetvPushWakefulReceiver extends BroadcastReceiver {

    private static final String EXTRA_WAKE_LOCK_ID = "com.letv.push.wakelockid";
    private static final SparseArray<PowerManager.WakeLock> activeWakeLocks = new SparseArray<PowerManager.WakeLock>();
    private static int nextId = 1;

    public static ComponentName startWakefulService(Context context, Intent intent) {
        synchronized (activeWakeLocks) {
            int id = nextId++;
            // Ids stay positive: after Integer.MAX_VALUE the counter wraps negative and is reset
            // to 1, which keeps 0 free to mean no id.
            if (nextId <= 0) {
                nextId = 1;
            }
            intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
            ComponentName comp = context.startService(intent);
            // When no service matched, the id is spent but no lock is taken.
            if (comp == null) {
                return null;
            }
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LetvPush:wake:" + comp.flattenToShortString());
            // Not reference-counted, so the single release in releaseWakeLock frees it.
            wl.setReferenceCounted(false);
            // The lock times out after 60 seconds even if it is never released.
            wl.acquire(60 * 1000);
            activeWakeLocks.put(id, wl);
            return comp;
        }
    }

    public static boolean releaseWakeLock(Intent intent) {
        int id = intent == null ? 0 : intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
        if (id == 0) {
            return false;
        }
        synchronized (activeWakeLocks) {
            PowerManager.WakeLock wl = activeWakeLocks.get(id);
            if (wl != null) {
                wl.release();
                activeWakeLocks.remove(id);
            }
            // Returns true whenever the intent carried an id, whether or not a lock was still
            // stored for it.
            return true;
        }
    }
}

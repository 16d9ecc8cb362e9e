/*
 * Sends one encoded message over a connected channel and blocks for up to 5 s for that message's
 * reply. Replies reach the waiter through a static map keyed by the sequence number in the message
 * header: the reply side calls updateNotifyStatus to record a status and notifyLock to wake the
 * waiter. run() then turns the recorded status into a ResultCode and hands it, with the sequence,
 * to the SendCallback. Each entry is added before sending and removed once the result is known.
 */
package com.letv.push.nsd.control;

import lib.socket.client.ConnectChannel;

import com.letv.push.connection.MessageCodec;
import com.letv.push.constant.ResultCode;
import com.letv.push.log.Logger;
import com.letv.push.protocol.BaseHeader;

import java.util.concurrent.ConcurrentHashMap;

public class LocalSendMsgRunnable implements Runnable {

    private final ConnectChannel connection;
    /**
     * This holds the whole encoded message, and its header supplies the sequence that keys the
     * reply.
     */
    private final byte[] data;//send msg
    private final SendCallback callback;
    private final Object lock = new Object();
    private static final int WAIT_TIMEOUT_MS = 5;
    /**
     * These are the status values the reply side passes to updateNotifyStatus. Any other value,
     * including the initial one still there after a timeout, maps to DO_ACTION_FAIL.
     */
    private static final int STATUS_SUCCESS = 1;
    private static final int STATUS_TARGET_OFFLINE = 2;
    /**
     * -1 marks an entry that has no reply yet.
     */
    private static int initialStatus = -1;

    /**
     * This map is shared by every instance and keyed only by sequence, so two sends in flight with
     * the same sequence share one slot and the later add replaces the earlier entry.
     */
    private static ConcurrentHashMap<Integer, NotifyLock> notifyLocks = new ConcurrentHashMap<>();

    /* send msg fail ,retry once */
    private int retryCnt = 1;

    /**
     * The callback is invoked without a null check, so it must not be null.
     */
    public LocalSendMsgRunnable(ConnectChannel connection, byte[] data, SendCallback callback) {
        this.connection = connection;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void run() {
        Logger.getInstance().debug("LocalSendMsgRunnable run");
        // With null data nothing is sent and the callback is never invoked.
        if (data != null) {
            BaseHeader header = MessageCodec.unpackHeader(data);
            int sequence = header.getSequence();
            // retryCnt starts at 1, so the body runs once, and the decrement on the missing-entry
            // path ends the loop.
            while (true && retryCnt > 0) {
                if (connection == null || !connection.isConnected()) {
                    // When the channel is down, failure is reported at once and no map entry is
                    // created.
                    callback.onResult(sequence, ResultCode.DO_ACTION_FAIL.getCode());
                     return;
                } else {
                    addNotifyLock(sequence, new NotifyLock(initialStatus, lock));
                    connection.send(data);
                }

                Logger.getInstance().debug("LocalSendMsgRunnable sessionId from:" + header.getFrom());
                // The entry is registered before send(), so a reply that arrives early still finds
                // it and records its status.
                // The lock is per instance. notifyLock() takes the same object from the map, so
                // notify reaches only this waiter.
                synchronized (lock) {
                    try {
                        NotifyLock pending = notifyLocks.get(sequence);
                        if (pending != null && pending.getStatus() == initialStatus) {
                            // Waits up to 5 s. A status that arrived before this point skips the
                            // wait.
                            lock.wait(5000);
                        }
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
                Logger.getInstance().debug("LocalSendMsgRunnable wait end");

                // Only removeNotifyLock drops an entry, so it is normally still present here. For
                // example, a reply that set status 2 yields SEND_MSG_TARGET_OFFLINE, while a 5 s
                // timeout leaves -1 and yields DO_ACTION_FAIL.
                if (notifyLocks.containsKey(sequence)) {
                    Logger.getInstance().debug("LocalSendMsgRunnable notifylock after sequence:" + sequence);
                    NotifyLock l = notifyLocks.get(sequence);
                    int status = l.getStatus();
                    Logger.getInstance().debug("SendMessageThread notifylock status:" + status);
                    if (status == STATUS_SUCCESS) {
                        callback.onResult(sequence, ResultCode.SEND_MSG_SUCCESS.getCode());
                    } else if (status == STATUS_TARGET_OFFLINE) {
                        callback.onResult(sequence, ResultCode.SEND_MSG_TARGET_OFFLINE.getCode());
                    } else {
                        callback.onResult(sequence, ResultCode.DO_ACTION_FAIL.getCode());
                    }
                    // Removing the entry frees the sequence, so a late reply finds no entry and is
                    // ignored.
                    removeNotifyLock(sequence);
                    return;
                } else {
                    // The entry was removed elsewhere during the wait. This attempt is counted,
                    // and with no retries left the loop ends in the failure report below.
                    removeNotifyLock(sequence);
                    retryCnt--;
                }

            }
            // Reached only after the entry went missing, so every run with data reports exactly
            // one result.
            callback.onResult(sequence, ResultCode.DO_ACTION_FAIL.getCode());
            return;
        }
    }


    /**
     * The callback receives the message sequence and a ResultCode code string, called once per run
     * that has data.
     */
    public interface SendCallback {
        void onResult(int sequence, String resultCode);
    }


    /**
     * A null lock is ignored, and putting a key that is already present replaces its entry.
     */
    public static synchronized void addNotifyLock(int key, NotifyLock notifyLock) {
        Logger.getInstance().debug("LocalSendMsgRunnable addNotifyLocks sequence:" + key);
        if (notifyLock != null) {
            notifyLocks.put(key, notifyLock);
        }
    }

    public static synchronized void removeNotifyLock(int key) {
        Logger.getInstance().debug("LocalSendMsgRunnable remove lock");
        notifyLocks.remove(key);
    }

    /**
     * This wakes the waiter without touching its status, so the status should be set first, or the
     * waiter may read -1 and report failure. A notify sent before the wait starts is lost, but
     * run() skips the wait when the status is already set. This method holds the class monitor and
     * then the per-send lock. run() takes only the per-send lock and reads the map directly, so
     * the two never lock in opposite order. An unknown key does nothing.
     */
    public static synchronized void notifyLock(int key) {
        Logger.getInstance().debug("LocalSendMsgRunnable notifylock key:" + key);
        if (notifyLocks.containsKey(key)) {
            NotifyLock l = notifyLocks.get(key);
            if (l != null) {
                Object lock = l.getLock();
                synchronized (lock) {
                    lock.notify();
                }
            }
        }
    }

    /**
     * An unknown key is ignored, for example a reply that arrives after its entry was removed.
     */
    public static synchronized void updateNotifyStatus(int key, int status) {
        if (notifyLocks.containsKey(key)) {
            NotifyLock l = notifyLocks.get(key);
            l.setStatus(status);
        }

    }

    /**
     * Pairs a waiter's monitor with its reply status. The status is volatile, so run() sees a
     * value written by the reply thread without holding the class monitor.
     */
    private static class NotifyLock {
        private Object lock;
        private volatile int status;

        public NotifyLock(int status, Object lock) {
            this.lock = lock;
            this.status = status;
        }

        public Object getLock() {
            return lock;
        }

        public void setLock(Object lock) {
            this.lock = lock;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

    }
}

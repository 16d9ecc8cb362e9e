/*
 * Sends one point-to-point message or user-data report over a Netty channel, blocks the calling
 * thread until the matching ack arrives or 5000 ms pass, then reports the outcome through the
 * ResultCallback. run builds the protobuf body and header, tags the header with a process-wide
 * sequence number, writes the packed frame and waits on a private monitor registered under that
 * sequence. The static maps are shared with PushClientHandler. On an ack it stores the target
 * status or reply data with setAckTargetStatus or setAckData, then calls notifyLock, which removes
 * the monitor and wakes the sender. Both sides must key on the same header sequence.
 */
package com.letv.push.handler;

import io.netty.channel.Channel;

import com.google.protobuf.ByteString;
import com.letv.push.callback.ResultCallback;
import com.letv.push.constant.MsgType;
import com.letv.push.constant.ResultCode;
import com.letv.push.log.Logger;
import com.letv.push.model.AckMsgModel;
import com.letv.push.model.ServiceActionModel;
import com.letv.push.connection.MessageCodec;
import com.letv.push.protocol.BaseHeader;
import com.letv.push.protocol.ProtocolCmdConstants;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class MessageSender implements Runnable {
    
    private static final int STATUS_ONLINE = 1;
    
    private static final int STATUS_OFFLINE = 2;
    
    private static final int MAX_SEND_RETRY = 5;
    
    /**
     * Maps a sequence to the monitor its sender waits on. Removal by notifyLock is the signal that
     * an ack arrived, so an entry still present after waking means the wait timed out.
     */
    private static ConcurrentHashMap<Integer, Object> notifyLocks = new ConcurrentHashMap<Integer, Object>();
    
    private static AtomicInteger sequenceCounter = new AtomicInteger(0);
    
    /**
     * Maps a sequence to the ack payload filled in by the network handler. An empty AckMsgModel is
     * stored when the lock is registered, because the setters only update keys that already exist.
     */
    private static ConcurrentHashMap<Integer, AckMsgModel> ackModels = new ConcurrentHashMap<Integer, AckMsgModel>();
    
    private final Channel connection;
    
    private final ServiceActionModel actionModel;
    
    private final ResultCallback sendCallback;
    
    /**
     * Attempts left. Starting at 1, the loop in run writes the frame once and waits once before
     * reporting SEND_MSG_ACK_TIMEOUT.
     */
    private int retryLeft = 1;
    
    /**
     * Per-instance monitor, so each sender is woken independently of other in-flight sends.
     */
    private final Object waitLock = new Object();
    
    public MessageSender(Channel connection, ServiceActionModel actionModel, ResultCallback sendCallback) {
        this.connection = connection;
        this.actionModel = actionModel;
        this.sendCallback = sendCallback;
    }
    
    @Override
    public void run() {
        Logger.getInstance().debug("SendMessageThread run");
        // Without a callback nothing is sent at all, since every outcome is delivered through it.
        if (this.sendCallback != null) {
            if (this.actionModel == null) {
                this.sendCallback.onResult(ResultCode.DO_ACTION_PARAM_ERROR.getCode(), ResultCode.DO_ACTION_PARAM_ERROR.getMsg());
                return;
            } else {
                // buildBody returns null for any push type other than SEND_P2P_MSG and
                // REPORT_USER_DATA, and that is reported as a parameter error.
                byte[] data = buildBody(actionModel);
                if (data == null) {
                    this.sendCallback.onResult(ResultCode.DO_ACTION_PARAM_ERROR.getCode(), ResultCode.DO_ACTION_PARAM_ERROR.getMsg());
                    return;
                }
                BaseHeader header = buildHeader(data.length, actionModel.getToSessionId(), actionModel.getPushType());
                if (header != null) {
                    // This sequence is the key the ack path looks up: PushClientHandler passes the
                    // inbound header's sequence to setAckTargetStatus, setAckData and notifyLock.
                    int sequence = nextSequence();
                    header.setSequence(sequence);
                    
                    if (actionModel.getFromSessionId() != null) {
                        header.setFrom(actionModel.getFromSessionId());
                    }
                    
                    byte[] send = MessageCodec.pack(header, data);
                    if (send != null) {
                        while (retryLeft > 0) {
                            if (this.connection != null && this.connection.isActive()) {
                                this.connection.writeAndFlush(send);
                                Logger.getInstance().debug("SendMessageThread sessionId from:" + header.getFrom());
                                addNotifyLock(header.getSequence(), waitLock);
                                synchronized (waitLock) {
                                    try {
                                        // If notifyLock already removed the entry, the ack came
                                        // first and waiting would only burn the full 5000 ms.
                                        // Checking while holding the monitor also means a notify
                                        // issued after this check is not lost, because notifyLock
                                        // must take the same monitor, which wait releases.
                                        if (notifyLocks.containsKey(header.getSequence())) {
                                            // wait returns on notify, on timeout or spuriously.
                                            // The map check below, not the return itself, decides
                                            // which case happened.
                                            waitLock.wait(5000L);
                                        }
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                Logger.getInstance().debug("SendMessageThread wait end");
                                int key = header.getSequence();
                                // An absent key means notifyLock consumed it, so an ack for this
                                // sequence arrived. A key still present means the 5 s elapsed, and
                                // both entries are cleared before the next attempt.
                                if (!notifyLocks.containsKey(key)) {
                                    Logger.getInstance().debug("SendMessageThread notifylock after sequence:" + key);
                                    notifyAckResult(actionModel.getPushType(), key);
                                    return;
                                } else {
                                    removeNotifyLock(header.getSequence());
                                }
                                retryLeft--;
                            } else {
                                // A null or inactive channel fails at once without using the retry
                                // loop.
                                this.sendCallback.onResult(ResultCode.DO_ACTION_FAIL.getCode(), ResultCode.DO_ACTION_FAIL.getMsg());
                                return;
                            }
                        }
                        this.sendCallback.onResult(ResultCode.SEND_MSG_ACK_TIMEOUT.getCode(), ResultCode.SEND_MSG_ACK_TIMEOUT.getMsg());
                    }
                }
            }
        }
    }
    
    /**
     * Removes the ack model first so later updates for this sequence are ignored, then maps it to
     * a result. REPORT_USER_DATA succeeds with the reply data. Other types use the stored target
     * status: STATUS_ONLINE (1) gives SEND_MSG_SUCCESS, STATUS_OFFLINE (2) gives
     * SEND_MSG_TARGET_OFFLINE, and any other value gives DO_ACTION_FAIL. For example, an ack
     * header flag of 2 passed to setAckTargetStatus yields SEND_MSG_TARGET_OFFLINE.
     */
    private void notifyAckResult(int ackMsgType, int key) {
        AckMsgModel model = ackModels.remove(key);
        String data = "";
        if (model != null) {
            data = model.getData();
            if (MsgType.REPORT_USER_DATA.getType() == ackMsgType) {
                Logger.getInstance().debug("SendMessageThread REPORT_USER_DATA");
                this.sendCallback.onResult(ResultCode.SEND_MSG_SUCCESS.getCode(), data);
            } else {
                int status = model.getTargetStatus();
                Logger.getInstance().debug("SendMessageThread notifylock status:" + status);
                if (status == STATUS_ONLINE) {
                    this.sendCallback.onResult(ResultCode.SEND_MSG_SUCCESS.getCode(),data);
                } else if (status == STATUS_OFFLINE) {
                    this.sendCallback.onResult(ResultCode.SEND_MSG_TARGET_OFFLINE.getCode(),data);
                } else {
                    this.sendCallback.onResult(ResultCode.DO_ACTION_FAIL.getCode(), ResultCode.DO_ACTION_FAIL.getMsg());
                }
            }
        }
        // notifyLock already removed the monitor; this clears whatever remains under the key.
        removeNotifyLock(key);
    }
    
    public static void addNotifyLock(int sequence, Object lock) {
        Logger.getInstance().debug("SendMessageThread addNotifyLocks sequence:" + sequence);
        notifyLocks.put(sequence, lock);
        ackModels.put(sequence, new AckMsgModel());
    }
    
    public static void removeNotifyLock(int sequence) {
        Logger.getInstance().debug("SendMessageThread remove lock");
        notifyLocks.remove(sequence);
        ackModels.remove(sequence);
    }
    
    /**
     * Called from the network thread. Removing before notifying makes the removal itself the ack
     * signal that run checks. An unknown sequence, whether already timed out or never sent, is
     * ignored.
     */
    public static void notifyLock(int sequence) {
        Logger.getInstance().debug("SendMessageThread notifylock key:" + sequence);
        if (notifyLocks.containsKey(sequence)) {
            Object lock = notifyLocks.remove(sequence);
            if (lock != null) {
                synchronized (lock) {
                    lock.notify();
                }
            }
        }
    }
    
    /**
     * Only updates a sequence still awaiting its ack. Null data is stored as an empty string, so a
     * reply without data reaches the callback as "".
     */
    public static void setAckData(int sequence, String data) {
        if (ackModels.containsKey(sequence)) {
            AckMsgModel model = ackModels.get(sequence);
            if (model != null) {
                if (data == null) {
                    data = "";
                }
                model.setData(data);
                ackModels.put(sequence, model);
            }
        }
    }
    
    /**
     * Like setAckData, this ignores sequences no sender is waiting for, so acks arriving after a
     * timeout are dropped.
     */
    public static void setAckTargetStatus(int sequence, int targetStatus) {
        if (ackModels.containsKey(sequence)) {
            AckMsgModel model = ackModels.get(sequence);
            if (model != null) {
                model.setTargetStatus(targetStatus);
                ackModels.put(sequence, model);
            }
        }
    }
    
    /**
     * Process-wide counter whose first value is 1. After Integer.MAX_VALUE it wraps to negative
     * values.
     */
    public static synchronized int nextSequence() {
        return sequenceCounter.incrementAndGet();
    }
    
    /**
     * A null target session becomes 0. The command is PUSH_USER_DATA_MSG for REPORT_USER_DATA and
     * PUSH_MSG for every other type.
     */
    private BaseHeader buildHeader(int length, Long toSessionId, int type) {
        long toSession = 0;
        if (toSessionId != null) {
            toSession = toSessionId;
        }
        int cmd = ProtocolCmdConstants.PUSH_MSG;
        if (MsgType.SEND_P2P_MSG.getType() == type) {
            cmd = ProtocolCmdConstants.PUSH_MSG;
        } else if (MsgType.REPORT_USER_DATA.getType() == type) {
            cmd = ProtocolCmdConstants.PUSH_USER_DATA_MSG;
        }
        
        return new BaseHeader((short) cmd, (short) 0, length, 0L, toSession, 0, (short) 0, 0, 0);
    }
    
    private byte[] buildBody(ServiceActionModel model) {
        byte[] d = null;
        if (model != null) {
            if (MsgType.SEND_P2P_MSG.getType() == model.getPushType()) {
                // The message text is encoded as UTF-8 bytes for the protobuf body.
                d = MessageCodec.buildPushMessage("", "", model.getUid(), 0, model.getToPackageName(), ByteString.copyFromUtf8(model.getMessage()), "");
            } else if (MsgType.REPORT_USER_DATA.getType() == model.getPushType()) {
                Logger.getInstance().debug("build report data appid:" + model.getAppid());
                d = MessageCodec.buildUserData(model.getClientId(),ByteString.copyFromUtf8(model.getMessage()),model.getAppid());
            }
        }
        return d;
    }
}

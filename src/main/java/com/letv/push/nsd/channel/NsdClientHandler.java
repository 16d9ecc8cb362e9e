/*
 * Dispatches frames arriving on this device's client connection to a LAN peer. Each frame is a
 * byte array whose header MessageCodec decodes, and the header's command selects the action. A
 * connect ack records the peer as the connected local device and reports success through the
 * manager's callback; when the ack's code is 0 it also starts a 60-second heartbeat on the
 * channel's event loop. Push messages are handled locally and sent back out on the same channel,
 * and push acks wake the sender waiting on that sequence. The heartbeat future is the only
 * per-connection state and is cancelled when the channel fails or goes inactive.
 */
package com.letv.push.nsd.channel;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.util.ReferenceCountUtil;
import io.netty.util.concurrent.ScheduledFuture;

import android.content.Context;

import com.letv.push.connection.MessageCodec;
import com.letv.push.constant.ResultCode;
import com.letv.push.log.Logger;
import com.letv.push.handler.PushProtocolHelper;
import com.letv.push.nsd.control.LocalSendMsgRunnable;
import com.letv.push.nsd.control.NsdDeviceMap;
import com.letv.push.nsd.socket.NsdSocketSender;
import com.letv.push.nsd.model.NsdConnectDeviceInfo;
import com.letv.push.protocol.BaseHeader;
import com.letv.push.protocol.OnlineStatusProbuf;
import com.letv.push.protocol.ProtocolCmdConstants;
import com.letv.push.util.StackTraceUtils;

import java.util.concurrent.TimeUnit;

public class NsdClientHandler extends ChannelInboundHandlerAdapter {
    private Context context;
    private static final int NO_FLAGS = 0;
    /**
     * Handle to the periodic HeartbeatTask; null until a connect ack with code 0 arrives, and null
     * again after cancelHeartbeat.
     */
    private volatile ScheduledFuture<?> heartbeatFuture;

    public NsdClientHandler(Context context) {
        this.context = context;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        Logger.getLogger().info("NSD,channelActive:");
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        super.channelReadComplete(ctx);
        // Flushes writes queued while the read batch was handled, such as echoed push messages, so
        // they go out without waiting for another flush.
        ctx.flush();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        Logger.getLogger().info("NSD,channel exceptionCautht:" + cause.getLocalizedMessage() + cause.getCause() +
                StackTraceUtils.getStackTrace(cause) + cause.getMessage() + ":tostring:" + cause.toString());
        cause.printStackTrace();
        // The channel is closed first; cancelling the heartbeat afterwards stops later pings from
        // being written to the closed connection.
        ctx.close();
        cancelHeartbeat();
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        Logger.getLogger().info("NSD,channelInactive");
        ctx.disconnect();
        ctx.close();
        cancelHeartbeat();
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        if (msg != null) {
            // Read once per frame. The heartbeat task stores it as a primitive long, so the
            // manager's session id must be set before a successful connect ack arrives, or
            // unboxing throws.
            Long sessionId = NsdServiceManager.getInstance(context).getSessionId();
            // Assumes the pipeline's decoder delivers whole frames as byte arrays.
            byte[] bytes = (byte[]) msg;
            BaseHeader head = MessageCodec.unpackHeader(bytes);
            if (head != null) {
                int curSequence = head.getSequence();
                Logger.getLogger().info("NSD,channelRead get cmd:" + head.getCmd() + ",from:" + head.getFrom());
                switch (head.getCmd()) {
                    case ProtocolCmdConstants.LOCAL_CONNECT_RES: // local connect ack
                        OnlineStatusProbuf.OnlineAck onlineAck = MessageCodec.decodeOnlineAck(MessageCodec.unpackBody(bytes));
                        // An undecodable body ends handling here, so that ack produces no
                        // heartbeat, no device update and no success callback.
                        if (onlineAck == null) {
                            return;
                        }
                        Logger.getLogger().info("NSD,localconnect request ack:" + onlineAck.getMsg());
                        if (onlineAck.getCode() == 0) {
                            // An initial delay of 0 sends the first ping at once, then one every
                            // 60 seconds on the channel's own event loop.
                            heartbeatFuture = ctx.executor().scheduleAtFixedRate(new HeartbeatTask(ctx, sessionId), 0, 60, TimeUnit.SECONDS);
                        }
                        // These steps run whatever the ack code. The sender id becomes the session
                        // id of the device chosen in connectSelectedDevice, and its cid is stored
                        // as the self service name that isConnected compares against.
                        Long deviceSessionId = head.getFrom();
                        NsdDeviceMap deviceManager = NsdServiceManager.getInstance(context).getDeviceManager();
                        NsdConnectDeviceInfo localDeviceInfo = deviceManager.getLocalDevice();
                        localDeviceInfo.setSessionId(deviceSessionId);
                        deviceManager.setSelfServiceName(localDeviceInfo.getCid());
                        Logger.getLogger().info("curConnected deviceinfo:" + localDeviceInfo.toString());
                        NsdServiceManager.getInstance(context).getCallback().doCallback(ResultCode.CONNECT_TO_DEV_SUC.getCode(), null);
                        break;
                    case ProtocolCmdConstants.PONG: // heartbeat ack
                        Logger.getLogger().debug("NSD,pong");
                        break;
                    case ProtocolCmdConstants.PUSH_MSG: // push message
                        Logger.getLogger().info("NSD,PUSH_MSG");
                        // Exceptions are caught here so a bad push message never reaches
                        // exceptionCaught, which would close the connection.
                        try {
                            PushProtocolHelper.handlePushMsg( MessageCodec.unpackBody(bytes), "type_msg");
                            //进行转发消息
                            NsdSocketSender.sendPushMsg(MessageCodec.unpackBody(bytes),sessionId,ctx.channel(),curSequence);
                        }catch (Exception e){
                            e.printStackTrace();
                            Logger.getLogger().error("NSD,push msg Exception:"+e.toString());
                        }
                        break;
                    case ProtocolCmdConstants.PUSH_MSG_ACK: // push message ack
                        Logger.getLogger().info("NSD,push msg ack flag:" + head.getFlag() + ",msg sequence:" + head.getSequence() + ",from:" + head.getFrom() + ",to:" + head.getTo());
                        // The status is stored before the waiter for this sequence is woken, so
                        // the woken sender reads this ack's flag.
                        LocalSendMsgRunnable.updateNotifyStatus(head.getSequence(), head.getFlag());
                        LocalSendMsgRunnable.notifyLock(head.getSequence());
                        break;
                    default:
                        break;
                }
            }
            // Release only acts on reference-counted objects, so it does nothing for a plain byte
            // array.
            ReferenceCountUtil.release(msg);
        }
    }

    /**
     * Left empty without calling super, so user events stop at this handler and are not passed
     * further down the pipeline.
     */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {

    }

    /**
     * Can run more than once, for example from both exceptionCaught and channelInactive; the null
     * check makes the later call do nothing.
     */
    private void cancelHeartbeat() {
        if (heartbeatFuture != null) {
            heartbeatFuture.cancel(true);
            heartbeatFuture = null;
        }
    }

    /**
     * Each run sends one heartbeat carrying the captured session id on the context's channel; PONG
     * replies are only logged.
     */
    private class HeartbeatTask implements Runnable {
        private final ChannelHandlerContext channel;
        private final long sessionId;

        public HeartbeatTask(ChannelHandlerContext ctx, long sessionId) {
            this.channel = ctx;
            this.sessionId = sessionId;
        }

        @Override
        public void run() {
            Logger.getLogger().info("NSD,heartbeat:"+sessionId);
            PushProtocolHelper.sendHeartBeat(sessionId, channel.channel());
        }
    }
}

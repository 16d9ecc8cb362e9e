/*
 * Inbound Netty handler at the end of the push client's pipeline: it parses each framed byte[]
 * header, dispatches on the command and writes protocol replies on the same channel. Incoming
 * pushes, broadcasts, offline batches and online-center messages are handed to PushProtocolHelper
 * for delivery, then acknowledged with the inbound sequence. Ack frames for messages this client
 * sent go to MessageSender's static maps to wake the waiting sender. A successful ONLINE_ACK
 * starts a periodic heartbeat on the channel's event loop, and that future is cancelled when the
 * channel errors or goes inactive. Frames are ignored until ConnectionManager.sessionId is set.
 */
package com.letv.push.handler;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.util.concurrent.ScheduledFuture;
import io.netty.util.ReferenceCountUtil;

import com.letv.push.log.Logger;
import com.letv.push.connection.ConnectionManager;
import com.letv.push.connection.MessageCodec;
import com.letv.push.protocol.BaseHeader;
import com.letv.push.protocol.OnlineStatusProbuf;
import com.letv.push.protocol.ProtocolCmdConstants;
import com.letv.push.util.StackTraceUtils;

import java.util.concurrent.TimeUnit;

public class PushClientHandler extends ChannelInboundHandlerAdapter {
    
    /**
     * Volatile because it is set on ONLINE_ACK and cleared in the close paths. Null means no
     * heartbeat is scheduled.
     */
    private volatile ScheduledFuture<?> heartbeatFuture;
    
    private class HeartbeatTask implements Runnable {
        
        private final ChannelHandlerContext context;
        
        /**
         * Session id captured when the task was created and sent in every heartbeat header.
         */
        private final long sendSequence;
        
        public HeartbeatTask(ChannelHandlerContext ctx, long sendSequence) {
            this.context = ctx;
            this.sendSequence = sendSequence;
        }
        
        /**
         * Runs every 120 s on the channel's executor. sendHeartBeat itself skips the write if the
         * channel is no longer active.
         */
        public void run() {
            Logger.getInstance().info("R,heartbeat:" + sendSequence);
            PushProtocolHelper.sendHeartBeat(sendSequence, context.channel());
        }
    }
    
    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        Logger.getInstance().info("R,channelActive:");
    }
    
    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        super.channelReadComplete(ctx);
        ctx.fireChannelReadComplete();
    }
    
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        cause.printStackTrace();
        // Read timeouts raised by the pipeline's ReadTimeoutHandler also arrive here, so this
        // close ends an idle connection as well as a failed one.
        ctx.close();
        Logger.getInstance().info("R,channel exceptionCautht:" + cause.getLocalizedMessage() + cause.getCause() + StackTraceUtils.getStackTraceString(cause) + cause.getMessage() + ":tostring:" + cause.toString());
        
        // Cancelling keeps the fixed-rate heartbeat from writing to a dead channel. Setting the
        // field to null lets a later ONLINE_ACK schedule a fresh heartbeat.
        if (heartbeatFuture != null) {
            heartbeatFuture.cancel(true);
            heartbeatFuture = null;
        }
    }
    
    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        ctx.fireChannelInactive();
        Logger.getInstance().info("R,channelInactive");
        ctx.close();
        
        // Same cleanup as exceptionCaught, since a channel can go inactive without any exception.
        if (heartbeatFuture != null) {
            heartbeatFuture.cancel(true);
            heartbeatFuture = null;
        }
    }
    
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
    }
    
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        if (msg == null) {
            return;
        }
        // Frames arriving before a session id is known are dropped, because every reply needs that
        // id.
        if (ConnectionManager.sessionId == null) {
            return;
        }
        long sendSequence = ConnectionManager.sessionId;
        // ByteArrayDecoder sits in front and the frame decoder strips no bytes, so msg is the
        // whole frame, header included.
        BaseHeader h = MessageCodec.parseHeader((byte[]) msg);
        if (h != null) {
            int sequence = h.getSequence();
            Logger.getInstance().info("R,channelRead get cmd:" + h.getCmd() + ",sequence:" + sequence);
            switch (h.getCmd()) {
                case ProtocolCmdConstants.PING:
                    Logger.getInstance().info("R, Server PING");
                    // 收到服务器的心跳，则立刻回复自己的心跳
                    Logger.getInstance().info("R, ping, sendHeart:" + sendSequence);
                    PushProtocolHelper.sendHeartBeat(sendSequence, ctx.channel());
                    break;
                case ProtocolCmdConstants.PONG:
                    Logger.getInstance().debug("R,pong");
                    break;
                case ProtocolCmdConstants.ONLINE_ACK:
                    OnlineStatusProbuf.OnlineAck online = MessageCodec.parseOnlineAck(MessageCodec.getBody((byte[]) msg));
                    if (online == null) {
                        return;
                    }
                    Logger.getInstance().info("R,online request ack:" + online.getMsg());
                    // Code 0 is success. The sync request goes out first, then the heartbeat
                    // starts at once (initial delay 0) and repeats every 120 s, which is inside
                    // the 130 s read timeout set in PushProtocolHelper. Any other code closes the
                    // channel.
                    if (online.getCode() == 0) {
                        // 上线成功，开始同步
                        PushProtocolHelper.sendSyncRequest(ctx.channel(), sendSequence);
                        heartbeatFuture = ctx.executor().scheduleAtFixedRate(new HeartbeatTask(ctx, sendSequence), 0, 120, TimeUnit.SECONDS);
                    } else {
                        Logger.getInstance().info("online fail");
                        ctx.close();
                    }
                    break;
                case ProtocolCmdConstants.OFFLINE:
                    Logger.getInstance().info("R,OFFLINE");
                    OnlineStatusProbuf.Offline offline = MessageCodec.parseOffline(MessageCodec.getBody((byte[]) msg));
                    if (offline == null) {
                        return;
                    }
                    Logger.getInstance().info("R, offline code:" + offline.getCode() + " msg:" + offline.getMsg());
                    // Only this offline code tears the connection down through resetConnection.
                    // Other codes are logged and the channel stays open.
                    if (offline.getCode() == -10001) {
                        PushProtocolHelper.resetConnection();
                    }
                    break;
                case ProtocolCmdConstants.PUSH_NOTIFY:
                    Logger.getInstance().info("R,push notify");
                    // 请求同步
                    PushProtocolHelper.sendSyncRequest(ctx.channel(), sendSequence);
                    break;
                case ProtocolCmdConstants.PUSH_MSG:
                    Logger.getInstance().info("R,PUSH_MSG");
                    try {
                        // The body is dispatched first and acked second. An exception in either is
                        // caught here, so one bad message does not reach exceptionCaught and close
                        // the channel.
                        PushProtocolHelper.handlePushMsg(MessageCodec.getBody((byte[]) msg), "type_msg");
                        PushProtocolHelper.sendMsgAck(MessageCodec.getBody((byte[]) msg), sendSequence, ctx.channel(), sequence, ProtocolCmdConstants.PUSH_MSG_ACK);// 发送消息反馈
                    } catch (Exception e) {
                        Logger.getInstance().error("R,push msg Exception:" + e.toString());
                    }
                    break;
                case ProtocolCmdConstants.PUSH_MSG_ACK:
                    Logger.getInstance().info("R,push msg ack flag:" + h.getFlag() + ",msg sequence:" + h.getSequence() + ",from:" + h.getFrom() + ",to:" + h.getTo()+ " cmd:"+h.getCmd());
                    // The header flag carries the target's status for the message this client sent
                    // with that sequence. MessageSender maps 1 to success and 2 to target-offline.
                    MessageSender.setAckTargetStatus(h.getSequence(), h.getFlag());
                    MessageSender.notifyLock(h.getSequence());
                    break;
                
                case ProtocolCmdConstants.PUSH_BROADCAST:
                    Logger.getInstance().debug("R,push broadcast msg");
                    try {
                        PushProtocolHelper.handlePushMsg(MessageCodec.getBody((byte[]) msg), "type_msg");
                        PushProtocolHelper.sendBroadcastAck(sendSequence, ctx.channel(), MessageCodec.getBody((byte[]) msg), sequence);
                    } catch (Exception e) {
                        Logger.getInstance().error("R,push broadcast msg Exception:" + e.toString());
                    }
                    break;
                case ProtocolCmdConstants.PUSH_USER_DATA_MSG_ACK:
                    Logger.getInstance().info("R,PUSH_USER_DATA_MSG_ACK ack flag:" + h.getFlag() + ",msg sequence:" + h.getSequence() + ",from:" + h.getFrom() + ",to:" + h.getTo()+ " cmd:"+h.getCmd());
                    // For user-data reports, the reply is the push message body's data decoded as
                    // UTF-8, or "" if the body fails to parse.
                    MessageSender.setAckData(h.getSequence(),PushProtocolHelper.getPushMsgData(MessageCodec.getBody((byte[]) msg)));
                    MessageSender.notifyLock(h.getSequence());
                    break;
                
                case ProtocolCmdConstants.PUSH_OFFLINE_MSG:
                    Logger.getInstance().info("R,PUSH_OFFLINE_MSG");
                    try {
                        // Offline messages arrive as one batch. All are dispatched first, then
                        // acked together by msgId in a single frame.
                        PushProtocolHelper.handleMultiPushMsg(MessageCodec.getBody((byte[]) msg), sequence, "get_offline_msg");
                        PushProtocolHelper.sendOfflineMsgAck(MessageCodec.getBody((byte[]) msg), sendSequence, ctx.channel(), sequence);
                    } catch (Exception e) {
                        Logger.getInstance().error("R,push offline msg exception:" + e.toString());
                    }
                    break;
                case ProtocolCmdConstants.ONLINE_CENTER_MSG:
                    Logger.getInstance().info("R,ONLINE_CENTER_MSG");
                    try {
                        PushProtocolHelper.handlePushMsg(MessageCodec.getBody((byte[]) msg), "online_center_msg");
                        PushProtocolHelper.sendMsgAck(MessageCodec.getBody((byte[]) msg), sendSequence, ctx.channel(), sequence, ProtocolCmdConstants.ONLINE_CENTER_MSG_ACK);// 发送消息反馈
                    } catch (Exception e) {
                        Logger.getInstance().error("R,ONLINE_CENTER_MSG Exception:" + e.toString());
                    }
                    break;
                default:
                    break;
            }
        }
        // msg is a byte[] here, so release returns false and has no effect. It matters only if a
        // reference-counted buffer reaches this handler.
        ReferenceCountUtil.release(msg);
    }
}

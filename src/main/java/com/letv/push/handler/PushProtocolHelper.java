/*
 * Static helpers for the push client's Netty wire protocol. configureBootstrap builds the channel
 * pipeline, and the send methods pack a BaseHeader plus an optional protobuf body with
 * MessageCodec and write the result to a channel. The handler calls handlePushMsg or
 * handleMultiPushMsg to parse inbound bodies and pass them to PushDispatcher with the app context,
 * then calls the matching ack method to confirm them by msgId with the inbound sequence.
 * resetConnection disconnects through ConnectionManager and broadcasts a stop action named after
 * the app's package. No mutable state is kept.
 */
package com.letv.push.handler;

import io.netty.channel.EventLoopGroup;
import io.netty.channel.Channel;
import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.bytes.ByteArrayDecoder;
import io.netty.handler.codec.bytes.ByteArrayEncoder;
import io.netty.handler.timeout.ReadTimeoutHandler;

import android.content.Context;
import android.content.Intent;

import com.letv.push.log.Logger;
import com.letv.push.connection.ConnectionManager;
import com.letv.push.connection.MessageCodec;
import com.letv.push.util.PushDispatcher;
import com.letv.push.util.PushSdkManager;
import com.letv.push.util.ReceiverRegister;
import com.letv.push.protocol.BaseHeader;
import com.letv.push.protocol.ProtocolCmdConstants;
import com.letv.push.protocol.PushMsgProbuf;
import com.letv.push.protocol.PushMultiMsgProbuf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PushProtocolHelper {
    
    private static final String frameDecoderName = "frameDecoder";
    private static final String bytesDecoderName = "bytesDecoder";
    private static final String bytesEncoderName = "bytesEncoder";
    private static final String handlerName = "handler";
    private static final String timeoutHandlerName = "timeoutHandler";
    
    /**
     * 131072 bytes. A frame whose computed length exceeds this makes the frame decoder raise
     * TooLongFrameException instead of buffering it.
     */
    private static int maxFrameLength = 128 * 1024;// 最大128K
    
    /**
     * <p>对连接做相应的设置</p>
     */
    public static Bootstrap configureBootstrap(Bootstrap bootstrap, EventLoopGroup group) {
        try {
            bootstrap.option(ChannelOption.TCP_NODELAY, true);
            bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
            bootstrap.group(group).channel(NioSocketChannel.class);
            bootstrap.handler(new ChannelInitializer<Channel>() {
                @Override
                protected void initChannel(Channel ch) throws Exception {
                    ChannelPipeline p = ch.pipeline();
                    // The length field is the 4 bytes at offset 4, and the adjustment adds 32, so
                    // frame length = 4 + 4 + field value + 32. A field value of 100 gives a
                    // 140-byte frame. Stripping 0 bytes keeps the header for
                    // MessageCodec.parseHeader.
                    p.addLast(frameDecoderName, new LengthFieldBasedFrameDecoder(maxFrameLength, 4, 4, 32, 0));
                    // Order matters: the stream is split into frames before each frame becomes a
                    // byte[], and PushClientHandler expects byte[] messages.
                    p.addLast(bytesDecoderName, new ByteArrayDecoder());
                    p.addLast(bytesEncoderName, new ByteArrayEncoder());
                    // After 130 s with no inbound data this raises ReadTimeoutException and closes
                    // the channel; 130 s is just over the 120 s heartbeat period.
                    p.addLast(timeoutHandlerName, new ReadTimeoutHandler(130L, TimeUnit.SECONDS));
                    p.addLast(handlerName, new PushClientHandler());
                }
            });
        } catch (Exception e) {
            // A configuration error is only logged, and the bootstrap is returned with whatever
            // options were already set.
            e.printStackTrace();
            Logger.getInstance().debug("ClientSimulator getBootstrap error!" + e);
        }
        return bootstrap;
    }
    
    /**
     * <p>发送上线请求</p>
     */
    public static void sendOnlineRequest(Channel cc, String appkey, Long sessionId, String imei, String channelId) {
        Logger.getInstance().debug("R,sendOnlineRequest");
        byte[] data = MessageCodec.buildOnlineRequest(imei, appkey, "V3.0.0", channelId);
        BaseHeader header = new BaseHeader(ProtocolCmdConstants.ONLINE, data.length, sessionId, 0);
        cc.writeAndFlush(MessageCodec.pack(header, data));
    }
    
    /**
     * <p>发送同步请求</p>
     */
    public static void sendSyncRequest(Channel cc, long sessionId) {
        // Header only: body length 0 and a null body, so the request is just the command and the
        // session id.
        cc.writeAndFlush(MessageCodec.pack(new BaseHeader(ProtocolCmdConstants.PUSH_SYNC, 0, sessionId, 0), null));
        Logger.getInstance().info("send Sync Request");
    }
    
    /**
     * <p>主动发送client的心跳消息</p>
     */
    public static void sendHeartBeat(long sendSequence, Channel cc) {
        // A null or inactive channel only logs, so the scheduled heartbeat writes nothing once the
        // connection is gone.
        byte[] data = MessageCodec.packHeader(new BaseHeader(ProtocolCmdConstants.PING, 0, sendSequence, 0));
        if (cc != null && cc.isActive()) {
            cc.writeAndFlush(data);
        } else {
            Logger.getInstance().info("client heart beat end!");
        }
    }
    
    /**
     * <p>客户端回复的服务器心跳消息</p>
     */
    public static void sendServerHeartBeat(long sendSequence, Channel cc) {
        byte[] data = MessageCodec.packHeader(new BaseHeader(ProtocolCmdConstants.PONG, 0, sendSequence, 0));
        if (cc != null && cc.isActive()) {
            cc.writeAndFlush(data);
        } else {
            Logger.getInstance().info("server heart beat end!");
        }
    }
    
    /**
     * <p>处理推送的消息</p>
     */
    public static void handlePushMsg(byte[] data, String fromType) {
        // An unparseable body is dropped. Dispatch errors are caught and logged so they do not
        // propagate into the channel handler.
        PushMsgProbuf.PushMessage message = MessageCodec.parsePushMessage(data);
        if (message != null) {
            Logger.getInstance().debug("handlePushMsg:" + message.toString());
            try {
                PushDispatcher.dispatchPushMsg(message, PushSdkManager.getAppContext(), fromType);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.getInstance().error("receive handlePushMsg error:" + e.toString());
            }
        }
    }
    
    /**
     * 
     * 功能描述：从服务器返回的推送数据中解析业务数据
     */
    public static String getPushMsgData(byte[] data) {
        // Stays "" when parsing or decoding fails, so callers always get a non-null string.
        String msgdata = "";
        PushMsgProbuf.PushMessage message = MessageCodec.parsePushMessage(data);
        if (message != null) {
            try {
                msgdata = message.getData().toStringUtf8();
                Logger.getInstance().debug("getPushMsgData>>" + msgdata);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.getInstance().error("getPushMsgData error:" + e.toString());
            }
        }
        return msgdata;
    }
    
    /**
     * <p>发送确认消息</p>
     */
    public static void sendMsgAck(byte[] send, Long sessionId, Channel cc, int sequence, short cmd) {
        // Acks only when the channel is active and both the body and the session id are present.
        // The ack carries the message's msgId, echoes the inbound sequence and uses the command
        // the caller passes, PUSH_MSG_ACK or ONLINE_CENTER_MSG_ACK.
        if (cc != null && cc.isActive() && send != null && sessionId != null) {
            PushMsgProbuf.PushMessage message = MessageCodec.parsePushMessage(send);
            if (message != null) {
                byte[] data = MessageCodec.buildMsgAck(message.getMsgId());
                cc.writeAndFlush(MessageCodec.pack(new BaseHeader(cmd, data.length, sessionId, sequence), data));
                Logger.getInstance().debug("sendMsgAck sequence:" + sequence + ",msgId:" + message.getMsgId() + " cmd:"+cmd);
            }
        }
    }
    
    /**
     * <p>发送广播消息确认</p>
     */
    public static void sendBroadcastAck(long sessionId, Channel cc, byte[] data, int sequence) {
        // Same flow as sendMsgAck with a fixed PUSH_BROADCAST_ACK command. sessionId is a
        // primitive here, so only the channel and data are checked.
        if (cc != null && cc.isActive() && data != null) {
            PushMsgProbuf.PushMessage message = MessageCodec.parsePushMessage(data);
            if (message != null) {
                byte[] body = MessageCodec.buildMsgAck(message.getMsgId());
                cc.writeAndFlush(MessageCodec.pack(new BaseHeader(ProtocolCmdConstants.PUSH_BROADCAST_ACK, body.length, sessionId, sequence), body));
                Logger.getInstance().debug("send broadcast-msg ack,sequence:" + sequence);
            }
        }
    }
    
    /**
     * <p>处理离线消息及一些多消息的处理</p>
     */
    public static void handleMultiPushMsg(byte[] data, int sendSequence, String fromType) {
        PushMultiMsgProbuf.PushMultiMsg message = MessageCodec.parsePushMultiMsg(data);
        if (message != null) {
            Logger.getInstance().info("handleMultiPushMsg:" + message.toString());
            try {
                PushDispatcher.dispatchMultiMsg(message, PushSdkManager.getAppContext(), fromType);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.getInstance().error("handleOfflinePushMsg error:" + e.toString());
            }
        }
    }
    
    public static void sendOfflineMsgAck(byte[] data, long sessionId, Channel cc, int sequence) {
        PushMultiMsgProbuf.PushMultiMsg message = MessageCodec.parsePushMultiMsg(data);
        if (message != null) {
            // A missing or empty message list sends no ack at all.
            List<PushMultiMsgProbuf.PushMsg> msgList = message.getMsgList();
            if (msgList != null && msgList.size() != 0) {
                List<PushMultiMsgProbuf.PushMsgAck> ackList = new ArrayList<PushMultiMsgProbuf.PushMsgAck>();
                // One PushMsgAck per message in received order; a batch of three msgIds yields one
                // frame holding three acks.
                for (int i = 0; i < msgList.size(); i++) {
                    PushMultiMsgProbuf.PushMsg msg = msgList.get(i);
                    String msgId = msg.getMsgId();
                    PushMultiMsgProbuf.PushMsgAck.Builder builder = PushMultiMsgProbuf.PushMsgAck.newBuilder();
                    builder.setMsgId(msgId);
                    Logger.getInstance().debug("offline msg msgId:" + msgId);
                    ackList.add(builder.build());
                }
                byte[] data_ = MessageCodec.buildOfflineMsgAck(ackList);
                cc.writeAndFlush(MessageCodec.pack(new BaseHeader(ProtocolCmdConstants.PUSH_OFFLINE_MSG_ACK, (short) 0, data_.length, sessionId, 0L, sequence, (short) 0, 0, 0), data_));
                Logger.getInstance().debug("sendOfflineMsgAck sequence:" + sequence);
            }
        }
    }
    
    public static void resetConnection() {
        // Disconnects first, then sends a broadcast whose action is derived from the app's package
        // name.
        ConnectionManager.getInstance(PushSdkManager.getAppContext()).disconnect();
        sendPackageBroadcast(PushSdkManager.getAppContext());
    }
    
    private static void sendPackageBroadcast(Context context) {
        // A null app context skips the broadcast.
        if (context != null) {
            Intent i = new Intent();
            i.setAction(ReceiverRegister.getStopConnectedAction(context.getPackageName()));
            context.sendBroadcast(i);
        }
    }
}

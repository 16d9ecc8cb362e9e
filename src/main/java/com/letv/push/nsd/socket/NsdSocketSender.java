/*
 * Sets up the netty channels for local-network push traffic and writes its frames.
 * createServerChannel and initClientBootstrap give every new channel the same pipeline: a
 * length-based frame splitter, byte-array decoding and encoding, then a fresh NsdServerHandler or
 * NsdClientHandler. The send methods build a body with MessageCodec, wrap it in a BaseHeader frame
 * and flush it at once. Received push messages go to PushProtocolHelper for acking and handling.
 */
package com.letv.push.nsd.socket;

import io.netty.bootstrap.Bootstrap;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.bytes.ByteArrayDecoder;
import io.netty.handler.codec.bytes.ByteArrayEncoder;

import android.content.Context;

import com.letv.push.connection.MessageCodec;
import com.letv.push.handler.PushProtocolHelper;
import com.letv.push.nsd.channel.NsdClientHandler;
import com.letv.push.nsd.channel.NsdServerHandler;
import com.letv.push.nsd.channel.NsdServiceManager;
import com.letv.push.protocol.BaseHeader;
import com.letv.push.protocol.ProtocolCmdConstants;

/**
 * 局域网连接的建立与收发，帧格式同长连接
 */
public class NsdSocketSender {

    /**
     * A frame longer than 128 KiB makes the decoder throw TooLongFrameException instead of
     * buffering it.
     */
    private static final int MAX_FRAME_LENGTH = 128 * 1024;

    private static void initPipeline(Channel ch, io.netty.channel.ChannelHandler handler) {
        ChannelPipeline p = ch.pipeline();
        // The length sits in bytes 4 to 7 and counts only the body. Adding 32 plus the 8 bytes up
        // to the field's end gives the frame size, so a 100-byte body means a 140-byte frame.
        // Nothing is stripped, so the handler gets header and body together.
        p.addLast(new LengthFieldBasedFrameDecoder(MAX_FRAME_LENGTH, 4, 4, 32, 0));
        p.addLast(new ByteArrayDecoder());
        p.addLast(new ByteArrayEncoder());
        // The handlers are built in initChannel, so each channel gets its own instance.
        p.addLast(handler);
    }

    public static ServerBootstrap createServerChannel(final Context context, EventLoopGroup bossGroup, EventLoopGroup workerGroup) {
        ServerBootstrap bootstrap = new ServerBootstrap();
        bootstrap.group(bossGroup, workerGroup).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel ch) {
                        initPipeline(ch, new NsdServerHandler(context));
                    }
                });
        // The caller still has to bind the returned bootstrap to a port.
        return bootstrap;
    }

    public static void initClientBootstrap(Bootstrap bootstrap, EventLoopGroup group, final Context context) {
        bootstrap.group(group).channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel ch) {
                        // This only configures the bootstrap, and connecting is left to the
                        // caller.
                        initPipeline(ch, new NsdClientHandler(context));
                    }
                });
    }

    /**
     * 局域网连接请求(1024)
     */
    public static void sendOnlineRequest(Channel cc, Long sessionId, String imei, String appkey, String channelId) {
        byte[] data = MessageCodec.encodeOnline(imei, appkey, "V3.0.0", channelId);
        cc.writeAndFlush(MessageCodec.packFrame(new BaseHeader(ProtocolCmdConstants.LOCAL_CONNECT_REQ, data.length, sessionId, 0), data));
    }

    /**
     * 局域网连接确认(1025)
     */
    public static void sendLocalConnectAck(Channel cc, Context context) {
        byte[] data = MessageCodec.encodeOnlineAck();
        // The session id comes from NsdServiceManager, not from the request, so the ack carries
        // this side's id.
        Long sessionId = NsdServiceManager.getInstance(context).getSessionId();
        cc.writeAndFlush(MessageCodec.packFrame(new BaseHeader(ProtocolCmdConstants.LOCAL_CONNECT_RES, data.length, sessionId, 0), data));
    }

    /**
     * 收到的局域网推送消息的确认(772)
     */
    public static void sendPushMsg(byte[] body, Long sessionId, Channel cc, int sequence) {
        // Writes an ack of type PUSH_MSG_ACK for the given sequence.
        PushProtocolHelper.sendMsgAck(body, sessionId, cc, sequence, ProtocolCmdConstants.PUSH_MSG_ACK);
    }

    public static void forwardPushMsg(Context context, byte[] body, String fromType) {
        PushProtocolHelper.handlePushMsg(body, fromType);
    }
}

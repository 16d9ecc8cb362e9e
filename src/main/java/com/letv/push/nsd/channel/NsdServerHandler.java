/*
 * Handles frames that a LAN peer sends to this device's local server. The header of each
 * byte-array frame selects the reply. A connect request is answered with a connect ack. A push
 * message is handed to NsdSocketSender for forwarding and echoed back on the same channel with its
 * sequence. A ping gets a server heartbeat reply. Other commands are ignored, and any exception
 * closes the connection.
 */
package com.letv.push.nsd.channel;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.util.ReferenceCountUtil;

import android.content.Context;

import com.letv.push.connection.MessageCodec;
import com.letv.push.log.Logger;
import com.letv.push.handler.PushProtocolHelper;
import com.letv.push.nsd.socket.NsdSocketSender;
import com.letv.push.protocol.BaseHeader;
import com.letv.push.protocol.ProtocolCmdConstants;

/**
 * 局域网server端数据处理
 */
public class NsdServerHandler extends ChannelInboundHandlerAdapter {
    /**
     * Passed to NsdServiceManager.getInstance and to the senders; the handler keeps no connection
     * state of its own.
     */
    private Context context;


    public NsdServerHandler(Context context) {
        this.context = context;
    }


    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        Logger.getLogger().debug("NSD,local server connect channelActive:"+ctx.hashCode());
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        super.channelReadComplete(ctx);
        // Sends any replies written during the batch, such as connect acks and heartbeat replies.
        ctx.flush();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // Only this peer's connection is closed; other connections are handled independently.
        cause.printStackTrace();
        ctx.close();
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        ctx.disconnect();
        Logger.getLogger().debug("NSD,local channelInactive");
        ctx.close();
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        Logger.getLogger().debug("NSD,local server channelRead");
        if (msg != null) {
            // Unboxed to a primitive for every frame, including connect requests, so the manager's
            // session id must be set before any peer connects.
            long sessionId = NsdServiceManager.getInstance(context).getSessionId();
            byte[] bytes = (byte[]) msg;
            BaseHeader head = MessageCodec.unpackHeader(bytes);
            if (head != null) {
                Logger.getLogger().debug("NSD,channelRead,headString:" +head.toString());
                Logger.getLogger().debug("NSD,channelRead get cmd:" + head.getCmd() + ",from:" + head.getFrom());
                switch (head.getCmd()) {
                    case ProtocolCmdConstants.LOCAL_CONNECT_REQ: // local connect request
                        Logger.getLogger().debug("NSD,local connect request");
                        NsdSocketSender.sendLocalConnectAck(ctx.channel(), context);
                        break;
                    case ProtocolCmdConstants.PUSH_MSG: // push message
                        Logger.getLogger().debug("NSD,push msg");
                        int curSequence = head.getSequence();
                        // Caught here so a failing push message does not close the connection
                        // through exceptionCaught.
                        try {
                            NsdSocketSender.forwardPushMsg(context, MessageCodec.unpackBody(bytes),"type_msg");
                            //进行转发消息
                            NsdSocketSender.sendPushMsg(MessageCodec.unpackBody(bytes),sessionId,ctx.channel(),curSequence);
                        }catch (Exception e){
                            e.printStackTrace();
                            Logger.getLogger().error("NSD,push msg Exception:"+e.toString());
                        }
                        break;
                    case ProtocolCmdConstants.PING: // heartbeat request
                        // The reply carries this device's own session id, not the sender's.
                        PushProtocolHelper.sendServerHeartBeat(sessionId, ctx.channel());
                        break;
                    default:
                        break;
                }
            }
            // Does nothing for a byte array; frames whose header cannot be read are dropped
            // silently.
            ReferenceCountUtil.release(msg);
        }
    }
}

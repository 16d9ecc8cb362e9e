/*
 * Turns protobuf push messages into bytes and back, and frames them for the wire. Each frame is a
 * fixed 40-byte big-endian header followed by a body whose length the header's len field holds.
 * Encoders replace null strings with empty ones. Decoders return null on null input or on a parse
 * failure. packFrame and unpackHeader/unpackBody are inverses, and the build/parse/pack/get
 * methods near the end simply delegate to the encode and decode methods.
 */
package com.letv.push.connection;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.letv.push.log.Logger;
import com.letv.push.protocol.BaseHeader;
import com.letv.push.protocol.HeartHeader;
import com.letv.push.protocol.OnlineStatusProbuf;
import com.letv.push.protocol.PushMsgProbuf;
import com.letv.push.protocol.PushMultiMsgProbuf;

import java.nio.ByteBuffer;
import java.util.List;

public class MessageCodec {

	public static byte[] encodeOnline(String cid, String token, String version,
			String appkey) {
		OnlineStatusProbuf.Online.Builder builder = OnlineStatusProbuf.Online
				.newBuilder();
		// Generated protobuf setters reject null, so nullToEmpty turns null arguments into empty
		// fields.
		builder.setCid(nullToEmpty(cid));
		builder.setToken(nullToEmpty(token));
		builder.setVersion(nullToEmpty(version));
		builder.setAppkey(nullToEmpty(appkey));
		return builder.build().toByteArray();
	}

	public static byte[] encodePushMessage(String cid, String appid,
			String uid, long expriedtime, String package_name, ByteString data,
			String msgid) {
		PushMsgProbuf.PushMessage.Builder builder = PushMsgProbuf.PushMessage
				.newBuilder();
		builder.setCid(nullToEmpty(cid));
		builder.setAppid(nullToEmpty(appid));
		builder.setUid(nullToEmpty(uid));
		builder.setExpireTime(expriedtime);
		builder.setPackageName(nullToEmpty(package_name));
		// data is passed as is, with no null check.
		builder.setData(data);
		builder.setMsgId(nullToEmpty(msgid));
		return builder.build().toByteArray();
	}

	public static byte[] encodePushMessageSimple(String cid, ByteString data,
			String appid) {
		// Only cid, appid and data are set; uid, expire time, package name and msgId keep their
		// protobuf defaults.
		PushMsgProbuf.PushMessage.Builder builder = PushMsgProbuf.PushMessage
				.newBuilder();
		builder.setCid(nullToEmpty(cid));
		builder.setAppid(nullToEmpty(appid));
		builder.setData(data);
		return builder.build().toByteArray();
	}

	public static byte[] encodeBaseHeader(BaseHeader header) {
		if (header == null) {
			return null;
		}

		// Layout in bytes: cmd 2, flag 2, len 4, from 8, to 8, sequence 4, mid 2, version 2, rsv1
		// 4, rsv2 4, which adds up to exactly 40.
		ByteBuffer buffer = ByteBuffer.allocate(40);
		buffer.putShort(header.getCmd());
		buffer.putShort(header.getFlag());
		buffer.putInt(header.getLen());
		buffer.putLong(header.getFrom());
		buffer.putLong(header.getTo());
		buffer.putInt(header.getSequence());
		buffer.putShort(header.getMid());
		buffer.putShort(header.getVersion());

		buffer.putInt(header.getRsv1());
		buffer.putInt(header.getRsv2());
		// flip sets the limit to the bytes written, so the copy below takes just those bytes.
		buffer.flip();

		byte[] data = new byte[buffer.limit()];
		buffer.get(data, 0, buffer.limit());
		buffer.clear();

		return data;
	}

	public static byte[] encodeHeartHeader(HeartHeader header) {
		if (header == null) {
			return null;
		}

		// Only cmd and hblen are written, so the returned array is 4 bytes even though 40 are
		// allocated.
		ByteBuffer buffer = ByteBuffer.allocate(40);
		buffer.putShort(header.getCmd());
		buffer.putShort(header.getHblen());

		buffer.flip();

		byte[] data = new byte[buffer.limit()];
		buffer.get(data, 0, buffer.limit());
		buffer.clear();

		return data;
	}

	public static BaseHeader decodeBaseHeader(byte[] data) {
		// Only an array of exactly 40 bytes is decoded; anything else returns null.
		if (null == data || data.length != 40) {
			return null;
		}

		ByteBuffer buffer = ByteBuffer.wrap(data);
		BaseHeader header = new BaseHeader();
		header.setCmd(buffer.getShort());
		header.setFlag(buffer.getShort());
		header.setLen(buffer.getInt());
		header.setFrom(buffer.getLong());
		header.setTo(buffer.getLong());
		header.setSequence(buffer.getInt());
		header.setMid(buffer.getShort());
		header.setVersion(buffer.getShort());
		header.setRsv1(buffer.getInt());
		header.setRsv2(buffer.getInt());
		return header;
	}

	public static OnlineStatusProbuf.OnlineAck decodeOnlineAck(byte[] data) {
		OnlineStatusProbuf.OnlineAck onlineAck = null;
		try {
			// Bytes that fail to parse leave the result null after the stack trace is printed.
			onlineAck = OnlineStatusProbuf.OnlineAck.parseFrom(data);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		return onlineAck;
	}

	public static PushMsgProbuf.PushMessage decodePushMessage(byte[] data) {
		PushMsgProbuf.PushMessage msg = null;
		// Null input is logged and returns null without trying to parse.
		if (data == null) {
			Logger.getInstance().debug("getMsgBody null");
			return msg;
		}
		try {
			msg = PushMsgProbuf.PushMessage.parseFrom(data);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.getInstance().error("getMsgBody Exception:" + e.toString());
		}
		return msg;
	}

	public static PushMultiMsgProbuf.PushMultiMsg decodePushMultiMsg(
			byte[] data) {
		PushMultiMsgProbuf.PushMultiMsg msg = null;
		// Same handling as decodePushMessage: null input returns null, and a parse failure is
		// logged and returns null.
		if (data == null) {
			// body有效性只在解析的时候才能知道
			Logger.getInstance().debug("getMultiMsgBody null");
			return msg;
		}
		try {
			msg = PushMultiMsgProbuf.PushMultiMsg.parseFrom(data);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.getInstance().error("getMultiMsgBody Exception:" + e.toString());
		}
		return msg;
	}

	public static OnlineStatusProbuf.Offline decodeOffline(byte[] data) {
		OnlineStatusProbuf.Offline offline = null;
		// Same null and parse-failure handling as the two decoders above.
		if (data == null) {
			// body有效性只在解析的时候才能知道
			Logger.getInstance().debug("getMultiMsgBody null");
			return offline;
		}
		try {
			offline = OnlineStatusProbuf.Offline.parseFrom(data);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.getInstance().error("getMultiMsgBody Exception:" + e.toString());
		}
		return offline;
	}

	/**
	 * 先设置header，len字段手动设置
	 */
	public static byte[] packFrame(BaseHeader header, byte[] body) {
		// A null header returns null, but a null body is allowed and yields a header-only frame
		// with len 0.
		if (header == null) {
			return null;
		}

		int lenNeedPacked;
		if (body == null) {
			lenNeedPacked = 0;
		} else {
			lenNeedPacked = body.length;
		}
		// Whatever len the caller set is overwritten with the real body length.
		header.setLen(lenNeedPacked);

		byte[] headerData = encodeBaseHeader(header);
		byte[] packedData;

		lenNeedPacked += 40;
		packedData = new byte[lenNeedPacked];

		// Example: with a 12-byte body, len becomes 12 and the frame is 52 bytes, with bytes 0 to
		// 39 from the header and 40 to 51 from body[0] to body[11].
		for (int i = 0; i < packedData.length; i++) {
			if (i < 40) {
				packedData[i] = headerData[i];
			} else {
				packedData[i] = body[i - 40];
			}
		}
		return packedData;
	}

	public static BaseHeader unpackHeader(byte[] frame) {
		// A frame shorter than 40 bytes makes copyBytes return null, so the decoder returns null
		// too.
		byte[] data = copyBytes(frame, 0, 40);
		return decodeBaseHeader(data);
	}

	public static byte[] unpackBody(byte[] frame) {
		byte[] body = null;
		BaseHeader header = unpackHeader(frame);
		if (header == null) {
			return body;
		}
		// The body length comes from the header, and bytes after it are ignored. If the header
		// says 12 but the frame is only 50 bytes, copyBytes returns null.
		body = copyBytes(frame, 40, header.getLen());
		return body;
	}

	private static byte[] copyBytes(byte[] array, int pos, int len) {
		byte[] target = null;
		// Returns null instead of copying when the range would run past the end of the array.
		if (array.length < pos + len) {
			return target;
		} else {
			target = new byte[len];
		}

		for (int i = 0; i < len; i++) {
			target[i] = array[i + pos];
		}
		return target;
	}

	public static byte[] encodePushMultiMsgAck(List<PushMultiMsgProbuf.PushMsgAck> list) {
		PushMultiMsgProbuf.PushMultiMsgAck.Builder builder = PushMultiMsgProbuf.PushMultiMsgAck.newBuilder();
		// All entries of the list go into one ack message.
		builder.addAllMsgAck(list);
		return builder.build().toByteArray();
	}

	public static byte[] encodePushMsgAck(String msgAck) {
		PushMsgProbuf.PushMsgAck.Builder builder = PushMsgProbuf.PushMsgAck.newBuilder();
		builder.setMsgId(msgAck);
		return builder.build().toByteArray();
	}

	public static byte[] encodeOnlineAck() {
		OnlineStatusProbuf.OnlineAck.Builder builder = OnlineStatusProbuf.OnlineAck.newBuilder();
		// The ack always carries code 0 and this fixed text.
		builder.setCode(0);
		builder.setMsg("online  ack");
		return builder.build().toByteArray();
	}

	public static byte[] buildOnlineRequest(String cid, String token, String version, String appkey) {
		return encodeOnline(cid, token, version, appkey);
	}

	public static byte[] buildPushMessage(String cid, String appid, String uid, long expriedtime,
			String package_name, ByteString data, String msgid) {
		return encodePushMessage(cid, appid, uid, expriedtime, package_name, data, msgid);
	}

	public static byte[] buildUserData(String cid, ByteString data, String appid) {
		return encodePushMessageSimple(cid, data, appid);
	}

	public static byte[] packHeader(BaseHeader header) {
		return encodeBaseHeader(header);
	}

	public static byte[] pack(BaseHeader header, byte[] body) {
		return packFrame(header, body);
	}

	public static BaseHeader parseHeader(byte[] frame) {
		return unpackHeader(frame);
	}

	public static byte[] getBody(byte[] frame) {
		return unpackBody(frame);
	}

	public static OnlineStatusProbuf.OnlineAck parseOnlineAck(byte[] data) {
		return decodeOnlineAck(data);
	}

	public static OnlineStatusProbuf.Offline parseOffline(byte[] data) {
		return decodeOffline(data);
	}

	public static PushMsgProbuf.PushMessage parsePushMessage(byte[] data) {
		return decodePushMessage(data);
	}

	public static PushMultiMsgProbuf.PushMultiMsg parsePushMultiMsg(byte[] data) {
		return decodePushMultiMsg(data);
	}

	public static byte[] buildMsgAck(String msgAck) {
		return encodePushMsgAck(msgAck);
	}

	public static byte[] buildOfflineMsgAck(List<PushMultiMsgProbuf.PushMsgAck> list) {
		return encodePushMultiMsgAck(list);
	}

	/**
	 * Keeps null out of the protobuf setters by using an empty string in its place.
	 */
	private static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}

}

/*
 * Bundles a BaseHeader with a raw body byte array as one message. buildProtocol fills both and
 * logs the pair as JSON. The fields are public and also have accessors, so both routes change the
 * same state.
 */
package com.letv.push.protocol;

import com.alibaba.fastjson.JSON;
import com.letv.push.log.Logger;

/**
 * 协议为
 * -------------------------------------------
 * | BaseHeader  |  body(内容体)
 * -------------------------------------------
 */
public class Protocol {
    /**
     * Equals the sum of BaseHeader's fields at their Java widths: 2+2+4+8+8+4+2+2+4+4 = 40 bytes.
     */
    public static final byte HEAD_LEN = 40;

    public BaseHeader header;
    public byte[] body;

    public BaseHeader getHeader() {
        return header;
    }

    public void setHeader(BaseHeader header) {
        this.header = header;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    /**
     * 构建待请求的数据
     */
    public static Protocol buildProtocol(BaseHeader header, byte[] body) {
        Protocol protocol = new Protocol();
        protocol.setHeader(header);
        protocol.setBody(body);
        // The JSON string is built before debug() is called, so serialising the header and body
        // costs time on every build, whatever the log level.
        Logger.getInstance().debug("buildProtocolToStr:" + JSON.toJSONString(protocol));
        return protocol;
    }
}

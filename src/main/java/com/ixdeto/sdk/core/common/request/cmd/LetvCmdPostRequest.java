/*
 * POST request that turns a CmdData body into JSON with Gson, gzips and encrypts it through
 * ZipUtils, and sends the resulting bytes as an ISO-8859-1 string. It also asks the server for
 * gzip-encoded responses in place of the base class's identity default.
 */
package com.ixdeto.sdk.core.common.request.cmd;

import com.google.gson.Gson;
import com.ixdeto.sdk.core.common.request.LetvPostRequest;
import com.ixdeto.sdk.core.common.request.cmd.bean.CmdData;
import com.ixdeto.sdk.core.http.exception.AuthFailureException;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.core.util.ZipUtils;

import java.io.IOException;

/**
 * 用于LetvCmdRequest请求类
 */
public class LetvCmdPostRequest extends LetvPostRequest {
    private static final String TAG = LetvCmdPostRequest.class.getSimpleName();
    private static final String ENCODING_GZIP = "gzip";

    @Override
    public String getAcceptEncoding() {
        return ENCODING_GZIP;
    }

    @Override
    public Object parser(Object data) {
        return null;
    }

    @Override
    public String getUrl() throws AuthFailureException {
        return null;
    }

    @Override
    public String getBody() throws AuthFailureException, IOException {
        Object bodyContents = getBodyContents();
        // Any body that is not a CmdData, including null, produces no request body.
        if (null == bodyContents || !(bodyContents instanceof CmdData)) {
            return null;
        }
        CmdData reqData = (CmdData) getBodyContents();
        if (reqData != null) {
            Gson gson = new Gson();
            String body = gson.toJson(reqData);
            // This logs the plain JSON before it is compressed and encrypted.
            DebugLog.log(TAG, "bodyContents:" + body);
            // The JSON is gzipped and encrypted, then each byte becomes one char (ISO-8859-1),
            // which the request handler writes back unchanged.
            byte[] postData = ZipUtils.gzipAndEncryptBody(body);
            return new String(postData, "ISO-8859-1");
        }
        return null;
    }

}

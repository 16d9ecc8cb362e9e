/*
 * Builds a multipart/form-data upload body with text fields and one image part. encodeUrl writes
 * each bundle entry except "pic" as a form part into outStream. It then adds a part named "pic"
 * holding the bytes of the file whose path was stored under "pic", then the closing boundary.
 * getHttpBodyBytes returns that buffer, so encodeUrl must run first, and each call rebuilds it.
 */
package com.letv.component.core.http.impl;

import android.os.Bundle;

import com.letv.component.utils.DebugLog;
import com.letv.component.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * http多媒体请求
 * 
 *
 */
public class LetvHttpMultiParameter extends LetvHttpParameter {
    /**
     * Hides LetvHttpParameter.params; the constructor sets both to the same bundle.
     */
    public Bundle params;

    private ByteArrayOutputStream outStream;

    public LetvHttpMultiParameter(String domain, String baseUrl, Bundle bundle, int type) {
        super(domain, baseUrl, bundle, type);
        params = bundle;
    }

    @Override
    public byte[] getHttpBodyBytes() {
        return outStream != null ? outStream.toByteArray() : null;
    }

    @Override
    public StringBuilder encodeUrl() {
        StringBuilder sb = new StringBuilder(10);
        outStream = new ByteArrayOutputStream(1024 * 50);
        String picPath = "";
        if (params != null) {
            for (String key : params.keySet()) {
                sb.setLength(0);
                if ("pic".equalsIgnoreCase(key)) {
                    // Matched case-insensitively; with several such keys, the last one iterated
                    // wins.
                    picPath = params.getString(key);
                    continue;
                }

                sb.append("--7cd4a6d158c").append("\r\n");
                sb.append("content-disposition: form-data; name=\"" + key + "\"\r\n\r\n");

                // Bundle.getString gives null for non-String values, which appends the text
                // "null".
                sb.append(params.getString(key)).append("\r\n");

                byte[] bs = sb.toString().getBytes();
                try {
                    outStream.write(bs);
                } catch (IOException e) {
                    e.printStackTrace();
                    DebugLog.log("multi", e.getMessage().toString());
                }
            }
            sb.setLength(0);
            sb.append("--7cd4a6d158c").append("\r\n");
            sb.append("Content-Disposition: form-data; name=\"pic\"; filename=\"" + "news_image.jpg" + "\"\r\n");
            sb.append("Content-Type: ").append("image/*").append("\r\n\r\n");

            byte[] bs = sb.toString().getBytes();
            try {
                outStream.write(bs);

                // The file part is always written; with no "pic" key the path is "", the file does
                // not exist, and the part is empty.
                File file = new File(picPath);
                DebugLog.log("File length--", file.length() + "");
                if (file.exists()) {
                    outStream.write(FileUtils.getBytesFromFile(file));
                }
                outStream.write("\r\n".getBytes());
                outStream.write("\r\n--7cd4a6d158c--".getBytes());

            } catch (IOException e) {
                e.printStackTrace();
                DebugLog.log("multi", e.getMessage().toString());
            }

        }

        // Returns only the last part header, not the body; callers get the body from
        // getHttpBodyBytes.
        return sb;
    }

}

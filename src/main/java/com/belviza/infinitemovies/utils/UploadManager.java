/*
 * Sends one file and optional text fields to a URL as a multipart/form-data POST with the token in
 * a k-token header, blocking the caller until the server answers or an error occurs. Progress,
 * success with the response text, and failure all go to the single listener held by the shared
 * instance, so setting a new listener replaces the old one for every later upload.
 */
package com.belviza.infinitemovies.utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Uploads one file (a portrait, a copyright picture) as a multipart form with the login token and
 * some form fields, and tells the listener how it went.
 */
public class UploadManager {

    public interface UploadListener {
        void onUploadComplete(int respCode, String message);

        void onUploadProgress(int percent);

        void onUploadFailed(int respCode);
    }

    private static final String BOUNDARY = "----UploadBoundary7d4a6d158c9";
    private static final UploadManager INSTANCE = new UploadManager();

    private UploadListener listener;

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    public void setUploadListener(UploadListener listener) {
        this.listener = listener;
    }

    public void setCallback(UploadListener listener) {
        setUploadListener(listener);
    }

    /** runs on the calling thread */
    public void uploadFile(String filePath, String token, String url, Map<String, String> params) {
        File file = new File(filePath);
        // Stays -1 unless the server's status was read, so onUploadFailed(-1) means no response
        // code was obtained.
        int code = -1;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // 10 seconds for connecting and 10 seconds for each read.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("k-token", token);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each field becomes one part: a boundary line, Content-Disposition with the
                    // field name, a blank line, then the value.
                    out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\n\r\n");
                    // Values are sent as UTF-8; a null value becomes the text null through
                    // String.valueOf.
                    out.write(String.valueOf(entry.getValue()).getBytes("UTF-8"));
                    out.writeBytes("\r\n");
                }
            }
            // The file part comes last, named file, carrying the file's own name and a generic
            // binary content type.
            out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            long sent = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                sent += n;
                // The length check keeps an empty file from dividing by zero; e.g. a 20000-byte
                // file reports 40 after the first 8192-byte chunk and 100 at the end.
                if (listener != null && file.length() > 0) {
                    listener.onUploadProgress((int) (sent * 100 / file.length()));
                }
            }
            in.close();
            // The boundary followed by two dashes closes the multipart body.
            out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
            out.flush();
            out.close();
            // Reading the status completes the request and waits for the reply.
            code = conn.getResponseCode();
            // Any status other than 200 is a failure, reported with that code and with no body
            // read.
            if (code != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                if (listener != null) {
                    listener.onUploadFailed(code);
                }
                return;
            }
            InputStream body = conn.getInputStream();
            StringBuilder sb = new StringBuilder();
            while ((n = body.read(buffer)) != -1) {
                sb.append(new String(buffer, 0, n, "UTF-8"));
            }
            body.close();
            conn.disconnect();
            if (listener != null) {
                listener.onUploadComplete(code, sb.toString());
            }
        } catch (Exception e) {
            // Any exception, including a file that cannot be opened, ends in onUploadFailed with
            // the last known code.
            LogUtil.logError("UploadManager", "upload failed: " + e);
            if (listener != null) {
                listener.onUploadFailed(code);
            }
        }
    }
}

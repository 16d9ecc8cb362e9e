/*
 * Fetches a playlist by POSTing three list strings to BASE_URL and wrapping the response text in
 * AdUrlResult. For each list that is not empty, the last character is dropped and the rest is
 * URL-encoded; null or empty lists become empty values. post turns any failure into an empty
 * string after reporting a merge error through AdEventReporter. So fetchPlaylist never throws on
 * network errors and always hands AdUrlResult a string.
 */
package com.letv.sdk.ad;

import android.text.TextUtils;

import com.letv.sdk.LetvPlayerSDK;
import com.letv.sdk.utils.LogUtils2;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class M3u8Client {

    public static final String BASE_URL = "http://m3u8.example/m3u8api/";

    /**
     * 获取url
     */
    public static AdUrlResult fetchPlaylist(String ahl, String vl, String atl, boolean isUnion) {
        String param = "ahl=";

        if (!TextUtils.isEmpty(ahl)) {
            // The last character is dropped before encoding, for example "a,b," becomes "a,b",
            // which encodes to "a%2Cb". A one-character list becomes empty.
            param += URLEncoder.encode(ahl.substring(0, ahl.length() - 1));
        } else {
            param += "";
        }
        param += "&vl=";
        if (!TextUtils.isEmpty(vl)) {
            param += URLEncoder.encode(vl.substring(0, vl.length() - 1));
        } else {
            param += "";
        }
        param += "&atl=";
        if (!TextUtils.isEmpty(atl)) {
            param += URLEncoder.encode(atl.substring(0, atl.length() - 1));
        } else {
            param += "";
        }
        // These flags are fixed, and "once=2" is appended only at the call below.
        param += "&hash=1&bks=2";
        // This does blocking network I/O, so fetchPlaylist must be called off the Android main
        // thread.
        String result = post(BASE_URL, param + "&once=2");
        AdUrlResult adUrlResult = new AdUrlResult(result);
        return adUrlResult;
    }

    /**
     * 以POST方式发送参数并返回响应内容，失败时返回空串
     */
    public static String post(String url, String param) {
        PrintWriter out = null;
        BufferedReader in = null;
        String result = "";
        try {
            URL realUrl = new URL(url);
            URLConnection conn = realUrl.openConnection();
            // Both limits are 10 seconds. The read limit applies to each read, not to the whole
            // response.
            conn.setConnectTimeout(10000);// 设置链接请求超时时间
            conn.setReadTimeout(10000);// 设置获取数据超时时间
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            // Enabling output makes an HTTP connection send a POST instead of a GET.
            conn.setDoOutput(true);
            conn.setDoInput(true);
            out = new PrintWriter(conn.getOutputStream());
            out.print(param);
            // The body must be flushed before getInputStream, which sends the request and waits
            // for the response.
            out.flush();
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                // Lines are joined without separators, so line breaks in the response are lost.
                result += line;
            }
        } catch (Exception e) {
            // The failed parameter string goes to the listener as the merge result, with no ad
            // object.
            AdEventReporter.reportMergeError(LetvPlayerSDK.getInstance().getmContext(), null, param);
            e.printStackTrace();
            LogUtils2.log("devuser", e.getMessage());
            // The result is reset so a partly read response is never returned.
            result = "";
        } finally {
            if (out != null) {
                out.close();
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}

/*
 * Turns download requests from the common web view into an ACTION_VIEW intent for the URL, so
 * another app on the device handles the file.
 */
package com.belviza.infinitemovies.ui.activity.commonwebview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

public class CommonWebViewDownloader {
    private String TAG = "CommonWebViewManager";

    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Any failure to start the intent, such as no app handling the URL, is only printed.
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        uri);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private CommonWebViewActivity activity;

    /**
     * The context must be a CommonWebViewActivity; any other context fails the cast.
     */
    public CommonWebViewDownloader(Context context) {
        activity = (CommonWebViewActivity) context;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }
}

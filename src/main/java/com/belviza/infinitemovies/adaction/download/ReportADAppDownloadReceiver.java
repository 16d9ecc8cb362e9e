/*
 * Receives the progress broadcasts sent by DownloadService and fires every non-empty tracking URL
 * in the list that matches the report type. Each URL gets its own UrlReportTask, started in list
 * order.
 */
package com.belviza.infinitemovies.adaction.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belviza.infinitemovies.task.UrlReportTask;

import java.util.ArrayList;

public class ReportADAppDownloadReceiver extends BroadcastReceiver{

    /**
     * Extra keys shared with DownloadService, which uses them both to read its start intent and to
     * build these broadcasts.
     */
    public static final String KEY_REPORT_TYPE = "reportType";
    public static final String KEY_DOWNLOAD_URLS = "downloadUrls";
    public static final String KEY_DOWNLOADED_URLS = "downloadedUrls";
    public static final String KEY_START_INSTALL_URLS = "startInstallUrls";
    public static final String KEY_INSTALL_URLS = "installUrls";
    /**
     * Report type codes. The value 0 is not among them, and it is what onReceive reads when the
     * extra is missing.
     */
    public interface ReportType{
        int DOWNLOAD = 1;
        int DOWNLOADED = 2;
        int INSTALLED = 3;
        int START_INSTALL = 4;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            int catagory = intent.getIntExtra(KEY_REPORT_TYPE, 0);
            ArrayList<String> urls;
            // The type selects which extra holds the URLs. An unknown or missing type leaves urls
            // null, so nothing is reported.
            switch (catagory){
                case ReportType.DOWNLOAD:
                    urls = intent.getStringArrayListExtra(KEY_DOWNLOAD_URLS);
                    break;
                case ReportType.DOWNLOADED:
                    urls = intent.getStringArrayListExtra(KEY_DOWNLOADED_URLS);
                    break;
                case ReportType.INSTALLED:
                    urls = intent.getStringArrayListExtra(KEY_INSTALL_URLS);
                    break;
                case ReportType.START_INSTALL:
                    urls = intent.getStringArrayListExtra(KEY_START_INSTALL_URLS);
                    break;
                default:
                    urls = null;
                    break;

            }
            // Null or empty lists are skipped, and empty entries inside a list are ignored.
            if (urls != null && urls.size() > 0){
                for (int i = 0; i< urls.size(); i++){
                    String url = urls.get(i);
                    if (!TextUtils.isEmpty(url)) {
                        new UrlReportTask(context, url).start();
                    }
                }
            }
        }
    }
}

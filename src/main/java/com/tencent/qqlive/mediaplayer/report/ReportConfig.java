/*
 * Holds the shared WDK reporting setup. getReportInfo lazily builds the single
 * StatSpecifyReportedInfo that the report calls pass to WDK. init configures WDK once with the app
 * key, install channel, user id, storage and sending limits, and debug flag.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;

import com.tencent.omg.WDK.player.WDKConfig;
import com.tencent.omg.stat.StatSpecifyReportedInfo;
import com.tencent.qqlive.mediaplayer.utils.AppInfo;

public class ReportConfig
{
  /**
   * Once this is true, later init calls do nothing, even with a different context or debug flag.
   */
  public static boolean initialized = false;
  private static StatSpecifyReportedInfo reportInfo = null;

  /**
   * The method is synchronized, so concurrent first calls still create only one instance.
   */
  public static synchronized StatSpecifyReportedInfo getReportInfo()
  {
    if (reportInfo == null)
    {
      reportInfo = new StatSpecifyReportedInfo();
      reportInfo.setAppKey("YOUR_APP_KEY");
    }
    return reportInfo;
  }

  public static void init(Context context, boolean debug)
  {
    if (!initialized)
    {
      initialized = true;
      WDKConfig.setAppKey("YOUR_APP_KEY");
      WDKConfig.setInstallChannel(String.valueOf(AppInfo.getChannelId(context)));
      // WDK is set to store up to 100000 events, retry a send 3 times and send at most 30 events
      // per batch.
      WDKConfig.setMaxStoreEventCount(100000);
      WDKConfig.setMaxSendRetryCount(3);
      WDKConfig.setMaxBatchReportCount(30);
      WDKConfig.setCustomUserId(context, AppInfo.getUserId(context));
      WDKConfig.setAutoExceptionCaught(false);
      if (debug)
        WDKConfig.setDebugEnable(true);
      else
        WDKConfig.setDebugEnable(false);
    }
  }
}

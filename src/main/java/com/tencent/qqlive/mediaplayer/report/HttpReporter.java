/*
 * Reports HTTP request timings and failures as WDK custom events. reportDuration sends a
 * "boss_cgi_duration" event and reportException sends "boss_cgi_exception". reportThrowable and
 * reportVolleyError feed reportException after turning a throwable or a Volley error into an error
 * code and a description. Both senders start from the common report parameters, shorten long text,
 * and catch any Throwable from reporting and log it.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.omg.WDK.player.WDKService;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.http.VolleyError;
import com.tencent.qqlive.mediaplayer.utils.ErrorCodeMapper;
import com.tencent.qqlive.mediaplayer.utils.Logger;

import org.apache.http.client.ClientProtocolException;

public class HttpReporter
{
  /**
   * Same report with a null ckey.
   */
  public static void reportDuration(Context context, int moduleId, String reqUrl, int connTime, int reqDuration, int retryTimes, int extra)
  {
    reportDuration(context, moduleId, reqUrl, connTime, reqDuration, retryTimes, extra, null);
  }

  public static void reportDuration(Context context, int moduleId, String reqUrl, int connTime, int reqDuration, int retryTimes, int extra, String ckey)
  {
    // A url of up to 1002 characters is kept whole, while one of 1003 or more is cut to its first
    // 1000. A null or empty url is replaced by a fixed placeholder text.
    try
    {
      // long urls are cut down before reporting
      if (TextUtils.isEmpty(reqUrl))
        reqUrl = "android exception  msg is null";
      else if (reqUrl.length() > 1002)
        reqUrl = reqUrl.substring(0, 1000);
      ReportProperties properties = CommonReportParams.create();
      properties.put("module_id", moduleId);
      properties.put("conn_time", connTime);
      properties.put("req_duration", reqDuration);
      properties.put("req_url", reqUrl);
      properties.put("retry_times", retryTimes);
      properties.put("ckey", ckey);
      WDKService.trackCustomKVEvent(TencentVideo.getApplicationContext(), "boss_cgi_duration", properties.getProperties(), ReportConfig.getReportInfo());
    }
    catch (Throwable throwable)
    {
      // Any failure while building or sending the event is caught here and only logged.
      Logger.log("HttpReporter.java", 0, 20, "HttpReporter", "reportDuration(), " + throwable.toString());
    }
  }

  public static void reportException(Context context, int moduleId, int errCode, String reqUrl, String message, Throwable throwable, boolean flag, String ckey, int retryTimes)
  {
    try
    {
      if (context == null)
        TencentVideo.getApplicationContext();
      String desc;
      // For a ClientProtocolException with a cause, the cause's text goes before the message, so
      // cause "X" and message "Y" give "XY". Any other throwable leaves the message as it is.
      if ((throwable != null) && ((throwable instanceof ClientProtocolException)) && (throwable.getCause() != null) && (throwable.getCause().toString() != null))
        desc = throwable.getCause().toString() + message;
      else
        desc = message;
      // Same trimming as reportDuration: null or empty becomes the placeholder, and a description
      // over 1002 characters keeps only its first 1000.
      if (TextUtils.isEmpty(desc))
        desc = "android exception  msg is null";
      else if (desc.length() > 1002)
        desc = desc.substring(0, 1000);
      ReportProperties properties = CommonReportParams.create();
      properties.put("module_id", moduleId);
      properties.put("err_code", errCode);
      // Unlike reportDuration, the url is stored here without trimming; only the description is
      // shortened.
      properties.put("req_url", reqUrl);
      properties.put("exception_desc", desc);
      properties.put("ckey", ckey);
      properties.put("retry_times", retryTimes);
      WDKService.trackCustomKVEvent(TencentVideo.getApplicationContext(), "boss_cgi_exception", properties.getProperties(), ReportConfig.getReportInfo());
    }
    catch (Throwable reportError)
    {
      Logger.log("HttpReporter.java", 0, 20, "HttpReporter", "reportException(), " + reportError.toString());
    }
  }

  /**
   * The error code comes from ErrorCodeMapper, and the message is the throwable's toString. A null
   * throwable gives an empty message, which reportException then replaces with the placeholder
   * text. The ckey is always null here.
   */
  public static void reportThrowable(int moduleId, String reqUrl, Throwable throwable, boolean flag, int retryTimes)
  {
    reportException(null, moduleId, ErrorCodeMapper.getErrorCode(throwable), reqUrl, throwable == null ? "" : throwable.toString(), throwable, flag, null, retryTimes);
  }

  /**
   * A null error reports nothing. When a network response exists, its HTTP status becomes the
   * error code and the message is null, so the description becomes the placeholder. Otherwise the
   * error's cause is mapped and described the same way as in reportThrowable.
   */
  public static void reportVolleyError(int moduleId, String reqUrl, VolleyError volleyError, String ckey, int retryTimes)
  {
    if (volleyError != null)
    {
      if (volleyError.networkResponse != null)
      {
        reportException(TencentVideo.getApplicationContext(), moduleId, volleyError.networkResponse.statusCode, reqUrl, null, null, true, ckey, retryTimes);
      }
      else
      {
        Throwable cause = volleyError.getCause();
        reportException(null, moduleId, ErrorCodeMapper.getErrorCode(cause), reqUrl, cause == null ? "" : cause.toString(), cause, true, ckey, retryTimes);
      }
    }
  }
}

/*
 * Sends one custom key-value event to the WDK analytics service. It starts from the common report
 * parameters and the player's config id, then adds the caller's pairs. The method is synchronized,
 * so concurrent calls build and send their property sets one at a time, and an exception from the
 * send is swallowed.
 */
package com.tencent.qqlive.mediaplayer.report;

import com.tencent.omg.WDK.player.WDKService;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerEnvironment;

public class CustomEventReporter
{
  public static synchronized void reportEvent(String eventId, String... keyValues)
  {
    ReportProperties properties = new ReportProperties(CommonReportParams.create().getProperties());
    properties.put("config_id", PlayerEnvironment.getConfigId());
    // keyValues holds key, value pairs; a trailing odd entry is ignored
    if ((keyValues != null) && (keyValues.length >= 2))
    {
      // The bound length / 2 * 2 rounds down to an even count. For example, 5 entries give 4, so
      // indexes 0..3 are read as two pairs.
      for (int i = 0; i < keyValues.length / 2 * 2; i += 2)
      {
        String key = keyValues[i];
        String value = keyValues[(i + 1)];
        // A pair with a null key or a null value is skipped, and later pairs are still read.
        if ((key != null) && (value != null))
          properties.put(key, value);
      }
    }
    try
    {
      WDKService.trackCustomKVEvent(TencentVideo.getApplicationContext(), eventId, properties.getProperties(), ReportConfig.getReportInfo());
    }
    catch (Exception exception)
    {
      // reporting failures are ignored
    }
  }
}

/*
 * Checks that a logged statistics action reaches the collector under Robolectric: logging the
 * action starts LogService with an intent, and running that service sends a /mc.gif request to a
 * local test server. The SDK's API and statistics hosts are pointed at that server before init, so
 * every upload lands there. Robolectric only records started services, so the test picks the
 * matching intent out of the queue, runs LogService with it by hand, then waits for the request
 * and checks its query.
 */
package com.valsaro.player.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.belviza.infinitemovies.AppTestSupport;
import com.valsaro.api.SohuPlayerSDK;
import com.valsaro.api.SohuTestServer;
import com.valsaro.player.config.Constants;
import com.valsaro.player.statisticitem.AbsStatisticItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogServiceTest {

    @Test
    public void actionIsUploadedByLogService() throws Exception {
        String host = SohuTestServer.start();
        Constants.apiHost = host + "/";
        Constants.statHost = host;
        Application app = RuntimeEnvironment.getApplication();
        SohuPlayerSDK.init(app);

        // The arguments are expected back in the query as url=19026, vid=7, site=1 and memo=memo,
        // which the checks below match.
        StatisticHelper.logAction(19026, "7", "1", "memo");
        // SDK init logs from its own thread too; take the intent of this action.
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && !((AbsStatisticItem) intent.getSerializableExtra(
                "com.sohu.app.logsystem.param.log_item")).getUrl().contains("url=19026"));
        assertEquals(LogService.class.getName(), intent.getComponent().getClassName());
        // Building the service and calling startCommand makes it handle the intent now; until then
        // the shadow had only logged the start request.
        Robolectric.buildService(LogService.class, intent).create().startCommand(0, 1);

        AppTestSupport.runUntil(20000, () -> SohuTestServer.seen("/mc.gif?"));
        String sent = null;
        // Keeps the last matching request, so the checks run on the newest upload of action 19026.
        for (String r : SohuTestServer.requests) {
            if (r.startsWith("/mc.gif?") && r.contains("url=19026")) {
                sent = r;
            }
        }
        assertTrue(String.valueOf(SohuTestServer.requests), sent != null);
        // vid and memo must sit between other parameters, hence the ampersands on both sides; site
        // may end the query.
        assertTrue(sent, sent.contains("&vid=7&") && sent.contains("&memo=memo&") && sent.contains("&site=1"));
        SohuPlayerSDK.close();
    }
}

/*
 * Takes the push SDK through registration and one delivered message, with the SDK's HTTP domain
 * and report host pointed at a local server. The server records every raw path and query. Calls
 * under /client/androidReg get a client id and a session id, and all others get a plain success
 * code. After registration succeeds, the test broadcasts a message, starts the
 * LetvPushIntentService the receiver asked for, and waits for an /op/ request that carries the
 * message id.
 */
package com.belviza.infinitemovies.push;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.belviza.infinitemovies.AppTestSupport;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.service.LetvPushIntentService;
import com.letv.push.callback.RegisterCallback;
import com.letv.push.constant.ResultCode;
import com.letv.push.constant.SdkUtil;
import com.letv.push.handler.PushManager;
import com.letv.push.report.constant.SdkConstants;
import com.letv.push.service.SmartConnectedService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LetvPushMessageReceiverTest {

    /**
     * Written from the server's threads and read by the polling test thread, hence a copy-on-write
     * list.
     */
    private final List<String> paths = new CopyOnWriteArrayList<String>();
    private HttpServer http;

    @After
    public void tearDown() {
        http.stop(0);
    }

    /** after registration, a push SDK message reaches LetvPushIntentService, which reports its arrival */
    @Test
    public void registeredAppReportsArrivedMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        http = AppTestSupport.startHttpServer("/", (HttpExchange ex) -> {
            String path = ex.getRequestURI().getRawPath() + "?" + ex.getRequestURI().getRawQuery();
            paths.add(path);
            AppTestSupport.answer(ex, path.startsWith("/client/androidReg")
                    ? "{\"code\":\"0\",\"data\":{\"clientid\":\"cid42\",\"sessionid\":7}}" : "{\"code\":\"0\"}");
        });
        String host = "127.0.0.1:" + http.getAddress().getPort();
        // Both are static settings, so setting them before registration sends the registration and
        // the reports to the local port.
        SdkUtil.setHttpDomain(host);
        SdkConstants.HOST = "http://" + host;
        // Makes binding SmartConnectedService fail under Robolectric instead of connecting.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, SmartConnectedService.class));

        PushRegistrar.registerPush((MoviesApplication) app);
        final boolean[] registered = new boolean[1];
        // Polls getSessionId until a callback reports DO_ACTION_SUCCESS; the flag is only set when
        // a callback runs, so a poll may see the answer to an earlier call.
        assertTrue(AppTestSupport.runUntil(100000, () -> {
            PushManager.getInstance(app).getSessionId(new RegisterCallback() {
                @Override
                public void onResult(String code, Object value) {
                    registered[0] = ResultCode.DO_ACTION_SUCCESS.getCode().equals(code);
                }
            });
            return registered[0];
        }));

        // Addressed to this package, with the package name as category; msg_id m7 is the id the
        // arrival report must carry.
        Intent msg = new Intent("com.letv.android.push.RECEIVE_MESSAGE");
        msg.addCategory(app.getPackageName());
        msg.setPackage(app.getPackageName());
        msg.putExtra("msg_type", "type_msg");
        msg.putExtra("msg", "hello");
        msg.putExtra("msg_id", "m7");
        app.sendBroadcast(msg);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        // Skips any services started earlier until the one for LetvPushIntentService, so that
        // service must have been started by the broadcast.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!LetvPushIntentService.class.getName().equals(started.getComponent().getClassName()));
        // Robolectric does not run started services by itself, so the test builds the service with
        // the recorded intent and starts it.
        Robolectric.buildService(LetvPushIntentService.class, started).create().startCommand(0, 1);

        assertTrue("http " + paths, AppTestSupport.runUntil(100000,
                () -> paths.stream().anyMatch(p -> p.startsWith("/op/") && p.contains("msgId%3Dm7"))));
    }
}

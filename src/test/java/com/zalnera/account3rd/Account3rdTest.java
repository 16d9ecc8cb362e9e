/*
 * Tests third-party account login against a local passport server. The server answers
 * /v3/login/ex_login.do with a success body carrying the username, token t1 and vipType 1 only
 * when the password is secret, and with errorCode 5 otherwise. The login helper turns the
 * asynchronous callback into a two-slot result, and the test checks both the callback values and
 * the session fields kept in BipHelper.
 */
package com.zalnera.account3rd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.belviza.infinitemovies.AppTestSupport;
import com.sun.net.httpserver.HttpServer;
import com.zalnera.android.sdk.manager.PptvSdkManager;
import com.zalnera.sdk.BipHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Account3rdTest {

    private HttpServer server;

    @Before
    public void startPassportServer() throws Exception {
        // A fresh server is started before each test and stopped after it.
        server = AppTestSupport.startHttpServer("/v3/login/ex_login.do", exchange -> {
            Uri uri = Uri.parse(exchange.getRequestURI().toString());
            AppTestSupport.answer(exchange, "secret".equals(uri.getQueryParameter("password"))
                    ? "{\"errorCode\":0,\"result\":{\"username\":\"" + uri.getQueryParameter("username")
                            + "\",\"token\":\"t1\",\"vipType\":\"1\"}}"
                    : "{\"errorCode\":5,\"message\":\"wrong password\"}");
        });
    }

    @After
    public void stopPassportServer() {
        server.stop(0);
    }

    private Object[] login(String password) throws Exception {
        // Slot 0 holds the result text and slot 1 the code; a null code means the callback has not
        // run yet.
        final Object[] answer = new Object[2];
        new Account3rd(RuntimeEnvironment.getApplication()).login("alice", password, (result, code) -> {
            answer[0] = result;
            answer[1] = code;
        });
        // Polls for up to 25 s, since the login answer arrives on another thread.
        AppTestSupport.runUntil(25000, () -> answer[1] != null);
        return answer;
    }

    @Test
    public void logsInAtThePassportServerAndKeepsTheSession() throws Exception {
        // Points the SDK at the local server before any login; without this the request would not
        // reach the test server.
        PptvSdkManager.getInstance(RuntimeEnvironment.getApplication())
                .setHost(AppTestSupport.baseUrl(server));

        Object[] ok = login("secret");
        assertEquals(0, ok[1]);
        assertTrue(((String) ok[0]).contains("\"token\":\"t1\""));
        assertEquals("alice", BipHelper.s_userName);
        // The server sends vipType 1, yet the session is expected to record user kind "2".
        assertEquals("2", BipHelper.s_userKind);

        Object[] refused = login("guess");
        assertEquals(5, refused[1]);
        // On refusal the callback gets the server's message as its result and the errorCode as its
        // code.
        assertEquals("wrong password", refused[0]);
        // A failed login is expected to clear the user name kept from the earlier success.
        assertEquals("", BipHelper.s_userName);
    }
}

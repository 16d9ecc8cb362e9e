/*
 * Signs in with an account id against the test server and checks what the app keeps: the screen
 * finishes and the returned token is written to the login_info preferences.
 */
package com.belviza.infinitemovies.ui.activity;

import android.content.Context;
import android.widget.EditText;

import com.belviza.apiserver.ContentApiServer;
import com.belviza.infinitemovies.AppTestSupport;
import com.belnodex.video.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private ContentApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signInStoresTheTokenAndCloses() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText("open-u1");
        login.findViewById(R.id.login_button).performClick();

        // Finishing is the signal that the sign-in answer has been handled, so the token is read
        // only after it.
        assertTrue(AppTestSupport.runUntil(10000, login::isFinishing));
        // The account open-u1 must yield token-u1; the empty default makes the assert fail if
        // nothing was stored.
        assertEquals("token-u1", login.getSharedPreferences("login_info", Context.MODE_PRIVATE).getString("token", ""));
    }
}

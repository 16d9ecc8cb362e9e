package com.belviza.infinitemovies.ui.activity;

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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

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
    public void feedbackIsSentOnceTypeAndTextAreGiven() throws Exception {
        final ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        AppTestSupport.runUntil(500, () -> false);
        assertFalse(report.rightFirstText.isEnabled());

        report.findViewById(R.id.rl_play_problem).performClick();
        ((EditText) report.findViewById(R.id.et_user_feedback_text)).setText("no sound");
        assertTrue(report.rightFirstText.isEnabled());
        report.rightFirstText.performClick();

        final String sent = report.getString(R.string.feedback_succeed);
        assertTrue(AppTestSupport.runUntil(10000, () -> sent.equals(ShadowToast.getTextOfLatestToast())));
    }
}

package com.belviza.infinitemovies.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviza.apiserver.ContentApiServer;
import com.belviza.infinitemovies.AppTestSupport;
import com.belviza.infinitemovies.ui.activity.play.PlayActivitySelfOwn;
import com.google.gson.JsonObject;
import com.belnodex.video.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    @Test
    public void feedbackTextWithoutATypeCannotBeSentAfterATabSwitch() throws Exception {
        final ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        AppTestSupport.runUntil(500, () -> false);
        ((EditText) report.findViewById(R.id.et_user_feedback_text)).setText("no sound");
        assertFalse(report.rightFirstText.isEnabled());

        ViewPager pager = (ViewPager) report.findViewById(R.id.report_pager);
        pager.setCurrentItem(1);
        AppTestSupport.runUntil(500, () -> false);
        pager.setCurrentItem(0);
        AppTestSupport.runUntil(500, () -> false);
        assertFalse(report.rightFirstText.isEnabled());
    }

    @Test
    public void copyrightReportWithAPictureIsStored() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("aid", "1001");
        final ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        ((ViewPager) report.findViewById(R.id.report_pager)).setCurrentItem(1);
        AppTestSupport.runUntil(500, () -> false);

        // the grid's add cell, then the camera, which answers with a picture
        ((GridView) report.findViewById(R.id.gv_report_grid_photo)).performItemClick(null, 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_camera).performClick();
        Intent camera = shadowOf(report).getNextStartedActivityForResult().intent;
        shadowOf(report).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        ((EditText) report.findViewById(R.id.et_contact)).setText("Rights Office");
        ((EditText) report.findViewById(R.id.ed_contact_way)).setText("13800000009");
        ((EditText) report.findViewById(R.id.ed_lawyer_name)).setText("Lin Hao");
        assertTrue(report.rightFirstText.isEnabled());
        report.rightFirstText.performClick();

        // the report names the stored picture, which the server serves
        final JsonObject[] sent = new JsonObject[1];
        assertTrue(AppTestSupport.runUntil(10000, () -> (sent[0] = server.reports.stream()
                .filter(r -> "kuaikan/apireport_submit.so".equals(r.get("path").getAsString())).findFirst().orElse(null)) != null));
        assertEquals("Lin Hao", sent[0].get("organization").getAsString());
        HttpURLConnection picture = (HttpURLConnection) new URL(sent[0].get("pictures").getAsString()).openConnection();
        assertEquals(200, picture.getResponseCode());
        assertTrue(picture.getContentLength() > 0);
    }

    @Test
    public void thePlayersFeedbackPopupSaysWhatItIsForAndOpensTheReport() throws Exception {
        final VideoDetailActivity detail = AppTestSupport.openDetail("1001", null, "River Town");
        detail.findViewById(R.id.video_detail_play).performClick();
        PlayActivitySelfOwn play = Robolectric.buildActivity(PlayActivitySelfOwn.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();

        play.findViewById(R.id.iv_feedback).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View text = popup.getContentView();
        assertEquals(play.getString(R.string.feedback_pop_text), ((TextView) text).getText().toString());
        text.performClick();
        assertEquals(ReportActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
    }
}

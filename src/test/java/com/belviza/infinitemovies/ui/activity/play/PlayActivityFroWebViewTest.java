package com.belviza.infinitemovies.ui.activity.play;

import android.content.Intent;
import android.widget.TextView;

import com.belnodex.video.R;
import com.belviza.apiserver.ContentApiServer;
import com.belviza.infinitemovies.AppTestSupport;
import com.belviza.infinitemovies.view.VideoEnabledWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityFroWebViewTest {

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
    public void streamFoundInThePagePlaysUnderTheWebControls() throws Exception {
        String page = server.getBaseUrl() + "media/page.html";
        String stream = server.getBaseUrl() + "media/clip.wav";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivityFroWebView.class)
                .putExtra("url", page).putExtra("title", "River Town").putExtra("site", "mirror");
        PlayActivityFroWebView activity = Robolectric.buildActivity(PlayActivityFroWebView.class, intent).setup().get();
        VideoEnabledWebView webView = (VideoEnabledWebView) activity.findViewById(R.id.web_video_view);

        // nothing found in the page: the page itself is shown
        activity.onFailed();
        AppTestSupport.runUntil(500, () -> page.equals(shadowOf(webView).getLastLoadedUrl()));
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.sniffer_failed), ShadowToast.getTextOfLatestToast());

        // the hidden sniffer's script reports the page's <video> source through __Sniffer.logSrc
        activity.onSuccess(stream);
        AppTestSupport.runUntil(500, () -> stream.equals(shadowOf(webView).getLastLoadedUrl()));
        assertEquals(stream, shadowOf(webView).getLastLoadedUrl());

        // loaded: the controls show the title and the page address
        shadowOf(webView).getWebViewClient().onPageFinished(webView, stream);
        assertEquals("River Town", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(page, ((TextView) activity.findViewById(R.id.tv_url)).getText().toString());

        // the page answers a tap on play/pause and reports its title from the bridge's own thread
        WebVideoController.JavascriptInterface bridge = (WebVideoController.JavascriptInterface)
                shadowOf(webView).getJavascriptInterface(VideoEnabledWebView.JS_INTERFACE_NAME);
        AppTestSupport.runUntil(200, () -> false);
        final Throwable[] thrown = new Throwable[1];
        Thread bridgeThread = new Thread(() -> {
            try {
                bridge.isPause(true);
                bridge.onGetVideoTitle("River Town 2");
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        bridgeThread.start();
        bridgeThread.join();
        assertNull(thrown[0]);
        AppTestSupport.runUntil(200, () -> false);
        assertEquals("River Town 2", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }
}

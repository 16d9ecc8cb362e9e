/*
 * Checks that CommonWebViewActivity's WebViewClient catches links in the app's own sdspapp scheme.
 * A link with actiontype=3, a themeId and a name is consumed and starts TopicDetailActivity. The
 * activity is built from a ChannelData extra under "channeldata" whose play URL is an ordinary
 * page. No server is needed because the test calls shouldOverrideUrlLoading directly with the
 * link.
 */
package com.belviza.infinitemovies.ui.activity.commonwebview;

import android.content.Intent;
import android.webkit.WebView;

import com.belviza.infinitemovies.model.ChannelData;
import com.belviza.infinitemovies.ui.activity.TopicDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActivityTest {

    @Test
    public void sdspappTopicLinkOpensTheTopicScreen() {
        ChannelData data = new ChannelData();
        data.setName("Events");
        data.setPlayUrl("http://127.0.0.1/page.html");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class);
        intent.putExtra("channeldata", data);
        CommonWebViewActivity web = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        WebView view = web.getWebView();

        boolean handled = shadowOf(view).getWebViewClient()
                .shouldOverrideUrlLoading(view, "sdspapp://open?actiontype=3&themeId=t1&name=Best");

        // True tells the WebView the app handled the URL itself, so the page does not navigate to
        // it.
        assertTrue(handled);
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
    }
}

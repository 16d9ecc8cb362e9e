/*
 * Plays an episode through the Funshion video proxy inside a real activity layout, with
 * Robolectric's media player shadow standing in for the decoder. Every callback the proxy fires is
 * appended to one list, so a single assertion fixes both which callbacks arrive and their order.
 * The callback hands the resolved URL back to the proxy with setVideoPath. That starts the actual
 * prepare, and the test waits on that prepare.
 */
package com.ixvolin.component.extraplayer.videoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.belviza.infinitemovies.AppTestSupport;
import com.funshion.video.util.FSError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoViewFunshionProxyTest {

    @Test
    public void requestedEpisodePlaysAfterTheAdPhase() throws Exception {
        // Every data source the shadow player sees reports 30000 ms, which is why getDuration is
        // expected to return 30000 at the end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        final VideoViewFunshionProxy proxy = new VideoViewFunshionProxy(activity);
        container.addView(proxy);
        // Robolectric never creates the view's surface, so the callback is invoked by hand before
        // any playback is requested.
        proxy.surfaceCreated(proxy.getHolder());
        final List<String> events = new ArrayList<>();
        final boolean[] prepared = {false};
        proxy.setOnPreparedListener(mp -> prepared[0] = true);
        // Returning true marks errors as handled, so a shadow playback error ends up in neither
        // the event list nor a completion path.
        proxy.setOnErrorListener((mp, what, extra) -> true);
        proxy.setCallback(new VideoViewFunshionProxy.PlaybackCallback() {
            public void onFailed(FSError error) { events.add("failed"); }
            public void startPlay(String url) {
                events.add(url);
                // The proxy only resolves the address; playback starts because this callback feeds
                // the URL back into the same view.
                proxy.setVideoPath(url);
            }
            public void onAdStart() { events.add("ad start"); }
            public void onAdEnd() { events.add("ad end"); }
            public void onDefinition(List<Integer> definitions, int current) { events.add(definitions + " " + current); }
        });
        proxy.setupView(container);
        proxy.requestPlay("3", "v9", "token", "name", "movie", 0);
        AppTestSupport.runUntil(10000, () -> prepared[0]);
        // The expected order is the definition list [1, 2, 3, 4] with current 2 first, then "ad
        // end", then the URL built from vid v9, episode 3 and dvd quality. "ad start" and "failed"
        // must not appear.
        assertEquals("[[1, 2, 3, 4] 2, ad end, http://127.0.0.1:8080/fs/v9/3/dvd.mp4]", events.toString());
        assertTrue(prepared[0]);
        assertEquals(2, proxy.getCurrentDefinition());
        assertEquals(30000, proxy.getDuration());
    }
}

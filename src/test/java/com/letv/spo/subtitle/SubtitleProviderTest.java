/*
 * Checks that a subtitle provider downloads the track of the chosen language from a local HTTP
 * server, parses its ASS script and reports the cue at the playback position to its listener. Both
 * tests share the shown list and the languages slot, which the listener fills. showZh keeps the
 * call order the provider needs: add the item, set the sequence, install a timestamp adjuster,
 * choose the language, then feed positions until something is shown. The second test resets the
 * provider first, to show that loading still works after a reset.
 */
package com.letv.spo.subtitle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belviza.infinitemovies.AppTestSupport;
import com.google.android.exoplayer.extractor.ts.PtsTimestampAdjuster;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubtitleProviderTest {

    /**
     * Only the second dialogue line, 1.00 to 2.50 s, can match the position used below, and its
     * {\b1} override tag must be dropped to give the expected text "Hello, world".
     */
    private static final String ASS = "[Script Info]\nTitle: t\n\n[Events]\n"
            + "Format: Layer, Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text\n"
            + "Dialogue: 0,0:00:03.00,0:00:04.00,Default,,0,0,0,,Bye\n"
            + "Dialogue: 0,0:00:01.00,0:00:02.50,Default,,0,0,0,,Hello, {\\b1}world\n";

    private final List<String> shown = new ArrayList<>();
    /**
     * A one-slot array so the anonymous listener can store the language list it is offered.
     */
    private final String[][] languages = new String[1][];

    /** a provider whose listener records the cues and errors shown and the languages offered */
    private SubtitleProvider newProvider() {
        SubtitleProvider provider = new SubtitleProvider(1);
        provider.setListener(new SubtitleListener() {
            @Override
            public void updateSubtitle(SubtitleCue cue) {
                shown.add(cue.getText());
            }

            @Override
            public void updateSubtitleLanguage(String[] langs) {
                languages[0] = langs;
            }

            @Override
            public void onSubtitleError(int errorCode) {
                // Errors go into the same list as cue texts, so an error also ends the wait in
                // showZh and then fails the text assertion.
                shown.add("error " + errorCode);
            }
        });
        return provider;
    }

    /** offers zh.ass of server, chooses it and plays on until a cue is shown */
    private void showZh(SubtitleProvider provider, HttpServer server) throws Exception {
        provider.addSubtitleItem(1, "p1", "zh", AppTestSupport.baseUrl(server) + "/zh.ass");
        provider.setCurrentSequence(0);
        // The adjuster is built with zero arguments and has already seen timestamp 0 before it is
        // handed to the provider.
        PtsTimestampAdjuster adjuster = new PtsTimestampAdjuster(0, 0);
        adjuster.adjustTimestamp(0);
        provider.setPtsTimestampAdjuster(adjuster);
        provider.setLanguage("zh");

        // Position 0 is sent once; the loop then repeats position 1_200_000 until the download has
        // finished and a cue or an error is recorded, or until 25 s have passed.
        provider.updatePosition(0);
        assertTrue(AppTestSupport.runUntil(25000, () -> {
            provider.updatePosition(1_200_000);
            return !shown.isEmpty();
        }));
        // The server is stopped here, not in an @After method, so each test must go through
        // showZh.
        server.stop(0);
    }

    @Test
    public void downloadsTheChosenLanguageAndShowsTheCueOfThePosition() throws Exception {
        HttpServer server = AppTestSupport.startHttpServer("/zh.ass", exchange -> AppTestSupport.answer(exchange, ASS));
        showZh(newProvider(), server);
        assertArrayEquals(new String[] {"zh"}, languages[0]);
        assertEquals("Hello, world", shown.get(0));
    }

    @Test
    public void subtitlesLoadAfterThePlayersPrepareHasResetTheProvider() throws Exception {
        HttpServer server = AppTestSupport.startHttpServer("/zh.ass", exchange -> AppTestSupport.answer(exchange, ASS));
        SubtitleProvider provider = newProvider();
        // RendererHost.prepare resets the stream's provider (HlsRendererBuilder.onPlayerReset)
        provider.reset();
        showZh(provider, server);
        assertEquals("Hello, world", shown.get(0));
    }
}

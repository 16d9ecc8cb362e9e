/*
 * Tests PlayActivitySelfOwn on episodes whose source names a player SDK. It covers the pptvsdk and
 * sohusdk error paths, SohuScreenView playing, seeking and changing definition, the getvinfo
 * player resuming from kept play info, and LetvPlayerView playing through its own view. Each test
 * opens an album with openDetail(aid, "2", name), presses play and builds the started play screen.
 * The ContentApiServer answers the SDKs' own lookups such as videoinfo and getvinfo, records them
 * in requests(), and collects what the app reports in reports. Time checks compare mm:ss labels as
 * strings, which orders them correctly while both have the same two-digit form, e.g. "00:10" >=
 * "00:02".
 */
package com.belviza.infinitemovies.ui.activity.play;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.SeekBar;
import com.valsaro.api.SohuScreenView;
import com.valsaro.player.config.AppSettings;
import com.valsaro.player.widget.SohuSurfaceView;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.belnodex.video.R;
import com.belviza.apiserver.ContentApiServer;
import com.belviza.infinitemovies.AppTestSupport;
import com.belviza.infinitemovies.ui.activity.VideoDetailActivity;
import com.letv.sdk.LetvPlayerSDK;
import com.letv.sdk.callbacks.LetvPlayer;
import com.letv.sdk.callbacks.LetvPlayerView;
import com.letv.sdk.flow.AlbumPlayFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaySdkSourceTest {

    private ContentApiServer server;
    /**
     * Filled with each DataSource a player is given; checked to prove which clarity's stream was
     * opened.
     */
    private List<DataSource> played;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        played = AppTestSupport.playedSources();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** the play screen as the detail screen's play button starts it, for the first episode of a movie */
    private static ActivityController<PlayActivitySelfOwn> playFrom(VideoDetailActivity detail) {
        // The started intent is taken from the detail screen's shadow and built with setup, taking
        // the play screen through create, start and resume until it is visible.
        detail.findViewById(R.id.video_detail_play).performClick();
        return Robolectric.buildActivity(PlayActivitySelfOwn.class, shadowOf(detail).getNextStartedActivity()).setup();
    }

    private static PlayActivitySelfOwn playFromDetail(String aid, String name) throws Exception {
        // Returns only the activity, for tests that never drive the lifecycle further.
        return playFrom(AppTestSupport.openDetail(aid, "2", name)).get();
    }

    /** the play screen hears of the SDK player's error, reports it and goes on with the episode's out-site stream */
    private boolean recoversFromErrorOf(String subsrc) throws Exception {
        // Two waits in a row, each up to 10 seconds: first an error report with state play_error
        // naming the subsrc, then any request to kuaikan/apistream_json.so; && runs the second
        // wait only if the first succeeded.
        return AppTestSupport.runUntil(10000, () -> {
            // Holds the server's lock while reading reports, so the read does not interleave with
            // other code that synchronizes on the server.
            synchronized (server) {
                // has("state") comes first because not every report carries a state, and
                // getAsString on a missing member would throw.
                return server.reports.stream().anyMatch(r -> r.has("state") && "play_error".equals(r.get("state").getAsString())
                        && subsrc.equals(r.get("subsrc").getAsString()));
            }
        }) && AppTestSupport.runUntil(10000, () -> !server.requests("kuaikan/apistream_json.so").isEmpty());
    }

    @Test
    public void episodeWhoseSourceNamesThePptvPlayerGetsThePlayersError() throws Exception {
        // The returned screen is not needed; only the server's reports and requests show the
        // outcome.
        playFromDetail("2003", "Last Train");
        // no P2P engine serves the PPTV player's address
        assertTrue(recoversFromErrorOf("pptvsdk"));
    }

    @Test
    public void sohuVideoTheSdkDoesNotKnowGetsThePlayersError() throws Exception {
        // the catalogue's album 02007: its episode's Sohu id, 2007001, names no video the SDK's video info knows
        playFromDetail("02007", "Lost Oasis");
        assertTrue(recoversFromErrorOf("sohusdk"));
    }

    /**
     * Remembers each SurfaceView already given surfaceCreated, so a surface is brought up once
     * even though sohuSurfaceUp runs on every poll; it starts empty for each test instance.
     */
    private final Set<SurfaceView> surfacesUp = new HashSet<>();

    /**
     * Lets each new surface the Sohu player puts in the play screen's screen view come up, as the
     * system does with an attached surface; true while one is there.
     */
    private boolean sohuSurfaceUp(SohuScreenView screen) {
        // Only a SohuSurfaceView as the first child counts; until the player adds one, the poll
        // returns false and keeps waiting.
        if (screen.getChildCount() == 0 || !(screen.getChildAt(0) instanceof SohuSurfaceView)) {
            return false;
        }
        SurfaceView surface = (SurfaceView) screen.getChildAt(0);
        // Set.add returns false for a surface seen before, which skips calling its callbacks a
        // second time.
        if (surfacesUp.add(surface)) {
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
            // The callbacks are copied first, so the loop is not affected if a callback changes
            // the holder's list during surfaceCreated.
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        }
        return true;
    }

    @Test
    public void sohuAlbumPlaysSeeksAndChangesDefinition() throws Exception {
        // the SDK asks its video info path, here the stand-in (testHost), for the streams of the episode's ids
        AppSettings.getInstance().setOpenFrontAds(false);
        final PlayActivitySelfOwn play = playFromDetail("2005", "Sand Road");
        final SohuScreenView screen = (SohuScreenView) play.findViewById(R.id.screen_container);
        final TextView current = (TextView) play.findViewById(R.id.tv_currtime);
        // The condition both brings up the surface and waits for playback to reach 00:02, proving
        // the stream is playing and not just loaded.
        assertTrue(AppTestSupport.runUntil(10000, () -> sohuSurfaceUp(screen) && current.getText().toString().compareTo("00:02") >= 0));
        // The first videoinfo request carries the episode's id 2005001 as aid, showing the SDK
        // looked up that episode.
        assertEquals("2005001", server.requests("videoinfo").get(0).get("aid"));
        // the controller shows the length the player reports once prepared
        assertEquals("01:00", ((TextView) play.findViewById(R.id.tv_totaltime)).getText().toString());

        // the user drags the seek bar to the middle: playback goes on from there
        SeekBar seekBar = (SeekBar) play.findViewById(R.id.full_play_seekbar);
        // 500 is the middle of the bar; with a length of 01:00 playback resumes near 00:30, so
        // reaching 00:31 shows it went on after the seek.
        seekBar.setProgress(500);
        // setProgress alone does not seek; calling the listener's onStopTrackingTouch acts as the
        // end of the user's drag.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertTrue(AppTestSupport.runUntil(10000, () -> sohuSurfaceUp(screen) && current.getText().toString().compareTo("00:31") >= 0));

        // and picks the common definition in the clarity list: a new player goes on from where it was, in
        // that definition's stream
        final View before = screen.getChildAt(0);
        play.findViewById(R.id.clarity_select_tv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.definition_common).performClick();
        // A first child that differs from before means a new player and surface replaced the old
        // one for the new definition.
        assertTrue(AppTestSupport.runUntil(10000, () -> sohuSurfaceUp(screen) && screen.getChildAt(0) != before));
        // definition_common maps to the clarity=HIGH stream for vid 2005_1.
        assertTrue(played.contains(DataSource.toDataSource(server.getBaseUrl() + "media/clip.wav?clarity=HIGH&vid=2005_1")));
        final String at = current.getText().toString();
        // At least 00:30 right after the switch shows the new player resumed from the earlier
        // position instead of restarting at 00:00.
        assertTrue(at.compareTo("00:30") >= 0);
        assertEquals(play.getString(R.string.definition_common), ((TextView) play.findViewById(R.id.clarity_select_tv)).getText().toString());
        // Polling for a time later than at shows the new player keeps playing rather than stopping
        // at the resumed position.
        assertTrue(AppTestSupport.runUntil(10000, () -> sohuSurfaceUp(screen) && current.getText().toString().compareTo(at) > 0));
    }

    @Test
    public void tencentAlbumPlaysTheVidOfItsEpisode() throws Exception {
        // the SDK asks its video cloud, here the stand-in (testHost), for the play info of the episode's vid
        final ActivityController<PlayActivitySelfOwn> screen = playFrom(AppTestSupport.openDetail("2006", "2", "Blue Lake"));
        final PlayActivitySelfOwn play = screen.get();
        final TextView current = (TextView) play.findViewById(R.id.tv_currtime);
        assertTrue(AppTestSupport.runUntil(10000, () -> current.getText().toString().compareTo("00:02") >= 0));
        // the screen goes to the background and back: the play info the SDK keeps plays the episode again
        int asked = server.requests("getvinfo").size();
        // A full stop, restart and resume cycle, unlike the pause and resume used for the own
        // player.
        screen.pause().stop().restart().start().resume();
        // Read directly after resume, before any playback tick, so the label shows playback
        // starting again from the beginning.
        assertEquals("00:00", current.getText().toString());
        assertTrue(AppTestSupport.runUntil(20000, () -> current.getText().toString().compareTo("00:02") >= 0));
        assertEquals(asked, server.requests("getvinfo").size());
        // get(0) is the request from the first play, which named the episode's vid 2006_1.
        assertEquals("2006_1", server.requests("getvinfo").get(0).get("vid"));
        assertEquals(View.VISIBLE, play.findViewById(R.id.video_player_control).getVisibility());
        // the clarity list offers the catalogue's clarities, the first of them (fluency) playing
        assertTrue(played.contains(DataSource.toDataSource(server.getBaseUrl() + "media/clip.wav?vkey=2006_1&clarity=NORMAL")));
        final TextView clarity = (TextView) play.findViewById(R.id.clarity_select_tv);
        assertTrue(AppTestSupport.runUntil(10000, () -> play.getString(R.string.definition_fluency).equals(clarity.getText().toString())));
        clarity.performClick();
        View definitions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, definitions.findViewById(R.id.definition_highclear).getVisibility());
    }

    @Test
    public void episodeWhoseSourceNamesTheLetvPlayerPlaysInItsView() throws Exception {
        // the SDK asks its player cloud, here the stand-in (testHost), for the play info of the episode's id
        final PlayActivitySelfOwn play = playFromDetail("2004", "Cloud Harbour");
        final LetvPlayerView sdkView = (LetvPlayerView) play.findViewById(R.id.play_view_letv);
        // The three fields are checked in order so the lambda stops before it reads through a
        // null.
        assertTrue(AppTestSupport.runUntil(10000, () -> sdkView.mForegroundVideoView != null
                && sdkView.mForegroundVideoView.videoPlayer != null && sdkView.mForegroundVideoView.playUri != null));
        assertEquals(View.VISIBLE, sdkView.getVisibility());
        // the episode's stream, played through the SDK's local proxy
        AlbumPlayFlow flow = LetvPlayer.getInstance(play).getFlow();
        assertEquals(server.getBaseUrl() + "media/clip.wav?vid=2004_1", flow.mAlbumUrl.url);
        // The view plays the address the CDE helper builds from the linkshell URL, not
        // mAlbumUrl.url directly.
        assertEquals(LetvPlayerSDK.getInstance().getCdeHelper().getPlayUrl(flow.mAlbumUrl.linkshellUrl), sdkView.getCurrPlayingUrl());

        // the display hands the SDK's video view its surface
        SurfaceView surface = (SurfaceView) sdkView.mForegroundVideoView.videoPlayer.getView();
        ((SurfaceHolder.Callback) surface).surfaceCreated(surface.getHolder());
        // prepared: the controller shows the length the SDK player reports
        final TextView total = (TextView) play.findViewById(R.id.tv_totaltime);
        // 01:00 is the length the SDK player reports once prepared, shown by the controller after
        // the surface is created.
        assertTrue(AppTestSupport.runUntil(5000, () -> "01:00".equals(total.getText().toString())));
        assertEquals(View.VISIBLE, play.findViewById(R.id.video_player_control).getVisibility());
    }
}

/*
 * Tests PlayActivitySelfOwn started from VideoDetailActivity's play button. The first test follows
 * the own VideoPlayer as it takes the episode stream, is rebuilt on pause and resume, switches
 * clarity and sends a play session report on leaving. The second switches a half-screen layout to
 * full screen. AppTestSupport.playedSources records each DataSource handed to a player, so tests
 * can check which stream URL was opened. The player view only plays once its surface exists, so
 * playsOnceShown calls surfaceCreated itself before polling isPlaying.
 */
package com.belviza.infinitemovies.ui.activity.play;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnodex.video.R;
import com.belviza.apiserver.ContentApiServer;
import com.belviza.infinitemovies.AppTestSupport;
import com.belviza.infinitemovies.database.AppPreferences;
import com.belviza.infinitemovies.ui.activity.SplashActivity;
import com.belviza.infinitemovies.ui.activity.VideoDetailActivity;
import com.zallavo.VideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayActivitySelfOwnTest {

    private ContentApiServer server;
    /**
     * Read in the clarity check to prove which stream URL a player was given.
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

    @Test
    public void detailPlayButtonPlaysTheEpisodeTheApiNamesAgainAfterAPause() throws Exception {
        // the app's start takes the start answer, whose report switch shows the play screen's report button
        AppPreferences.getInstance().setFirstTimeEnter(false);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waiting until the splash starts its next screen makes sure the start answer is handled
        // before the play screen reads it.
        assertTrue(AppTestSupport.runUntil(10000, () -> shadowOf(splash).getNextStartedActivity() != null));

        final VideoDetailActivity detail = AppTestSupport.openDetail("1001", "1", "River Town");
        // Play is clicked only once getDetailData is set, as the play button needs the album's
        // episodes.
        assertTrue(AppTestSupport.runUntil(10000, () -> detail.getDetailData() != null));

        detail.findViewById(R.id.video_detail_play).performClick();
        Intent playIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayActivitySelfOwn.class.getName(), playIntent.getComponent().getClassName());

        // The ActivityController is kept, not just the activity, so the test can later drive pause
        // and resume.
        ActivityController<PlayActivitySelfOwn> screen = Robolectric.buildActivity(PlayActivitySelfOwn.class, playIntent).setup();
        final PlayActivitySelfOwn play = screen.get();
        final RelativeLayout videoView = (RelativeLayout) play.findViewById(R.id.videoview_position);
        // the layout holds the two SDK views; the own player's view joins them once the stream is in
        assertTrue(AppTestSupport.runUntil(15000, () -> videoView.getChildCount() > 2));
        assertTrue(((TextView) play.findViewById(R.id.tv_video_title)).getText().toString().contains("River Town"));
        assertEquals(View.VISIBLE, play.findViewById(R.id.iv_feedback).getVisibility());
        View player = videoView.getChildAt(2);
        assertTrue(playsOnceShown(player));

        // the screen leaves the foreground and comes back: the episode's site rebuilds the player
        screen.pause().resume();
        // A one-element array lets the lambda, which cannot assign a local variable, store the
        // last child it saw for use after the wait.
        final View[] rebuilt = new View[1];
        // The last child is compared by identity with the first player: a different object means
        // the player was rebuilt, not just resumed.
        assertTrue(AppTestSupport.runUntil(10000, () -> (rebuilt[0] = videoView.getChildAt(videoView.getChildCount() - 1)) != player));
        assertTrue(playsOnceShown(rebuilt[0]));

        // a clarity pick asks the site's stream in it, which the server has: the screen plays that clarity's
        // stream, and the clarity list offers the catalogue's clarities
        play.findViewById(R.id.clarity_select_tv).performClick();
        final View clarities = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        final View standard = clarities.findViewById(R.id.definition_common);
        // Holds the player in place before the clarity click, so the wait detects the next
        // rebuild.
        final View before = rebuilt[0];
        standard.performClick();
        assertTrue(AppTestSupport.runUntil(10000, () -> standard.isSelected() && standard.getVisibility() == View.VISIBLE
                && (rebuilt[0] = videoView.getChildAt(videoView.getChildCount() - 1)) != before));
        assertTrue(playsOnceShown(rebuilt[0]));
        // Picking definition_common leads to a stream with clarity=HIGH for vid 1001_1, shown by
        // the source a player was given.
        assertTrue(played.contains(DataSource.toDataSource(server.getBaseUrl() + "media/clip.wav?clarity=HIGH&vid=1001_1")));
        assertEquals(View.VISIBLE, clarities.findViewById(R.id.definition_fluency).getVisibility());

        // leaving the screen sends the play session report
        play.findViewById(R.id.videoplayer_playback_btn).performClick();
        // Each report is a JSON object with a "path" member; the session report is matched by its
        // path.
        assertTrue(AppTestSupport.runUntil(5000, () -> server.reports.stream()
                .anyMatch(r -> "report/play/session".equals(r.get("path").getAsString()))));
    }

    /** opened in half screen (as the subscription list opens it), the full-screen button switches the player to full screen */
    @Test
    public void halfScreenPlayerSwitchesToFullScreen() throws Exception {
        final VideoDetailActivity detail = AppTestSupport.openDetail("1001", "1", "River Town");
        assertTrue(AppTestSupport.runUntil(10000, () -> detail.getDetailData() != null));
        detail.findViewById(R.id.video_detail_play).performClick();
        // The play intent from the detail screen gets mIsHalfScreen=true added before the play
        // screen is built from it.
        Intent playIntent = shadowOf(detail).getNextStartedActivity().putExtra("mIsHalfScreen", true);

        PlayActivitySelfOwn play = Robolectric.buildActivity(PlayActivitySelfOwn.class, playIntent).setup().get();
        View player = play.findViewById(R.id.videoplayer_parent_layout);
        // A positive fixed height marks the half-screen layout; after the switch the height must
        // become MATCH_PARENT.
        assertTrue(player.getLayoutParams().height > 0);
        play.findViewById(R.id.switch_screen_iv).performClick();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.getLayoutParams().height);
    }

    /** the display hands the own player's view its surface; it then plays */
    private static boolean playsOnceShown(View view) throws Exception {
        ((SurfaceHolder.Callback) view).surfaceCreated(((SurfaceView) view).getHolder());
        // The view is cast to both SurfaceView and VideoPlayer, so it must be the own player's
        // view; any other child would throw ClassCastException.
        return AppTestSupport.runUntil(5000, () -> ((VideoPlayer) view).isPlaying());
    }
}

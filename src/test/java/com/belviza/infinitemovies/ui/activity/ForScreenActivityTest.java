/*
 * Drives the cast flow end to end under Robolectric: a detail screen starts the player, the
 * player's cast button opens the device list, the list's DLNA service finds one device, and
 * choosing it hands playback to that device. The DlnaManager instance carries the chosen device
 * from the list back to the player, so tearDown clears it. The plays helper reads what the device
 * was told to play by decoding the Base64 part of its transport URI.
 */
package com.belviza.infinitemovies.ui.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belnodex.video.R;
import com.belviza.infinitemovies.AppTestSupport;
import com.belviza.apiserver.ContentApiServer;
import com.belviza.infinitemovies.dlna.core.DlnaManager;
import com.belviza.infinitemovies.dlna.service.DLNAService;
import com.belviza.infinitemovies.ui.activity.play.PlayActivitySelfOwn;

import org.dlna.device.DlnaDevice;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Base64;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForScreenActivityTest {

    @After
    public void tearDown() {
        // DlnaManager is reached through getInstance and keeps its device between tests; without
        // this reset a later test would start with the TV already chosen.
        DlnaManager.getInstance().setDevice(null);
    }

    @Test
    public void tvChosenFromThePlayScreenPlaysItsEpisodeThenTheNext() throws Exception {
        ContentApiServer server = AppTestSupport.startServer();
        // Every media source reports a 60000 ms duration and no preparation delay, so the player
        // can prepare the stream without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoDetailActivity detail = AppTestSupport.openDetail("1001", "1", "River Town");
        detail.findViewById(R.id.video_detail_play).performClick();
        ActivityController<PlayActivitySelfOwn> screen = Robolectric.buildActivity(PlayActivitySelfOwn.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        final PlayActivitySelfOwn play = screen.get();
        // the own player's view joins the screen's two SDK views once the stream is in
        final ViewGroup videoView = (ViewGroup) play.findViewById(R.id.videoview_position);
        // The player counts as streaming once the video container holds more than its two SDK
        // views; the wait is bounded at 15000 ms.
        assertTrue(AppTestSupport.runUntil(15000, () -> videoView.getChildCount() > 2));
        // the play screen's cast button opens the device list
        play.findViewById(R.id.show_device_iv).performClick();
        final ForScreenActivity activity = Robolectric.buildActivity(ForScreenActivity.class, shadowOf(play).getNextStartedActivity()).setup().get();
        // the search runs in the DLNA service the screen started
        boolean searching = false;
        // Drains every service the list screen started, since others may be started around the
        // DLNA one; any match sets searching.
        for (Intent started = shadowOf(activity).getNextStartedService(); started != null;
                started = shadowOf(activity).getNextStartedService()) {
            searching |= DLNAService.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue(searching);
        // Robolectric does not run a started service by itself, so the test builds DLNAService and
        // sends it a start command; the device list only gets its one row after this.
        ServiceController<DLNAService> service = Robolectric.buildService(DLNAService.class).create().startCommand(0, 1);
        final ListView list = (ListView) activity.findViewById(R.id.for_screen_device_list);
        assertTrue(AppTestSupport.runUntil(2000, () -> list.getAdapter().getCount() == 1));

        // Tapping the only row stores that device in DlnaManager and closes the list screen, as
        // the next three asserts check.
        shadowOf(list).performItemClick(0);
        DlnaDevice tv = DlnaManager.getInstance().getDevice();
        // assertSame checks identity: the chosen device must be the very object the search
        // returned first.
        assertSame(DlnaDevice.search().get(0), tv);
        assertTrue(activity.isFinishing());
        service.destroy();

        // the play screen comes back: the TV plays its episode, then the next one
        screen.pause().resume();
        final TextView name = (TextView) play.findViewById(R.id.for_screen_name_tv);
        assertTrue(AppTestSupport.runUntil(10000, () -> plays(tv, "1001_1") && "DLNA TV".equals(name.getText().toString())));
        play.findViewById(R.id.btn_play_next).performClick();
        // The next-episode button moves the TV from vid 1001_1 to 1001_2.
        assertTrue(AppTestSupport.runUntil(10000, () -> plays(tv, "1001_2")));
        server.stop();
    }

    /** whether the TV plays the stream of the episode, as the local play proxy's address names it */
    private static boolean plays(DlnaDevice tv, String vid) {
        String uri = tv.getTransportUri();
        // Removes everything up to and including the last url=, Base64-decodes the rest and looks
        // for vid= followed by the id; a null URI means nothing has been sent to the TV yet.
        return uri != null && new String(Base64.getDecoder().decode(uri.replaceAll(".*url=", ""))).contains("vid=" + vid);
    }
}

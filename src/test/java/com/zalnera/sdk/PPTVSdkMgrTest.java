/*
 * Plays a local file through PPTVSdkMgr with Robolectric's ShadowMediaPlayer and follows the
 * status and error callbacks in virtual time. The open helper inits the manager with a tunnel
 * parameter, attaches a PPTVVideoView, sets the listener and creates the surface by hand, since no
 * window does it. play takes the address as a cdnurl= parameter, and the manager reports duration
 * and position in whole seconds.
 */
package com.zalnera.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.widget.ImageView;

import com.zalnera.player.PPTVPlayerStatusListener;
import com.zalnera.videoplayer.BasePlayerStatusListener;
import com.zalnera.videoplayer.PPTVVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PPTVSdkMgrTest {

    @Test
    public void playsACdnUrlPausesSeeksAndCompletes() {
        Application app = RuntimeEnvironment.getApplication();
        String url = "file:///sdcard/clip.mp4";
        // Registers a 6000 ms clip with no preparation delay for this address.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo(6000, 0));
        final List<Integer> statuses = new ArrayList<>();
        PPTVSdkMgr mgr = open(app, new PPTVPlayerStatusListener() {
            @Override
            public void onStatus(int status) {
                statuses.add(status);
            }
        });
        // The tunnel value from the init parameter string is expected in BipHelper.
        assertEquals("2499", BipHelper.s_tunnel);

        mgr.play(app, "cdnurl=" + url);
        ShadowLooper.idleMainLooper();
        assertTrue(statuses.contains(BasePlayerStatusListener.STATUS_PREPARE_FINISH));
        // 6000 ms of media is reported as 6 seconds.
        assertEquals(6, mgr.getDuration());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Two seconds of virtual time after the start give a position of 2.
        assertEquals(2, mgr.getRelTime());

        mgr.pause();
        assertTrue(statuses.contains(BasePlayerStatusListener.STATUS_PLAY_PAUSE));
        mgr.seek(4);
        ShadowLooper.idleMainLooper();
        // A position of 4 after the seek shows that seek takes seconds.
        assertEquals(4, mgr.getRelTime());
        mgr.resume();
        // Playback resumes at 4 s of a 6 s clip, so 3 more seconds pass the end and PLAY_FINISH is
        // expected.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(statuses.contains(BasePlayerStatusListener.STATUS_PLAY_FINISH));
    }

    @Test
    public void aFirstPlayErrorIsRetriedThenReported() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Integer> errors = new ArrayList<>();
        PPTVSdkMgr mgr = open(app, new PPTVPlayerStatusListener() {
            @Override
            public void onError(int what, int extra, int playType) {
                errors.add(what);
            }
        });
        // no media stands at this address: each play fails
        mgr.play(app, "cdnurl=file:///sdcard/none.mp4");
        // No media info is registered for this address, so every attempt fails; within 3 s only
        // one error is expected, as the first failure is retried silently.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, errors.size());
    }

    /**
     * Uses the manager singleton, so each test re-inits it and replaces the listener.
     */
    private static PPTVSdkMgr open(Application app, PPTVPlayerStatusListener listener) {
        PPTVSdkMgr mgr = PPTVSdkMgr.getInstance();
        mgr.init(app, null, "tunnel=2499", null);
        PPTVVideoView view = new PPTVVideoView(app);
        mgr.initVideoView(app, view, new ImageView(app));
        mgr.setOnPlayerStatusListener(listener);
        // Creates the surface directly, as no window would call surfaceCreated under Robolectric.
        view.surfaceCreated(view.getHolder());
        return mgr;
    }
}

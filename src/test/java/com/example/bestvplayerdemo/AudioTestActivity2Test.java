/*
 * Drives AudioTestActivity2 through its play/pause and stop buttons and checks the player's state
 * flags after each click. Robolectric's media player accepts any source as 60 s long, so the
 * player can prepare without a real stream.
 */
package com.example.bestvplayerdemo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belnodex.video.R;
import com.belviza.infinitemovies.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioTestActivity2Test {

    @Test
    public void playsChannelThenPausesAndStops() throws Exception {
        // Every data source gets a duration of 60000 ms and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        AudioTestActivity2 activity = Robolectric.buildActivity(AudioTestActivity2.class).setup().get();
        // The result of runUntil is ignored here; the assertion that follows does the check.
        AppTestSupport.runUntil(10000, activity.player::isPlayerPrepared);
        assertTrue(activity.player.isPlayerPrepared());
        assertFalse(activity.player.isPlayerStop());

        // While playing, the play/pause button pauses the player.
        activity.findViewById(R.id.buttonPlayOrPause).performClick();
        assertTrue(activity.player.isPlayerPaused());

        activity.findViewById(R.id.buttonStopPlay).performClick();
        assertTrue(activity.player.isPlayerStop());
        // play/pause on the stopped player starts the channel again
        activity.findViewById(R.id.buttonPlayOrPause).performClick();
        // Restarting after a stop completes asynchronously, so the test pumps for up to 10 s.
        AppTestSupport.runUntil(10000, () -> !activity.player.isPlayerStop());
        assertFalse(activity.player.isPlayerStop());
    }
}

/*
 * Calls the live audio service's binder directly, without a service connection. It asks for
 * channel "65" and expects the prepared callback, after which the player is both playing and
 * prepared. Stop then clears the playing flag.
 */
package com.lanvezo.app.sdkservice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.belviza.infinitemovies.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveAudioServiceTest {

    @Test
    public void boundClientHearsThePreparedStream() throws Exception {
        // Gives every stream a 60000 ms duration so that the shadow player can complete prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        LiveAudioService service = Robolectric.buildService(LiveAudioService.class).create().get();
        // The cast holds only because onBind returns the service's own LiveAudioBinder.
        LiveAudioService.LiveAudioBinder binder = (LiveAudioService.LiveAudioBinder) service.onBind(new Intent());
        final boolean[] prepared = {false};
        binder.setCallback(new LiveAudioService.Callback() {
            public void onPrepared() { prepared[0] = true; }
            public void onCompletion() { }
            public void onError(int what) { }
        });
        binder.play("65");
        AppTestSupport.runUntil(10000, () -> prepared[0]);
        assertTrue(prepared[0]);
        // Prepared alone is not enough: playback must also have started by the time prepare is
        // reported.
        assertTrue(binder.isPlaying() && binder.isPrepared());
        binder.stop();
        assertFalse(binder.isPlaying());
    }
}

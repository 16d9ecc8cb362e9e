/*
 * Shows a LiteProgressDialog on the application context and steps Robolectric's main looper clock
 * to check its bar. The bar starts at 0, reaches 15 after half a second, and stays at 90 after a
 * further ten seconds. Because the looper's fake clock is advanced explicitly, these timings are
 * deterministic.
 */
package com.belviza.infinitemovies.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.widget.ProgressBar;

import com.belnodex.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiteProgressDialogTest {

    @Test
    public void showsItsLayoutAndAdvancesUntilNinety() {
        Application app = RuntimeEnvironment.getApplication();
        LiteProgressDialog dialog = new LiteProgressDialog(app);
        dialog.show();
        ProgressBar bar = (ProgressBar) dialog.findViewById(R.id.lite_progress_bar);
        assertNotNull(bar);
        assertEquals(0, bar.getProgress());
        // Advancing the paused main looper by 500 ms runs every task due by then, which must leave
        // the bar at exactly 15.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(15, bar.getProgress());
        // After 10.5 s in total the bar must be at 90, not 100, so the progress stops there rather
        // than completing.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(90, bar.getProgress());
    }
}

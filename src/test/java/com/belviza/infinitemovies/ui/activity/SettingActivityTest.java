package com.belviza.infinitemovies.ui.activity;

import android.widget.TextView;

import com.belviza.infinitemovies.AppTestSupport;
import com.belnodex.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void clearCacheShowsZeroAndAboutOpens() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        final TextView cacheSize = (TextView) setting.findViewById(R.id.clear_cache_text);

        setting.findViewById(R.id.rl_clear_cache).performClick();
        assertTrue(AppTestSupport.runUntil(5000, () -> "0K".contentEquals(cacheSize.getText())));

        setting.findViewById(R.id.rl_about_us).performClick();
        assertEquals(AboutUsActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }
}

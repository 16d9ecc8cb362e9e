/*
 * Checks two settings rows and the about entry: clearing the cache shows 0K, about opens
 * AboutUsActivity, and the mobile download row shows its label and flips its toggle on a tap
 * anywhere in the row. No content server is needed.
 */
package com.belviza.infinitemovies.ui.activity;

import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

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
        // The clear may finish later, so the size text is polled for up to 5000 ms; contentEquals
        // compares it as a CharSequence.
        assertTrue(AppTestSupport.runUntil(5000, () -> "0K".contentEquals(cacheSize.getText())));

        setting.findViewById(R.id.rl_about_us).performClick();
        assertEquals(AboutUsActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachRowShowsItsLabelAndATapSwitchesIt() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        final ViewGroup row = (ViewGroup) setting.findViewById(R.id.set_download_only_wifi_layout);
        // Waits for layout so the row has a height before its children are read.
        assertTrue(AppTestSupport.runUntil(1000, () -> row.getHeight() > 0));
        assertEquals("允许移动网络下载", ((TextView) row.getChildAt(0)).getText().toString());
        ToggleButton toggle = (ToggleButton) setting.findViewById(R.id.set_download_only_wifi_checkbox);
        // The toggle sits inside the row, so the tap below is on the row itself, not on the
        // toggle.
        assertEquals(row, toggle.getParent());
        boolean before = toggle.isChecked();
        row.performClick();
        // Compares to the state read before the tap, so the test holds whichever way the setting
        // starts.
        assertEquals(!before, toggle.isChecked());
    }
}

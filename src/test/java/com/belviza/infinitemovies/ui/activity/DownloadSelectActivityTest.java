/*
 * Checks the two settings choosers, each built from an intent. Each one preselects the value it is
 * given, and a tap finishes it with a result code plus an extra holding the picked position as a
 * string. The codes differ: 2 for sharpness and 1 for the path.
 */
package com.belviza.infinitemovies.ui.activity;

import android.content.Intent;
import android.widget.ListView;

import com.belnodex.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadSelectActivityTest {

    /** The settings' choosers answer the codes and extras SettingActivity reads. */
    @Test
    public void choosersAnswerTheChosenSharpnessAndPath() {
        Intent sharpness = new Intent(RuntimeEnvironment.getApplication(), DownloadSharpnessSelectActivity.class)
                .putExtra("download_sharpness_select", "2");
        DownloadSharpnessSelectActivity chooser = Robolectric.buildActivity(DownloadSharpnessSelectActivity.class, sharpness).setup().get();
        ListView list = (ListView) chooser.findViewById(R.id.download_select_list);
        // The extra "2" is a string, yet position 2 is checked, so the chooser turns it into a
        // list position.
        assertEquals(2, list.getCheckedItemPosition());
        list.performItemClick(null, 0, 0);
        ShadowActivity shadow = shadowOf(chooser);
        assertEquals(2, shadow.getResultCode());
        // Tapping position 0 answers "0": the chosen position goes back as a string under the same
        // key.
        assertEquals("0", shadow.getResultIntent().getStringExtra("download_sharpness_select"));

        Intent path = new Intent(RuntimeEnvironment.getApplication(), DownloadSelectActivity.class)
                .putExtra("download_path_size", 2).putExtra("download_path", "0");
        // download_path_size sets how many path rows are listed, 2 here, and download_path marks
        // the current one.
        DownloadSelectActivity pathChooser = Robolectric.buildActivity(DownloadSelectActivity.class, path).setup().get();
        ListView paths = (ListView) pathChooser.findViewById(R.id.download_select_list);
        assertEquals(2, paths.getAdapter().getCount());
        paths.performItemClick(null, 1, 1);
        assertEquals(1, shadowOf(pathChooser).getResultCode());
        assertEquals("1", shadowOf(pathChooser).getResultIntent().getStringExtra("download_path"));
    }
}

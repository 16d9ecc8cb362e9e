/*
 * Checks the size sum and the bulk delete of DownloadDatabaseHelper on four rows of channel 7. The
 * rows differ only in control value, MIME type and byte count, so each result shows which rows
 * each operation picks.
 */
package com.zalnera.download.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadDatabaseHelperTest {

    /**
     * Every row belongs to channel_vid 7, the channel summed below.
     */
    private static ContentValues row(int control, String mimetype, long bytes) {
        ContentValues v = new ContentValues();
        v.put("channel_vid", 7);
        v.put("control", control);
        v.put("mimetype", mimetype);
        v.put("total_bytes", bytes);
        return v;
    }

    @Test
    public void sumsFinishedVideosOfAChannelAndDropsUnfinishedApks() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadDatabaseHelper db = DownloadDatabaseHelper.getInstance(app);
        db.insert(row(3, "video/mp4", 100));
        db.insert(row(3, null, 50));
        db.insert(row(3, "application/vnd.android.package-archive", 70));
        db.insert(row(1, "application/vnd.android.package-archive", 30));

        // Only the control-3 rows without the apk type count: the video with 100 and the null-type
        // row with 50 make 150; the 70 and 30 apk rows are left out.
        assertEquals(150, DownloadDatabaseHelper.getDownloadedChannelTotalSize(app, "7"));
        // deleteAll is expected to remove one of the four rows, leaving three.
        db.deleteAll();
        try (Cursor c = db.query(null, null, null, null)) {
            assertEquals(3, c.getCount());
        }
    }
}

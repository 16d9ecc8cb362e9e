package com.belviza.infinitemovies.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PlayStatsTest {

    /** The report's watch duration, the fourth value from the end of its fields. */
    private static long watchDuration(PlayStats stats) {
        String[] fields = stats.toString().split("&")[0].split(",", -1);
        return Long.parseLong(fields[fields.length - 4]);
    }

    private static void play(PlayStats stats, long from, long to) {
        PlayStats.PlaySegment segment = stats.new PlaySegment();
        segment.setLoadTime(from);
        segment.setLastPosition(to);
        stats.addSegment(segment);
    }

    /** paused at 50 s and played on from there: both parts count */
    @Test
    public void playingOnFromWherePausedCountsBothParts() {
        PlayStats stats = new PlayStats();
        play(stats, 0, 50000);
        play(stats, 50000, 80000);
        assertEquals(80000, watchDuration(stats));
    }

    /** a report made twice (for the log, then for upload) reads the same both times; the gap is not watch time */
    @Test
    public void aSecondReportOfTheSessionIsTheSame() {
        PlayStats stats = new PlayStats();
        play(stats, 50000, 60000);
        play(stats, 0, 10000);
        String first = stats.toString();
        assertEquals(first, stats.toString());
        assertEquals(20000, watchDuration(stats));
    }
}

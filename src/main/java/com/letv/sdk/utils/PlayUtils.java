/*
 * Builds the source handed to the player for a url and play level, adding the tss parameter to
 * network urls unless the player type and level call for the plain file.
 */
package com.letv.sdk.utils;

import com.zallavo.VideoPlayerFactory.PlayerType;
import com.zallavo.model.VideoSource;

public class PlayUtils {

    /** The play levels, lowest first; index i matches VideoSource's address arrays. */
    public static class PLAY_LEVEL {
        public static final int LOW = 0;
        public static final int STANDARD = 1;
        public static final int HIGH = 2;
        public static final int SUPERHIGH = 3;
        public static final int P720 = 4;
        /**
         * All levels in ascending order, for walking them one by one.
         */
        public static final int[] ARR = { LOW, STANDARD, HIGH, SUPERHIGH, P720 };
    }

    /**
     * The url as the player asks for it: streams are cut to m3u8 (tss=ios) except for the system
     * player at the lowest level, which plays the file itself. Local files stay as they are and
     * play as a stream of unknown kind.
     */
    public static VideoSource getPlayUrl(String url, PlayerType type, int playLevel) {
        VideoSource source = new VideoSource();
        // The id records the play level, e.g. P720 gives id 4.
        source.setId(playLevel);
        source.setUrl(url);
        // startsWith("http") also matches https urls.
        if (url == null || !url.startsWith("http")) {
            return source;
        }
        source.setStreamType(VideoSource.StreamType.STREAM_TYPE_VOD);
        // A url that already carries tss= is left alone so the parameter is not added twice;
        // otherwise a url ending in ?a=1 gets &tss=ios&m3v=1 appended, and one without ? gets
        // ?tss=ios&m3v=1.
        if (!url.contains("tss=") && !(type == PlayerType.DEFAULT && playLevel == PLAY_LEVEL.LOW)) {
            source.setUrl(url + (url.contains("?") ? "&" : "?") + "tss=ios&m3v=1");
        }
        return source;
    }
}

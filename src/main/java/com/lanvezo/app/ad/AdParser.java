/*
 * parse copies one ad slot into a fresh AdInfo, turning a null click_url into an empty string and
 * skipping null lists. The tracker accessors return new lists on each call, so callers can change
 * them without touching the AdInfo.
 */
package com.lanvezo.app.ad;

import com.lanvezo.app.login.bean.beanAdMplus;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns an ad slot of the play host's answer into an AdInfo, and hands out its trackers.
 */
public class AdParser {

    /**
     * item must not be null; it is read without a check.
     */
    public static AdInfo parse(beanAdMplus.beanAdMplusItem item) {
        AdInfo info = new AdInfo();
        info.clickUrl = item.click_url == null ? "" : item.click_url;
        if (item.creatives != null) {
            for (beanAdMplus.beanAdMplusCreative c : item.creatives) {
                // A null or unrecognised format string becomes AdFormat.UNKNOWN rather than null.
                info.items.add(new AdMediaItem(c.url, AdFormat.of(c.format), c.width, c.height, c.duration));
            }
        }
        addAll(info.showTracks, item.show_tracks);
        addAll(info.clickTracks, item.click_tracks);
        addAll(info.endTracks, item.end_tracks);
        addAll(info.skipTracks, item.skip_tracks);
        return info;
    }

    public static List<String> clickTracks(AdInfo info) {
        return new ArrayList<String>(info.clickTracks);
    }

    public static List<String> showTracks(AdInfo info) {
        return new ArrayList<String>(info.showTracks);
    }

    /** The trackers of a skip (true) or of a natural end (false). */
    public static List<String> getTracks(AdInfo info, boolean skipped) {
        return new ArrayList<String>(skipped ? info.skipTracks : info.endTracks);
    }

    private static void addAll(List<String> to, List<String> from) {
        if (from != null) {
            to.addAll(from);
        }
    }
}

/*
 * AdParser.parse fills these package-private fields. The lists start empty and are never null, and
 * the getters hand out the live lists rather than copies.
 */
package com.lanvezo.app.ad;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad: its creatives, its link and its trackers.
 */
public class AdInfo {
    final List<AdMediaItem> items = new ArrayList<AdMediaItem>();
    String clickUrl = "";
    final List<String> showTracks = new ArrayList<String>();
    final List<String> clickTracks = new ArrayList<String>();
    final List<String> endTracks = new ArrayList<String>();
    final List<String> skipTracks = new ArrayList<String>();

    public List<AdMediaItem> getItems() { return items; }
    public String getClickUrl() { return clickUrl; }
}

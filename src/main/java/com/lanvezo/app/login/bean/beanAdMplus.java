/*
 * Public fields with no logic. AdParser reads them and tolerates a null click_url and null lists,
 * while unset int fields of a creative stay 0.
 */
package com.lanvezo.app.login.bean;

import java.util.List;

/**
 * The ad answer of the play host: the pre-roll slot, each slot with its creatives and trackers.
 */
public class beanAdMplus {

    public beanAdMplusItem _AID_PLAYER_PRE;

    public static class beanAdMplusItem {
        public String click_url;
        public List<beanAdMplusCreative> creatives;
        public List<String> show_tracks;
        public List<String> click_tracks;
        public List<String> end_tracks;
        public List<String> skip_tracks;
    }

    public static class beanAdMplusCreative {
        public String url;
        public String format;
        public int width;
        public int height;
        public int duration;
    }
}

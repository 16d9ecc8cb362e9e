/*
 * Each report method takes a string-to-string parameter map; exposeClick, exposeVideoPlay and
 * exposeLoad also receive an ArrayList of strings to report alongside it.
 */
package com.sohu.common.ads.display.iterface;

import java.util.ArrayList;
import java.util.Map;

/**
 * 广告上报
 */
public interface ITracking {
    void exposeClick(Map<String, String> params, ArrayList<String> clickImpList);

    void exposeVideoPlay(Map<String, String> params, ArrayList<String> trackingList);

    void exposeInterest(Map<String, String> params);

    void exposeLoad(Map<String, String> params, ArrayList<String> impList);

    void exposeNoAd(Map<String, String> params);

    void exposeShow(Map<String, String> params);
}

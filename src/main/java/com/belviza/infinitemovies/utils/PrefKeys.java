/*
 * Collects preference key strings as constants so each is written in one place.
 */
package com.belviza.infinitemovies.utils;

/**
 * Keys of the app's preferences.
 */
public interface PrefKeys {
    String CITY = "city";
    String CITY_INFO = "city_info";
    String LAN1 = "lan1";
}

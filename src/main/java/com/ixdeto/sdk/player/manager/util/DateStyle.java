/*
 * Named date patterns; getValue gives the pattern string that SimpleDateFormat uses.
 */
package com.ixdeto.sdk.player.manager.util;

/**
 * Date patterns of the player log.
 */
public enum DateStyle {
    YYYY_MM_DD_HH_MM_SS("yyyy-MM-dd HH:mm:ss");

    private final String value;

    DateStyle(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

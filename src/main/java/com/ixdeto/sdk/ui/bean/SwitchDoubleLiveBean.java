/*
 * Serializable answer holding one public int, read and written directly with no accessors.
 */
package com.ixdeto.sdk.ui.bean;

import java.io.Serializable;

/**
 * Answer of a switch of the double live screens.
 */
public class SwitchDoubleLiveBean implements Serializable {
    public int mainScreenStreamId;
}

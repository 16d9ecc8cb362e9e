package com.ixdeto.sdk.ui.bean;

import java.util.ArrayList;

/**
 * The viewers of a live.
 */
public class LiveLookerListInfo extends ArrayList<LiveLookerInfo> {
}

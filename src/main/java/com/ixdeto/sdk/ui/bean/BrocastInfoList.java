package com.ixdeto.sdk.ui.bean;

import java.util.ArrayList;

/**
 * The broadcasts of a user, a page at a time.
 */
public class BrocastInfoList extends ArrayList<BrocastInfo> {
}

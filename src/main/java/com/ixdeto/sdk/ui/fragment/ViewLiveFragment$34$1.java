/*
 * Runnable, started on a background thread, that writes the given map into the "LeBusinessLog"
 * properties file and then renames that file to "LeBusinessLog_bak".
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.ui.util.HomeJsonFileUtil;

import java.util.Map;

class ViewLiveFragment$34$1 implements Runnable {
    final com.ixdeto.sdk.ui.fragment.ViewLiveFragment$34 fragment$34;

    ViewLiveFragment$34$1(com.ixdeto.sdk.ui.fragment.ViewLiveFragment$34 listener, Map map) {
        this.fragment$34 = listener;
        this.map = map;
    }

    private final Map map;

    @Override
    public void run() {
        com.ixdeto.sdk.ui.util.HomeJsonFileUtil.getInstance().writePropertiesByFileName(fragment$34.fragment.getActivity(), "LeBusinessLog", map);
        // The rename comes second, so it acts on the file as the write above left it.
        com.ixdeto.sdk.ui.util.HomeJsonFileUtil.getInstance().renamePropertiesByFileName(fragment$34.fragment.getActivity(), "LeBusinessLog", "LeBusinessLog_bak");
    }
}

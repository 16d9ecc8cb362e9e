/*
 * Resolves where an address really leads with a HEAD request on a background thread. It builds a
 * priority list with the final address first, if that differs from the requested one, and the
 * requested address after it. On the main thread it saves that list on the shell and plays its
 * first entry at the given position, unless the shell was stopped meanwhile.
 */
package com.lanvezo.app.view;

import android.os.AsyncTask;

import com.lanvezo.app.util.CdnInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the server that serves the address (following its redirects) off the main thread, then
 * plays from there at the given position.
 */
class RequestVideoUrlTask extends AsyncTask<Object, Object, List<CdnInfo>> {

    private final VideoViewShell shell;
    private final String url;
    private final long position;

    RequestVideoUrlTask(VideoViewShell shell, String url, long position) {
        this.shell = shell;
        this.url = url;
        this.position = position;
    }

    @Override
    protected List<CdnInfo> doInBackground(Object... params) {
        List<CdnInfo> list = new ArrayList<CdnInfo>();
        String target = url;
        // Only addresses beginning with "http" are probed. Others go into the list unchanged.
        if (url != null && url.startsWith("http")) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("HEAD");
                conn.setConnectTimeout(5000);
                // The response code is read only to make the request complete. The HTTP stack
                // follows redirects on the same protocol, and getURL then gives the final address.
                conn.getResponseCode();
                target = conn.getURL().toString();
            } catch (Exception e) {
                // the address is played as it is
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        // Example: a request for a that redirects to b gives [(b,0),(a,1)]. With no redirect, or
        // when the probe fails, the list is [(a,0)].
        if (!target.equals(url)) {
            list.add(new CdnInfo(target, 0));
        }
        list.add(new CdnInfo(url, list.size()));
        return list;
    }

    @Override
    protected void onPostExecute(List<CdnInfo> cdns) {
        // Cleared before the stop check, so a stopped shell can start a new request later.
        shell.urlRequesting = false;
        if (shell.stopped) {
            return;
        }
        shell.cdnList = cdns;
        // The first entry is the final address whenever a redirect was found.
        shell.setUrl(cdns.get(0).url, position);
    }
}

/*
 * Hands the base builder a User-Agent of userAgent, a space and the client's name/version, e.g.
 * "UA App/1.0", with 0 where the HLS builder passes its playerId.
 */
package com.letv.spo.player.renderer;

import android.content.Context;
import android.net.Uri;

/**
 * Builds the renderers of a DASH manifest url, sent with the client's name and version.
 */
public class DashRendererBuilder extends DefaultRendererBuilder {

    public DashRendererBuilder(Context context, String userAgent, String url, ClientInfo clientInfo) {
        super(context, userAgent + " " + clientInfo, Uri.parse(url), 0);
    }
}

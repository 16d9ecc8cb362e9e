/*
 * Creates one subtitle provider per builder with the same playerId the base builder gets, and
 * returns that same provider on every request.
 */
package com.letv.spo.player.renderer;

import android.content.Context;
import android.net.Uri;

import com.letv.spo.subtitle.SubtitleProvider;

/**
 * Builds the renderers of an HLS url; it keeps the subtitle provider of the stream, which
 * SpoPlayer asks for the subtitle languages.
 */
public class HlsRendererBuilder extends DefaultRendererBuilder {

    private final SubtitleProvider subtitleProvider;

    public HlsRendererBuilder(Context context, String userAgent, String url, int playerId) {
        super(context, userAgent, Uri.parse(url), playerId);
        subtitleProvider = new SubtitleProvider(playerId);
    }

    @Override
    public SubtitleProvider getSubtitleProvider() {
        return subtitleProvider;
    }

    @Override
    public void onPlayerReset() {
        // A player reset is passed on to the provider, so the one provider object serves the next
        // stream too.
        subtitleProvider.reset();
    }
}

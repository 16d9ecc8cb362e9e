/*
 * Callback interface for a request's outcome: a failure, the definitions on offer with the current
 * one, and a play url.
 */
package com.milavia.xm;

import com.funshion.video.entity.FSMediaEpisodeEntity;
import com.funshion.video.util.FSError;

import java.util.List;

/**
 * What the Funshion player tells its host about a requested video.
 */
public interface FSCallback {
    int onFailed(FSError error);

    void onDefinition(List<FSMediaEpisodeEntity.Definition> definitions, FSMediaEpisodeEntity.Definition current);

    void onReceiveUrl(String url);
}

/*
 * Callbacks for subtitle text with its display time in milliseconds, for the list of available
 * languages, and for error codes.
 */
package com.zallavo.listener;

public interface SubtitleListener {

    void onSubtitleUpdated(String text, long durationMs);

    void onSubtitleLanguagesUpdated(String[] languages);

    void onSubtitleError(int errorCode);
}

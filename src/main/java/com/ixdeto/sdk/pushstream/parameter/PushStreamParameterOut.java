/*
 * Video size the device reports, with the same defaults; Util saves it as JSON and returns a fresh
 * default instance when nothing was saved.
 */
package com.ixdeto.sdk.pushstream.parameter;

/**
 * Push stream parameters the device reports, kept in the preferences.
 */
public class PushStreamParameterOut {
    public int videoWidth = com.ixdeto.sdk.pushstream.util.Constants.CAMERA_DEFAULT_PREVIEWSIZE_WIDTH;
    public int videoHeight = com.ixdeto.sdk.pushstream.util.Constants.CAMERA_DEFAULT_PREVIEWSIZE_HEIGHT;
}

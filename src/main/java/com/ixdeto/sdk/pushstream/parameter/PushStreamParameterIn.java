/*
 * Video size the caller asks for, starting at the default camera preview size; Util stores it as
 * JSON.
 */
package com.ixdeto.sdk.pushstream.parameter;

/**
 * Push stream parameters set by the caller, kept in the preferences.
 */
public class PushStreamParameterIn {
    public int videoWidth = com.ixdeto.sdk.pushstream.util.Constants.CAMERA_DEFAULT_PREVIEWSIZE_WIDTH;
    public int videoHeight = com.ixdeto.sdk.pushstream.util.Constants.CAMERA_DEFAULT_PREVIEWSIZE_HEIGHT;
}

/*
 * Holds play constants; AlbumPlayFlow starts every flow with VideoType.Normal.
 */
package com.letv.sdk.constant;

public class PlayConstant {

    /** The kind of video a play flow plays. */
    public enum VideoType {
        Normal, Panorama, Dolby, Drm
    }
}

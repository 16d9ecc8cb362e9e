/*
 * Groups the parts of one play info answer; its nested AdInfo is a different class from the ads
 * library's AdInfo that AlbumPlayFlow keeps.
 */
package com.letv.sdk.entity;

/** The play info of a video: the video, its streams, its pay state and its ads. */
public class VideoResult implements BaseEntity {
    public VideoBean video;
    public VideoSource source;
    public PayInfo payInfo;
    public AdInfo adInfo;

    public static class AdInfo implements BaseEntity {
        public String errCode;
        public String adData;
        public String arkId;
    }
}

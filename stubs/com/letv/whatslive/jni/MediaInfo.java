package com.letv.whatslive.jni;

/**
 * Stand-in for the native recorder's media setup record (com.letv.whatslive.jni).
 */
public class MediaInfo {
    public int mode;
    public int crop_width;
    public int crop_height;
    public int rocate_angle;
}

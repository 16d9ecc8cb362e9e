package com.letv.whatslive.jni;

/**
 * Stand-in for the native recorder's statistics record (com.letv.whatslive.jni).
 */
public class ReportInfo {
    public long videoFrames;
    public long audioSamples;
    public long sentBytes;
}

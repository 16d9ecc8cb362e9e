package com.letv.whatslive.jni;

import android.os.Handler;

/**
 * Stand-in for the native RTMP recorder (com.letv.whatslive.jni): it takes the settings, opens
 * when given a url, counts what it is supplied and sends nothing anywhere.
 */
public class LetvRecorderJNI {
    private boolean mOpen;
    private final ReportInfo mReport = new ReportInfo();

    public void setHandler(Handler handler) {
    }

    public void setup() {
    }

    public void setup2(MediaInfo mediaInfo) {
    }

    public void setVideoOptions(int format, int width, int height, int bitrate) {
    }

    public void setVideoRotateAngle(int angle) {
    }

    public void setAudioOptions(int format, int channels, int sampleRate, long bitrate) {
    }

    public void setPushStreamTimeout(int timeout) {
    }

    public void setPushUrl(String url) {
    }

    /**
     * 0 when the url is set, -1 otherwise.
     */
    public int open(String url, boolean isLetv, int noAvTimeout, int noKeyframeTimeout) {
        mOpen = url != null && url.length() > 0;
        return mOpen ? 0 : -1;
    }

    public void supplyVideoFrame(byte[] data, int length, long timeUs) {
        if (mOpen) {
            mReport.videoFrames++;
            mReport.sentBytes += length;
        }
    }

    public void supplyEncodedVideoFrame(byte[] data, int length, long timeUs, int averageQP) {
        supplyVideoFrame(data, length, timeUs);
    }

    public void supplyAudioSamples(byte[] data, int length, long timeUs) {
        if (mOpen) {
            mReport.audioSamples += length;
            mReport.sentBytes += length;
        }
    }

    public ReportInfo getReportInfo(ReportInfo info) {
        info.videoFrames = mReport.videoFrames;
        info.audioSamples = mReport.audioSamples;
        info.sentBytes = mReport.sentBytes;
        return info;
    }

    public void close() {
        mOpen = false;
    }

    public void release() {
    }
}

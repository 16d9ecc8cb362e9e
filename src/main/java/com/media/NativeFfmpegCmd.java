/*
 * Drives a native ffmpeg command that cuts a clip from a video with stream copy. getVideoOfCutting
 * reads the source duration through MediaPlayer, checks the requested window, gives native code a
 * scale, stores the arguments and starts a background thread that builds the argument vector from
 * them. setCmdLine instead runs a caller-built argument vector on the calling thread, and
 * postEventFromNative only logs the event codes it receives.
 */
package com.media;

import android.media.MediaPlayer;

import com.zallavo.utils.Logger;

public class NativeFfmpegCmd {

    private final static String TAG = "NativeFfmpegCmd";
    private static final int MEDIA_VIDEO_PERCENT = 6;
    private static final int MEDIA_PLAYBACK_COMPLETE = 2;
    private String mStartTime;
    private String mDuration;
    private String inputFile;
    private String outputFile;
    private int mDurationTotal;
    private MediaPlayer mMediaPlayer = null;
    private static final int MEDIA_VIDEO_ERROR = 100;

    public NativeFfmpegCmd() {
        // This hands this instance to native setup before any other native call is made on it.
        nativeFfmpegCmdInit(this);
    }

    public void getVideoOfCutting(String inputFile, String startTime,
                                  String duration, String outputFile) {
        int totalTime = getDuration(inputFile);
        int startTime_ms = parseTime(startTime);
        int duration_ms = parseTime(duration);
        // Both values are in seconds, so cutting 30 s from a 120 s file gives a scale of 0.25.
        double scale = (double) duration_ms / (double) totalTime;
        nativeSetScale(scale);

        if ((inputFile != null) && (startTime != null) && (duration != null)
                && (outputFile != null)) {
            // The window must end inside the file: start 100 and duration 30 against a 120 s file
            // is rejected, because 130 exceeds 120.
            if ((startTime_ms >= totalTime)
                    || ((startTime_ms + duration_ms) > totalTime)) {
                Logger.log(TAG, "The parameter of time  is error!!!");
                return;
            }

            // The fields must be set before the thread starts, since run reads them rather than
            // this method's arguments.
            setParameters(inputFile, startTime, duration, outputFile);
            new FFmpegThread().start();

        } else {
            Logger.log(TAG, "The parameter of function  is null!!!");
        }
    }

    class FFmpegThread extends Thread {

        @Override
        public void run() {
            try {
                // Splitting on the && separator yields twelve arguments with ffmpeg first, and the
                // time strings pass through unparsed, exactly as the caller gave them.
                String fun = "ffmpeg&&-i&&%s&&-ss&&%s&&-vcodec&&copy&&-acodec&&copy&&-t&&%s&&%s";
                String sourceDataArgs = String.format(fun, inputFile,
                        mStartTime, mDuration, outputFile);
                String[] CutArray = sourceDataArgs.split("&&");
                int nargs = CutArray.length;
                nativeFliterFun(nargs, CutArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setCmdLine(int argc, String[] argv) {
        if (argc <= 0 || argv == null) {
            Logger.log(TAG, "please check  parameter!!!");
            return;
        }
        try {
            nativeFliterFun(argc, argv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void forcedTermination() {
        nativeFfmpegCmdSetRunover();
    }

    public void Release() {
        nativeFfmpegCmdRelease();
    }

    public int getDuration(String url) {
        int mVideoDurationTime = -1;

        if (url == null) {
            return mVideoDurationTime;
        }

        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If prepare failed, getDuration is still called on the unprepared player; a new
        // MediaPlayer is created on every call and released once the duration is read.
        mDurationTotal = mMediaPlayer.getDuration();
        mMediaPlayer.release();
        mMediaPlayer = null;
        // MediaPlayer reports milliseconds, so this truncates to whole seconds to match parseTime.
        mDurationTotal = mDurationTotal / 1000;

        Logger.log(TAG, "getDuration()=" + mDurationTotal);
        return mDurationTotal;
    }

    public int parseTime(String startTime) {
        int totalTime = 0;
        int sum = 3600;
        // Fields are weighted 3600, 60 and 1 from the left, so "01:02:03" gives 3723 and "02:30"
        // is read as hours and minutes, giving 9000. A fourth field is multiplied by zero, and a
        // non-numeric field throws NumberFormatException.
        String time_arr[] = startTime.split(":");

        for (int i = 0; i < time_arr.length; i++) {
            totalTime += (Integer.valueOf(time_arr[i]) * sum);
            sum = sum / 60;
        }
        Logger.log(TAG, "totalTime=" + totalTime);
        return totalTime;
    }

    public void setParameters(String inputFile, String startTime,
                              String duration, String outputFile) {
        this.inputFile = inputFile;
        this.mStartTime = startTime;
        this.mDuration = duration;
        this.outputFile = outputFile;
    }

    @SuppressWarnings("unused")
    private static void postEventFromNative(Object reference, int what,
                                            int arg1, int arg2, Object obj) {
        // Code 6 logs the percentage in arg1 and code 2 logs completion; code 100 and any other
        // code are ignored.
        switch (what) {
            case MEDIA_VIDEO_PERCENT:
                Logger.log(TAG, "Percent " + arg1);
                break;
            case MEDIA_PLAYBACK_COMPLETE:
                Logger.log(TAG, "Have received MEDIA_PLAYBACK_COMPLETE signal!");
                break;
            case MEDIA_VIDEO_ERROR:
                break;
        }
    }

    private native int nativeFliterFun(int argc, String[] argv);

    private native int nativeFfmpegCmdInit(Object weak_this);

    private native int nativeFfmpegCmdSetRunover();

    private native int nativeFfmpegCmdRelease();

    private native int nativeSetScale(double scale);

    static {
        // This runs once at class initialization; an Exception from the NativeLib constructor is
        // printed and does not stop the class from loading.
        try {
            NativeLib library = new NativeLib();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

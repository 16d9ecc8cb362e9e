/*
 * Holds the push stream module's shared settings and a single process-wide lifecycle state.
 * Capture sizes, resolution and encode type are plain mutable statics. setResolution and
 * setVideoSize overwrite them, so anything reading the preview size sees whichever call ran last.
 * The lifecycle lives in mState: setState and getState are synchronized on the class, the isX
 * checks compare the current value, and setState refuses every move out of CANCEL except to
 * STOPED. Handler message codes in the 800 range and the capture and encode values are plain
 * constants.
 */
package com.ixdeto.sdk.pushstream.util;

public class Constants {
    public static final String PREFERENCE_PUSH_STREAM_KEY = "pushStreamContext";

    public static final int DAJIANG_VIDEO_WIDTH = 720;
    public static final int DAJIANG_VIDEO_HEIGHT = 1280;
    /**
     * The crop is three quarters of the frame in each direction: 540 of 720 and 960 of 1280.
     */
    public static final int DAJIANG_CROP_WIDTH = 540;
    public static final int DAJIANG_CROP_HEIGHT = 960;

    public static final int FLIP_HORIZONTALLY = 0;
    public static final int FLIP_VERTICALLY = 1;
    public static final int ROTATE270 = 3;
    public static final int ROTATE90 = 2;
    public static final int DEFAULT_ROCATE_ANGLE = 90;

    //视频编码
    public static final int VIDEO_ENCODE_BITRATE = 700 * 2 * 256;
    public static final int MAX_FRAME_RATE = 25;
    public static final int MIN_FRAME_RATE = 15;

    /**
     * 1 * 60 * 1000 is 60000, one minute in milliseconds.
     */
    public static final int TIMER_TASK_RATE = 1 * 60 * 1000;
    //释放视频流
    public static int PUSH_STREAM_TIMEOUT = 35000000;

    //Camera
    public static int CAMERA_DEFAULT_PREVIEWSIZE_WIDTH = 640;
    /**
     * With the width above, these starting values equal what setResolution picks for P480, which
     * is the starting resolutionType.
     */
    public static int CAMERA_DEFAULT_PREVIEWSIZE_HEIGHT = 480;
    public static int CAMERA_DEFAULT_PREVIEWSIZE_HEIGHT_HARD = 360; //硬编码

    public static final int SURPPORT_FRONT_CAMERA = 200; //支持
    public static final int NOT_SURPPORT_FRONT_CAMERA = 400;

    public static final int LIVE_MODE_LEHAI = 1;
    public static final int LIVE_MODE_DAJIANG = 2;

    //特殊机型列表
    public static final String SPECIAL_PHONE_CONFIG_KEY = "recorder-special";

    //音频采集
    public static final int SAMPLE_RATE = 44100;
    /**
     * 43 buffers of SAMPLES_PER_FRAME (1024 samples) hold 44032 samples, just under one second at
     * the 44100 Hz SAMPLE_RATE.
     */
    public static final int FRAMES_PER_BUFFER = 43;
    public static final int SAMPLES_PER_FRAME = 1024;
    /**
     * 64 * 1024 is 65536.
     */
    public static final int AUDIO_ENCODE_BITRATE = 64 * 1024;
    public static final int SINGLE_CHANNEL_COUNT = 1;
    public static final int DOUBLE_CHANNEL_COUNT = 2;

    //handler信息
    public static final int HANDLER_MSG_PUSH_STREAM_START_SUCCESS = 800;
    public static final int HANDLER_MSG_PUSH_STREAM_START_FAILED = 802;
    public static final int HANDLER_MSG_PUSH_STREAM_STOP_FAILED = 803;
    public static final int HANDLER_MSG_PUSH_STREAM_STOP_SUCCESS = 804;
    //预览
    public static final int HANDLER_MSG_PUSH_STREAM_PREVIEW_SUCCESS = 805;
    public static final int HANDLER_MSG_PUSH_STREAM_PREVIEW_FAILED = 806;
    public static final int HANDLER_MSG_STOP_PREVIEW_SUCCESS = 807;//停止预览成功
    public static final int HANDLER_MSG_STOP_PREVIEW_FAILED = 808;// 停止预览失败

    public static final int HANDLER_MSG_OPEN_PUSH_URL_FAILED = 801;
    public static final int HANDLER_MSG_NO_CAMERA_PERMISSION = 809;

    public static final int HANDLER_MSG_JNI_REPUSH_STREAM = 810;
    public static final int HANDLER_MSG_JNI_STOP_PUSH_STREAM = 811;


    //原参数
    public static final String PREFERENCE_PUSH_STREAM_PARAMETER_IN_KEY = "pushStreamParameterIn";

    /**
     * Starts at UNINIT. Write it only through setState so that the CANCEL rule there holds.
     */
    private static State mState = State.UNINIT;

    /**
     * Starting encode type and resolution. P480 matches the starting preview sizes above.
     */
    public static EncodeType type = EncodeType.softEncode;
    public static ResolutionType resolutionType = ResolutionType.P480;
    public enum State {
        UNINIT,
        INIT,
        PREPAREING,
        STARTED,
        CANCEL,
        STOPED
    }

    public static final int NO_KEYFRAME_TIMEOUT = 18;
    public static final int NO_AV_TIMEOUT = 25;

    public enum AudioSampleFormat {
        AudioSampleFormatU8,          ///< unsigned 8 bits
        AudioSampleFormatS16,         ///< signed 16 bits
        AudioSampleFormatS32,         ///< signed 32 bits
        AudioSampleFormatFLT,         ///< float
        AudioSampleFormatDBL,         ///< double
        AudioSampleFormatMax          ///< max
    }

    public enum VideoFrameFormat {
        VideoFrameFormatYUV420P,
        VideoFrameFormatYUV420V,
        VideoFrameFormatYUV420F,
        VideoFrameFormatNV12,
        VideoFrameFormatNV21,
        VideoFrameFormatRGB24,
        VideoFrameFormatBGR24,
        VideoFrameFormatARGB,
        VideoFrameFormatRGBA,
        VideoFrameFormatABGR,
        VideoFrameFormatBGRA,
        VideoFrameFormatRGB565LE,
        VideoFrameFormatRGB565BE,
        VideoFrameFormatBGR565LE,
        VideoFrameFormatBGR565BE,
        VideoFrameFormatMax
    }


    public static boolean isInit() {
        return mState == State.INIT;
    }

    public static boolean isPreparing() {
        return mState == State.PREPAREING;
    }

    public static boolean isStarted() {
        return mState == State.STARTED;
    }

    public static boolean isCancel() {
        return mState == State.CANCEL;
    }

    /**
     * Once the state is CANCEL, any target other than STOPED is dropped silently. For example,
     * CANCEL followed by setState(STARTED) stays CANCEL, while setState(STOPED) goes through, and
     * after that any state is accepted again. The check and the write happen under the class lock,
     * so two concurrent setters cannot interleave between them.
     */
    public synchronized static void setState(State state) {
        //关闭状态下只允许切换到停止状态
        if (isCancel() && state != State.STOPED)
            return;

        Constants.mState = state;
    }

    public static boolean isStoped() {
        return mState == State.STOPED;
    }

    public synchronized static State getState() {
        return mState;
    }

    //设置录制大小
    public synchronized static void setVideoSize(int width, int height) {
        // Overwrites only the width and height; the hard-encode height keeps whatever
        // setResolution last set.
        Constants.CAMERA_DEFAULT_PREVIEWSIZE_WIDTH = width;
        Constants.CAMERA_DEFAULT_PREVIEWSIZE_HEIGHT = height;
    }

    // 设置分辨率
    public  static void setResolution(ResolutionType type){
        Constants.resolutionType = type;
        // P720 selects 1280x720 with a hard-encode height of 720. Any other value, P480 or null,
        // takes the else branch with 640x480 and 360. resolutionType still takes the given value,
        // so a null is stored as is.
        if (type == ResolutionType.P720) {
            CAMERA_DEFAULT_PREVIEWSIZE_WIDTH = 1280;
            CAMERA_DEFAULT_PREVIEWSIZE_HEIGHT = 720;
            CAMERA_DEFAULT_PREVIEWSIZE_HEIGHT_HARD = 720;
        } else {
            CAMERA_DEFAULT_PREVIEWSIZE_WIDTH = 640;
            CAMERA_DEFAULT_PREVIEWSIZE_HEIGHT = 480;
            CAMERA_DEFAULT_PREVIEWSIZE_HEIGHT_HARD = 360;
        }
    }

    public enum EncodeType {
        softEncode,
        hardEncode,
    }

    public enum ResolutionType{
        P480,
        P720
    }
}

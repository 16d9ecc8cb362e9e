/*
 * Lists the integer error codes the push stream module reports, grouped by value: 18, 25 and 99
 * under the heartbeat timeout heading, 100 to 111 for the VC-prefixed codes, and 300 to 305 for
 * the PS-prefixed ones.
 */
package com.ixdeto.sdk.pushstream.util;

public class PSErrorCode {
    public static final int PSErrorFrameDataNull = 300;//音视频数据为空

    //心跳包超时异常代码
    public static final int NO_KEYFRAME_TIMEOUT = 18;
    public static final int NO_AV_TIMEOUT = 25;
    public static final int ClientClose = 99;


    public static final int VCErrorNone = 100;
    public static final int VCErrorInitH264FailedUnder80 = 101;
    public static final int VCErrorInitH264FailedOver80 = 102;
    public static final int VCErrorNotConnectServer = 103;
    public static final int VCErrorNotConnectStream = 104;
    public static final int VCErrorNoVideo = 105;
    public static final int VCErrorNoAudio = 106;
    public static final int VCErrorOther = 107;
    public static final int VCErrorCannotConnect = 108;
    public static final int VCErrorNetwork = 109;
    public static final int VCErrorRtmpInternal = 110;
    public static final int VCErrorAudioData = 111;

    public static final int PSErrorStartCameraPreview = 301; // 打开摄像头预览失败
    public static final int PSErrorStopCameraPreview = 302; // 关闭摄像头预览失败
    public static final int PSErrorNoCameraPermission = 303; // 无摄像头权限
    public static final int PSErrorStartPushStream = 304; // 启动推流失败
    public static final int PSErrorStopPushStream = 305; // 关闭推流失败
}

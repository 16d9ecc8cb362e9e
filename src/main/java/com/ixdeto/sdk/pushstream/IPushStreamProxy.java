/*
 * Declares what a live-stream publisher offers. It covers the lifecycle of its components and
 * starting and stopping the push to a URL. It also covers camera control (switching, focus,
 * metering, flash, preview) and settings such as bitrate and timeout. The remaining methods give
 * access to a view, screenshots, report info, data-processing steps and a callback listener. The
 * interface sets no call order of its own.
 */
package com.ixdeto.sdk.pushstream;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.letv.whatslive.jni.ReportInfo;
import com.ixdeto.sdk.pushstream.callback.OnPushStreamCallbackListener;
import com.ixdeto.sdk.pushstream.processing.IDataProcessing;

import java.util.List;

public interface IPushStreamProxy {

    void initComponents();

    void destroyComponents();

    void pauseComponents();

    void startPushStream();

    void stopPushStream();

    void setCurrentAngle(int currentAngle);

    void switchCamera();

    boolean isFrontCamera();

    int isSupportedSwitchCamera();

    void focusOnTouch(Rect touchRect);

    void autoFocus();

    void meteringOnTouch(Rect touchRect);

    void setCameraFlashMode(boolean enableFlashMode);

    void setVideoBitrate(int bitrate);

    void setPushStreamTimeout(int pushStreamTimeout);

    void setPushUrl(String pushUrl);

    boolean hasCameraPermission();

    void startCameraPreview(boolean isPreview);

    boolean isSupportedFlashMode();

    ReportInfo getReportInfo();

    Bitmap getScreenShot();

    void setOnPushStreamCallbackListener(OnPushStreamCallbackListener pushStreamCallbackListener);

    void setCameraId(int cameraId);

    float getScaleRatio();

    View getView();

    void setDataProcessingList(List<IDataProcessing> dataProcessingList);

    int[] getPreviewSize();

    int getPreviewFrameRate();

    void setFirstPreview(byte[] firstPreview);

}

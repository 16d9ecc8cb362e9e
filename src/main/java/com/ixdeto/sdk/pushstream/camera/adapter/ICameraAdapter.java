/*
 * The camera side of pushing. It supplies the preview View for a layout and opens and stops the
 * preview. It switches between front and back cameras, sets focus, metering and flash, and reports
 * preview and crop sizes and frame rate. It also takes the processing list, live session and
 * listener that its frames and events go to.
 */
package com.ixdeto.sdk.pushstream.camera.adapter;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.ixdeto.sdk.pushstream.callback.OnPushStreamCallbackListener;
import com.ixdeto.sdk.pushstream.live.IPushStreamLive;
import com.ixdeto.sdk.pushstream.processing.IDataProcessing;

import java.util.List;

/**
 * The camera of the push stream: its preview view, controls and frames.
 */
public interface ICameraAdapter {

    void initCameraAdapter();

    View getView();

    void destroyView();

    void setCameraId(int cameraId);

    /**
     * Returns the camera id that is current after the switch.
     */
    int switchCamera();

    boolean isFrontCamera();

    void setCameraOriention(int rotation);

    void startCameraPreview(boolean isPreview);

    void stopCameraPreview(boolean isNeedDestroy);

    void autoFocus();

    void focusOnTouch(Rect rect);

    void meteringOnTouch(Rect rect);

    boolean isSupportedFlashMode();

    void setCameraFlashMode(boolean enable);

    float getScaleRatio();

    int[] getPreviewSize();

    int getPreviewFrameRate();

    int getCropVideoWidth();

    int getCropVideoHeight();

    Bitmap getScreenShot();

    boolean hasCameraPermission();

    void setDataProcessingList(List<IDataProcessing> dataProcessingList);

    void setPushStreamLive(IPushStreamLive pushStreamLive);

    void setOnPushStreamCallbackListener(OnPushStreamCallbackListener listener);
}

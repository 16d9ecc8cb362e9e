/*
 * Declares the frame step of the push stream: camera buffers go in through dealVideoFrame and come
 * back as byte arrays, with the crop size, rotation, camera side and processing steps set
 * alongside.
 */
package com.ixdeto.sdk.pushstream.live.handler;

import android.graphics.Bitmap;

import com.ixdeto.sdk.pushstream.processing.IDataProcessing;

import java.util.List;

/**
 * Crops and rotates camera frames for the push stream.
 */
public interface IHandleFrame {

    int getCroppedVideoWidth();

    int getCroppedVideoHeight();

    Bitmap getScreenShot();

    void setRotateDirection(int rotateDir);

    byte[] dealVideoFrame(byte[] inputBuffer);

    void setDataProcessingList(List<IDataProcessing> dataProcessingList);

    void destory();

    void setCameraDirectionFront(boolean cameraFront);
}

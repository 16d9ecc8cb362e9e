/*
 * Ties the camera to the preview surface's lifecycle: creating the surface opens the camera and
 * starts preview, and destroying it stops and releases the camera. initCameraAdapter must run
 * first, because it creates the surface view and the frame handler that onPreviewFrame, the crop
 * getters and the orientation setter rely on. Each preview frame goes through the handler's
 * dealVideoFrame and then into the live session's dealFrameData. The processing list may be set
 * before or after init; it is kept and applied once the handler exists.
 */
package com.ixdeto.sdk.pushstream.camera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Surface;
import android.view.View;

import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.pushstream.callback.OnPushStreamCallbackListener;
import com.ixdeto.sdk.pushstream.camera.view.LeHaiSurfaceView;
import com.ixdeto.sdk.pushstream.live.IPushStreamLive;
import com.ixdeto.sdk.pushstream.live.handler.IHandleFrame;
import com.ixdeto.sdk.pushstream.live.handler.LeHaiHandleFrame;
import com.ixdeto.sdk.pushstream.processing.IDataProcessing;
import com.ixdeto.sdk.pushstream.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * The android.hardware.Camera behind a LeHaiSurfaceView: preview frames are cropped and rotated
 * by a LeHaiHandleFrame and handed to the push stream. Outcomes go to the proxy's handler as the
 * messages 805 to 809.
 */
public class LeHaiCameraAdapter implements ICameraAdapter, Camera.PreviewCallback,
        LeHaiSurfaceView.OnSurfaceListener {
    private static final String TAG = "LeHaiCameraAdapter";
    private final Context mContext;
    private final Handler mHandler;
    private LeHaiSurfaceView mSurfaceView;
    private Camera mCamera;
    /**
     * Starts on the back camera; only the front value counts as front in isFrontCamera.
     */
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private IHandleFrame mHandleFrame;
    private List<IDataProcessing> mDataProcessingList;
    private IPushStreamLive mPushStreamLive;
    /**
     * Starts true, so a query before the first open does not report a missing permission; only
     * startCameraPreview changes it.
     */
    private boolean mHasPermission = true;

    public LeHaiCameraAdapter(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    @Override
    public void initCameraAdapter() {
        mSurfaceView = new LeHaiSurfaceView(mContext);
        mSurfaceView.setOnSurfaceListener(this);
        // The handler is built for the same fixed default size that startCameraPreview requests
        // from the camera.
        mHandleFrame = new LeHaiHandleFrame(mContext, Constants.CAMERA_DEFAULT_PREVIEWSIZE_WIDTH,
                Constants.CAMERA_DEFAULT_PREVIEWSIZE_HEIGHT, null);
        mHandleFrame.setCameraDirectionFront(isFrontCamera());
        // A list set before init was kept in mDataProcessingList and is applied here.
        if (mDataProcessingList != null) {
            mHandleFrame.setDataProcessingList(mDataProcessingList);
        }
    }

    @Override
    public View getView() {
        return mSurfaceView;
    }

    @Override
    public void destroyView() {
        // Frees the frame handler and drops the view; the camera is left alone, because only
        // stopCameraPreview releases it.
        if (mHandleFrame != null) {
            mHandleFrame.destory();
            mHandleFrame = null;
        }
        mSurfaceView = null;
    }

    @Override
    public void setCameraId(int cameraId) {
        mCameraId = cameraId;
    }

    @Override
    public int switchCamera() {
        // Only flips the id and tells the handler. A camera that is already open stays on the old
        // id, and the new id is used the next time startCameraPreview opens a camera after
        // stopCameraPreview has released the old one.
        mCameraId = isFrontCamera() ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (mHandleFrame != null) {
            mHandleFrame.setCameraDirectionFront(isFrontCamera());
        }
        return mCameraId;
    }

    @Override
    public boolean isFrontCamera() {
        return mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public void setCameraOriention(int rotation) {
        if (mHandleFrame != null) {
            // Only ROTATION_270 selects the 270 setting; every other rotation, including 0 and
            // 180, maps to 90.
            mHandleFrame.setRotateDirection(rotation == Surface.ROTATION_270 ? Constants.ROTATE270 : Constants.ROTATE90);
        }
    }

    @Override
    public void startCameraPreview(boolean isPreview) {
        try {
            // The camera is opened and set up once; later calls on an open camera only start or
            // stop its preview.
            if (mCamera == null) {
                mCamera = Camera.open(mCameraId);
                if (mCamera == null) {
                    // Turning a null camera into an exception routes it to the preview-failed
                    // message below.
                    throw new RuntimeException("no camera " + mCameraId);
                }
                Camera.Parameters parameters = mCamera.getParameters();
                parameters.setPreviewSize(Constants.CAMERA_DEFAULT_PREVIEWSIZE_WIDTH, Constants.CAMERA_DEFAULT_PREVIEWSIZE_HEIGHT);
                mCamera.setParameters(parameters);
                // Preview goes to the surface view's texture; null is passed when the view has
                // been destroyed.
                mCamera.setPreviewTexture(mSurfaceView != null ? mSurfaceView.getSurfaceTexture() : null);
                // This adapter receives every preview frame in onPreviewFrame.
                mCamera.setPreviewCallback(this);
            }
            // Reaching this line means the open succeeded, so an earlier permission failure is
            // cleared.
            mHasPermission = true;
            if (isPreview) {
                mCamera.startPreview();
                // Outcomes are posted to mHandler, so they are handled on that handler's thread
                // rather than the caller's.
                mHandler.obtainMessage(Constants.HANDLER_MSG_PUSH_STREAM_PREVIEW_SUCCESS).sendToTarget();
            } else {
                // With isPreview false the camera stays open and configured; only the preview
                // stops.
                mCamera.stopPreview();
            }
        } catch (SecurityException e) {
            mHasPermission = false;
            mHandler.obtainMessage(Constants.HANDLER_MSG_NO_CAMERA_PERMISSION, e).sendToTarget();
        } catch (Exception e) {
            mHandler.obtainMessage(Constants.HANDLER_MSG_PUSH_STREAM_PREVIEW_FAILED, e).sendToTarget();
        }
    }

    @Override
    public void stopCameraPreview(boolean isNeedDestroy) {
        try {
            if (mCamera != null) {
                // The callback is cleared first so that no frame arrives while the camera is being
                // released.
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                mCamera.release();
                // Clearing the field lets the next startCameraPreview open a fresh camera with the
                // current id.
                mCamera = null;
            }
            // Success is sent even when no camera was open, so stopping twice reports success
            // twice.
            mHandler.obtainMessage(Constants.HANDLER_MSG_STOP_PREVIEW_SUCCESS).sendToTarget();
        } catch (Exception e) {
            mHandler.obtainMessage(Constants.HANDLER_MSG_STOP_PREVIEW_FAILED, e).sendToTarget();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive before init, after destroyView, or before a live session is set are
        // dropped.
        if (mHandleFrame == null || mPushStreamLive == null) {
            return;
        }
        try {
            // A failure on one frame is logged, and the next frame is handled as usual.
            mPushStreamLive.dealFrameData(mHandleFrame.dealVideoFrame(data));
        } catch (Exception e) {
            DebugLog.logErr(TAG, e.getMessage());
        }
    }

    @Override
    public void autoFocus() {
        if (mCamera != null) {
            // A null callback means the focus result is not observed.
            mCamera.autoFocus(null);
        }
    }

    @Override
    public void focusOnTouch(Rect rect) {
        setArea(rect, true);
    }

    @Override
    public void meteringOnTouch(Rect rect) {
        setArea(rect, false);
    }

    private void setArea(Rect rect, boolean focus) {
        if (mCamera == null || rect == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<Camera.Area> areas = new ArrayList<Camera.Area>();
        // The rect is in the Camera API's area coordinates, -1000 to 1000 on each axis, and 1000
        // is the top of the weight range of 1 to 1000.
        areas.add(new Camera.Area(rect, 1000));
        if (focus) {
            parameters.setFocusAreas(areas);
        } else {
            parameters.setMeteringAreas(areas);
        }
        mCamera.setParameters(parameters);
        // Focus areas are followed by an autoFocus run, so the camera focuses on the new area at
        // once; metering areas need no such step.
        if (focus) {
            autoFocus();
        }
    }

    @Override
    public boolean isSupportedFlashMode() {
        // Front cameras are treated as having no torch, and the answer is always false without an
        // open camera.
        if (mCamera == null || isFrontCamera()) {
            return false;
        }
        List<String> modes = mCamera.getParameters().getSupportedFlashModes();
        // Only torch counts, because torch is the mode setCameraFlashMode switches on.
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    @Override
    public void setCameraFlashMode(boolean enable) {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(enable ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameters);
        }
    }

    @Override
    public float getScaleRatio() {
        // Width over height of the fixed default size, not of the frames the camera actually
        // delivers.
        return (float) Constants.CAMERA_DEFAULT_PREVIEWSIZE_WIDTH / Constants.CAMERA_DEFAULT_PREVIEWSIZE_HEIGHT;
    }

    @Override
    public int[] getPreviewSize() {
        return new int[] {Constants.CAMERA_DEFAULT_PREVIEWSIZE_WIDTH, Constants.CAMERA_DEFAULT_PREVIEWSIZE_HEIGHT};
    }

    @Override
    public int getPreviewFrameRate() {
        // Without an open camera, the minimum rate from Constants is returned.
        return mCamera != null ? mCamera.getParameters().getPreviewFrameRate() : Constants.MIN_FRAME_RATE;
    }

    @Override
    public int getCropVideoWidth() {
        // Reads from the frame handler, so it needs initCameraAdapter to have run and destroyView
        // not yet.
        return mHandleFrame.getCroppedVideoWidth();
    }

    @Override
    public int getCropVideoHeight() {
        return mHandleFrame.getCroppedVideoHeight();
    }

    @Override
    public Bitmap getScreenShot() {
        return mHandleFrame != null ? mHandleFrame.getScreenShot() : null;
    }

    @Override
    public boolean hasCameraPermission() {
        return mHasPermission;
    }

    @Override
    public void setDataProcessingList(List<IDataProcessing> dataProcessingList) {
        mDataProcessingList = dataProcessingList;
        // The list is stored even when there is no handler yet; a null list is stored but not
        // passed on.
        if (mHandleFrame != null && dataProcessingList != null) {
            mHandleFrame.setDataProcessingList(dataProcessingList);
        }
    }

    @Override
    public void setPushStreamLive(IPushStreamLive pushStreamLive) {
        mPushStreamLive = pushStreamLive;
    }

    /**
     * The camera's outcomes go to the proxy's handler, which tells the listener.
     */
    @Override
    public void setOnPushStreamCallbackListener(OnPushStreamCallbackListener listener) {
    }

    @Override
    public void onSurfaceCreate() {
        // Opening waits for the surface, because its texture is the preview target.
        startCameraPreview(true);
    }

    @Override
    public void onSurfaceChanged() {
    }

    @Override
    public void onSurfaceDestroyed() {
        // stopCameraPreview releases the camera whatever flag it is given.
        stopCameraPreview(false);
    }
}

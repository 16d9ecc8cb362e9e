/*
 * Keeps yaw, pitch and roll built up from small rotation deltas and turns them into MatrixUtil
 * calls for a GLSurfaceView. Each size change sets the viewport, a perspective and a look-at from
 * just in front of the origin, then clears the angles; each frame rebuilds the rotation from pitch
 * and yaw.
 */
package com.tencent.qqlive.mediaplayer.vr;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.tencent.qqlive.mediaplayer.utils.Logger;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * @ClassName: VRRenderBase
 * @Description: VR图像渲染管理
 */
abstract class VRRenderBase implements GLSurfaceView.Renderer {

    /**
     * 视图宽度
     */
    protected int viewWidth;
    /**
     * 视图高度
     */
    protected int viewHeight;

    float aspectRatio = -1;

    protected static final float AXIS_X[] = { 1, 0, 0, 0 };
    protected static final float AXIS_Y[] = { 0, 1, 0, 0 };
    protected static final float AXIS_Z[] = { 0, 0, 1, 0 };

    protected float yaw = 0.0f;
    protected float pitch = 0.0f;
    /**
     * lastPitch follows the accumulated pitch; nextPitch holds the candidate sum tested against
     * the 90 degree limit.
     */
    protected float lastPitch = 0.0f;
    protected float nextPitch = 0.0f;

    protected float roll = 0.0f;

    /**
     * 视角
     */
    protected float fieldOfView = 60.0f;

    protected ProjectionProvider projectionProvider = null;

    /**
     * 构造函数
     *
     * @param projectionProvider Projection
     */
    public VRRenderBase(ProjectionProvider projectionProvider) {
        resetState();
        this.projectionProvider = projectionProvider;
    }

    /**
     * 更新角度
     * @param yaw 偏航角
     * @param pitch 俯仰角
     * @param roll 旋转角
     */
    public void updateRotation(float yaw, float pitch, float roll) {
        // Yaw and pitch deltas of 0.03 or less in magnitude are ignored; roll has no threshold.
        if (Math.abs(yaw) > 0.03) {
            this.yaw += yaw;
        }
        if (Math.abs(pitch) > 0.03) {
            nextPitch = lastPitch +pitch;
            // The step is taken only if the total stays strictly inside ±90: with lastPitch 85, a
            // delta of 10 gives 95 and is rejected, while 4 gives 89 and is applied.
            if(nextPitch < 90.0f && nextPitch > -90.0f) {
                this.pitch += pitch;
                lastPitch = nextPitch;
            }
        }
        this.roll += roll;
    }

    /**
     * 重置状态
     */
    public void resetState() {
        yaw = 0.0f;
        pitch = 0.0f;
        lastPitch = 0.0f;
        nextPitch = 0.0f;
        roll = 0.0f;
        fieldOfView = 60.0f;
    }

    /**
     * 渲染周期，按当前角度设置旋转矩阵
     * @param gl GL环境
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        // Roll is not applied; pitch about X goes first, then yaw about Y.
        MatrixUtil.reset();
        MatrixUtil.rotate(pitch, AXIS_X[0], AXIS_X[1], AXIS_X[2]);
        MatrixUtil.rotate(yaw, AXIS_Y[0], AXIS_Y[1], AXIS_Y[2]);
    }

    /**
     * 渲染准备，设置清屏颜色并开启深度测试和背面剔除
     * @param gl GL环境
     * @param eglConfig EGL配置
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
        Logger.log("VRRenderBase.java", 0, 40, "MediaPlayerMgr", "onSurfaceCreated");

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
    }

    /**
     * 渲染环境变化，每次大小变更需要重新计算视点矩阵
     * @param gl GL环境
     * @param width view宽度
     * @param height view高度
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Logger.log("VRRenderBase.java", 0, 40, "MediaPlayerMgr", "onSurfaceChanged, " + width + "x" + height);
        viewWidth = width;
        viewHeight = height;

        GLES20.glViewport(0, 0, width, height);

        // 1920x1080 gives about 1.78; a height of 0 yields infinity or NaN, not an exception.
        aspectRatio = (float)width/(float)height;

        MatrixUtil.reset();
        // Uses the current field of view, before resetState below restores it to 60.
        MatrixUtil.perspective(fieldOfView, aspectRatio, 0.1f, 100);
        MatrixUtil.setLookAt(0.0f, 0.0f, 0.1f,
                0.0f, 0.0f, 0.0f,
                0.0f, 1.0f, 0.0f);
        resetState();
    }

}

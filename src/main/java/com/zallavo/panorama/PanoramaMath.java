/*
 * Static helpers that share process-wide drag state. touchToAngles adds each drag into touchPitch
 * and touchYaw, and sensorToAngles adds those offsets onto the orientation taken from a rotation
 * vector. Drags therefore keep shifting the sensor view for the life of the process. None of this
 * is synchronized.
 */
package com.zallavo.panorama;

import android.hardware.SensorManager;

/**
 * Turns sensor readings and finger drags into panorama view angles.
 */
public class PanoramaMath {

    /** Degrees of view turned per pixel dragged. */
    private static final float TOUCH_DEGREES_PER_PIXEL = 0.125f;

    private static float touchPitch;
    private static float touchYaw;
    private static final float[] acceleration = new float[3];

    /** From the values of a rotation-vector event. */
    public static PanoramaAngles sensorToAngles(float x, float y, float z) {
        float[] matrix = new float[9];
        float[] orientation = new float[3];
        // getOrientation returns azimuth, pitch and roll in radians, in that order, so index 1
        // becomes pitch and index 0 yaw; roll gets no touch offset.
        SensorManager.getRotationMatrixFromVector(matrix, new float[] {x, y, z});
        SensorManager.getOrientation(matrix, orientation);
        return new PanoramaAngles((float) Math.toDegrees(orientation[1]) + touchPitch,
                (float) Math.toDegrees(orientation[0]) + touchYaw, (float) Math.toDegrees(orientation[2]));
    }

    /** Adds a drag to the angles the fingers have turned the view by; pitch stays within +-90. */
    public static PanoramaAngles touchToAngles(float beginX, float beginY, float endX, float endY) {
        touchYaw += (endX - beginX) * TOUCH_DEGREES_PER_PIXEL;
        // Yaw grows without bound while pitch is clamped: dragging 800 px down from 0 adds 100
        // degrees, and pitch stops at 90.
        touchPitch = Math.max(-90f, Math.min(90f, touchPitch + (endY - beginY) * TOUCH_DEGREES_PER_PIXEL));
        return new PanoramaAngles(touchPitch, touchYaw, 0f);
    }

    public static void updateAcceleration(float x, float y, float z) {
        acceleration[0] = x;
        acceleration[1] = y;
        acceleration[2] = z;
    }
}

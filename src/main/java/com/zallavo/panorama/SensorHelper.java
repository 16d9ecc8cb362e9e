/*
 * Registers this object with SensorManager for the accelerometer, gravity, gyroscope and
 * rotation-vector sensors at game rate as soon as it is built. Each event is routed by its sensor
 * type to one SensorListener callback. The callbacks have empty defaults, so a listener implements
 * only the ones it needs. release unregisters every sensor and drops the listener, and events that
 * arrive after that are ignored.
 */
package com.zallavo.panorama;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the motion sensors a panorama follows and hands each event to the listener method
 * of its sensor.
 */
public class SensorHelper implements SensorEventListener {

    public interface SensorListener {
        default void onAccelerometerChanged(SensorEvent event) {
        }

        default void onAccelerationChanged(SensorEvent event) {
        }

        default void onGravityChanged(SensorEvent event) {
        }

        default void onGyroscopeChanged(SensorEvent event) {
        }

        default void onRotationChanged(SensorEvent event) {
        }
    }

    private static final int[] SENSOR_TYPES = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GRAVITY,
            Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ROTATION_VECTOR};

    private final SensorManager sensorManager;
    private SensorListener listener;

    public SensorHelper(Context context, SensorListener listener) {
        this.listener = listener;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Missing sensors, or a missing SensorManager, are skipped by setSensorEnabled, so
        // construction succeeds on any device.
        for (int type : SENSOR_TYPES) {
            setSensorEnabled(type, true);
        }
    }

    /** Starts or stops listening to one sensor type (Sensor.TYPE_*). */
    public void setSensorEnabled(int sensorType, boolean enabled) {
        // Only the default sensor of the type is used; turning it off unregisters this listener
        // from that one sensor and leaves the others running.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(sensorType);
        if (sensor == null) {
            return;
        }
        if (enabled) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        } else {
            sensorManager.unregisterListener(this, sensor);
        }
    }

    public void setOption(int sensorType, boolean enabled) {
        setSensorEnabled(sensorType, enabled);
    }

    public void release() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        listener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The listener is read once into a local, so a release on another thread cannot null it
        // between the check and the calls.
        SensorListener l = listener;
        if (l == null) {
            return;
        }
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // Accelerometer events reach both of these callbacks, so a listener that
                // implements both sees each event twice.
                l.onAccelerometerChanged(event);
                l.onAccelerationChanged(event);
                break;
            case Sensor.TYPE_GRAVITY:
                l.onGravityChanged(event);
                break;
            case Sensor.TYPE_GYROSCOPE:
                l.onGyroscopeChanged(event);
                break;
            case Sensor.TYPE_ROTATION_VECTOR:
                l.onRotationChanged(event);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

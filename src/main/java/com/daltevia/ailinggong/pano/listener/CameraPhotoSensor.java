/*
 * Feeds a PhotoSensorListener from two sources: an OrientationEventListener for screen rotation,
 * and the accelerometer with the magnetometer for azimuth, pitch and roll. The constructor only
 * looks up the sensors. Readings flow only between start and stop, which must be paired to release
 * the registrations. Each accelerometer or magnetic event replaces the cached vector for its type.
 * Once both vectors exist, every event recomputes the rotation matrix and forwards either the
 * angles or an error.
 */
package com.daltevia.ailinggong.pano.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.OrientationEventListener;

/**
 * CameraPhotoSensor
 */
public class CameraPhotoSensor implements SensorEventListener {

    private final static String TAG = "CameraPhotoSensor";
    private OrientationEventListener orientationEventListener;
    private SensorManager mSensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    /**
     * Volatile because the sensor callbacks read it. When it is null, rotation events are dropped
     * without a log.
     */
    private volatile PhotoSensorListener clientListener;

    public CameraPhotoSensor(Context context, final PhotoSensorListener photoSensorListener) {
        this.clientListener = photoSensorListener;
        orientationEventListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int newOrientation) {
                if (CameraPhotoSensor.this.clientListener != null) {
                    CameraPhotoSensor.this.clientListener.onOrientationEventChanged(newOrientation);
                }
            }
        };
        // Get an instance of the SensorManager
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        // find the accelerometer and magnetic field sensors
        accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    public void start() {
        // Rotation events and both sensor registrations start together, so callbacks can come from
        // either source right away.
        orientationEventListener.enable();
        mSensorManager.registerListener(this, accelerometer,
                SensorManager.SENSOR_DELAY_UI);
        mSensorManager.registerListener(this, magnetometer,
                SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        // Undoes exactly what start enabled; both the listener and the two sensors must be
        // released to end the callbacks.
        orientationEventListener.disable();
        mSensorManager.unregisterListener(this, accelerometer);
        mSensorManager.unregisterListener(this, magnetometer);
    }

    /**
     * The latest accelerometer vector stays null until the first event arrives, and it is kept
     * across stop and start.
     */
    private float[] mGravity = null;

    private float[] mGeomagnetic = null;

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // The event's array is kept by reference, not copied.
            mGravity = event.values;
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            mGeomagnetic = event.values;
        }

        // Nothing is sent until both sensors have reported at least once. After that, each event
        // of either type triggers a recomputation with the newest value of the other.
        if (mGravity != null && mGeomagnetic != null) {
            // R is the rotation matrix that getOrientation needs; I, the inclination matrix, is
            // filled but not read.
            float R[] = new float[9];
            float I[] = new float[9];
            boolean success = SensorManager.getRotationMatrix(R, I, mGravity,
                    mGeomagnetic);
            // A false result from getRotationMatrix is sent as an error instead of angles.
            if (success) {
                float orientation[] = new float[3];
                // Fills azimuth, pitch and roll in radians, in that order.
                SensorManager.getOrientation(R, orientation);

                // A missing listener is logged for angles but skipped without a log for the error
                // below.
                if (clientListener == null) {
                    Log.e(TAG, "clientListener is null");
                } else {
                    clientListener.onSensorOrientationChanged(orientation[0], orientation[1], orientation[2]);
                }
            } else if (clientListener != null) {
                clientListener.onSensorOrientationError("SensorManager.getRotationMatrix() return false");
            }
            // orientation contains azimuth, pitch and roll
        }
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * The callback set this class drives; PhotoSensorAdapter implements it.
     */
    public interface PhotoSensorListener {

        void onOrientationEventChanged(int orientation);

        void onSensorOrientationChanged(float azimuth, float pitch, float roll);

        void onSensorOrientationError(String msg);
    }

}

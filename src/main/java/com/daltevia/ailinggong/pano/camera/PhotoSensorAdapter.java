/*
 * Reduces raw orientation callbacks from CameraPhotoSensor to one pass/fail for subclasses. Both
 * the screen rotation and the device pitch must be in range, and each new reading reports the
 * combined result again through onSensorResult.
 */
package com.daltevia.ailinggong.pano.camera;

import android.util.Log;

import com.daltevia.ailinggong.pano.listener.CameraPhotoSensor;

/**
 * PhotoSensorAdapter
 */
public abstract class PhotoSensorAdapter implements CameraPhotoSensor.PhotoSensorListener {
    /**
     * Allowed rotation, in degrees either side of 0.
     */
    private int orientationEventDelta = 20;
    /**
     * The allowed gap, pi/3 radians, between minus pitch and pi/2.
     */
    private double orientationSensorYDelta = 1.0471975511965976;//约60度
    private volatile boolean isOrientationEventSuccess = true;
    private volatile boolean isOrientationSensorSuccess = true;

    @Override
    public void onOrientationEventChanged(int newOrientation) {
        // Distance from 0 around the circle: for example, 350 gives 10 and passes, while 90 gives
        // 90 and fails.
        isOrientationEventSuccess = (Math.abs(180 - Math.abs(newOrientation - 180)) < orientationEventDelta);
        updateStatus();
    }

    @Override
    public void onSensorOrientationChanged(float azimuth, float pitch, float roll) {
        double halfPi = Math.PI / 2;
        // For example, pitch -pi/2 gives an offset of 0 and passes, while pitch 0 gives about 1.57
        // and fails.
        double pitchOffset = Math.abs((pitch * -1) - halfPi);
        isOrientationSensorSuccess = (pitchOffset < orientationSensorYDelta);
        updateStatus();
    }

    @Override
    public void onSensorOrientationError(String message) {
        Log.e("PhotoSensorAdapter", "onSensorOrientationError :" + message);
        // The flag is reset without calling updateStatus, so subclasses see the change only with
        // the next reading.
        isOrientationSensorSuccess = true;
    }

    private void updateStatus() {
        boolean isCapture = isOrientationEventSuccess && isOrientationSensorSuccess;
        onSensorResult(isCapture);
    }

    public abstract void onSensorResult(boolean isCorrect);
}

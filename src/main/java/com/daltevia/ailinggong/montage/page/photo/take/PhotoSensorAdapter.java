/*
 * Turns raw sensor callbacks into two verdicts for subclasses: whether the device is held
 * correctly, and whether the lighting is acceptable. The orientation verdict combines the last
 * result from the orientation-event source and the sensor source. Both start true and are
 * re-reported after each update from either source.
 */
package com.daltevia.ailinggong.montage.page.photo.take;

import android.util.Log;

import com.daltevia.ailinggong.montage.page.photo.IPhotoParam;

public abstract class PhotoSensorAdapter implements CameraPhotoSensor.PhotoSensorListener,
        IPhotoParam, ILightSensorStatus {

    private volatile boolean isOrientationEventSuccess = true;
    private volatile boolean isOrientationSensorSuccess = true;

    public abstract void onLightSensorResult(int lightSensorStatus);

    public abstract void onOrientationSensorResult(boolean isSensorSuccess);

    @Override
    public void onOrientationEventChanged(int degree) {
        // Measures the angle's distance from 0° around the circle. For example, 350 gives |180 -
        // 170| = 10, the same as 10. The check passes when that distance is below the delta.
        isOrientationEventSuccess = (Math.abs(180 - Math.abs(degree - 180)) < SENSOR_ORIENTATION_EVENT_DELTA);
        updateStatus();
    }

    @Override
    public void onSensorOrientationChanged(float x, float y, float z) {
        // Passes when the y angle, in radians, is within the delta of -π/2.
        boolean aboutRightAngle = Math.abs(-1 * y - Math.PI / 2) < SENSOR_ORIENTATION_SENSOR_Y_DELTA;
        isOrientationSensorSuccess = aboutRightAngle;
        updateStatus();
    }

    @Override
    public void onSensorOrientationError(String message) {
        // Treats an unreadable sensor as passing. No update is sent here, so subscribers see the
        // change with the next orientation event.
        Log.e("PhotoSensorAdapter", "onSensorOrientationError :" + message);
        //无法检测姿态时，视为检测成功
        isOrientationSensorSuccess = true;
    }

    @Override
    public void onLightChanged(float v) {
        // Values exactly at the minimum or maximum count as correct. Only values strictly outside
        // the range are reported as too dark or too bright.
        int lightStatus = (v < SENSOR_LIGHT_LUMEN_MIN) ? LIGHT_SENSOR_STATUS_TOO_DARK
                : ((v > SENSOR_LIGHT_LUMEN_MAX) ? LIGHT_SENSOR_STATUS_TOO_BRIGHT
                : LIGHT_SENSOR_STATUS_CORRECT);
        onLightSensorResult(lightStatus);
    }


    private void updateStatus() {
        onOrientationSensorResult(isOrientationEventSuccess && isOrientationSensorSuccess);
    }
}

/*
 * Gathers three kinds of device readings and passes them to one listener: the coarse device angle
 * from an OrientationEventListener, the ambient light value, and azimuth, pitch and roll computed
 * from the accelerometer and magnetometer together. The constructor only looks up the sensors;
 * start enables and registers them and stop undoes the same set, so the two calls are meant to be
 * paired. Readings arrive through onSensorChanged, which sends light at once and combines the
 * other two sensors from their latest values.
 */
package com.daltevia.ailinggong.montage.page.photo.take;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.OrientationEventListener;

public class CameraPhotoSensor implements SensorEventListener {
    private OrientationEventListener orientationEventListener;

    //同时抛出三个方法响应当前手机
    //1. 手机orientation角度
    //2.光线传感器抛出当前光线值
    //3.加速度计和磁力计抛出当前角度
    private static final String TAG = "CameraPhotoSensor";
    private SensorManager mSensorManager = null;

    private Sensor accelerometer;
    private Sensor magnetometer;
    private Sensor lightSensor;

    private volatile PhotoSensorListener clientListener;


    public interface PhotoSensorListener {
        /**
         * 设备方向角度
         *
         * @param orientationEventChanged
         */
        void onOrientationEventChanged(int orientationEventChanged);

        /**
         * 手机重力感应角度，方位角（绕Z轴＋北 东 南西）、俯仰角（绕X轴 左右摇摆）、倾斜角（绕Y轴 前后摇摆）
         *
         * @param sensorX 方位角
         * @param sensorY 俯仰角
         * @param sensorZ 倾斜角
         */
        void onSensorOrientationChanged(float sensorX, float sensorY, float sensorZ);

        void onSensorOrientationError(String error);

        /**
         * 环境光线变化
         *
         * @param lightLevel 当前光线指数
         */
        void onLightChanged(float lightLevel);
    }


    public CameraPhotoSensor(final Context context, PhotoSensorListener listener) {
        clientListener = listener;
        //手机角度镜像
        orientationEventListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                // The angle is passed through unchanged in degrees, including the unknown value
                // the platform reports when the device lies flat.
                if (clientListener != null) {
                    clientListener.onOrientationEventChanged(orientation);
                }
            }
        };
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        lightSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
    }

    public void start() {
        orientationEventListener.enable();
        // All three use the UI delay rate and this object as the single listener, so
        // onSensorChanged tells them apart by sensor type.
        mSensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_UI);
        mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        mSensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);

    }

    public void stop() {
        orientationEventListener.disable();
        mSensorManager.unregisterListener(this, accelerometer);
        mSensorManager.unregisterListener(this, magnetometer);
        mSensorManager.unregisterListener(this, lightSensor);
    }


    /**
     * Latest accelerometer and magnetometer values; both stay null until each sensor has reported
     * once, and no orientation is computed before then.
     */
    private float[] mGravity = null;
    private float[] mGeomagnetic = null;

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Light events carry the level in values[0] and skip the orientation step entirely.
        if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
            float lightLevel = event.values[0];
            clientListener.onLightChanged(lightLevel);
            return;
        }

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            mGravity = event.values;
        }

        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            mGeomagnetic = event.values;
        }
        // Once both are known, each new accelerometer or magnetometer event recomputes the
        // orientation from the newest pair.
        if (mGravity != null && mGeomagnetic != null) {
            float R[] = new float[9];
            float I[] = new float[9];
            boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);

            if (success) {
                float orientation[] = new float[3];
                // getOrientation fills azimuth, pitch and roll in radians, in that order.
                SensorManager.getOrientation(R, orientation);
                // at this point, orientation contains the azimuth(direction), pitch and roll values.
                //手机旋转角度
                if (clientListener == null) {
                    Log.e(TAG, "clientListener is null");
                } else {
                    clientListener.onSensorOrientationChanged(orientation[0], orientation[1], orientation[2]);
                }
            } else {
                clientListener.onSensorOrientationError("SensorManager.getRotationMatrix() return false");
            }
        }
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}

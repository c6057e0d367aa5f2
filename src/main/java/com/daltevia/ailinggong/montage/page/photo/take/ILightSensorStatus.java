/*
 * Status codes for ambient light: 0 correct, 1 too dark, 2 too bright.
 */
package com.daltevia.ailinggong.montage.page.photo.take;

public interface ILightSensorStatus {

    int LIGHT_SENSOR_STATUS_CORRECT = 0;
    int LIGHT_SENSOR_STATUS_TOO_DARK = 1;
    int LIGHT_SENSOR_STATUS_TOO_BRIGHT = 2;
}

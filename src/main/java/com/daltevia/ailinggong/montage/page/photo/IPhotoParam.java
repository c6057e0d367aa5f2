/*
 * Holds fixed values as interface constants: a photo count limit per slot, the hash method name
 * and minimum confidence for image comparison, orientation and light sensor bounds, and the crop
 * ratio and alpha for the image slide.
 */
package com.daltevia.ailinggong.montage.page.photo;

public interface IPhotoParam {
    int SLOT_MAX_PHOTO_NUM = 60;

    // 是否记录图片比较时的debug信息，默认不开启
    boolean IMAGE_COMPARE_HASH_DEBUG_SAVE_IMAGES = false;
    // 图片比对使用的hash方法
    String IMAGE_COMPARE_HASH_METHOD = "pHash";
    // 图片比对最小confidence
    float IMAGE_COMPARE_HASH_CONFIDENCE_THRESHOLD = 0.75f;
    // 传感器相关
    int SENSOR_ORIENTATION_EVENT_DELTA = 20;
    double SENSOR_ORIENTATION_SENSOR_Y_DELTA = Math.PI / 4.0D; //  Y轴45度

    /** 光敏传感器的范围**/
    double SENSOR_LIGHT_LUMEN_MIN = 60d;
    double SENSOR_LIGHT_LUMEN_MAX = 800d;

    // 裁剪倍率
    float IMAGE_SLIDE_CROP_RATIO = 0.4f;
    // 透明度
    float IMAGE_SLIDE_TRANSPARENT_ALPHA = 0.5f;
}

package com.daltevia.ailinggong.montage.page.photo;

/**
 * 拍照页面所有Handler的常量定义
 */
public interface IHandlerConst {

    /**
     * 错误字段
     */
    // 拍照发生错误
    int MESSAGE_PHOTO_TAKEN_ERROR = 20001;

    // 图片上传发生错误
    int MESSAGE_TASK_UPLOAD_ERROR = 20002;

    /**
     * 调试字段
     */
    // 预览图片生成
    int MESSAGE_PREVIEW_IMAGE_DEBUG = 30001;
    // 拍照成功
    int MESSAGE_PHOTO_TAKEN = 30002;

    /**
     * 传感器和计算相关字段
     */
    // 计算预览大小
    int MESSAGE_DECIDE_PREVIEW_SIZE = 10002;
    // 预览区域的size已经准备好
    int MESSAGE_PREVIEW_PREPARED = 10003;

    /**
     * 功能逻辑字段
     */
    // 启动拍照页面
    int MESSAGE_LAUNCH_PHOTO_ACTIVITY = 40001;
    // 图片hash比较结果正确
    int MESSAGE_HASH_COMPARE_CORRECT = 40002;
    // 图片个数已经超限
    int MESSAGE_IMAGE_NUM_EXCEED = 40005;
    // 图片hash比较结果错误
    int MESSAGE_HASH_COMPARE_WRONG = 40004;
    // 传感器状态正确
    int MESSAGE_SENSOR_CORRECT = 40010;
    // 删除整组图片
    int MESSAGE_DEL_WHOLE_GROUP = 40010;
    // 方向传感器错误
    int MESSAGE_ORIENTATION_SENSOR_WRONG = 40011;
    // 曝光量过低
    int MESSAGE_LIGHT_SENSOR_TOO_DARK = 40012;
    // 曝光量过高
    int MESSAGE_LIGHT_SENSOR_TOO_BRIGHT = 40013;
    // 初始化Task
    int MESSAGE_TASK_INIT = 40100;
    // Task加载完毕
    int MESSAGE_LOAD_TASK_FINISHED = 40101;
    // Task数据上传完毕
    int MESSAGE_UPLOAD_TASK_FINISHED = 40102;
    // 删除图片结束
    int MESSAGE_DELELTE_ITEM_FINISHED = 40103;
    // 预览点击图片
    int MESSAGE_IMAGE_PREVIEW = 40104;

}

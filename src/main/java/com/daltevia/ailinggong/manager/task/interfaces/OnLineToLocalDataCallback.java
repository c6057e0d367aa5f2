/*
 * Generic callback receiving a single converted item, such as one video bean.
 */
package com.daltevia.ailinggong.manager.task.interfaces;

public interface OnLineToLocalDataCallback<T> {
    // 单项转换完成的回调
    void finish(T data);
}

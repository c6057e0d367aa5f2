/*
 * Generic callback delivering a list of converted items in one call.
 */
package com.daltevia.ailinggong.manager.task.interfaces;

import java.util.List;

public interface OnLineToLocalDataAllCallback<T> {
    // 全部完成的回调
    void finish(List<T> localDataList);
}

package com.daltevia.ailinggong.manager.task.interfaces;

// 视频文件信息获取回调接口
public interface GetVideoFileInfoCallback {
    // 获取完成回调
    void finish(String thumbpath);
}

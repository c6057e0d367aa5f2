package com.daltevia.ailinggong.net.model.sjf;

/**
 * 图库配置类，用于处理上传相关的配置信息
 * <p>
 * 该类包含与申诉视频上传相关的设置
 */
public class GalleryConfig {

    /**
     * 申诉视频上传器配置
     */
    private String appeal_video_uploader;

    /**
     * 获取申诉视频上传器配置
     *
     * @return 申诉视频上传器配置信息
     */
    public String getAppeal_video_uploader() {
        // Returns null until set. The accessor names keep the underscored field name, and the
        // setter stores any value unchecked.
        return appeal_video_uploader;
    }

    /**
     * 设置申诉视频上传器配置
     *
     * @param appeal_video_uploader 要设置的申诉视频上传器配置信息
     */
    public void setAppeal_video_uploader(String appeal_video_uploader) {
        this.appeal_video_uploader = appeal_video_uploader;
    }
}

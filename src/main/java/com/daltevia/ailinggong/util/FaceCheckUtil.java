package com.daltevia.ailinggong.util;

/**
 * 人脸识别场景标记：启动活体检测页前记下是从哪里发起的。
 * 0 = 个人中心的身份认证（WXUserCanterEventModule），1 = 任务详情里的人脸核验（TaskWebDetailActivity）。
 */
public final class FaceCheckUtil {

    /**
     * Scene of the face check that was started last; 0 until one is set.
     */
    private static volatile int faceCheckScene;

    private FaceCheckUtil() {
    }

    public static void setFaceCheckScene(int scene) {
        faceCheckScene = scene;
    }
}

/*
 * Adapts a scanning screen to the ZxingCallBack interface. It gives the scanner library the
 * activity, the camera preview surface and the view marking the scan window, all fixed at
 * construction. Each decoded result is forwarded to an OnScanResultListener as its text plus the
 * captured bitmap.
 */
package com.daltevia.ailinggong.net;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.SurfaceView;
import android.view.View;

import com.zhouk.zxing.Result;
import com.zhouk.zxing.callback.ZxingCallBack;

public class CustomZxingCallBack implements ZxingCallBack {
    private Activity activity;
    private SurfaceView surfaceView;
    private View scanBox; // 透明区域视图
    private OnScanResultListener listener;

    // 获取透明区域视图的方法
    @Override
    public View getScopImage() {
        return scanBox;
    }

    public CustomZxingCallBack(Activity activity, SurfaceView surfaceView,
                               View scanBox, OnScanResultListener listener) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        this.scanBox = scanBox;
        this.listener = listener;
    }

    @Override
    public void scanResult(Result result, Bitmap bitmap) {
        // With a null listener, decoded results are dropped without notice.
        if (listener != null) {
            listener.onScanResult(result.getText(), bitmap);
        }
    }

    @Override
    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    @Override
    public Activity getContext() {
        return activity;
    }

    public interface OnScanResultListener {
        void onScanResult(String content, Bitmap bitmap);
    }
}

/*
 * Shows a camera preview that scans codes through CaptureImpl, with torch toggles and a back
 * button, and finishes with the first non-blank decoded text. onCreate wires the views into a
 * CustomZxingCallBack whose scan listener is this activity. onScanResult ignores results once one
 * is accepted, restarts scanning on blank text and builds the result Intent on the UI thread. The
 * back button returns RESULT_CANCELED, and onDestroy turns the torch off.
 */
package com.daltevia.ailinggong.util.zxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceStaticStr;
import com.daltevia.ailinggong.net.CustomZxingCallBack;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.util.StringUtil;
import com.zhouk.zxing.CaptureImpl;

/**
 * 通用扫码页：扫到二维码/条形码后把文本放在 "qr_scan_result" 里以 RESULT_OK 返回，并原样带回调用方的
 * "callbackId"（WeexPublicActivity 用它回调 Weex 页面）。相机权限由调用方事先申请。
 */
public class CaptureActivity extends BaseActivity implements CustomZxingCallBack.OnScanResultListener {

    /**
     * Read from the starting Intent and copied back unchanged into the result when present.
     */
    public static final String EXTRA_CALLBACK_ID = "callbackId";

    private CaptureImpl captureImpl;
    private ImageView flashOpen;
    private ImageView flashClose;
    private String callbackId;
    /**
     * Only the first decoded result is returned.
     */
    private boolean scanned = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        callbackId = getIntent().getStringExtra(EXTRA_CALLBACK_ID);

        SurfaceView previewView = (SurfaceView) findViewById(R.id.preview_view);
        ImageView scanBox = (ImageView) findViewById(R.id.scanBox);
        flashOpen = (ImageView) findViewById(R.id.flash_open);
        flashClose = (ImageView) findViewById(R.id.flash_close);

        // This activity is passed as the scan listener, so decoded text arrives in onScanResult.
        captureImpl = new CaptureImpl(new CustomZxingCallBack(this, previewView, scanBox, this));

        // 打开闪光灯
        flashClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swapping the icons keeps the visible one matching the torch state just set.
                flashClose.setVisibility(View.GONE);
                flashOpen.setVisibility(View.VISIBLE);
                captureImpl.setLight(true);
            }
        });
        // 关闭闪光灯
        flashOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flashOpen.setVisibility(View.GONE);
                flashClose.setVisibility(View.VISIBLE);
                captureImpl.setLight(false);
            }
        });
        findViewById(R.id.action_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving with the back button returns no data.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    public void onScanResult(final String content, Bitmap bitmap) {
        // Stops a second result from setting the result again before finish takes effect.
        if (scanned) {
            return;
        }
        if (StringUtil.isBlank(content)) {
            // Nothing readable: keep scanning.
            captureImpl.continuousScan();
            return;
        }
        // Set before posting, so a result arriving while the Runnable is pending is already
        // ignored.
        scanned = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent result = new Intent();
                result.putExtra(SliceStaticStr.INTENT_EXTRA_KEY_QR_SCAN, content);
                // Added only when the caller supplied one; otherwise the result holds just the
                // scan text.
                if (callbackId != null) {
                    result.putExtra(EXTRA_CALLBACK_ID, callbackId);
                }
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        try {
            // The torch must not stay on after the screen is gone.
            captureImpl.setLight(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}

/*
 * Shows a 100 dp square overlay centred on screen that counts down about 3.5 seconds, then removes
 * itself and tells the listener. startTimer attaches the view and starts the timer. Each tick
 * writes the whole seconds left into the view and passes the remaining milliseconds to onProgress.
 * On finish the overlay is removed before the listener's onFinish runs, and onDestroy may also be
 * called early to cancel.
 */
package com.daltevia.ailinggong.service.screenrecorder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.lorromex.android.databinding.CountDownFloatLayoutBinding;
import com.daltevia.ailinggong.util.Logger;

/**
 * 倒计时浮窗
 */
public class CountDownFloatyView {

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private CountDownFloatLayoutBinding binding;
    private ICountDownFloatListener listener;
    /**
     * 3500 ms total with 1000 ms ticks. The first tick has about 3500 ms left, shown as 3 because
     * 3500 / 1000 truncates to 3, then about 2 and 1 follow.
     */
    private CountDownTimer timer = new CountDownTimer(3500, 1000) {
        @Override
        public void onTick(long ms) {
            binding.time.setText(String.valueOf(ms / 1000));
            // Progress is the remaining time in milliseconds, not the elapsed time.
            CountDownFloatyView.this.listener.onProgress((int) ms);
        }

        @Override
        public void onFinish() {
            // The view is detached first, so the listener's onFinish runs with the overlay already
            // gone.
            CountDownFloatyView.this.onDestroy();
            CountDownFloatyView.this.listener.onFinish();
        }
    };

    public CountDownFloatyView(final Context context, ICountDownFloatListener listener) {
        this.listener = listener;
        binding = CountDownFloatLayoutBinding.inflate(LayoutInflater.from(context), null, false);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.CENTER;
        // Not focusable and not touch-modal, so key input stays with other windows and touches
        // outside the square pass through to windows beneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Converts 100 dp with the system display metrics. For example, density 3.0 gives a 300 px
        // square.
        float sizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, Resources.getSystem().getDisplayMetrics());
        layoutParams.width = (int) sizePx;
        layoutParams.height = (int) sizePx;
    }

    /**
     * 开始倒计时
     */
    public void startTimer() {
        // Cancelling first makes a repeated start count again from 3500 ms. The view must not
        // already be attached, or addView fails.
        timer.cancel();
        windowManager.addView(binding.getRoot(), layoutParams);
        windowManager.updateViewLayout(binding.getRoot(), layoutParams);
        timer.start();
    }

    /**
     * 销毁浮窗
     */
    public void onDestroy() {
        timer.cancel();
        if (windowManager != null) {
            try {
                // Throws IllegalArgumentException when the view is not attached, for example on a
                // second call after onFinish already removed it. It is caught and logged.
                windowManager.removeView(binding.getRoot());
            } catch (IllegalArgumentException e) {
                Logger.e(e);
            }
        }
    }

    public static interface ICountDownFloatListener {
        void onProgress(int progress);

        void onFinish();
    }
}

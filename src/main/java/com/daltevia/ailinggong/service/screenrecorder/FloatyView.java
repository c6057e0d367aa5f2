/*
 * Runs the recording overlay bar that counts elapsed seconds. A single tap, debounced to 500 ms
 * and blocked while clickLock is set, toggles between two states. start attaches the overlay and
 * begins a one-second Timer. stop notifies the listener, optionally opens the app's launch
 * activity, and detaches the overlay. A long press arms horizontal dragging: move events shift the
 * window's x, and the release saves x to preferences, which init reads back as the starting
 * position.
 */
package com.daltevia.ailinggong.service.screenrecorder;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.core.view.GestureDetectorCompat;

import com.lorromex.android.databinding.FloatLayoutBinding;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.util.Logger;
import com.daltevia.ailinggong.util.TimeUtils;

import java.util.Timer;
import java.util.TimerTask;

public class FloatyView {

    private DisplayMetrics metrics;
    private final WindowManager windowManager;
    private Context context;
    private FloatLayoutBinding binding;
    private GestureDetectorCompat gestureDetector;
    private WindowManager.LayoutParams layoutParams;
    private Timer timer = null;
    private TimerTask task = null;
    /**
     * Whole seconds counted by the TimerTask on the Timer thread. Only stopTime's callers leave it
     * unchanged, so it still holds the last duration after the overlay is destroyed.
     */
    private int time = 0;
    private boolean jump = false;
    private boolean isRunning = false;
    private boolean clickLock = false;//是否锁定点击事件
    private IListFloatView iFloatView;//接口


    public FloatyView(Context context, IListFloatView iFloatView) {
        this.context = context;
        this.iFloatView = iFloatView;
        // Uses the application context's window manager, not the context passed in.
        windowManager = (WindowManager) SliceApp.CONTEXT.getSystemService(Context.WINDOW_SERVICE);
        init();
    }

    /**
     * 开始计时
     */
    private void startTime() {
        Logger.d("FloatyView startTime()");
        // Reset so each recording counts from zero. The first tick, after 1 s, makes time 1 and
        // formats TimeUtils.getTime(1000).
        time = 0;
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                time++;
                Logger.d("time:" + time);
                String timeText = TimeUtils.getTime(time * 1000L);
                // The task runs on the Timer's background thread, so the text change is posted to
                // the view's UI thread.
                binding.time.post(() -> binding.time.setText(timeText));
            }
        };
        timer.schedule(task, 1000, 1000);
    }

    /**
     * 停止计时
     */
    private void stopTime() {
        Logger.d("FloatyView stopTime()");
        if (timer != null) {
            // A cancelled Timer cannot schedule again, which is why startTime always creates a new
            // one.
            timer.cancel();
        }
        timer = null;
    }

    /**
     * 返回录屏时间
     */
    public int getTime() {
        return time;
    }

    public void setEnable(boolean enable) {
        // Shares clickLock with onSingleClick. setEnable(false) makes every tap return immediately
        // until setEnable(true).
        this.clickLock = !enable;
    }

    /**
     * 监听事件
     */
    public interface IListFloatView {
        void onScreenRecord();
    }

    // 处理包含点击事件的
    private long clickTimestamp = 0;

    /**
     * 初始化
     */
    private void init() {
        binding = FloatLayoutBinding.inflate(LayoutInflater.from(context), null, false);
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Logger.d("FloatyView onSingleTapConfirmed() 单击事件");
                // Drops taps within 500 ms of the last accepted one. For example, a tap 300 ms
                // later is ignored.
                if (System.currentTimeMillis() - clickTimestamp > 500) {
                    FloatyView.this.onSingleClick();
                    clickTimestamp = System.currentTimeMillis();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                Logger.d("FloatyView onLongPress() 长按事件");
                // Arms dragging: until this flag is set, the touch listener swallows every event
                // before its switch.
                isLongPressed = true;
                binding.getRoot().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            }
        });

        binding.getRoot().setOnTouchListener(new View.OnTouchListener() {

            private int initialX;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Records the start point before the gesture detector runs, so a drag that
                    // follows a long press measures from the finger's down position.
                    initialX = layoutParams.x;
                    initialTouchX = event.getRawX();
                }
                // Events the detector handles end here, and every other event is consumed without
                // moving the window until a long press has set isLongPressed.
                if (gestureDetector.onTouchEvent(event)) {
                    return true;
                } else if (!isLongPressed) {
                    return true;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialX = layoutParams.x;
                        initialTouchX = event.getRawX();
                        return true;

                    case MotionEvent.ACTION_UP:
                        // Persists the dropped x for the next FloatyView and disarms dragging
                        // until the next long press.
                        SliceApp.PREF.putInt("screen_recorder_floaty_location", layoutParams.x);
                        isLongPressed = false;
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        // Only x follows the finger. For example, initialX 100 with the finger 40
                        // px to the right gives x 140, while y stays at 10.
                        layoutParams.x = initialX + (int) (event.getRawX() - initialTouchX);
                        windowManager.updateViewLayout(binding.getRoot(), layoutParams);
                        return true;
                }
                return false;
            }
        });

        binding.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDestroy();
            }
        });

        initMetrics();

        layoutParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY exists from Android O; earlier releases use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // With START|TOP, x and y are offsets from the top-left corner. x starts at the saved
        // position, or 0 if none is saved.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        layoutParams.x = SliceApp.PREF.getInt("screen_recorder_floaty_location", 0);
        layoutParams.y = 10;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        binding.getRoot().setBackground(context.getDrawable(R.drawable.shape_round100_00000));
    }

    public void setJump(boolean jump) {
        this.jump = jump;
    }

    /**
     * 是否处于长按拖动状态
     */
    private boolean isLongPressed = false;

    /**
     * 点击事件
     */
    public synchronized void onSingleClick() {
        Logger.d("FloatyView click() lock:" + clickLock + " isRunning:" + isRunning);
        if (clickLock) {
            return;
        }
        // Held during the toggle, so a click arriving mid-toggle returns early. The method is also
        // synchronized.
        clickLock = true;
        // The first accepted tap starts the overlay and timer, and the next one stops them.
        if (isRunning) {
            stop();
        } else {
            start();
        }
        clickLock = false;
    }

    private void initMetrics() {
        metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
    }


    /**
     * 开始录屏
     */
    private void start() {
        Logger.d("FloatyView start()");
        isRunning = true;
        binding.close.setVisibility(View.GONE);
        binding.text.setVisibility(View.GONE);
        binding.image.setImageResource(R.drawable.shape_round_stroke_rectangle);
        // The view must be detached here; onDestroy, which start's callers reach through stop or
        // close, detaches it again.
        windowManager.addView(binding.getRoot(), layoutParams);
        windowManager.updateViewLayout(binding.getRoot(), layoutParams);
        // Shows zero until the timer's first tick one second later.
        binding.time.setText("00:00");
        startTime();
    }

    /**
     * 结束录屏
     */
    private void stop() {
        Logger.d("FloatyView stop()");
        isRunning = false;
        if (iFloatView != null) {
            // The listener runs before any relaunch and before the overlay is removed.
            iFloatView.onScreenRecord();
        }

        if (jump) {
            // 这个主页面
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            context.startActivity(intent);
        }
        onDestroy();
    }

    /**
     * 销毁浮窗
     */
    public void onDestroy() {
        Logger.d("FloatyView onDestroy()");
        // Resets isRunning so the next tap starts again. Removing a view that is not attached
        // throws IllegalArgumentException, which is caught here.
        isRunning = false;
        stopTime();
        try {
            windowManager.removeView(binding.getRoot());
        } catch (IllegalArgumentException e) {
            // 浮窗未添加或已移除
            Logger.e(e);
        }
    }
}

/*
 * Draws expanding, fading rings around its children while a ValueAnimator runs. start() drives
 * progress from 0 to 1 each cycle and redraws. onDraw turns progress into evenly staggered rings
 * between the largest child's half size and the view's half size. stop() or detaching from the
 * window drops the animator, and onDraw draws no rings without it.
 */
package com.daltevia.ailinggong.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * 雷达扩散效果的容器：地图页在“我的位置”图标外画出一圈圈向外扩散、逐渐变淡的圆，表示正在搜索附近任务。
 * 子view（位置图标）居中摆放，圆从子view的边缘扩散到本view的边缘。
 */
public class RadarLayout extends FrameLayout {

    /**
     * 同时可见的圆的个数，每个圆相差 1/RIPPLE_COUNT 个周期。
     */
    private static final int RIPPLE_COUNT = 3;
    private static final long DURATION_MS = 2400L;
    private static final int DEFAULT_COLOR = Color.parseColor("#3F9CFF");

    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /**
     * 0..1，当前周期的进度
     */
    private float progress;

    public RadarLayout(Context context) {
        this(context, null);
    }

    public RadarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ripplePaint.setStyle(Paint.Style.FILL);
        ripplePaint.setColor(DEFAULT_COLOR);
        // ViewGroup 默认不调用 onDraw
        setWillNotDraw(false);
    }

    public void setRippleColor(int color) {
        ripplePaint.setColor(color);
        invalidate();
    }

    /**
     * 开始扩散动画，已在运行时不重复启动。
     */
    public void start() {
        if (isStarted()) {
            return;
        }
        // A new animator is made on each start, since stop() discards the old one.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /**
     * 停止扩散，圆随之消失。
     */
    public void stop() {
        // Cancel and null go together: onDraw checks for null, so the rings vanish on the redraw
        // below.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = 0f;
        invalidate();
    }

    public boolean isStarted() {
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy);
        float minRadius = innerRadius();
        // Covers a child as large as the view, which leaves no room for rings, and a zero-size
        // view, which draws nothing.
        if (maxRadius <= minRadius) {
            return;
        }
        int baseAlpha = Color.alpha(ripplePaint.getColor());
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // Example: with progress 0.5, the rings sit at fractions 0.5, 0.83 and 0.17. The
            // modulo keeps each in 0..1, so a ring that reaches the edge restarts at the inner
            // radius.
            float fraction = (progress + (float) i / RIPPLE_COUNT) % 1f;
            float radius = minRadius + (maxRadius - minRadius) * fraction;
            // 越往外越淡
            ripplePaint.setAlpha((int) (baseAlpha * (1f - fraction) * 0.6f));
            // For an opaque colour at fraction 0.5, the ring is drawn with alpha 255 × 0.5 × 0.6 =
            // 76.
            canvas.drawCircle(cx, cy, radius, ripplePaint);
        }
        // The paint is shared, so its alpha is restored. Otherwise the next frame would read the
        // faded alpha as its base and fade again.
        ripplePaint.setAlpha(baseAlpha);
    }

    /**
     * 圆从最大的子view的半径处开始扩散。
     */
    private float innerRadius() {
        float radius = 0f;
        // With no children the radius stays 0, and the rings start at the centre.
        for (int i = 0; i < getChildCount(); i++) {
            radius = Math.max(radius, Math.min(getChildAt(i).getWidth(), getChildAt(i).getHeight()) / 2f);
        }
        return radius;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endlessly repeating animator so it does not keep invalidating a detached view.
        stop();
        super.onDetachedFromWindow();
    }
}

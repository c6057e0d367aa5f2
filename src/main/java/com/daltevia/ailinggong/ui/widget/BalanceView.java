package com.daltevia.ailinggong.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Spirit level drawn on its own SurfaceView: a ring with a cross and a bubble that the
 * accelerometer moves. updateBubble takes the sideways (x) and forward (z) gravity components of a
 * phone held upright; when one stays near zero the bubble is centred on that axis, and the cross
 * and bubble turn green once both are. run() redraws about 30 times a second until colseThread().
 */
public class BalanceView extends SurfaceView implements Runnable {
    /**
     * Gravity component (m/s²) under which an axis counts as level, about 3 degrees of tilt.
     */
    private static final float LEVEL_TOLERANCE = 0.5f;
    /**
     * Gravity component at which the bubble reaches the ring, about 30 degrees of tilt.
     */
    private static final float FULL_SCALE = 5f;

    private final int viewWidth;
    private final int viewHeight;
    private SurfaceHolder surfaceHolder;
    private volatile boolean stop = false;
    // Latest sensor values, written on the sensor thread and read by the drawing thread.
    private volatile float forward;
    private volatile float sideways;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BalanceView(Context context, int width, int height) {
        super(context);
        this.viewWidth = width;
        this.viewHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    /**
     * @param z gravity along the screen's normal: how far the top leans back or forward
     * @param x gravity across the screen: how far the phone rolls left or right
     */
    public void updateBubble(float z, float x) {
        this.forward = z;
        this.sideways = x;
    }

    /**
     * True while the phone is not rolled left or right.
     */
    public boolean isHorizontal() {
        return Math.abs(sideways) < LEVEL_TOLERANCE;
    }

    /**
     * True while the phone is not leaning forward or back.
     */
    public boolean isVertical() {
        return Math.abs(forward) < LEVEL_TOLERANCE;
    }

    public synchronized void colseThread() {
        stop = true;
    }

    @Override
    public void run() {
        while (!stop) {
            draw();
            try {
                Thread.sleep(33);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void draw() {
        if (surfaceHolder == null) {
            return;
        }
        Canvas canvas = null;
        try {
            canvas = surfaceHolder.lockCanvas();
            if (canvas == null) {
                return;
            }
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            float cx = viewWidth / 2f;
            float cy = viewHeight / 2f;
            float ringRadius = Math.min(viewWidth, viewHeight) / 2f * 0.8f;
            float bubbleRadius = ringRadius / 6f;
            boolean level = isHorizontal() && isVertical();

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, ringRadius, paint);
            paint.setColor(level ? Color.GREEN : Color.WHITE);
            canvas.drawLine(cx - ringRadius, cy, cx + ringRadius, cy, paint);
            canvas.drawLine(cx, cy - ringRadius, cx, cy + ringRadius, paint);

            // The bubble goes to the high side: with the right edge down (x < 0) it drifts left;
            // leaning back (z > 0) moves it up. Its travel is capped at the ring.
            float range = ringRadius - bubbleRadius;
            float bx = clamp(sideways / FULL_SCALE, -1f, 1f) * range;
            float by = clamp(-forward / FULL_SCALE, -1f, 1f) * range;
            float distance = (float) Math.sqrt(bx * bx + by * by);
            if (distance > range) {
                bx = bx * range / distance;
                by = by * range / distance;
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(level ? Color.GREEN : Color.YELLOW);
            canvas.drawCircle(cx + bx, cy + by, bubbleRadius, paint);
        } catch (Exception e) {
            Log.i("BalanceView", e.toString());
        } finally {
            if (canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}

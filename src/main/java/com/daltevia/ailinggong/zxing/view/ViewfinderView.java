package com.daltevia.ailinggong.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.zxing.camera.CameraManager;

/**
 * 扫码取景框：取景框以外罩一层半透明遮罩，框的四角描边，框内一条上下移动的扫描线。
 * 取景框位置来自 CameraManager；子类可重写 onDraw 画别的样式（如 ui.widget.IdCardViewFinder 的身份证框）。
 */
public class ViewfinderView extends View {

    /** 扫描线移动一次的间隔 */
    private static final long ANIMATION_DELAY = 20L;
    private static final int CORNER_LENGTH_DP = 15;
    private static final int CORNER_WIDTH_DP = 3;
    private static final int LASER_STEP_DP = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int maskColor;
    private final int frameColor = Color.GREEN;
    private final float density;
    private int laserTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        maskColor = context.getResources().getColor(R.color.viewfinder_mask);
    }

    /**
     * The scan frame to draw, in this view's coordinates; the whole view centre when the camera
     * manager has none.
     */
    private Rect getFrame() {
        CameraManager manager = CameraManager.get();
        Rect frame = manager != null ? manager.getFramingRect() : null;
        if (frame == null) {
            int size = Math.min(getWidth(), getHeight()) * 5 / 8;
            int left = (getWidth() - size) / 2;
            int top = (getHeight() - size) / 2;
            frame = new Rect(left, top, left + size, top + size);
        }
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = getFrame();
        drawMask(canvas, frame, maskColor);
        drawCorners(canvas, frame, frameColor);
        // The laser walks down the frame and starts again at the top.
        int step = Math.max(1, (int) (LASER_STEP_DP * density));
        if (laserTop < frame.top || laserTop > frame.bottom - step) {
            laserTop = frame.top;
        } else {
            laserTop += step;
        }
        paint.setColor(frameColor);
        canvas.drawRect(frame.left + step, laserTop, frame.right - step, laserTop + Math.max(2, step / 2f), paint);
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    /**
     * Covers everything outside frame with color.
     */
    private void drawMask(Canvas canvas, Rect frame, int color) {
        int width = getWidth();
        int height = getHeight();
        paint.setColor(color);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
    }

    /**
     * Draws the four corner marks of frame.
     */
    private void drawCorners(Canvas canvas, Rect frame, int color) {
        int length = (int) (CORNER_LENGTH_DP * density);
        int thickness = Math.max(1, (int) (CORNER_WIDTH_DP * density));
        paint.setColor(color);
        canvas.drawRect(frame.left, frame.top, frame.left + length, frame.top + thickness, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thickness, frame.top + length, paint);
        canvas.drawRect(frame.right - length, frame.top, frame.right, frame.top + thickness, paint);
        canvas.drawRect(frame.right - thickness, frame.top, frame.right, frame.top + length, paint);
        canvas.drawRect(frame.left, frame.bottom - thickness, frame.left + length, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - length, frame.left + thickness, frame.bottom, paint);
        canvas.drawRect(frame.right - length, frame.bottom - thickness, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thickness, frame.bottom - length, frame.right, frame.bottom, paint);
    }
}

/*
 * Draws the scan overlay: a mask outside the scan frame, white corner marks and, when a line
 * bitmap is set, a scan line moving down inside the frame. The frame is CameraManager's framing
 * rect, or a centred wide rect when there is none. While the line is shown, each onDraw advances
 * it one step and asks for a redraw of only the frame area 20 ms later, so the animation runs
 * until the bitmap is cleared or recycled.
 */
package com.daltevia.ailinggong.zxing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.zxing.camera.CameraManager;

/**
 * 扫码引导页的取景框：框外半透明遮罩、框的四角；设置了扫描线图片后，扫描线在框内上下移动（开始扫码后才显示）。
 */
public class ViewfinderGuideView extends View {

    private static final long ANIMATION_DELAY = 20L;
    private static final int CORNER_LENGTH_DP = 18;
    private static final int CORNER_WIDTH_DP = 4;
    private static final int LINE_STEP_DP = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int maskColor;
    private final int cornerColor = Color.WHITE;
    private final float density;

    private Bitmap lineBitmap;
    /**
     * -1 means not placed yet; being above any frame top, it makes the next draw start the line at
     * the frame top.
     */
    private int lineTop = -1;

    public ViewfinderGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        maskColor = context.getResources().getColor(R.color.viewfinder_mask);
    }

    /**
     * The moving scan-line picture; null hides the line (guide mode).
     */
    public void setLineBitmap(Bitmap lineBitmap) {
        this.lineBitmap = lineBitmap;
        // A new bitmap starts again from the frame top.
        lineTop = -1;
        invalidate();
    }

    /**
     * Asks for a redraw, e.g. when decoding starts again.
     */
    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = frame();
        int width = getWidth();
        int height = getHeight();

        paint.setColor(maskColor);
        // The four bands cover everything outside the frame: full-width strips above and below,
        // and the left and right sides between them.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        // Sizes go from dp to pixels; at density 3 the arms are 54 px long and 12 px thick.
        // Thickness is kept at least 1 px on low densities.
        int length = (int) (CORNER_LENGTH_DP * density);
        int thickness = Math.max(1, (int) (CORNER_WIDTH_DP * density));
        paint.setColor(cornerColor);
        // Each corner gets one horizontal and one vertical bar that meet at the frame corner.
        canvas.drawRect(frame.left, frame.top, frame.left + length, frame.top + thickness, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thickness, frame.top + length, paint);
        canvas.drawRect(frame.right - length, frame.top, frame.right, frame.top + thickness, paint);
        canvas.drawRect(frame.right - thickness, frame.top, frame.right, frame.top + length, paint);
        canvas.drawRect(frame.left, frame.bottom - thickness, frame.left + length, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - length, frame.left + thickness, frame.bottom, paint);
        canvas.drawRect(frame.right - length, frame.bottom - thickness, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thickness, frame.bottom - length, frame.right, frame.bottom, paint);

        Bitmap line = lineBitmap;
        if (line != null && !line.isRecycled()) {
            int lineHeight = Math.max(1, line.getHeight());
            int step = Math.max(1, (int) (LINE_STEP_DP * density));
            // With frame 400..600, a 20 px line and step 9, the tops run 400, 409, … 580, then
            // 589, which is drawn cut off at 600. The next draw finds 589+20 past the bottom and
            // resets to 400.
            if (lineTop < frame.top || lineTop + lineHeight > frame.bottom) {
                lineTop = frame.top;
            } else {
                lineTop += step;
            }
            Rect dst = new Rect(frame.left, lineTop, frame.right, Math.min(frame.bottom, lineTop + lineHeight));
            canvas.drawBitmap(line, null, dst, null);
            postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
        }
    }

    private Rect frame() {
        CameraManager manager = CameraManager.get();
        Rect frame = manager != null ? manager.getFramingRect() : null;
        if (frame == null) {
            // The fallback uses the same proportions as CameraManager's guide mode. A 1080x1920
            // view gives a 945x472 rect at left 67, top 724.
            int w = getWidth() * 7 / 8;
            int h = w / 2;
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            frame = new Rect(left, top, left + w, top + h);
        }
        return frame;
    }
}

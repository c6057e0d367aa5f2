/*
 * Draws a circular progress ring with the percentage written in its center. A light gray full
 * circle is drawn first, then a colored arc starting at twelve o'clock sweeps progress percent of
 * 360 degrees over it. setProgress and toggleDisabled change state and request a redraw. Disabled
 * mode grays out both the arc and the text.
 */
package com.daltevia.ailinggong.montage.page.videolist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressCircleView extends View {
    private Paint textPaint;
    private Paint progressBgPaint;
    private Paint progressPaint;
    private int progress = 0;

    private static final int TEXT_SIZE = 30;
    private static final int BG_COLOR  = Color.rgb(220, 220, 220);
    private static final int DISABLE_COLOR  = Color.rgb(160, 160, 160);
    private static final int COLOR_PRIMARY  = Color.rgb(3, 111, 226);
    private static final int BOLD_WIDTH  = 10;
    public ProgressCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        textPaint = new Paint();
        textPaint.setTextSize(TEXT_SIZE);
        textPaint.setColor(COLOR_PRIMARY);

        progressBgPaint = new Paint();
        progressBgPaint.setStyle(Paint.Style.STROKE);
        progressBgPaint.setStrokeWidth(BOLD_WIDTH);
        progressBgPaint.setColor(BG_COLOR);
        progressBgPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        // One pixel wider than the background stroke, so the arc fully covers the gray ring
        // beneath it.
        progressPaint.setStrokeWidth(BOLD_WIDTH + 1);
        progressPaint.setColor(COLOR_PRIMARY);
        progressPaint.setAntiAlias(true);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate, unlike invalidate, may be called from a non-UI thread.
        postInvalidate();
    }

    public void toggleDisabled(boolean isDisabled) {
        if (isDisabled) {
            progressPaint.setColor(DISABLE_COLOR);
            textPaint.setColor(DISABLE_COLOR);
        } else {
            progressPaint.setColor(COLOR_PRIMARY);
            textPaint.setColor(COLOR_PRIMARY);
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // The circle must be drawn first, because drawText translates the canvas to the center,
        // which would offset the arc.
        drawCicle(canvas);
        drawText(canvas);
    }

    private void drawText(Canvas canvas) {
        String text = progress + "%";
        canvas.translate(getWidth()/2, getHeight()/ 2);
        // Negative half the text width puts the text's horizontal center on the translated origin.
        float textWidth = -textPaint.measureText(text) / 2;
        // ascent is negative and descent positive, so half the magnitude of their sum moves the
        // baseline down to center the glyphs. For example, ascent -28 and descent 7 give a
        // baseline 10.5 below center.
        float textHeight = Math.abs(textPaint.ascent() + textPaint.descent()) / 2;
        canvas.drawText(text, textWidth,textHeight, textPaint);
    }

    private void drawCicle(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Insets the oval by 5 pixels so the 10-pixel stroke, centered on the path, is not clipped
        // at the view's edges.
        float radius = 5;
        float left = 0 + radius;
        float top = 0 + radius;
        float right = width + 0.0f - radius;
        float buttom = height + 0.0f - radius;
        // The angle is truncated to whole degrees: 25 gives 90 and 33 gives 118. The arc starts at
        // -90, the top, and sweeps clockwise.
        int angle = (int) (progress / 100.0f * 360);

        RectF rectf = new RectF(left, top, right, buttom);
        canvas.drawArc(rectf, 0, 360, false, progressBgPaint);
        canvas.drawArc(rectf, -90, angle, false, progressPaint);
    }
}

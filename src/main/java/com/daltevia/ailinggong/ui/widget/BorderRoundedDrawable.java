/*
 * Draws a bitmap with rounded corners through Universal Image Loader's RoundedDrawable, then
 * strokes a circular border over it.
 */
package com.daltevia.ailinggong.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 支持边界的圆形图片
 */
public class BorderRoundedDrawable extends RoundedBitmapDisplayer.RoundedDrawable {

    /**
     *边的宽度
     */
    private float borderWidth;
    private Paint borderPaint;

    public BorderRoundedDrawable(Bitmap bitmap, int cornerRadius, int margin,float borderWidth,int borderColor) {
        super(bitmap, cornerRadius, margin);
        this.borderWidth=borderWidth;
        borderPaint=new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.drawRoundRect(mRect, cornerRadius, cornerRadius, paint);
        // A stroke extends half its width on each side of the path. With cornerRadius 50 and
        // borderWidth 4, the circle of radius 46 centred at (50, 50) paints a ring from 44 to 48,
        // inside the 50 edge.
        canvas.drawCircle(cornerRadius,cornerRadius, cornerRadius-borderWidth, borderPaint);

    }
}

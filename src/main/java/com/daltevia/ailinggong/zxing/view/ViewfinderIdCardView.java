package com.daltevia.ailinggong.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.daltevia.ailinggong.R;

/**
 * 证件扫描取景框（ScanIDCardActivity）：把证件放进的框以外罩半透明遮罩，框四角描边。
 * 框占预览的横向 20%–80%、纵向 15%–85%，与页面截取识别区域的范围一致。
 */
public class ViewfinderIdCardView extends View {

    private static final int CORNER_LENGTH_DP = 20;
    private static final int CORNER_WIDTH_DP = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int maskColor;
    private final int cornerColor = Color.WHITE;
    private final float density;

    public ViewfinderIdCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        maskColor = context.getResources().getColor(R.color.viewfinder_mask);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        Rect frame = new Rect((int) (width * 0.2f), (int) (height * 0.15f), (int) (width * 0.8f), (int) (height * 0.85f));

        paint.setColor(maskColor);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        int length = (int) (CORNER_LENGTH_DP * density);
        int thickness = Math.max(1, (int) (CORNER_WIDTH_DP * density));
        paint.setColor(cornerColor);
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

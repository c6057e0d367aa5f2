/*
 * Draws a 200dp-wide points bar as three stacked rounded rectangles: a background, a bar for
 * current plus today's points, and a bar for current points. Both fill lengths are shares of
 * userIntegral + userNextLevelIntegral. refreshProgress stores new values and invalidates so draw
 * runs again.
 */
package com.daltevia.ailinggong.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.util.DensityUtil;

public class IntegralProgressView extends View {
    private int userIntegral = 0; // 用户当前的积分  //已经达到
    private int userToDayIntegral = 0; // 用户当天的积分  //用户当天的积分
    private int userNextLevelIntegral = 1000; // 用户距离下一个等级连供战需要的积分  //距离下一个等级连需要达到的积分
    private final float startX = 0f;
    private final float startY = 0f;
    /**
     * Fixed sizes taken from the application context, not from the view's measured size.
     */
    private final float width = DensityUtil.dip2px(SliceApp.CONTEXT, 200);
    private final float height = DensityUtil.dip2px(SliceApp.CONTEXT, 10);


    public IntegralProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshProgress(int userIntegral, int userToDayIntegral, int userNextLevelIntegral) {
        this.userIntegral = userIntegral;
        this.userToDayIntegral = userToDayIntegral;
        this.userNextLevelIntegral = userNextLevelIntegral;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_progress_bg1));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(startX, startY, width, height), 20, 15, paint);

        // For userIntegral 300, today 100 and next 700: 400 / 1000 * 200 = 80dp, which is
        // truncated to int before dip2px.
        float toDaywidth = (float) (((double) (userToDayIntegral + userIntegral)) / (userIntegral + userNextLevelIntegral)) * 200;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_adapter3));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(startX, startY, DensityUtil.dip2px(SliceApp.CONTEXT, (int) toDaywidth), height), 20, 15, paint);

        // With the same numbers this gives 60dp. It is drawn on top, so today's points appear as
        // the 60–80dp segment.
        float progressWidth = (float) (((double) userIntegral) / (userIntegral + userNextLevelIntegral)) * 200;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_progress_bg3));
        paint.setAntiAlias(true);
        canvas.drawText("画圆角矩形:",10,260,paint);
        canvas.drawRoundRect(new RectF(startX, startY, DensityUtil.dip2px(SliceApp.CONTEXT, (int) progressWidth), height), 20, 15, paint);

        // Runs after the custom drawing, so anything the base View draws lands on top of the bars.
        super.draw(canvas);
    }
}

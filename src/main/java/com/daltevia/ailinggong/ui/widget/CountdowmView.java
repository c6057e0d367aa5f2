/*
 * Draws a circular countdown on a SurfaceView from its own thread. A caller passes the holder and
 * screen size to setSurfaceholder, then runs this Runnable. run calls Mydraw once a second, and
 * each call grows a green wedge by 6 degrees and shows one second less. The loop ends when Time
 * reaches 0 or colseThread sets the shared volatile stop flag.
 */
package com.daltevia.ailinggong.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.daltevia.ailinggong.R;

/**
 * 倒计时界面
 *
 */
public class CountdowmView extends SurfaceView implements Runnable {

    public SurfaceHolder surfaceholder;
    private Canvas canvas;
    /**
     * Stop flag that the drawing thread reads and that colseThread or Mydraw sets; volatile so the
     * loop sees the change.
     */
    private volatile boolean isblool = false;
    private float PointX, PointY, right, bottom;
    private Context context;
    /**
     * Seconds left; with the 6-degree step, 60 ticks sweep a full 360 degrees just as this reaches
     * 0.
     */
    public int Time = 60;
    private float sweepAngle = 0;
    private float distance;

    public CountdowmView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 关闭刷新线程
     */
    public synchronized void colseThread() {
        if (!isblool) {
            isblool = true;
        }
    }

    /**
     * Builds a square dial from the screen width, e.g. 1080x1920 gives PointX=216, PointY=640,
     * right=756, bottom=1180, distance=67.5.
     */
    public void setSurfaceholder(SurfaceHolder surfaceholder, float phoneW, float phoneH) {
        this.surfaceholder = surfaceholder;
        PointX = phoneW / 5;
        PointY = (phoneH / 3);
        right = PointX + phoneW / 2;
        bottom = PointY + phoneW / 2;
        distance = (right - PointX) / 8;
    }

    /**
     * 倒计时绘画
     */

    public void Mydraw() {
        // Without a holder nothing is drawn and Time never drops, so the loop runs until
        // colseThread.
        if (surfaceholder != null) {
            try {
                canvas = surfaceholder.lockCanvas();
                Paint paint = new Paint();
                paint.setColor(Color.WHITE);
                paint.setAntiAlias(true); // 消除锯齿
                paint.setFlags(Paint.ANTI_ALIAS_FLAG); // 获取跟清晰的图像采样
                RectF oval = new RectF(PointX, (PointY), right, bottom);
                canvas.drawArc(oval, -90, 360, true, paint);
                paint.setColor(context.getResources().getColor(R.color.color_dialog_green));

                sweepAngle += 6;

                canvas.drawArc(oval, -90, sweepAngle, true, paint);

                // Reuses the oval, shrunk by distance on each side, for the yellow inner disc.
                oval.set(PointX + distance, (PointY + distance), (right - distance), (bottom - distance));

                paint.setColor(context.getResources().getColor(R.color.color_dialog_yellow));
                canvas.drawArc(oval, -90, 360, true, paint);
                paint.setColor(Color.WHITE);
                paint.setTextSize(((right - PointX) / 14));

                canvas.drawText(context.getString(R.string.countdwon), PointX + distance * 2, PointY + 3
                        * distance, paint);

                paint.setColor(context.getResources().getColor(R.color.color_dialog_green));

                paint.setTextSize(((right - PointX) / 3));
                Time--;

                canvas.drawText(Time + "s", PointX + 2 * distance, PointY + 5 * distance, paint);

            } catch (Exception ex) {
                Log.i("", ex.toString());
            } finally {
                if (canvas != null) {
                    surfaceholder.unlockCanvasAndPost(canvas);
                }
            }
        }
        // Stops the run loop after the draw that shows 0s.
        if (Time == 0) {
            isblool = true;
        }
    }

    @Override
    public void run() {
        while (!isblool) {
            Mydraw();
            try {
                // An interrupt only prints its trace, and the loop goes on.
                Thread.sleep(1000);// 设置暂停的时间 毫秒
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}

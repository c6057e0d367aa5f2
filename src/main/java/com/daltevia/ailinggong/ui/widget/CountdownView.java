/*
 * Animates a circular countdown on a SurfaceView from a separate thread. run redraws once a second
 * through Mydraw until the stop flag is set, either by colseThread or when Time reaches 0. Each
 * frame draws a white disc, a green sector that grows by 6 degrees, a yellow inner disc, a label
 * and the remaining seconds. setSurfaceHolder must be called first, because without a holder
 * Mydraw draws nothing and Time never drops.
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

public class CountdownView extends SurfaceView implements Runnable {
    private Context context;                    // 上下文
    /**
     * volatile so the drawing loop sees a stop request made from another thread.
     */
    private volatile boolean isblool = false;            // 绘画线程结束标记
    private Canvas canvas;
    public int Time = 60;                       //初始时间
    public SurfaceHolder surfaceholder;

    private float PointX, PointY, W, H, distance;       //圆的起点坐标   圆的大小   距离
    private float ac = 0;                                //画圆的角度

    public CountdownView(Context context) {
        super(context);
        this.context = context;
    }

    public synchronized void colseThread() {
        if (!isblool) {
            isblool = true;
        }
    }

    /**
     * Both width and height of the oval come from W/2, so it is square. For W=1000 and H=1500 the
     * bounds are (200, 500, 700, 1000) and distance is 62.5.
     */
    public void setSurfaceHolder(SurfaceHolder surfaceholder, float W, float H) {
        this.surfaceholder = surfaceholder;
        this.PointX = W / 5;
        this.PointY = H / 3;
        this.W = PointX + W / 2;
        this.H = PointY + W / 2;
        distance = (this.W - this.PointX) / 8;       //获得元素和边框之前的距离
    }


    public void Mydraw() {
        if (surfaceholder != null) {
            try {
                canvas = surfaceholder.lockCanvas();                 //锁定画布
                Paint p = new Paint();                              //创建画笔
                p.setColor(Color.WHITE);
                p.setAntiAlias(true);
                p.setFlags(Paint.ANTI_ALIAS_FLAG);                  //抗锯齿
                int count = 60;
                RectF oval = new RectF(PointX, PointY, W, H);
                canvas.drawArc(oval, -90f, 360f, true, p);        //画背景

                p.setColor(context.getResources().getColor(R.color.color_dialog_green));      //画进度条
                // count is 60, so the sector grows 6 degrees per frame and fills 360 after 60
                // frames; ac is never reset.
                ac = ac + 360.0f / count;
                canvas.drawArc(oval, -90f, ac, true, p);

                oval.set(PointX + distance, PointY + distance, W - distance, H - distance);         //画内圈
                p.setColor(context.getResources().getColor(R.color.color_dialog_yellow));
                canvas.drawArc(oval, -90f, 360f, true, p);
                p.setColor(Color.WHITE);                            //设置画笔颜色
                p.setTextSize((W - PointX) / 14);                              //设置字体大小
                canvas.drawText(context.getString(R.string.countdwon), PointX + distance * 2, PointY + distance * 3, p);      //画文字
                p.setColor(context.getResources().getColor(R.color.color_dialog_green));      //设置画笔的颜色
                p.setTextSize((W - PointX) / 3);                              //设置字体大小
                // Decremented before drawing, so the first frame shows 59s and the loop stops
                // after the frame that shows 0s.
                Time -= 1;
                canvas.drawText(Time + "s", PointX + distance * 2, PointY + distance * 5, p);  //画文字

            } catch (Exception e) {
                Log.i("",e.toString());
            }finally {
                // Posts only when lockCanvas returned a canvas.
                if (canvas != null) {
                    surfaceholder.unlockCanvasAndPost(canvas);
                }
            }
        }
        if (Time == 0) {
            isblool = true;
        }
    }

    @Override
    public void run() {
        while (!isblool) {
            Mydraw();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}

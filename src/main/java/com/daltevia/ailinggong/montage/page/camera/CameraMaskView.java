/*
 * Draws a grid of translucent grey lines that splits the view into thirds both ways: two lines at
 * one and two thirds of the width, and two at one and two thirds of the height.
 */
package com.daltevia.ailinggong.montage.page.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CameraMaskView extends View {

    private static final int HORIZON_LINE_NUM = 2;

    private static final int VERTICAL_LINE_NUM = 2;

    private Paint paint;

    private static final int LINE_WIDTH = 3;

    public CameraMaskView(Context context) {
        super(context);
    }

    public CameraMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        preparePaint();
        drawHorizonLine(canvas);
        drawVerticalLine(canvas);
        super.onDraw(canvas);
    }

    /**
     * A new Paint is built on each draw; an alpha of 100 out of 255 makes the 3-pixel stroked
     * lines partly transparent.
     */
    private void preparePaint(){
        paint = new Paint();
        paint.setColor( Color.argb(100,200,200,200) );
        paint.setStrokeWidth(LINE_WIDTH);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Draws the vertical lines at x = width/3 and 2·width/3 using integer division; a width of
     * 1000 gives x = 333 and 666.
     */
    private void drawHorizonLine(Canvas canvas){
        int height = this.getHeight();
        int width = this.getWidth()/(HORIZON_LINE_NUM+1);
        for(int i =1;i<= HORIZON_LINE_NUM;i++){
            canvas.drawLine( width * i,0,width * i,height,paint );
        }

    }

    /**
     * Draws the horizontal lines at y = height/3 and 2·height/3, rounded down the same way.
     */
    private void drawVerticalLine(Canvas canvas){
        int width = this.getWidth();
        int height = this.getHeight()/(VERTICAL_LINE_NUM+1);
        for(int i =1;i<= VERTICAL_LINE_NUM;i++){
            canvas.drawLine( 0,height * i,width,height * i,paint );
        }
    }

}

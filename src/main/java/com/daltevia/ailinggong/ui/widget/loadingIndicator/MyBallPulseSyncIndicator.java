/*
 * Draws three circles side by side and moves each one up and down on its own endlessly repeating
 * animator, with staggered start delays. The animators write each ball's vertical offset into
 * scaleFloats and request a redraw, and draw reads those offsets.
 */
package com.daltevia.ailinggong.ui.widget.loadingIndicator;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.nineoldandroids.animation.ValueAnimator;
import com.wang.avi.indicator.BaseIndicatorController;

class MyBallPulseSyncIndicator extends BaseIndicatorController {

    //translate y of each ball
    float scaleFloats[] = new float[]{75,75,75};


    @Override
    public void draw(Canvas canvas, Paint paint) {
        float CIRCLE_SPACE = 10;
        float RADIUS = 20;
        // With radius 20 and spacing 10 the centres are 50 apart, and the middle one sits at half
        // the width: a width of 200 gives centres at 50, 100 and 150.
        float startX = getWidth()/2 - (2*RADIUS+CIRCLE_SPACE);
        for (int i = 0; i < 3; i++) {
            canvas.save();
            float translateX = startX+2*RADIUS *i + CIRCLE_SPACE *i;
            canvas.translate(translateX, scaleFloats[i]);
            canvas.drawCircle(0, 0,RADIUS , paint);
            canvas.restore();
        }
    }


    @Override
    public void createAnimation() {
        float CIRCLE_SPACE = 10;
        // This radius comes from the width and only sets the jump height, while draw keeps a fixed
        // radius of 20. A width of 200 gives 30, so with a height of 100 a ball moves from 50 up
        // to -10 and back.
        float RADIUS = (getWidth() - CIRCLE_SPACE *2)/6 ;
        int[] delays = new int[]{70, 140, 210};

        for (int i = 0; i < 3; i++) {
            final int index = i;

            ValueAnimator scaleAnim = ValueAnimator.ofFloat(getHeight()/2,getHeight()/2-2 * RADIUS, getHeight()/2);
            scaleAnim.setDuration(600);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scaleFloats[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            scaleAnim.start();

        }
    }

}

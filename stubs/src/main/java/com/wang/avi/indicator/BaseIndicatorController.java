/* Stand-in for AVLoadingIndicatorView 1.x's BaseIndicatorController (not served by any registry): the
 * base of a loading-indicator drawing; it draws on and measures by the target view it is given. */
package com.wang.avi.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public abstract class BaseIndicatorController {

    private View mTarget;

    public void setTarget(View target) {
        mTarget = target;
    }

    public int getWidth() {
        return mTarget == null ? 0 : mTarget.getWidth();
    }

    public int getHeight() {
        return mTarget == null ? 0 : mTarget.getHeight();
    }

    /** Asks the target view to redraw; safe from any thread. */
    public void postInvalidate() {
        if (mTarget != null) {
            mTarget.postInvalidate();
        }
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract void createAnimation();
}

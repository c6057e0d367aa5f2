/*
 * Draws a translucent filled polygon over the view, green when the last update was qualified and
 * red otherwise. Callers pass a list of points to update(), which records them and posts the view
 * itself as a Runnable to a background HandlerThread. There run() builds a closed Path from the
 * latest points, swaps it into the volatile field and calls postInvalidate(), so onDraw fills it
 * on the UI thread. The thread starts in init, is quit on detach and is started again on the next
 * attach.
 */
package com.daltevia.ailinggong.montage.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;
import java.util.logging.Logger;

public class CameraGuideView extends View implements Runnable {
    private static final int COLOR_GREEN = Color.parseColor("#5039BF45");
    private static final int COLOR_RED = Color.parseColor("#50EA2E2E");

    private final Logger logger = Logger.getLogger("CameraGuideView");

    private Paint mFillPaint;
    private volatile Path mPath;
    private volatile List<PointF> mMarks;

    private HandlerThread mDrawThread;
    private Handler mDrawHandler;

    public CameraGuideView(Context context) {
        super(context);
        init();
    }

    public CameraGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CameraGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mFillPaint = new Paint();
        mFillPaint.setStyle(Paint.Style.FILL);

        mPath = new Path();

        mDrawThread = new HandlerThread("CameraGuideView");
        mDrawThread.start();

        mDrawHandler = new Handler(mDrawThread.getLooper());
    }

    /**
     * Returns with nothing changed while the view is not visible, so points sent then are dropped.
     * The paint colour changes at once, but the path is rebuilt later on the draw thread.
     */
    public void update(boolean qualified, List<PointF> marks) {
        if (getVisibility() != View.VISIBLE) {
            return;
        }

        mFillPaint.setColor(qualified ? COLOR_GREEN : COLOR_RED);
        mMarks = marks;

        if (mDrawHandler != null) {
            mDrawHandler.post(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mPath.isEmpty()) {
            canvas.drawPath(mPath, mFillPaint);
        }
    }

    @Override
    public void run() {
        // Reads the volatile field once, so the path is built from one list even if update()
        // replaces it meanwhile. A null or empty list gives an empty path, which onDraw skips,
        // clearing the overlay.
        List<PointF> marks = mMarks;
        Path path = new Path();
        if (marks != null && marks.size() > 0) {
            path.moveTo(marks.get(0).x, marks.get(0).y);
            for (int i = 1; i < marks.size(); i++) {
                path.lineTo(marks.get(i).x, marks.get(i).y);
            }
            // Closing joins the last point back to the first so the fill covers the whole polygon.
            path.close();
        }
        mPath = path;
        postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The thread is null only after a detach; on the first attach the thread started in init
        // is kept.
        if (mDrawThread == null) {
            mDrawThread = new HandlerThread("CameraGuideView");
            mDrawThread.start();
            mDrawHandler = new Handler(mDrawThread.getLooper());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // quitSafely lets messages already due run before the looper stops; later posts are not
        // delivered.
        if (!mDrawThread.quitSafely()) {
            logger.severe("mDrawThread did not quit safely");
        }
        // After this point, update() sees a null handler and stops posting until reattached.
        mDrawThread = null;
        mDrawHandler.removeCallbacksAndMessages(null);
        mDrawHandler = null;
    }
}

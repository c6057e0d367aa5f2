/* Stand-in for the Baidu Map SDK's MapView (not served by any registry): a plain FrameLayout with no map tiles; it
 * draws its BaiduMap's lines, markers and location dot on a blank background, pins mapMode children to their
 * coordinates, reports taps and pans by drag. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

    private static final int BACKGROUND_COLOUR = 0xFFF5F3F0;
    private static final int LOCATION_COLOUR = 0xFF3385FF;

    private final BaiduMap map;
    private final GestureDetector gestures;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean dragging;
    private boolean zoomControlsShown = true;
    private boolean scaleControlShown = true;
    private String customStylePath;
    private boolean customStyleEnabled;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
        setWillNotDraw(false);
        setClickable(true);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                map.onTap(Math.round(e.getX()), Math.round(e.getY()));
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!map.getUiSettings().isScrollGesturesEnabled()) {
                    return false;
                }
                map.panBy(distanceX, distanceY, !dragging);
                dragging = true;
                return true;
            }
        });
    }

    public final BaiduMap getMap() {
        return map;
    }

    /** Lifecycle hook; nothing to resume without a map engine. */
    public final void onResume() {
    }

    /** Lifecycle hook; nothing to pause without a map engine. */
    public final void onPause() {
    }

    /** Lifecycle hook; no map engine to release. */
    public final void onDestroy() {
    }

    /** Kept only: the stand-in shows no zoom buttons. */
    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    /** Kept only: the stand-in shows no scale bar. */
    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    /** Kept only: there are no tiles to style. */
    public void setMapCustomStylePath(String path) {
        customStylePath = path;
    }

    /** Kept only: there are no tiles to style. */
    public void setMapCustomStyleEnable(boolean enable) {
        customStyleEnabled = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
            dragging = false;
            map.endGesture();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Projection projection = map.getProjection();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE || !(child.getLayoutParams() instanceof MapViewLayoutParams)) {
                continue;
            }
            LatLng position = ((MapViewLayoutParams) child.getLayoutParams()).position;
            if (position == null) {
                continue;
            }
            Point p = projection.toScreenLocation(position);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            child.layout(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(BACKGROUND_COLOUR);
        Projection projection = map.getProjection();
        for (Overlay overlay : map.overlaysInDrawOrder()) {
            overlay.draw(canvas, projection);
        }
        MyLocationData data = map.getMyLocationData();
        if (map.isMyLocationEnabled() && data != null) {
            Point p = projection.toScreenLocation(new LatLng(data.latitude, data.longitude));
            Bitmap icon = map.getMyLocationIcon();
            if (icon != null && !icon.isRecycled()) {
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight() / 2f, null);
            } else {
                dotPaint.setColor(LOCATION_COLOUR);
                canvas.drawCircle(p.x, p.y, 12f, dotPaint);
            }
        }
    }

    /** Called by BaiduMap after the centre or zoom changed: re-place pinned children and redraw. */
    void onStatusChanged() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            requestLayout();
            invalidate();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                    invalidate();
                }
            });
        }
    }
}

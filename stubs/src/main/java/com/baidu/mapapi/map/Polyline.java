/* Stand-in for the Baidu Map SDK's Polyline overlay (not served by any registry): a line through points, drawn by
 * MapView as a plain (optionally dashed) stroke. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

final class Polyline extends Overlay {

    private final List<LatLng> points;
    private final int width;
    private final boolean dotted;

    Polyline(PolylineOptions options) {
        super(options.zIndex);
        this.points = options.points;
        this.width = options.width;
        this.dotted = options.dottedLine;
    }

    @Override
    void draw(Canvas canvas, Projection projection) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        // Every line is drawn in this one fixed colour, while the SDK's PolylineOptions lets the
        // caller pick it with color(int).
        paint.setColor(0xFF3385FF);
        if (dotted) {
            paint.setPathEffect(new DashPathEffect(new float[] {width * 2f, width * 2f}, 0));
        }
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = projection.toScreenLocation(points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        canvas.drawPath(path, paint);
    }
}

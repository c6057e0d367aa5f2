/* Stand-in for the Baidu Map SDK's Marker (not served by any registry): a marker on a BaiduMap with its position,
 * title and image, drawn by MapView; can be removed or brought to the top. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Marker extends Overlay {

    private final LatLng position;
    private final String title;
    private final float anchorX;
    private final float anchorY;
    private final BitmapDescriptor icon;
    private final List<BitmapDescriptor> icons;
    /** Image taken when added, so the descriptor may be recycled afterwards. */
    private Bitmap image;

    Marker(MarkerOptions options) {
        super(options.zIndex);
        this.position = options.position;
        this.title = options.title;
        this.anchorX = options.anchorX;
        this.anchorY = options.anchorY;
        this.icon = options.icon;
        this.icons = options.icons;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** Draws this marker above all others. */
    public void setToTop() {
        BaiduMap m = map;
        if (m != null) {
            m.bringToTop(this);
        }
    }

    @Override
    void attach(BaiduMap map, Context context) {
        super.attach(map, context);
        BitmapDescriptor first = icon;
        if (first == null && icons != null && !icons.isEmpty()) {
            first = icons.get(0);
        }
        image = first != null ? first.getBitmap(context) : null;
    }

    /** Screen bounds of the image, or null if the marker has no image. */
    Rect bounds(Projection projection) {
        Bitmap bitmap = image;
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Point p = projection.toScreenLocation(position);
        int left = Math.round(p.x - anchorX * bitmap.getWidth());
        int top = Math.round(p.y - anchorY * bitmap.getHeight());
        return new Rect(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
    }

    @Override
    void draw(Canvas canvas, Projection projection) {
        Rect r = bounds(projection);
        if (r != null) {
            canvas.drawBitmap(image, r.left, r.top, null);
        }
    }
}

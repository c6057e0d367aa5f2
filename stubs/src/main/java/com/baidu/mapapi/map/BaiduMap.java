/* Stand-in for the Baidu Map SDK's BaiduMap (not served by any registry): the state behind a MapView - overlays,
 * map status (centre/zoom), location dot and listeners; status changes are reported to the status listener on the
 * main thread. No tiles, no base-map POIs. */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {

    /** Status-change reason: the user's gesture. */
    private static final int REASON_GESTURE = 1;
    /** Status-change reason: a status set by the app. */
    private static final int REASON_DEVELOPER_ANIMATION = 3;
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 21f;
    /** Where the map starts until the app sets a status: central Beijing at city zoom. */
    private static final MapStatus INITIAL_STATUS = new MapStatus(new LatLng(39.915, 116.404), 12f);

    /** Called when the map is tapped away from any marker. */
    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    /** Called when a marker is tapped. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Called when the map's centre or zoom changes. */
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private volatile MapStatus status = INITIAL_STATUS;
    private long topCounter;

    private volatile boolean myLocationEnabled;
    private volatile MyLocationData myLocationData;
    private volatile MyLocationConfiguration myLocationConfiguration;
    private volatile android.graphics.Bitmap myLocationIcon;

    private volatile OnMapClickListener mapClickListener;
    private volatile OnMarkerClickListener markerClickListener;
    private volatile OnMapStatusChangeListener statusChangeListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    /** Adds a marker or line; may be called from any thread. Returns the new overlay (a Marker for MarkerOptions). */
    public final Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay();
        overlay.attach(this, view.getContext());
        synchronized (overlays) {
            overlays.add(overlay);
        }
        view.postInvalidate();
        return overlay;
    }

    public final void setMapStatus(MapStatusUpdate update) {
        changeStatus(update, REASON_DEVELOPER_ANIMATION);
    }

    /** Same as setMapStatus: the stand-in map moves without animation. */
    public final void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update, REASON_DEVELOPER_ANIMATION);
    }

    /** Projection of the current status onto the map view's current size. */
    public final Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.postInvalidate();
    }

    public final void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.postInvalidate();
    }

    /** Sets how the location dot is shown (the SDK's own spelling of the name). */
    public final void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        myLocationIcon = configuration != null && configuration.customMarker != null
                ? configuration.customMarker.getBitmap(view.getContext()) : null;
        view.postInvalidate();
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    // ---- used by the overlays and MapView ----

    MapStatus currentStatus() {
        return status;
    }

    void removeOverlay(Overlay overlay) {
        synchronized (overlays) {
            overlays.remove(overlay);
        }
        overlay.map = null;
        view.postInvalidate();
    }

    void bringToTop(Overlay overlay) {
        synchronized (overlays) {
            overlay.topOrder = ++topCounter;
        }
        view.postInvalidate();
    }

    /** Overlays in draw order: by z-index, those brought to the top last, otherwise in order added. */
    List<Overlay> overlaysInDrawOrder() {
        List<Overlay> copy;
        synchronized (overlays) {
            copy = new ArrayList<>(overlays);
        }
        Collections.sort(copy, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                int byTop = Long.compare(a.topOrder, b.topOrder);
                return byTop != 0 ? byTop : Integer.compare(a.zIndex, b.zIndex);
            }
        });
        return copy;
    }

    boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    MyLocationData getMyLocationData() {
        return myLocationData;
    }

    android.graphics.Bitmap getMyLocationIcon() {
        return myLocationIcon;
    }

    /** A tap at view pixels (x, y): the topmost marker under it gets the marker listener, else the map listener. */
    void onTap(int x, int y) {
        Projection projection = getProjection();
        List<Overlay> ordered = overlaysInDrawOrder();
        OnMarkerClickListener markerListener = markerClickListener;
        if (markerListener != null) {
            for (int i = ordered.size() - 1; i >= 0; i--) {
                Overlay overlay = ordered.get(i);
                if (overlay instanceof Marker) {
                    Rect bounds = ((Marker) overlay).bounds(projection);
                    if (bounds != null && bounds.contains(x, y)) {
                        markerListener.onMarkerClick((Marker) overlay);
                        return;
                    }
                }
            }
        }
        OnMapClickListener mapListener = mapClickListener;
        if (mapListener != null) {
            mapListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }

    /** Moves the centre by a drag of (dx, dy) pixels; reports start/change now, finish on {@link #endGesture}. */
    void panBy(float dx, float dy, boolean first) {
        MapStatus old = status;
        Projection projection = getProjection();
        LatLng centre = projection.fromScreenLocation(
                new Point(Math.round(view.getWidth() / 2f + dx), Math.round(view.getHeight() / 2f + dy)));
        MapStatus moved = new MapStatus(centre, old.zoom);
        status = moved;
        view.onStatusChanged();
        OnMapStatusChangeListener listener = statusChangeListener;
        if (listener != null) {
            if (first) {
                listener.onMapStatusChangeStart(old);
                listener.onMapStatusChangeStart(old, REASON_GESTURE);
            }
            listener.onMapStatusChange(moved);
        }
    }

    void endGesture() {
        OnMapStatusChangeListener listener = statusChangeListener;
        if (listener != null) {
            listener.onMapStatusChangeFinish(status);
        }
    }

    private void changeStatus(MapStatusUpdate update, final int reason) {
        if (update == null) {
            return;
        }
        final MapStatus old = status;
        MapStatus next = update.applyTo(old);
        final MapStatus clamped = new MapStatus(next.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom)));
        status = clamped;
        view.onStatusChanged();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener listener = statusChangeListener;
                if (listener != null) {
                    listener.onMapStatusChangeStart(old);
                    listener.onMapStatusChangeStart(old, reason);
                    listener.onMapStatusChange(clamped);
                    listener.onMapStatusChangeFinish(clamped);
                }
            }
        });
    }
}

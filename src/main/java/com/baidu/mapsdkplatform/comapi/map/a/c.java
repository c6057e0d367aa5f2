/*
 * Attaches one trace layer to either a surface-backed or a texture-backed map view, and turns each
 * trace overlay's options into drawing settings for that layer. Callers run a() first: it creates
 * the shared callback f and registers handler e for message codes 65302 and 65303. a(TraceOptions)
 * then gives f to each overlay and hands the work to i.b(). c(TraceOverlay) feeds the overlay's
 * animation settings, converted points, color and width into the layer. c() undoes the
 * registration and the attachment and sets the flag that d() returns.
 */
package com.baidu.mapsdkplatform.comapi.map.a;

import android.os.Looper;
import android.os.Message;

import com.baidu.mapapi.map.track.TraceAnimationListener;
import com.baidu.mapapi.map.track.TraceOptions;
import com.baidu.mapapi.map.track.TraceOverlay;
import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapSurfaceView;
import com.baidu.platform.comapi.map.MapTextureView;
import com.baidu.platform.comapi.map.af;
import com.baidu.platform.comapi.map.ao;
import com.baidu.platform.comapi.map.aq;
import com.baidu.platform.comapi.util.h;
import com.baidu.platform.comapi.util.i;
import com.baidu.platform.comjni.engine.MessageProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the layer that draws trace overlays and relays trace animation events.
 */
public class c {

    // 1 = surface view, 2 = texture view
    private int c_3 = 1;
    /**
     * Created and attached to the view by either constructor; it stays null when the constructor
     * received null, which is why the later methods check it before use.
     */
    com.baidu.mapsdkplatform.comapi.map.a.a a;
    private MapSurfaceView g;
    private MapTextureView h;
    /**
     * Set through a(TraceAnimationListener); every callback in the handler checks it for null
     * first, so events arriving while it is unset are dropped.
     */
    private TraceAnimationListener d;
    /**
     * Single handler instance: c() unregisters this same object, so replacing it after a() would
     * leave the first one registered.
     */
    private a e = new a();
    private b f;
    /**
     * Set once by c() and never cleared; volatile so that a read through d() on another thread
     * sees the write.
     */
    private volatile boolean i_2 = false;

    com.baidu.mapsdkplatform.comapi.map.d b;

    public c(MapSurfaceView surfaceView) {
        // A null view leaves every field at its default, so a, g, h and b stay null and c_3 stays
        // 1.
        if (surfaceView == null) {
            return;
        }
        a = new com.baidu.mapsdkplatform.comapi.map.a.a();
        this.g = surfaceView;
        b = surfaceView.getBaseMap();
        // The layer is added before it is shown; c() later removes it from this same view, chosen
        // by c_3.
        surfaceView.addOverlay(a);
        a.SetOverlayShow(true);
        c_3 = 1;
    }

    public c(MapTextureView mapTextureView) {
        if (mapTextureView == null) {
            return;
        }
        a = new com.baidu.mapsdkplatform.comapi.map.a.a();
        this.h = mapTextureView;
        b = mapTextureView.getBaseMap();
        mapTextureView.addOverlay(a);
        a.SetOverlayShow(true);
        c_3 = 2;
    }

    /**
     * Must run before a(TraceOptions), because that method copies f into each overlay; registering
     * e here is what lets progress and position messages reach the listener.
     */
    public void a() {
        f = new d(this);
        MessageProxy.registerMessageHandler(65302, e);
        MessageProxy.registerMessageHandler(65303, e);
    }


    /**
     * Returns the overlay object held by the options; null options schedule nothing and return
     * null.
     */
    public TraceOverlay a(TraceOptions options) {
        if (options == null) {
            return null;
        }
        TraceOverlay traceOverlay = options.getOverlay();
        traceOverlay.mListener = f;
        i.b().execute(new e(this, traceOverlay));
        return traceOverlay;
    }

    /**
     * Clears the layer, then calls a.a(); does nothing when the constructor got a null view.
     */
    public void b() {
        if (a == null) {
            return;
        }
        a.clear();
        a.a();
    }

    private boolean a(TraceOverlay traceOverlay) {

        if (traceOverlay != null && this.a!=null) {
            c();
        }
        return false;
    }


    /**
     * The layer is cleared before the new f task is passed on, so earlier content is removed
     * first.
     */
    final void b(TraceOverlay overlay) {
        if (overlay == null || this.a == null) {
            return;
        }
        a.clear();
        i.b().execute(new f(this,overlay));
    }

    final void c(TraceOverlay overlay) {
        if (a == null || overlay == null) {
            return;
        }

        // Animation settings go to the layer before the geometry options built below.
        boolean animate = overlay.isAnimate();
        a.a(animate,overlay.getAnimationTime(), overlay.getAnimationDuration(),overlay.getAnimationType());
        af options = new af(
                new ao().a(-15794282).
                        b(14));
        // Points are converted in order; a null point list passes null here.
        options.a(d(overlay));
        options.a(new aq().d(1032).a(overlay.getColor()).b(overlay.getWidth()));
        // Copies the overlay's track-move setting into the options' c field before the options are
        // handed to the layer.
        options.c = overlay.isTrackMove();
        a.a(options);

    }

    /**
     * Converts each LatLng with CoordUtil.ll2mc in order, so n points give n GeoPoints. An empty
     * list gives an empty result, and a null overlay or point list gives null.
     */
    private List<GeoPoint> d(TraceOverlay overlay) {
        if(overlay==null || overlay.getPoints() == null) {
            return null;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        List<GeoPoint> geoPoints = new ArrayList<>();

        for (LatLng latLng :
                overlay.getPoints()) {
            geoPoints.add(CoordUtil.ll2mc(latLng));
            builder.include(latLng);
        }
        return geoPoints;

    }

    /**
     * Unregisters the same two codes that a() registered, detaches the layer and drops the
     * listener, so no later message reaches the old listener.
     */
    public void c() {
        MessageProxy.unRegisterMessageHandler(65302, e);
        MessageProxy.unRegisterMessageHandler(65303, e);
        // With c_3 = 1 only g is used, and with c_3 = 2 only h, matching the constructor that ran.
        if (c_3 == 1 && g != null) {
            g.removeOverlay(a);
        } else if (c_3 == 2 && h != null) {
            h.removeOverlay(a);
        }

        if (d != null) {
            d = null;
        }

        i_2 = true;
    }

    /**
     * True once c() has run; nothing resets it.
     */
    public boolean d() {
        return i_2;
    }


    public void a(TraceAnimationListener animationListener) {
        this.d = animationListener;

    }

    /**
     * Passes the main looper to h's constructor; a(Message) below sorts messages by their what
     * code.
     */
    private class a extends h {

        a() {
            super(Looper.getMainLooper());
        }

        @Override
        public void a(Message msg) {
            // 65302: arg1 is the animation progress (0-1000), arg2 == 1 marks the end
            if (msg.what == 65302) {
                // Worked example: arg1 = 500 gives 50 and 1000 gives 100. Integer division turns
                // 999 into 99, and values of 0 or above 1000 send no update.
                if (msg.arg1 > 0 && msg.arg1 <= 1000 && c.this.d != null) {
                    c.this.d.onTraceAnimationUpdate(msg.arg1 / 10);
                }

                // Checked apart from the range test, so one message can carry both a final
                // progress value and the finish flag.
                if (msg.arg2 == 1 && c.this.d != null) {
                    c.this.d.onTraceAnimationFinish();
                }

            } else if (msg.what == 65303) {
                // 65303: current position, coordinates scaled by 100
                if (c.this.d != null) {
                    // Example: arg2 = 1234567 and arg1 = 456789 become 12345.67 and 4567.89, with
                    // arg2 as the first GeoPoint argument; mc2ll then turns the point into a
                    // LatLng.
                    LatLng latLng = CoordUtil.mc2ll(new GeoPoint(msg.arg2 / 100F, msg.arg1 / 100F));
                    c.this.d.onTraceUpdatePosition(latLng);
                }
            }
        }
    }
}

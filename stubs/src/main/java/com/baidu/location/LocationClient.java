/* Stand-in for the Baidu Location SDK's LocationClient (not served by any registry): reports the device's position
 * from Android's LocationManager (last known fix, then updates while started) to its listeners on the main thread;
 * no coordinate conversion, no address lookup; no permission or no provider gives an error BDLocation. */
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * start, stop and requestLocation do their work on the main thread. startLocating checks
 * permission and usable providers, then posts the last known fix if there is one. Otherwise it
 * arms a timeout that reports TypeCriteriaException. It then registers Android updates, except
 * when a one-shot request has already been answered by the last known fix. Below a 1000 ms scan
 * span, the first fix ends the request and removes the updates; longer spans keep updates at that
 * interval. Posted results are dropped if the client has stopped by the time they run.
 */
public class LocationClient {

    /** How long a start or requestLocation waits for a first fix before reporting TypeCriteriaException. */
    private static final long FIX_TIMEOUT_MS = 15_000L;
    /** Smallest scan span that counts as periodic reporting. */
    private static final int MIN_SCAN_SPAN_MS = 1000;

    private static volatile boolean privacyAgreed;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Object> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;
    /** True while a single fix is awaited (one-shot start or requestLocation). */
    private boolean awaitingFix;
    private boolean updatesRegistered;

    private final LocationListener androidListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onAndroidFix(location);
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable fixTimeout = new Runnable() {
        @Override
        public void run() {
            if (started && awaitingFix) {
                awaitingFix = false;
                if (!isPeriodic()) {
                    removeUpdates();
                }
                dispatch(new BDLocation(BDLocation.TypeCriteriaException));
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Records the user's consent to the location privacy terms (recorded only). */
    public static void setAgreePrivacy(boolean agree) {
        // Nothing reads this flag, so locating works whether or not consent was given, whereas the
        // Baidu SDK needs consent before it will locate.
        privacyAgreed = agree;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
        if (started) {
            // Re-register with the new mode and span.
            removeUpdates();
            startLocating();
        }
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        addListener(listener);
    }

    public void registerLocationListener(BDLocationListener listener) {
        addListener(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /** Starts locating: a first result is posted at once (last known fix or an error), then updates follow. */
    public void start() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    return;
                }
                started = true;
                startLocating();
            }
        });
    }

    public void stop() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                started = false;
                awaitingFix = false;
                mainHandler.removeCallbacks(fixTimeout);
                removeUpdates();
            }
        });
    }

    public boolean isStarted() {
        return started;
    }

    /** Asks for one more result while started. */
    public void requestLocation() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    startLocating();
                }
            }
        });
    }

    private void addListener(Object listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private boolean isPeriodic() {
        return option.scanSpan >= MIN_SCAN_SPAN_MS;
    }

    private boolean gpsAllowed() {
        return option.openGps && option.locationMode == LocationClientOption.LocationMode.Hight_Accuracy;
    }

    private boolean hasPermission() {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Enabled providers this client may use, best first. */
    private List<String> usableProviders(LocationManager manager) {
        List<String> result = new ArrayList<>();
        if (gpsAllowed() && isEnabled(manager, LocationManager.GPS_PROVIDER)) {
            result.add(LocationManager.GPS_PROVIDER);
        }
        if (isEnabled(manager, LocationManager.NETWORK_PROVIDER)) {
            result.add(LocationManager.NETWORK_PROVIDER);
        }
        return result;
    }

    private static boolean isEnabled(LocationManager manager, String provider) {
        try {
            return manager.isProviderEnabled(provider);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Posts the current fix (or the reason there is none) and registers for updates if needed. */
    private void startLocating() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!hasPermission()) {
            dispatch(new BDLocation(BDLocation.TypeServerError));
            return;
        }
        List<String> providers = manager != null ? usableProviders(manager) : new ArrayList<String>();
        if (providers.isEmpty()) {
            dispatch(new BDLocation(BDLocation.TypeCriteriaException));
            return;
        }
        Location last = null;
        try {
            for (String provider : providers) {
                last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    break;
                }
            }
        } catch (SecurityException e) {
            dispatch(new BDLocation(BDLocation.TypeServerError));
            return;
        }
        if (last != null) {
            dispatch(toBDLocation(last));
            if (!isPeriodic()) {
                return;
            }
        } else {
            awaitingFix = true;
            mainHandler.removeCallbacks(fixTimeout);
            mainHandler.postDelayed(fixTimeout, FIX_TIMEOUT_MS);
        }
        registerUpdates(manager, providers);
    }

    private void registerUpdates(LocationManager manager, List<String> providers) {
        if (updatesRegistered) {
            return;
        }
        long minTime = isPeriodic() ? option.scanSpan : 0L;
        try {
            for (String provider : providers) {
                manager.requestLocationUpdates(provider, minTime, 0f, androidListener, Looper.getMainLooper());
            }
            updatesRegistered = true;
        } catch (SecurityException e) {
            awaitingFix = false;
            mainHandler.removeCallbacks(fixTimeout);
            removeUpdates();
            dispatch(new BDLocation(BDLocation.TypeServerError));
        }
    }

    private void removeUpdates() {
        if (!updatesRegistered) {
            return;
        }
        updatesRegistered = false;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(androidListener);
        }
    }

    private void onAndroidFix(Location location) {
        if (!started || location == null) {
            return;
        }
        boolean wasAwaiting = awaitingFix;
        awaitingFix = false;
        mainHandler.removeCallbacks(fixTimeout);
        if (!isPeriodic()) {
            removeUpdates();
            if (!wasAwaiting) {
                return;
            }
        }
        deliver(toBDLocation(location));
    }

    private static BDLocation toBDLocation(Location location) {
        boolean gps = LocationManager.GPS_PROVIDER.equals(location.getProvider());
        BDLocation result = new BDLocation(gps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        result.latitude = location.getLatitude();
        result.longitude = location.getLongitude();
        if (location.hasAccuracy()) {
            result.radius = location.getAccuracy();
        }
        if (location.hasBearing()) {
            result.direction = location.getBearing();
        }
        return result;
    }

    /** Posts a result to the listeners on the main thread, as the app expects. */
    private void dispatch(final BDLocation location) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A client stopped in the meantime reports nothing more.
                if (started) {
                    deliver(location);
                }
            }
        });
    }

    private void deliver(BDLocation location) {
        // Listeners often unregister themselves from inside the callback; the copy-on-write list allows that.
        for (Object listener : listeners) {
            if (listener instanceof BDAbstractLocationListener) {
                ((BDAbstractLocationListener) listener).onReceiveLocation(location);
            } else if (listener instanceof BDLocationListener) {
                ((BDLocationListener) listener).onReceiveLocation(location);
            }
        }
    }

    private void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }
}

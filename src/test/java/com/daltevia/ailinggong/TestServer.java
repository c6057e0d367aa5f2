package com.daltevia.ailinggong;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ReplacementServer;

/**
 * One replacement server for the test JVM, on the port the ailinggong.server setting names (the build reserves a
 * free one and sets it before the JVM starts, so the application sees it from its first start); without the
 * setting, on a free port that the setting is then pointed at.
 */
public final class TestServer {
    public static final ReplacementServer SERVER;

    static {
        try {
            String base = System.getProperty("ailinggong.server");
            int port = base == null ? 0 : URI.create(base).getPort();
            SERVER = new ReplacementServer(port, new FileInputStream("stubs/server/seed.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        SERVER.start();
        System.setProperty("ailinggong.server", SERVER.baseUrl());
        warmUpNativeDecoding();
    }

    /**
     * Robolectric's native graphics runtime looks up its JNI class constants on the first file decode. When that first
     * decode runs on a background thread while another thread decodes a stream (a photo job beside an image loader),
     * the lookup runs with the other thread's JNI environment and the test JVM aborts ("Class not found:
     * java/nio/DoubleBuffer"; with -Xcheck:jni "Using JNIEnv in the wrong thread" in BitmapFactory.nativeIsSeekable).
     * One file decode here, before any test starts a background thread, does the lookup on this thread.
     */
    private static void warmUpNativeDecoding() {
        try {
            File image = File.createTempFile("warm-up", ".png");
            ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", image);
            BitmapFactory.decodeFile(image.getPath());
            image.delete();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private TestServer() {
    }

    /** The device's position as one of its location providers reports it (the provider turned on). */
    public static void simulateFix(String provider, double latitude, double longitude) {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(provider, true);
        Location fix = new Location(provider);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
    }

    /** Runs the main looper until the condition holds (the server answers on other threads), at most 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.shadowMainLooper().idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        ShadowLooper.shadowMainLooper().idle();
    }
}

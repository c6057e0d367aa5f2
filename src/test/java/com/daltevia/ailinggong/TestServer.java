package com.daltevia.ailinggong;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import stubserver.ReplacementServer;

/**
 * One replacement server for the test JVM, on a free port, with the ailinggong.server setting pointing at it.
 * Test classes touch {@link #SERVER} before the application starts.
 */
public final class TestServer {
    public static final ReplacementServer SERVER;

    static {
        try {
            SERVER = new ReplacementServer(0, new FileInputStream("stubs/server/seed.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        SERVER.start();
        System.setProperty("ailinggong.server", SERVER.baseUrl());
    }

    private TestServer() {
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

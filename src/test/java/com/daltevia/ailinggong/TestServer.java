package com.daltevia.ailinggong;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.util.function.BooleanSupplier;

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

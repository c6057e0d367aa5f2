package com.daltevia.ailinggong.ui;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/** The extras each screen's callers start it with, for the screens that need some. */
final class ScreenIntents {
    private static final Map<String, Consumer<Intent>> EXTRAS = new HashMap<>();

    static {
        ScreenIntentsTasks.register(EXTRAS);
        ScreenIntentsMedia.register(EXTRAS);
    }

    private ScreenIntents() {
    }

    static void fill(String activity, Intent intent) {
        Consumer<Intent> extras = EXTRAS.get(activity);
        if (extras != null) {
            extras.accept(intent);
        }
    }
}

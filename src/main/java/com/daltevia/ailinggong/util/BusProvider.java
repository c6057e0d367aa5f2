package com.daltevia.ailinggong.util;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * 全局事件总线（Otto）单例
 */
public final class BusProvider {

    /**
     * ThreadEnforcer.ANY: events are posted from the main thread, from Rx callbacks and from Weex
     * module calls, and each subscriber runs on the posting thread.
     */
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}

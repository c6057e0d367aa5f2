/* Stand-in for the Aliyun HA adapter's AliHaAdapter (not served by any registry): keeps the plugins
 * asked for and the debug flag; no crash reports or logs are uploaded in this build. */
package com.alibaba.ha.adapter;

import java.util.EnumSet;
import java.util.Set;

public final class AliHaAdapter {

    private static final AliHaAdapter INSTANCE = new AliHaAdapter();

    private final Set<Plugin> plugins = EnumSet.noneOf(Plugin.class);
    private boolean debug;

    private AliHaAdapter() {
    }

    public static AliHaAdapter getInstance() {
        return INSTANCE;
    }

    public synchronized void addPlugin(Plugin plugin) {
        if (plugin != null) {
            plugins.add(plugin);
        }
    }

    public void openDebug(boolean enabled) {
        debug = enabled;
    }
}

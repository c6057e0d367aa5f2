/* Stand-in for the Umeng community SDK core's ResFinder (not served by any registry): looks up the
 * app's resources by name through Resources.getIdentifier (0 or "" when a name is not found). */
package com.umeng.comm.core.utils;

import android.content.Context;

public final class ResFinder {

    private static Context sContext;

    private ResFinder() {
    }

    public static void initContext(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static int getId(String name) {
        return find(name, "id");
    }

    public static int getLayout(String name) {
        return find(name, "layout");
    }

    public static String getString(String name) {
        int id = find(name, "string");
        return id == 0 ? "" : sContext.getString(id);
    }

    private static int find(String name, String type) {
        Context context = sContext != null ? sContext : DeviceUtils.getContext();
        if (context == null) {
            throw new IllegalStateException("ResFinder.initContext was not called");
        }
        sContext = context;
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

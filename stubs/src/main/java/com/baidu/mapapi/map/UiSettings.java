/* Stand-in for the Baidu Map SDK's UiSettings (not served by any registry): keeps the gesture switches; MapView
 * honours the scroll switch (drag to pan), the others are only kept. */
package com.baidu.mapapi.map;

public final class UiSettings {

    private volatile boolean scrollGesturesEnabled = true;
    private volatile boolean zoomGesturesEnabled = true;
    private volatile boolean rotateGesturesEnabled = true;
    private volatile boolean overlookingGesturesEnabled = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
        zoomGesturesEnabled = enabled;
        rotateGesturesEnabled = enabled;
        overlookingGesturesEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGesturesEnabled = enabled;
    }

    boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }
}
